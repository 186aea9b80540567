/*
 * Binds the home screen's jackpot card for one drawing: the lottery's colours and logos, the
 * jackpot or a no-jackpot message, a play button that opens the play flow, and a countdown to
 * closing that asks for a reload when it ends. init runs four steps in order. When the user has no
 * participations, the card shows a live count of tickets played by everyone. A request fetches the
 * server count, then a handler loop raises the shown number in random steps toward it and requests
 * again about once a minute. The count and the last drawing are static, so all holders share them,
 * and stopUpdatingPlayedTickets ends the loop and drops any answer still on its way.
 */
package de.ralbeto.cleverlotto.app.ui.home.cards;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.Countdown;
import de.ralbeto.cleverlotto.app.ui.common.ReloadListener;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeData;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKRandomHelper;
import eu.ralbeto.appkit.helper.classes.ui.TintableImageView;
import eu.ralbeto.cleverlotto.de.R;

import java.util.Date;

public class JackpotHero extends RecyclerView.ViewHolder {
    private final CLActivity context;

    private View checkMark;
    private Countdown countdown;
    private View playLayout;
    private TextView jackpotDescription;
    private TextView globalPlayedTickets;

    private ImageView backgroundLogo, logo;
    private TextView lotteryName, jackpotAmount, noJackpot, playText;
    private float jackpotAmountTextSize;
    private TintableImageView playImage;
    private View root;
    private ViewGroup countDownLayout;
    private final ReloadListener reloadListener;

    /**
     * Minimum spacing between participation requests; the tick loop spreads the gap to the newest
     * count over what is left of this minute.
     */
    private final static long REQUEST_INTERVAL = FKDateHelper.secToMs(60);
    /**
     * Bounds for the random delay between ticks; their midpoint, 3 s, is taken as the average tick
     * length when sizing each step.
     */
    private final static int COUNTER_UPDATE_INTERVAL_MIN = (int) FKDateHelper.secToMs(1);
    private final static int COUNTER_UPDATE_INTERVAL_MAX = (int) FKDateHelper.secToMs(5);
    /**
     * Below this count the subtitle shows a per-lottery text instead of the global ticket number.
     */
    private final static int MIN_COUNT_PLAYED_TICKETS = 1000;
    /**
     * Static, so every holder shows and advances the same figure: currentPlayedTickets is what is
     * on screen, maxPlayedTickets the last count the server returned.
     */
    private static int currentPlayedTickets = 0, maxPlayedTickets = 0;
    private final Handler playedTicketsHandler;
    /**
     * Time of the latest request, from which the tick loop measures how long until the next one is
     * due.
     */
    private long lastRequest;
    /**
     * Cleared by stopUpdatingPlayedTickets; a tick that finds it false ends the loop without
     * rescheduling.
     */
    private boolean updating;
    /**
     * Identify the drawing the shared counter belongs to, so resetIfNewDrawing can tell when it
     * must start again from zero.
     */
    private static Lottery lastLottery;
    private static Date lastDate;
    /**
     * Per holder, so the request-and-tick loop is started at most once until it is stopped,
     * however often init runs.
     */
    private boolean alreadyRequestedPlayedTickets = false;
    private String lotteryId;
    /**
     * Latest drawing bound by init; the loop's re-request reads these rather than the values it
     * started with, so a rebind to another drawing is picked up at the next request.
     */
    private Lottery playedTicketsLottery;
    private Date playedTicketsDate;
    /** Counts the stops, so a request's answer that arrives after a stop is dropped. */
    private int playedTicketsGeneration;

    /**
     * Handler() with no argument binds to the constructing thread's Looper, so posted ticks run on
     * that thread and may touch the views.
     */
    public JackpotHero(CLActivity context, View itemView, ReloadListener reloadListener) {
        super(itemView);
        this.context = context;
        this.reloadListener = reloadListener;

        playedTicketsHandler = new Handler();

        initViewRefs(itemView);
    }

