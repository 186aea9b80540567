/*
 * Puts one info header at position 0 and a ticket card for each participation bundle after it, so
 * every bundle index is shifted by one. update() only stores the list and the count; the caller
 * has to notify the RecyclerView. hasFullWidth lets the activity's grid give the header the whole
 * row.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.chooser;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.SectionHeaderItem;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.TicketItem;
import de.ralbeto.lottokitng.generated.ParticipationBundle;

import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

/**
 * Specifies how to show participation bundles as cards in RecyclerView
 */
class TicketParticipationChooserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private enum ViewType {
        SECTION_HEADER,
        TICKET,
    }

    private final CLActivity activity;

    /**
     * Bundle count plus one for the header. It stays 0 until update() is first called, so nothing
     * is bound while data is still null.
     */
    private int itemCount;
    private List<ParticipationBundle>   data;

    TicketParticipationChooserAdapter(CLActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;

        switch(ViewType.values()[viewType]) {
            case SECTION_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_list_item_section_header_chooser, parent, false);
                result = new SectionHeaderItem(headerView);
                break;
            case TICKET:
                View ticketView = LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_list_item_ticket, parent, false);
                result = new TicketItem(activity, ticketView, null);
                break;
            default:
                throw new IllegalArgumentException("Can not create view! Unknown view type '"+viewType+"'.");
        }

        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only position 0 gets the header view type, so the flag passed to a header is always
        // true.
        if(holder instanceof SectionHeaderItem) {
            ((SectionHeaderItem)holder).init(R.string.screen_ticket_chooser_info_text, position == 0);
        } else if(holder instanceof TicketItem) {
            ParticipationBundle data = getTicketData(position);
            ((TicketItem)holder).init(data);
        }
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        if(isHeader(position)) {
            return ViewType.SECTION_HEADER.ordinal();
        } else {
            return ViewType.TICKET.ordinal();
        }
    }

    // position 0 is the header, so bundles start at position 1
    private ParticipationBundle getTicketData(int position) {
        // For example, with three bundles, position 3 reads data.get(2), the last one.
        return data.get(position - 1);
    }

    public void update(List<ParticipationBundle> newData) {
        data = newData;
        // For example, three bundles give an itemCount of 4. An empty list still gives 1, a lone
        // header, although the activity hides the list in that case.
        itemCount = newData.size() + 1;
    }

    boolean hasFullWidth(int position) {
        return isHeader(position);
    }

    private boolean isHeader(int position) {
        return (position==0);
    }
}
