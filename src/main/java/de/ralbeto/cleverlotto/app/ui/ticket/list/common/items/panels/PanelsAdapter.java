/*
 * Feeds a horizontal list for a ticket bundle: one panel item per game of the bundle's tickets for
 * the main lottery, then one trailing item that gathers every distinct raffle lottery found among
 * all of the bundle's tickets. update must run before the list is bound, because it fills the
 * games, raffles, item count and panel factory that the binding and view-type methods read. The
 * view type follows from position alone: the last position is the raffle item whenever raffles
 * exist, and every other position indexes the games list.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.panels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class PanelsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private enum ViewType { PANEL, RAFFLE }

    private final Context context;

    private Lottery mainLottery;
    private TicketBundle ticketBundle;
    private List<Game> games;
    private List<Lottery> raffles;
    private PanelFactory panelFactory;
    /**
     * Number of main-lottery games, plus one when at least one raffle was found.
     */
    private int count;


    public PanelsAdapter(Context context) {
        this.context = context;
    }

    public void update(TicketBundle ticketBundle, Lottery mainLottery) {
        this.mainLottery = mainLottery;
        this.ticketBundle = ticketBundle;
        this.update();
    }

    /**
     * Order matters: updateItemCount resets count to the game total, and updateRaffles then adds
     * the raffle slot on top of it, so swapping them would lose that slot. Example: main-lottery
     * tickets with 3 and 2 games plus one distinct raffle give count 6, with positions 0 to 4 as
     * panels and 5 as the raffle. The factory is rebuilt for the current main lottery before
     * notifyDataSetChanged rebinds the items.
     */
    private void update() {
        this.updateItemCount();
        this.updatePanels();
        this.updateRaffles();
        this.panelFactory = CLM.getUIFactory().panelFactory(this.mainLottery, CLHelper.getDimensionInPixel(R.dimen.ticket_list_panel_width));
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // viewType is an ordinal produced by getItemViewType, so indexing values() maps it back to
        // the enum.
        switch (ViewType.values()[viewType]) {
            case PANEL:
                View panel = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_list_panel_item, parent, false);
                holder = new PanelItem(panel);
                break;
            case RAFFLE:
                holder = new RaffleItem(this.context, parent);
                break;
            default:
                throw new IllegalArgumentException("Can not create view! Unknown view type '"+viewType+"'.");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PanelItem) {
            PanelItem item = (PanelItem)holder;
            // Positions map straight onto games because the raffle item, when present, takes only
            // the final index.
            item.init(this.games.get(position), position == 0, this.isLastPosition(position), this.panelFactory);
        } else if (holder instanceof RaffleItem) {
            RaffleItem item = (RaffleItem)holder;
            item.init(this.raffles, position == 0, this.isLastPosition(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Without raffles the last position stays a panel and gets the trailing margin as a panel.
        if (this.raffles.size() > 0 && this.isLastPosition(position)) {
            viewType = ViewType.RAFFLE.ordinal();
        } else {
            viewType = ViewType.PANEL.ordinal();
        }
        return viewType;
    }

    private boolean isLastPosition(int position) {
        return position == this.count - 1;
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    private void updateItemCount() {
        List<Ticket> tickets = this.ticketBundle.ticketsForLottery(this.mainLottery);
        this.count = 0;
        for (Ticket ticket : tickets) {
            this.count += ticket.games().size();
        }
    }

    /**
     * Games are flattened in ticket order, then in each ticket's own game order, which matches the
     * positions counted by updateItemCount.
     */
    private void updatePanels() {
        this.games = new ArrayList<>();
        List<Ticket> tickets = this.ticketBundle.ticketsForLottery(this.mainLottery);
        for (Ticket ticket : tickets) {
            this.games.addAll(ticket.games());
        }
    }

    private void updateRaffles() {
        this.raffles = new ArrayList<>();
        // Raffles are gathered from all tickets of the bundle, not only from those of the main
        // lottery.
        List<Ticket> tickets = this.ticketBundle.tickets();
        for (Ticket ticket : tickets) {
            Lottery lottery = ticket.lottery();
            if (L.isRaffle(lottery)) {
                this.addRaffle(lottery);
            }
        }
        if (this.raffles.size() > 0) {
            this.count += 1;
        }
    }

    /**
     * Skips a lottery whose id is already listed, so several tickets of the same raffle yield one
     * entry, and the first one seen is kept.
     */
    private void addRaffle(Lottery lottery) {
        for (Lottery raffle : this.raffles) {
            if (raffle.id().equals(lottery.id())) {
                return;
            }
        }
        raffles.add(lottery);
    }
}