    private void initViewRefs(View view) {
        backgroundLogo = view.findViewById(R.id.background_logo);
        root = view.findViewById(R.id.root_layout);
        lotteryName = view.findViewById(R.id.lottery_name);
        jackpotAmount = view.findViewById(R.id.jackpot_amount);
        // Kept in pixels so initJackpotWithAmount can restore the layout's size later.
        jackpotAmountTextSize = jackpotAmount.getTextSize();
        logo = view.findViewById(R.id.logo);
        jackpotDescription = view.findViewById(R.id.jackpot_description);
        playLayout = view.findViewById(R.id.play_layout);
        globalPlayedTickets = view.findViewById(R.id.ticket_state_text);
        playText = view.findViewById(R.id.action_text);
        countDownLayout = view.findViewById(R.id.countdown_container);
        noJackpot = view.findViewById(R.id.no_jackpot);
        checkMark = view.findViewById(R.id.check_mark);
        playImage = view.findViewById(R.id.play_image);
    }

    /**
     * Order matters: initLotteryBranding sets lotteryId, which updatePlayedTicketText switches on
     * during initJackpotWithSubtitle, and a switch on a null String throws.
     */
    public void init(CleverLottoTabHomeData data) {
        initLotteryBranding(data);

        initJackpotWithSubtitle(data);

        initActionButton(data);

        initCountDown(data);
    }

    private void initLotteryBranding(CleverLottoTabHomeData data) {
        Lottery lottery = data.drawing().lottery();
        lotteryId = lottery.id();

        // LAYOUT
        root.setBackgroundResource(L.lotteryColorRes(lottery));

        // BACKGROUND LOGO
        backgroundLogo.setImageDrawable(L.lotteryBackgroundLogo(lottery));

        // LOTTERY NAME
        lotteryName.setText(L.lotteryNameRes(lottery));

        // LOGO
        logo.setImageResource(L.lotteryLogoTransparentRes(lottery));
    }

    private void initJackpotWithSubtitle(CleverLottoTabHomeData data) {
        if (data.drawing().hasJackpot()) {
            initJackpotWithAmount(data);
        } else {
            initJackpotWithoutAmount(data);
        }

        // global played tickets
        if (!data.participationBundles().isEmpty()) {
            if (data.participationBundles().size() == 1) {
                globalPlayedTickets.setText(R.string.home_participating_single_ticket);
            } else {
                globalPlayedTickets.setText(context.getString(R.string.home_participating_multiple_tickets,
                        data.participationBundles().size()));
            }
            checkMark.setVisibility(View.VISIBLE);
            stopUpdatingPlayedTickets();
        } else {
            checkMark.setVisibility(View.GONE);
            playedTicketsLottery = data.drawing().lottery();
            playedTicketsDate = data.drawing().date();
            updating = true;
            // Only the first bind after a stop starts a request; later binds just update the
            // drawing fields and the text.
            if (!alreadyRequestedPlayedTickets) {
                alreadyRequestedPlayedTickets = true;
                requestPlayedTickets(data.drawing().lottery(), data.drawing().date());
            }
            // Shows the current shared count at once, or the lottery subtitle while it is under
            // 1000.
            updatePlayedTicketText();
        }
    }

    private void requestPlayedTickets(final Lottery lottery, final Date date) {
        lastRequest = System.currentTimeMillis();
        // Snapshot of the generation; if a stop happens before the answer arrives, the numbers
        // differ and the answer is ignored.
        final int generation = playedTicketsGeneration;
        CLHelper.requestStatisticsParticipations(lottery, date, true, (participations) -> {
            if (generation != playedTicketsGeneration) return;
            resetIfNewDrawing(lottery, date);
            maxPlayedTickets = participations;
            // Starts just under the server count, e.g. 50000 gives 49500, so the loop still has
            // room to count up; max keeps the shown number from falling when the same drawing is
            // fetched again.
            currentPlayedTickets = (int) Math.max(currentPlayedTickets, participations * 0.99);
            // A count of zero leaves the subtitle as it was; the loop starts either way.
            if (currentPlayedTickets > 0) {
                updatePlayedTicketText();
                globalPlayedTickets.setVisibility(View.VISIBLE);
            }
            startPlayedTicketHandler(lottery, date);
        });
    }

    /**
     * Zeroes the shared counter on the first request, when the date is null, or when the lottery
     * or drawing day differs from the last one, then remembers the new drawing.
     */
    private void resetIfNewDrawing(Lottery lottery, Date drawingDate) {
        if (lastLottery == null || drawingDate == null
                || L.notEquals(lottery, lastLottery)
                || FKDateHelper.isNotSameDate(drawingDate, lastDate)) {
            currentPlayedTickets = 0;
            lastLottery = lottery;
            lastDate = drawingDate;
        }
    }

