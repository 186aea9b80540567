/*
 * Shows archived tickets as a single kind of ticket card and keeps its rows in an AdapterDataList.
 * update() builds a fresh list from the tickets tab's archived entries and can leave out one
 * bundle id. animate() then diffs that list against the current one, so RecyclerView gets
 * item-level change notifications instead of a full rebind. getPosition() lets the activity find a
 * bundle's row for scrolling.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.archive;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.AdapterDataList;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.TicketDiffCallback;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.TicketItem;
import de.ralbeto.lottokitng.generated.CleverLottoTabTickets;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsData;

import eu.ralbeto.cleverlotto.de.R;

/**
 * Specifies how to show ticket data as cards in RecyclerView
 */
class ArchiveAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private enum ViewType {
        TICKET,
    }
    private final CLActivity activity;

    private AdapterDataList dataList;

    ArchiveAdapter(CLActivity activity) {
        this.activity = activity;
        this.dataList = new AdapterDataList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;

        // The viewType is the enum ordinal returned by getItemViewType, so it indexes values()
        // directly.
        switch(ViewType.values()[viewType]) {
            case TICKET:
                View ticketView = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_list_item_ticket, parent, false);
                result = new TicketItem(activity,ticketView, null);
                break;
            default:
                throw new IllegalArgumentException("Can not create view! Unknown view type '"+viewType+"'.");
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof TicketItem) {
            CleverLottoTabTicketsData data = getTicketData(position);
            ((TicketItem)holder).init(data, false);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // currently there is only one viewType in this Adapter
        return ViewType.TICKET.ordinal();
    }

    private CleverLottoTabTicketsData getTicketData(int position) {
        return dataList.get(position).getTicketData();
    }

    /**
     * bundleIdToRemove is non-null only when the activity holds one bundle back so that it can be
     * inserted later with an animation.
     */
    public void update(CleverLottoTabTickets ticketsTab, String bundleIdToRemove) {
        AdapterDataList data = new AdapterDataList();
        data.add(ticketsTab.archived(), null);
        data.remove(bundleIdToRemove);
        animate(data);
    }

    private void animate(AdapterDataList newData) {
        // The diff has to be computed against the old dataList before that field is replaced.
        final DiffUtil.Callback diffCallback = new TicketDiffCallback(this.dataList, newData);
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(diffCallback);
        // The data is swapped before dispatching, so the counts and bindings that the
        // notifications trigger read the new list.
        this.dataList = newData;
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * Does a linear scan and returns the row of the bundle with this id, or -1 when it is absent.
     * Rows without ticket data are skipped, and a null id never matches because equals(null) is
     * false.
     */
    int getPosition(String remoteId) {
        for(int i=0; i < dataList.size(); i++) {
            CleverLottoTabTicketsData currentItem = dataList.get(i).getTicketData();
            if(currentItem==null) continue;
            if(currentItem.ticketBundle().id().equals(remoteId)) {
                return i;
            }
        }
        return -1;
    }
}
