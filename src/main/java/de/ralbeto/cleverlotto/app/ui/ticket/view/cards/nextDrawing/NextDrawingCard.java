/*
 * Fills the next-drawing card of the ticket view, switching within one root between an
 * upcoming-drawing block with jackpot and draw day and an expired block with a replay button.
 * update chooses between them from the next drawing and, for online submissions, from whether the
 * provider cancelled the bundle. The constructor hides both blocks, so neither appears until
 * update runs. hide and show toggle only the whole root, and changeButtonText relabels the replay
 * button.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.cards.nextDrawing;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Submission;
import de.ralbeto.lottokitng.generated.SubmissionStatus;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.Weekday;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

public class NextDrawingCard {

    private final View root;
    private final TicketViewActivity context;

    private TintableImageView shamrock;
    private View nextDrawingContainer;
    private TextView jackpot;
    private TextView nextDraw;
    private TextView jackpotExpired;
    private TextView playAgain;
    private View ticketExpiredContainer;
    private TextView errorMsg;
    private View errorIcon;


    public NextDrawingCard(View root, TicketViewActivity context) {
        this.context = context;
        this.root = root;
        initViewRefs();
    }

    private void initViewRefs() {
        this.shamrock = this.root.findViewById(R.id.shamrock);

        this.nextDrawingContainer = this.root.findViewById(R.id.next_drawing_container);
        this.jackpot = this.root.findViewById(R.id.jackpot_text);
        this.nextDraw = this.root.findViewById(R.id.next_drawing_text);

        this.ticketExpiredContainer = this.root.findViewById(R.id.ticket_expired_container);
        this.jackpotExpired = this.root.findViewById(R.id.jackpot_text_expired);
        this.playAgain = this.root.findViewById(R.id.play_again);
        this.errorMsg = this.root.findViewById(R.id.error_msg);
        this.errorIcon = this.root.findViewById(R.id.error_icon);

        this.ticketExpiredContainer.setVisibility(View.GONE);
        this.nextDrawingContainer.setVisibility(View.GONE);
    }

    /**
     * nextDrawing may be null, which selects the expired block. hasWinnings is only forwarded to
     * the replay action.
     */
    public void update(Drawing nextDrawing, TicketBundle ticketBundle, Lottery lottery, boolean hasWinnings) {

        Submission submission = LottoKit.submissions().queryForTicketBundle(ticketBundle);
        SubmissionStatus ticketSubmissionStatus = null;
        // Only an online provider's submission is asked for a status; otherwise the status stays
        // null and the bundle counts as not cancelled.
        if (submission != null && submission.providerType().isOnline()) {
            ticketSubmissionStatus = submission.statusOfTicketBundle(ticketBundle);
        }

        // Statuses are compared by id, not by object identity.
        boolean ticketCancelledByProvider = ticketSubmissionStatus != null && ticketSubmissionStatus.id() == SubmissionStatus.CANCELED().id();

        // A provider cancellation overrides a pending drawing: the expired block with an error
        // shows even when a next drawing exists.
        if (nextDrawing != null && !ticketCancelledByProvider) {
            String jackpotStr = L.jackpotText(nextDrawing);

            jackpot.setText(nextDrawing.hasJackpot() ?
                CLHelper.getString(R.string.screen_ticket_view_next_draw_with_jackpot, jackpotStr) :
                CLHelper.getString(R.string.screen_ticket_view_next_draw));

            // Within the coming week the draw is named by weekday, or by the today string when it
            // falls on the current date, plus the closing time as HH:mm. Later drawings show the
            // full date instead. Example: a drawing today that closes at 18:00 shows the today
            // string and 18:00.
            if (L.isComingWeek(nextDrawing)) {
                String day = FKDateHelper.isDateToday(nextDrawing.date()) ?
                        CLHelper.getString(R.string.today) :
                        CLHelper.weekday(Weekday.byDate(nextDrawing.date()));
                String time = FKDateHelper.getStringFromDate(nextDrawing.closingDate(), "HH:mm");
                nextDraw.setText(CLHelper.getString(R.string.screen_ticket_view_drawing_day_with_closing_time, day, time));
            } else {
                nextDraw.setText(FKDateHelper.getStringFromDate(nextDrawing.date(), "EEEE, dd.MM.yy"));
            }

            // Height is set per state because the expired block uses a different height resource.
            CLHelper.setHeight(this.root, CLHelper.getDimensionInPixel(R.dimen.screen_ticket_view_next_draw_block_height));
            // Each branch sets the tint and the visibility of both blocks and icons, because
            // update can run again on the same card with the other outcome.
            shamrock.setColorFilter(ColorStateList.valueOf(CLHelper.getColor(R.color.green_win)));
            nextDrawingContainer.setVisibility(View.VISIBLE);
            ticketExpiredContainer.setVisibility(View.GONE);
            shamrock.setVisibility(View.VISIBLE);
            errorIcon.setVisibility(View.GONE);

        } else {
            // The expired jackpot is looked up for the lottery's next drawing date instead of
            // being read from nextDrawing, which may be null in this branch.
            Drawing expiredDrawing = LottoKit.core().queryDrawing(lottery, lottery.nextDrawingDate());
            jackpotExpired.setText(L.jackpotText(expiredDrawing));

            // Captured by the click listener and passed on as the submission-failed flag, so the
            // replay knows whether the provider cancelled the bundle.
            final boolean submissionFailed = ticketCancelledByProvider;
            CLHelper.addSpringAnimation(playAgain, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shared winnings are requested unless the app runs as the light version.
                    boolean isSharedWinnings = !CLM.isLightVersion();
                    CLHelper.replayTicket(context, ticketBundle, hasWinnings, lottery, submissionFailed, isSharedWinnings);
                }
            });

            CLHelper.setHeight(this.root, CLHelper.getDimensionInPixel(R.dimen.screen_ticket_view_next_draw_block_height_play_again));
            this.nextDrawingContainer.setVisibility(View.GONE);
            this.ticketExpiredContainer.setVisibility(View.VISIBLE);

            // A cancelled bundle swaps the shamrock for the error icon. A plain expiry keeps the
            // shamrock but tints it gray.
            if (ticketCancelledByProvider) {
                this.errorMsg.setText(R.string.ticket_submission_canceled);
                this.shamrock.setVisibility(View.GONE);
                this.errorIcon.setVisibility(View.VISIBLE);
            } else {
                shamrock.setColorFilter(ColorStateList.valueOf(CLHelper.getColor(R.color.warm_gray)));
                this.errorMsg.setText(R.string.screen_ticket_view_ticket_expired);
                this.shamrock.setVisibility(View.VISIBLE);
                this.errorIcon.setVisibility(View.GONE);
            }
        }
    }

    public void hide() {
        this.root.setVisibility(View.GONE);
    }

    public void show() {
        this.root.setVisibility(View.VISIBLE);
    }

    public void changeButtonText(int string) {
        this.playAgain.setText(string);
    }
}
