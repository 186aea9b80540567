/*
 * View holder for one ticket card in the ticket list. The constructor finds the views and sets up
 * the horizontal panels list once. A public init overload then binds a ticket, either from tab
 * ticket data (the ticket's overall winnings, no participation date) or from a participation
 * bundle (the winnings of the result at that participation's drawing date). The private init fills
 * branding, click handling, name, duration, state, panels and raffles in turn. Each step resets
 * the views it may have hidden or dimmed before, because the holder is reused for other tickets.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common.items;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.CountDownTextView;
import de.ralbeto.cleverlotto.app.ui.common.LinearLayoutWithSpringAnimationControl;
import de.ralbeto.cleverlotto.app.ui.common.LotteryBrandingView;
import de.ralbeto.cleverlotto.app.ui.common.LotteryParticipationView;
import de.ralbeto.cleverlotto.app.ui.common.SpringAnimationTouchListener;
import de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.panels.PanelsAdapter;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsData;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsDataResultsItem;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.ParticipationBundle;
import de.ralbeto.lottokitng.generated.SubmissionStatus;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.Winnings;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKStringHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketItem extends RecyclerView.ViewHolder
{
    /**
     * Used to build the panels adapter and layout manager and to start the ticket view activity.
     */
    private final CLActivity context;
    /**
     * Passed to the countdown view, which reports to it when the countdown finishes.
     */
    private final CountDownTextView.CountDownFinishedListener listener;
    private LinearLayoutWithSpringAnimationControl root;
    private RecyclerView panelsRecyclerView;
    private View panelsRecyclerViewContainer;
    private LotteryBrandingView brandingView;

    private PanelsAdapter adapter;
    private CountDownTextView countDownTextView;
    private TextView ticketName;
    private TextView duration;
    private TextView winningsText;
    private View submissionFailed;
    private View raffleContainer;
    private TextView raffleNumber;
    private LinearLayout additionalRaffles;
    /**
     * Set on each binding and read later by the click listener; null means the click opens the
     * ticket without a participation date.
     */
    private Date participationDate;


    public TicketItem(CLActivity context, View view, CountDownTextView.CountDownFinishedListener listener)
    {
        super(view);
        this.context = context;
        this.listener = listener;

        initViewRefs(view);
        init();
    }



    private void initViewRefs(View view)
    {
        root = view.findViewById(R.id.ticket_list_item);
        panelsRecyclerView = root.findViewById(R.id.panels_recycler_view);
        panelsRecyclerViewContainer = root.findViewById(R.id.panels_recycler_view_container);
        brandingView = root.findViewById(R.id.card_branding);
        countDownTextView = root.findViewById(R.id.count_down_text);
        ticketName = root.findViewById(R.id.ticket_name);
        duration = root.findViewById(R.id.duration);
        winningsText = root.findViewById(R.id.winnings_text);
        submissionFailed = root.findViewById(R.id.submission_error_layout);
        raffleContainer = root.findViewById(R.id.raffle_view);
        raffleNumber = raffleContainer.findViewById(R.id.raffle_number);
        additionalRaffles = raffleContainer.findViewById(R.id.raffles);
    }



    private void init()
    {
        // Horizontal Panels list
        LinearLayoutManager panelsLayoutManager = new LinearLayoutManager(context);
        panelsLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        panelsRecyclerView.setLayoutManager(panelsLayoutManager);
        // The panels adapter is built once here and only updated on later bindings via initPanels.
        panelsRecyclerView.setHasFixedSize(true);
        adapter = new PanelsAdapter(context);
        panelsRecyclerView.setAdapter(adapter);

        // Cancel the card's touch handling when the panels are dragged horizontally
        panelsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState)
            {
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    // Cancels the card's touch handling once a horizontal drag starts, so swiping
                    // through the panels does not also act as a tap on the card.
                    root.cancelTouch();
                }
            }
        });
    }



    public void init(CleverLottoTabTicketsData ticketData)
    {
        init(ticketData, false);
    }


    public void init(CleverLottoTabTicketsData ticketData, boolean animate)
    {
        // Clears the date left by an earlier participation binding of this reused holder, so a
        // click does not send a stale date.
        participationDate = null;

        Winnings winnings = ticketData.winnings();
        init(ticketData, winnings, animate);
    }



    public void init(ParticipationBundle participationBundle)
    {
        TicketBundle ticketBundle = participationBundle.ticketBundle();

        CleverLottoTabTicketsData ticketData = CleverLottoHelper.tabTickets().dataFor(ticketBundle.id());
        // Uses the drawing date of the first participation, so the participation list must not be
        // empty.
        participationDate = participationBundle.participations().get(0).drawing().date();
        // The result at that drawing date; when the ticket data or the result is missing, winnings
        // stays null and no winnings text is shown.
        CleverLottoTabTicketsDataResultsItem resultsItem = ticketData != null ? ticketData.results().itemAtDate(participationDate) : null;
        Winnings winnings = resultsItem != null ? resultsItem.winnings() : null;

        init(ticketData, winnings, false);
    }



    private void init(CleverLottoTabTicketsData ticketData, Winnings winnings, boolean animate)
    {
        TicketBundle ticketBundle = ticketData.ticketBundle();
        Lottery mainLottery = ticketData.mainLottery();

        brandingView.setLottery(mainLottery);
        initOnClick(ticketBundle);
        initTicketName(ticketBundle, ticketData.mainLottery());
        initDuration(ticketData.firstParticipationDate(), ticketData.finalParticipationDate());
        // The status may be null, and initTicketState handles that. The results date is estimated
        // from the first participation date.
        initTicketState(CLHelper.queryStatusForTicketBundleIfOnline(ticketData.ticketBundle()), mainLottery.estimatedResultsDateAt(ticketData.firstParticipationDate()), winnings);
        initPanels(ticketBundle, mainLottery);
        initRaffle(ticketBundle, mainLottery);

        if (animate)
        {
            runHighlightAnimation();
        }
    }



    private void runHighlightAnimation()
    {
        // Colors for a short highlight flash, from white to dark gray and back to white.
        final int start = CLHelper.getColor(R.color.dark_gray);
        int end = CLHelper.getColor(R.color.white);
        // White to dark gray over 500 ms, linear.
        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), end, start);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                itemView.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });

        // Dark gray to white over 1500 ms, slowing down toward the end.
        final ValueAnimator backAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), start, end);
        backAnimation.setDuration(1500);
        backAnimation.setInterpolator(new DecelerateInterpolator());
        backAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                itemView.setBackgroundColor((int) animation.getAnimatedValue());
            }
        });
        anim.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // backAnimation starts when anim starts, so both run at the same time and both set
                // the background on each frame. After 500 ms only backAnimation is left, and it
                // ends on white at 1500 ms.
                backAnimation.start();
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });


        anim.start();
    }



    private void initOnClick(final TicketBundle ticketBundle)
    {
        // Start TicketView on Click
        View.OnClickListener onClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, TicketViewActivity.class);
                // The id is always passed; the date extra is added only for participation
                // bindings, as epoch milliseconds from getTime().
                intent.putExtra("ticket_id", ticketBundle.id());
                if (participationDate != null)
                {
                    intent.putExtra("participation_date", participationDate.getTime());
                }
                context.startActivity(intent);
                // Called right after startActivity so the slide-in transition applies to this
                // launch.
                context.overridePendingTransition(R.anim.slide_in_right_left, R.anim.no_animation);
            }
        };

        // Clears any running animation and replaces the touch listener from the previous binding,
        // so a click opens the ticket bound now.
        root.clearAnimation();
        root.setTouchListener(new SpringAnimationTouchListener(null, onClickListener, 100));
    }



    private void initTicketState(SubmissionStatus status, Date estimatedResultsDate, Winnings winnings)
    {
        // Reset all state views
        countDownTextView.setVisibility(View.GONE);
        winningsText.setVisibility(View.GONE);
        submissionFailed.setVisibility(View.GONE);

        // Ticket Submission failed and need to be recreated
        if (status != null && status.id() == SubmissionStatus.CANCELED().id())
        {
            // The panels and raffle stay dimmed to half alpha, and the countdown and winnings are
            // not shown.
            initSubmissionFailed();
            return;
        }

        // Do this here to reset previously set alpha values
        panelsRecyclerView.setAlpha(1f);
        raffleContainer.setAlpha(1f);

        // In the future - show countdown
        if (estimatedResultsDate.getTime() >= System.currentTimeMillis())
        {
            initCountDown(estimatedResultsDate);
            return;
        }

        // Results are available: show winnings text (if exists)
        if (winnings != null)
        {
            initWinnings(winnings);
        }
    }



    private void initCountDown(Date estimatedResultsDate)
    {
        countDownTextView.setVisibility(View.VISIBLE);
        // The trailing space separates the prefix from the countdown value.
        String prefix = CLHelper.getString(R.string.drawing_in) + " ";
        CountDownTextView.Accuracy accuracy = CountDownTextView.Accuracy.ONE_UNIT;
        countDownTextView.setup(estimatedResultsDate.getTime(), accuracy, prefix, null, listener, CLHelper.getString(R.string.drawing_soon));
    }



    private void initTicketName(TicketBundle ticketBundle, Lottery mainLottery)
    {
        if (FKStringHelper.isNotEmpty(ticketBundle.name()))
        {
            ticketName.setText(ticketBundle.name());
        }
        else
        {
            ticketName.setText(R.string.edit_ticket_name_hint);
        }
        ticketName.setTextColor(L.lotteryColor(mainLottery));
    }



    private void initDuration(Date dateFrom, Date dateUntil)
    {
        duration.setText(L.durationAbsolute(dateFrom, dateUntil));
    }



    private void initSubmissionFailed()
    {
        submissionFailed.setVisibility(View.VISIBLE);
        panelsRecyclerView.setAlpha(0.5f);
        raffleContainer.setAlpha(0.5f);
    }



    private void initWinnings(Winnings winnings)
    {
        countDownTextView.setVisibility(View.GONE);
        winningsText.setVisibility(View.VISIBLE);

        // Three outcomes: a green amount, green text for unknown rates, or light-colored
        // no-winnings text.
        if (winnings.hasWinnings())
        {
            winningsText.setTextColor(CLHelper.getColor(R.color.green_win));

            if (winnings.isAmountKnown())
            {
                winningsText.setText(CLHelper.formatAmount(winnings.amount()));
            }
            else
            {
                winningsText.setText(R.string.results_header_ratesUnknown);
            }
        }
        else
        {
            winningsText.setTextColor(CLHelper.getColor(R.color.text_light));
            winningsText.setText(R.string.ticket_summary_noWinnings);
        }
    }



    private void initPanels(TicketBundle ticketBundle, Lottery lottery)
    {
        // For a non-panel lottery the container is hidden and the adapter keeps whatever it held
        // before.
        if (!LottoKit.lotteries().isPanel(lottery))
        {
            panelsRecyclerViewContainer.setVisibility(View.GONE);
            return;
        }

        panelsRecyclerViewContainer.setVisibility(View.VISIBLE);
        adapter.update(ticketBundle, lottery);
    }



    private void initRaffle(TicketBundle ticketBundle, Lottery mainLottery)
    {
        if (!LottoKit.lotteries().isRaffle(mainLottery))
        {
            raffleContainer.setVisibility(View.GONE);
            return;
        }

        raffleContainer.setVisibility(View.VISIBLE);
        raffleNumber.setText(ticketBundle.lotNumber());
        // Clears raffle views added for an earlier ticket, since the holder is reused.
        additionalRaffles.removeAllViews();
        List<Lottery> raffles = calculateAdditionalRaffles(ticketBundle, mainLottery);
        for (Lottery raffle : raffles)
        {
            LotteryParticipationView participation = new LotteryParticipationView(itemView.getContext());
            participation.setLottery(raffle);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get a 6 dp top margin, so the list has no gap above its
            // first entry.
            if (additionalRaffles.getChildCount() > 0)
            {
                params.setMargins(0, FKHelper.DPtoPixels(6, itemView.getResources()), 0, 0);
            }
            additionalRaffles.addView(participation, params);
        }
    }



    /**
     * Collects the distinct raffle lotteries of the bundle's tickets, except the main lottery, in
     * the order they first appear. Example: tickets on the main lottery, X, X and Y, where X and Y
     * are raffles, give [X, Y].
     */
    private List<Lottery> calculateAdditionalRaffles(TicketBundle ticketBundle, Lottery mainLottery)
    {
        List<Lottery> raffles = new ArrayList<>();

        for (Ticket ticket : ticketBundle.tickets())
        {
            Lottery ticketLottery = ticket.lottery();
            if (L.isRaffle(ticketLottery) && !ticketLottery.id().equals(mainLottery.id()))
            {
                addRaffle(raffles, ticketLottery);
            }
        }

        return raffles;
    }



    /**
     * Checks for duplicates by id rather than by reference, so two Lottery objects with the same
     * id are added once.
     */
    private void addRaffle(List<Lottery> raffles, Lottery raffle)
    {
        for (Lottery r : raffles)
        {
            if (r.id().equals(raffle.id()))
            {
                return;
            }
        }

        raffles.add(raffle);
    }
}
