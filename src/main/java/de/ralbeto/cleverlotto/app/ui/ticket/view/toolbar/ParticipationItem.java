/*
 * Holds a row for one participation date: date as dd.MM.yy, weekday, winnings amount and a
 * selection check mark. The adapter calls init on each bind. The date is kept for getDate and
 * passed to the listener on a tap.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Amount;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.Date;

public class ParticipationItem extends RecyclerView.ViewHolder {
    /**
     * May be null, in which case taps do nothing.
     */
    private final OnParticipationSelectedListener listener;
    private View checkMark;
    private TextView dateView;
    private TextView weekdayView;
    private TextView amountView;

    private Date date;

    ParticipationItem(Context context, ViewGroup parent, OnParticipationSelectedListener listener) {
        super(createView(context, parent));

        this.listener = listener;
        initViewRefs();
    }

    @NonNull
    private static View createView(Context context, ViewGroup parent) {
        return CLHelper.inflate(context, R.layout.screen_ticket_view_participation_list_item, parent, false);
    }

    private void initViewRefs() {
        checkMark = itemView.findViewById(R.id.check_mark);
        dateView = itemView.findViewById(R.id.date);
        weekdayView = itemView.findViewById(R.id.weekday);
        amountView = itemView.findViewById(R.id.amount);
    }

    public void init(final Date date, Amount amount, boolean isSelected) {
        this.date = date;

        checkMark.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        dateView.setText(FKDateHelper.getStringFromDate(date, "dd.MM.yy"));

        weekdayView.setText(FKDateHelper.getWeekdayText(date));

        amountView.setText(CLHelper.formatAmount(amount));
        // Only a positive value is green; zero or negative amounts use the regular colour.
        amountView.setTextColor(CLHelper.getColor((amount.value() > 0) ? R.color.green_win : R.color.text_regular));

        // A new listener on each bind captures this bind's date, not one from an earlier recycle.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onParticipationSelected(date);
            }
        });
    }

    public Date getDate() {
        return date;
    }
}