    private void startPlayedTicketHandler(final Lottery lottery, final Date date) {
        playedTicketsHandler.postDelayed(() -> {
            if (!updating) return;
            long duration = System.currentTimeMillis() - lastRequest;
            if (currentPlayedTickets < maxPlayedTickets) {
                // Midpoint of the tick delay range: (5000 - 1000) / 2 + 1000 = 3000 ms.
                int timeInterval = (COUNTER_UPDATE_INTERVAL_MAX - COUNTER_UPDATE_INTERVAL_MIN) / 2 + COUNTER_UPDATE_INTERVAL_MIN;
                double counter = maxPlayedTickets - currentPlayedTickets;
                if (duration < REQUEST_INTERVAL) {
                    // Scales the gap to one average tick's share of the time left. Example: gap
                    // 500 and 30 s since the request give 500 * 3000 / 30000 = 50. Once the minute
                    // has passed, the whole gap is used.
                    counter = counter * timeInterval / (REQUEST_INTERVAL - duration);
                }
                // At least 2, so the bounds below stay at least 1 and 4.
                counter = Math.max(2, counter);
                // Randomises the step between half and one and a half times the counter, e.g.
                // bounds 25 and 76 for 50; the shown count may pass the server count, which ends
                // the ticking until the next answer.
                int randomCounter = FKRandomHelper.getRandomNumber((int) (counter * 0.5), (int) (counter * 1.5) + 1);
                currentPlayedTickets += randomCounter;
                updatePlayedTicketText();
                startPlayedTicketHandler(lottery, date);
            } else {
                // Reads the fields, so the latest bound drawing is fetched; waits out the rest of
                // the minute since the last request, or 1 s if it has passed.
                playedTicketsHandler.postDelayed(() -> requestPlayedTickets(playedTicketsLottery, playedTicketsDate),
                        duration < REQUEST_INTERVAL ? REQUEST_INTERVAL - duration : 1000);
            }
        }, FKRandomHelper.getRandomNumber(COUNTER_UPDATE_INTERVAL_MIN, COUNTER_UPDATE_INTERVAL_MAX));
    }

    private void updatePlayedTicketText() {
        // At 1000 or more the number inside the formatted text is wrapped in bold tags and
        // rendered as HTML; the flag overload of fromHtml exists only from API 24.
        if (currentPlayedTickets >= MIN_COUNT_PLAYED_TICKETS) {
            String text = context.getString(R.string.home_participating_global_tickets,
                    currentPlayedTickets);
            text = text.replace("" + currentPlayedTickets, "<b>" + currentPlayedTickets + "</b>");
            if (Build.VERSION.SDK_INT >= 24) {
                globalPlayedTickets.setText(Html.fromHtml(text, 63));
            } else {
                globalPlayedTickets.setText(Html.fromHtml(text));
            }
        } else {
            // Unknown lottery ids keep idx 1 and so get the DE_L6 subtitle.
            int idx = 1;
            switch (lotteryId) {
                case "DE_L6":
                    idx = 1;
                    break;

                case "EU_EJ":
                    idx = 2;
                    break;

                case "DE_GS":
                    idx = 3;
                    break;

                case "DE_KE":
                    idx = 4;
                    break;
            }
            switch (idx) {
                case 2:
                    globalPlayedTickets.setText(context.getString(R.string.home_subtitle_EU_EJ));
                    break;

                case 3:
                    globalPlayedTickets.setText(context.getString(R.string.home_subtitle_DE_GS));
                    break;

                case 4:
                    globalPlayedTickets.setText(context.getString(R.string.home_subtitle_DE_KE));
                    break;

                case 1:
                default:
                    globalPlayedTickets.setText(context.getString(R.string.home_subtitle_DE_L6));
                    break;
            }
        }
    }

