/*
 * Holds the first list row, which shows the overall winnings and a check mark when no single
 * participation is selected. The adapter calls init on each bind, and a tap reports a null date to
 * the listener to select the overview.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Winnings;

import eu.ralbeto.cleverlotto.de.R;

class OverviewItem extends RecyclerView.ViewHolder {
    private final OnParticipationSelectedListener listener;
    private View checkMark;
    private TextView amountView;
    /**
     * Pixel size read from the inflated layout, used to undo the fixed 15sp of the
     * unknown-winnings style.
     */
    private float defaultTextSize;

    OverviewItem(Context context, ViewGroup parent, OnParticipationSelectedListener listener) {
        super(createView(context, parent));

        this.listener = listener;
        initViewRefs();
        initViews();
    }

    @NonNull
    private static View createView(Context context, ViewGroup parent) {
        return CLHelper.inflate(context, R.layout.screen_ticket_view_participation_list_item_overview, parent, false);
    }

    private void initViewRefs() {
        checkMark = itemView.findViewById(R.id.check_mark);
        amountView = itemView.findViewById(R.id.amount);
    }

    private void initViews() {
        defaultTextSize = amountView.getTextSize();
    }

    public void init(Winnings winnings, boolean isSelected, boolean isSingleParticipation) {
        checkMark.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

        // Null winnings clear the text and return before the click listener is set.
        if (winnings == null) {
            amountView.setText("");
            return;
        }

        // Shows "unknown" for a win whose amount is zero, or for a single participation whose
        // amount isn't known yet; hasWinnings with amount 0 qualifies even with many
        // participations.
        boolean showWinningsUnknown = (winnings.hasWinnings() && CLHelper.isZero(winnings.amount()))
                || (isSingleParticipation && !winnings.isAmountKnown());
        if (showWinningsUnknown) {
            amountView.setText(R.string.screen_ticket_view_winnings_unknown);
            amountView.setTextColor(CLHelper.getColor(R.color.green_win));
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            CLHelper.formatAmount(winnings.amount(), amountView);
            // Reset in pixels to match getTextSize's unit, so a recycled holder drops the 15sp
            // style.
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onParticipationSelected(null);
            }
        });
    }
}
