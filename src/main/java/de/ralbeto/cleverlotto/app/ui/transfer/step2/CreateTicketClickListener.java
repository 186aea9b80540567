/*
 * Tracks an optional event on click, then opens the ticket editor activity that
 * TicketEditActivityFinder picks for one lottery. It starts it through the host activity's
 * startActivityForResult with REQUEST_CREATE_TICKET. When a create-ticket layout is found inside
 * the given view, that layout becomes the shared element of a scene transition. Non-zero text
 * resource and size values are passed along as extras.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityFinder;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.cleverlotto.de.R;

public class CreateTicketClickListener implements View.OnClickListener {
    /**
     * Same code 1 that TransferActivityAsDialog and PlayOptionsActivity check in onActivityResult.
     */
    public static final int REQUEST_CREATE_TICKET = 1;
    private final CleverLottoTrackingEvent event;

    private final Activity activity;
    private final Lottery lottery;
    private View createTicket;
    private final int textRes;
    private final int textSize;

    public CreateTicketClickListener(Activity activity, Lottery lottery, View createTicket) {
        // Zero text values and a null event mean no text extras and no tracking.
        this(activity, lottery, createTicket, 0, 0, null);
    }

    public CreateTicketClickListener(Activity activity, Lottery lottery,
                                     View createTicket, int textRes, int textSize, CleverLottoTrackingEvent event) {
        this.event = event;
        this.activity = activity;
        this.lottery = lottery;
        if (createTicket != null)
            this.createTicket = createTicket.findViewById(R.id.transfer_create_ticket_layout);
        this.textRes = textRes;
        this.textSize = textSize;
    }

    @Override
    public void onClick(View v) {
        if (this.event != null)
            CleverLottoHelper.tracking().trackEvent(this.event);
        ActivityOptionsCompat options = null;
        if (createTicket != null) {
            Pair<View, String> p3 = Pair.create(createTicket, activity.getString(R.string.transition_name_toolbar));
            Pair<View, String> p4 = Pair.create(createTicket, activity.getString(R.string.transition_name_enter_ticket));
            options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, p3, p4);
        }
        Intent intent = new Intent(activity, TicketEditActivityFinder.forLottery(lottery));
        // Zero means not set, so those extras are left out.
        if (textRes != 0)
            intent.putExtra("transition_text_res", textRes);
        if (textSize != 0)
            intent.putExtra("transition_text_size_res", textSize);
        intent.putExtra("transition_enter_ticket", true);
        // Null options start the activity with the default animation.
        activity.startActivityForResult(intent, REQUEST_CREATE_TICKET, options != null ? options.toBundle() : null);
    }
}