    /**
     * Also lets the next init start a new request, and clears every posted tick and delayed
     * request on the handler; the shared counters are left as they are.
     */
    public void stopUpdatingPlayedTickets() {
        updating = false;
        alreadyRequestedPlayedTickets = false;
        playedTicketsGeneration++;
        playedTicketsHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Keno and Glücksspirale show fixed prize texts with a two-line description; any other lottery
     * shows its jackpot converted to millions with no description.
     */
    private void initJackpotWithAmount(CleverLottoTabHomeData data) {
        String jackpot;
        String description = null;
        Drawing drawing = data.drawing();
        Lottery lottery = drawing.lottery();
        // A holder that showed Glücksspirale's smaller amount gets the layout's size back.
        jackpotAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, jackpotAmountTextSize);
        if (lottery.id().equals(LottoKit.lotteries().keno().id())) {
            jackpot = (String) context.getText(R.string.keno_daily_jackpot);
            description = context.getString(R.string.million) + "\n" + context.getString(R.string.home_every_day);
            jackpotDescription.setVisibility(View.VISIBLE);
        } else if (lottery.id().equals(LottoKit.lotteries().gluecksspirale().id())) {
            jackpot = (String) context.getText(R.string.gs_monthly_pension);
            description = context.getString(R.string.euro) + "\n" + context.getString(R.string.home_pension);
            jackpotDescription.setVisibility(View.VISIBLE);
            CLHelper.setTextSize(jackpotAmount, R.dimen.home_hero_jackpot_size_gs);
        } else {
            jackpot = context.getString(R.string.home_jackpot_description,
                    CLHelper.toMillions(drawing.jackpot().value()));
            jackpotDescription.setVisibility(View.GONE);
        }

        jackpotAmount.setText(jackpot);
        jackpotAmount.setVisibility(View.VISIBLE);
        noJackpot.setVisibility(View.GONE);
        if (description != null) {
            jackpotDescription.setText(description);
            jackpotDescription.setVisibility(View.VISIBLE);
        } else {
            jackpotDescription.setVisibility(View.GONE);
        }
    }

    /**
     * The light version names the minimum jackpot in millions, with its own text for exactly 1,
     * and uses larger type; otherwise a generic no-jackpot text is shown.
     */
    private void initJackpotWithoutAmount(CleverLottoTabHomeData data) {
        Lottery lottery = data.drawing().lottery();
        String text = context.getString(R.string.home_drawing_no_jackpot);
        if (CLM.getConfig().isLightVersion()) {
            int minimumJackpot = CLHelper.toMillions(lottery.minimumJackpot());
            if (minimumJackpot == 1) {
                text = context.getString(R.string.home_drawing_no_jackpot_light_min_1_million);
            } else {
                text = context.getString(R.string.home_drawing_no_jackpot_light, minimumJackpot);
            }
            CLHelper.setTextSize(noJackpot, R.dimen.home_30_sdp);
        } else {
            CLHelper.setTextSize(noJackpot, R.dimen.home_22_sdp);
        }
        noJackpot.setText(text);
        noJackpot.setVisibility(View.VISIBLE);
        jackpotAmount.setVisibility(View.GONE);
        jackpotDescription.setVisibility(View.GONE);
    }

    private void initActionButton(CleverLottoTabHomeData data) {
        // ACTION
        CLHelper.addSpringAnimationWithScrollViewDelay(playLayout, v -> {
            CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.HOMEHEROJACKPOT(
                    data.drawing().lottery()));
            if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
                Intent intent = new Intent(context, PlayOptionsActivity.class);
                intent.putExtra("EXTRA_LOTTERY_ID", data.drawing().lottery().id());
                context.startActivity(intent);
                context.overridePendingTransition(R.anim.slide_in_bottom_top, R.anim.no_animation);
            } else {
                Intent intent = new Intent(context, TransferActivityAsDialog.class);
                intent.putExtra("LOTTERY_ID", data.drawing().lottery().id());
                context.startActivity(intent);
                context.overridePendingTransition(0, 0);
            }
        });
        if (CLM.getConfig().isLightVersion()) {
            playText.setText(R.string.enter);
        }
        // Text and icon take the lottery's colour selector.
        playText.setTextColor(L.colorSelector(data.drawing().lottery()));
        playImage.setColorFilter(L.colorSelector(data.drawing().lottery()));
    }

    private void initCountDown(CleverLottoTabHomeData data) {
        // Cancels the previous timer so a rebound holder does not keep counting to an old closing
        // time and trigger an extra reload.
        if (countdown != null) {
            countdown.cancel();
        }

        // Milliseconds left until the drawing closes; the countdown ticks every second and asks
        // the listener to reload when it finishes.
        long countdownFuture = data.drawing().closingDate().getTime() - System.currentTimeMillis();
        countdown = new Countdown(countdownFuture, 1000, new Countdown.Listener() {
            @Override
            public void onCountdownFinished() {
                reloadListener.onReload();
            }
        }, countDownLayout);
        countdown.start();
    }
}
