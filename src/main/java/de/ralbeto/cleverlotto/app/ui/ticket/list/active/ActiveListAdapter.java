/*
 * Feeds the active tickets tab's RecyclerView. Adapter position 0 is always a table header row,
 * and every later position p shows entry p - 1 of an AdapterDataList holding section headers,
 * tickets and an optional archive row. update builds a new list from CleverLottoTabTickets, and
 * animate diffs it against the current one, shifting indices by one for the header, before
 * swapping it in and dispatching the changes. getItemViewType picks each row's kind,
 * onCreateViewHolder inflates it and onBindViewHolder fills it, while hasFullWidth and getPosition
 * serve the hosting fragment's grid and scrolling.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.active;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.CountDownTextView;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.AdapterDataList;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.TicketDiffCallback;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.SectionAdapter;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.SectionHeaderItem;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.TableHeaderItem;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.TicketItem;
import de.ralbeto.lottokitng.generated.CleverLottoTabTickets;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsData;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

public class ActiveListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionAdapter {

    /**
     * Each constant's ordinal is used as the view type id, and onCreateViewHolder maps the id back
     * by indexing values().
     */
    private enum ViewType {TABLE_HEADER, SECTION_HEADER, TICKET, BLANK_STATE, ARCHIVE}

    @NonNull
    private final CLActivity activity;
    @NonNull
    private final CountDownTextView.CountDownFinishedListener listener;
    /**
     * Rows after the header; replaced as a whole by animate rather than edited here.
     */
    @NonNull
    private AdapterDataList dataList;

    ActiveListAdapter(@NonNull final CLActivity activity, @NonNull final CountDownTextView.CountDownFinishedListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.dataList = new AdapterDataList();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (ViewType.values()[viewType]) {
            case TABLE_HEADER:
                // When soft account info should not be shown, an empty View still fills position
                // 0, keeping the one-row offset that every other method assumes.
                if (!CLM.getPreferences().shouldShowSoftAccountInfo()) {
                    return new TableHeaderItem(new View(activity.getBaseContext()));
                }

                return new TableHeaderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_view_block_notification, parent, false));
            case SECTION_HEADER:
                return new SectionHeaderItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_list_item_section_header, parent, false));
            case TICKET:
                return new TicketItem(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_list_item_ticket, parent, false), listener);
            case BLANK_STATE:
                return new ActiveListItemBlankState(LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_list_item_blank_state_no_active_tickets, parent, false));
            case ARCHIVE:
                return new ActiveListItemArchive(activity, LayoutInflater.from(parent.getContext()).inflate(R.layout.screen_ticket_list_item_archive, parent, false));
            default:
                throw new IllegalArgumentException("Can not create view! Unknown view type '" + viewType + "'.");
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // List entries are read at position - 1 because position 0 is the header. A section header
        // gets true only at position 1, the first section directly under the header. The archive
        // row is filled only when the list reports an archive.
        if (holder instanceof TableHeaderItem) {
            ((TableHeaderItem) holder).init(LottoKit.core().queryTicketBundlesCount());
        } else if (holder instanceof SectionHeaderItem) {
            ((SectionHeaderItem) holder).init(dataList.get(position - 1).getHeaderRes(), position == 1);
        } else if (holder instanceof TicketItem) {
            ((TicketItem) holder).init(dataList.get(position - 1).getTicketData(), false);
        } else if (holder instanceof ActiveListItemArchive && dataList.hasArchive()) {
            ((ActiveListItemArchive) holder).init(dataList.getArchiveCount());
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the table header, so an empty list still yields 1 item.
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(final int position) {
        // Position 0 must be tested first, because isArchive and isHeader read entry position - 1,
        // which would be index -1 for it.
        if (isTableHeader(position)) {
            return ViewType.TABLE_HEADER.ordinal();
        } else if (isArchive(position)) {
            return ViewType.ARCHIVE.ordinal();
        } else if (isHeader(position)) {
            return ViewType.SECTION_HEADER.ordinal();
        } else {
            return ViewType.TICKET.ordinal();
        }
    }

    @NonNull
    @Override
    public List<Integer> getSectionHeaderPositions() {
        return dataList.getSectionHeaderPositions();
    }

    private boolean isArchive(final int position) {
        return dataList.get(position - 1).getType() == AdapterDataList.Item.Type.ARCHIVE;
    }

    private boolean isHeader(final int position) {
        return dataList.get(position - 1).getType() == AdapterDataList.Item.Type.HEADER;
    }

    private boolean isLastPosition(final int position) {
        // True for the final row: with 5 entries, position 5 maps to index 4, which is size - 1.
        return position - 1 == dataList.size() - 1;
    }

    /**
     * Builds a fresh list in display order: active tickets under the current heading, then expired
     * ones under the old heading, then an archive row only when at least one ticket is archived.
     */
    public void update(@NonNull final CleverLottoTabTickets tabTickets) {
        final AdapterDataList newDataList = new AdapterDataList();

        newDataList.add(tabTickets.active(), R.string.ticket_current);
        newDataList.add(tabTickets.expired(), R.string.ticket_old);

        if (tabTickets.archivedCount() > 0) {
            newDataList.add(tabTickets.archivedCount());
        }

        animate(newDataList);
    }

    private void animate(@NonNull final AdapterDataList newDataList) {
        final TicketDiffCallback ticketDiffCallback = new TicketDiffCallback(dataList, newDataList);
        // Wraps TicketDiffCallback so both list sizes include the header row, and every other
        // position is shifted down by one before delegating.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return ticketDiffCallback.getOldListSize() + 1;
            }

            @Override
            public int getNewListSize() {
                return ticketDiffCallback.getNewListSize() + 1;
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // The header matches only the header; it never pairs with a list entry.
                return (oldItemPosition == 0 && newItemPosition == 0) ||
                        (oldItemPosition != 0 && newItemPosition != 0 && ticketDiffCallback.areItemsTheSame(oldItemPosition - 1, newItemPosition - 1));
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // The header counts as unchanged only when the old and new lists have equal size,
                // so 3 entries becoming 4 makes position 0 report a change and rebind. Any other
                // pair involving position 0, or entries whose contents differ, counts as changed.
                if ((oldItemPosition == 0 || newItemPosition == 0) || !ticketDiffCallback.areContentsTheSame(oldItemPosition - 1, newItemPosition - 1)) {
                    if (oldItemPosition == 0 && newItemPosition == 0) {
                        return dataList.size() == newDataList.size();
                    }

                    return false;
                }

                return true;
            }
        });

        // Must follow calculateDiff, whose callback reads this field as the old list, and must
        // precede dispatchUpdatesTo so that rebinds triggered by the dispatch read the new
        // entries.
        dataList = newDataList;
        diffResult.dispatchUpdatesTo(this);
    }

    boolean hasFullWidth(final int position) {
        // These rows span all grid columns: the table header, the section headers and, when an
        // archive exists, the last row.
        return isTableHeader(position) || isHeader(position) || (dataList.hasArchive() && isLastPosition(position));
    }

    int getPosition(@NonNull final String bundleId) {
        // Linear scan that skips entries without ticket data, such as headers and the archive row.
        // Returns the adapter position (index + 1 for the header) of the first match, or -1 when
        // nothing matches.
        for (int i = 0; i < dataList.size(); i++) {
            final CleverLottoTabTicketsData ticketData = dataList.get(i).getTicketData();

            if (ticketData != null && ticketData.ticketBundle().id().equals(bundleId)) {
                return i + 1;
            }
        }

        return -1;
    }

    private boolean isTableHeader(final int position) {
        return position == 0;
    }
}
