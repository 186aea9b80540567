/*
 * Feeds a RecyclerView whose first row always shows the overall winnings, followed by one row per
 * participation result or, with none, a single blank row. update must run before the list lays
 * out, since counting and binding read results directly. The selected date drives the check marks:
 * null selects the overview, otherwise the row with the same date.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.toolbar;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsDataResults;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsDataResultsItem;
import de.ralbeto.lottokitng.generated.Winnings;

import eu.ralbeto.appkit.helper.FKDateHelper;

import java.util.Date;

public class ParticipationSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnParticipationSelectedListener listener;

    private Winnings overallWinnings;
    private CleverLottoTabTicketsDataResults results;

    /**
     * Null means the overview row is selected.
     */
    private Date selectedParticipation;

    public ParticipationSelectionAdapter(Context context, OnParticipationSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the enum ordinal from getItemViewType, so values() maps it back.
        switch (ViewType.values()[viewType]) {
            case OVERVIEW:
                return new OverviewItem(context, parent, listener);
            case PARTICIPATION:
                return new ParticipationItem(context, parent, listener);
            case BLANK:
                return new BlankStateItem(context, parent);
            default:
                throw new IllegalArgumentException("Can not create view holder! Unknown view type" +
                        " '" + viewType + "'.");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OverviewItem) {
            ((OverviewItem) holder).init(overallWinnings,
                    selectedParticipation == null,
                    results.itemCount() <= 1);
        } else if (holder instanceof ParticipationItem) {
            // Row 0 is the overview, so adapter position 3 shows result 2.
            CleverLottoTabTicketsDataResultsItem item = results.itemAt(position - 1);

            Date date = item.date();
            boolean isSelected = selectedParticipation != null
                    && FKDateHelper.isSameDate(selectedParticipation, date);

            ((ParticipationItem) holder).init(date, item.winnings().amount(), isSelected);
        }
    }

    @Override
    public int getItemCount() {
        int count = results.itemCount();

        // One overview row plus either every result or one blank row: 0 results give 2 rows and 4
        // results give 5.
        return (count <= 0) ? 2 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        ViewType type;

        if (position == 0) {
            type = ViewType.OVERVIEW;
        } else {
            type = results.itemCount() > 0 ? ViewType.PARTICIPATION : ViewType.BLANK;
        }

        return type.ordinal();
    }

    public void update(Winnings overallWinnings, CleverLottoTabTicketsDataResults results) {
        this.overallWinnings = overallWinnings;
        this.results = results;

        // Rebinds every row, since amounts and check marks may all change.
        notifyDataSetChanged();
    }

    public void setSelectedDate(Date selectedDate) {
        // Null moves the check mark back to the overview row.
        this.selectedParticipation = selectedDate;

        notifyDataSetChanged();
    }

    private enum ViewType {
        OVERVIEW,
        PARTICIPATION,
        BLANK
    }
}
