/*
 * Lists a ticket's winnings per lottery and winning class in a scroll view, or a blank state when
 * there are none. update clears the container and adds one row per rate count of each
 * participation; the first row of a participation carries the lottery name and, except at the top,
 * a separator above it. Each row's amount is summed from the per-game winnings of that class,
 * weighted by each game's shares. The list is kept in a field so a call made before the view
 * exists is rendered in onCreateView.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.cards.winningDetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.Rate;
import de.ralbeto.lottokitng.generated.Winnings;
import de.ralbeto.lottokitng.generated.WinningsRateCount;

import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

public class WinningDetailsFragment extends CLFragment {

    private ScrollView scrollView;
    private ViewGroup winningsContainer;
    /**
     * Kept from onCreateView because the row builders inflate outside it.
     */
    private LayoutInflater inflater;

    private List<Participation> participationList;

    public WinningDetailsFragment() {
        super();
    }

    public static WinningDetailsFragment newInstance() {
        return new WinningDetailsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.inflater = inflater;

        scrollView = (ScrollView) CLHelper.inflate(inflater,
                R.layout.screen_ticket_view_block_winning_details, container, false);
        winningsContainer = (ViewGroup) scrollView.findViewById(R.id.winning_details_container);

        init();

        update(participationList);

        return scrollView;
    }

    private void init() {

        // In the large layout the scroll view keeps its touch gestures instead of its parent
        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE) {
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });
        }
    }

    /**
     * firstLottery stays true only when no participation has any rate count, which is the one case
     * that adds the blank state. Later rows of a participation hide the name with INVISIBLE, which
     * keeps its space so the class and amount columns line up.
     */
    public void update(List<Participation> participationList) {

        this.participationList = participationList;

        // Remove all views from holder before adding the current rows
        ViewGroup container = this.winningsContainer;
        if (container == null) return;

        container.removeAllViews();
        if (participationList == null) return;

        boolean firstLottery = true;

        for (Participation participation : participationList) {
            Lottery lottery = participation.drawing().lottery();

            boolean firstWinnings = true;
            for (WinningsRateCount round : participation.winnings().rateCounts()) {
                if (firstWinnings)
                    addLotteryWithWinnings(lottery, round, participation);
                else
                    addWinnings(lottery, round, participation);

                firstLottery = false;
                firstWinnings = false;
            }
        }
        if (firstLottery) addNoWinnings();
    }

    private void addLotteryWithWinnings(Lottery lottery,
                                        WinningsRateCount round,
                                        Participation participation) {

        // A separator comes before every lottery block except the first child of the container.
        if (winningsContainer.getChildCount() > 0)
            CLHelper.inflate(inflater, R.layout.screen_ticket_view_block_winning_details_separator,
                    winningsContainer);

        CLHelper.inflate(inflater, R.layout.screen_ticket_view_block_winning_details_row,
                winningsContainer);
        // The row just inflated into the container is read back as its last child.
        View rowLottery = winningsContainer.getChildAt(winningsContainer.getChildCount() - 1);

        TextView rowLotteryName = (TextView) rowLottery.findViewById(R.id.lottery_name);
        rowLotteryName.setText(L.lotteryNameRes(lottery));
        rowLotteryName.setTextColor(L.lotteryColor(lottery));

        initClassAndAmount(rowLottery, lottery, round, participation);
    }

    private void addWinnings(Lottery lottery,
                             WinningsRateCount round,
                             Participation participation) {

        CLHelper.inflate(inflater, R.layout.screen_ticket_view_block_winning_details_row,
                winningsContainer);
        View rowLottery = winningsContainer.getChildAt(winningsContainer.getChildCount() - 1);

        TextView rowLotteryName = (TextView) rowLottery.findViewById(R.id.lottery_name);
        rowLotteryName.setVisibility(View.INVISIBLE);

        initClassAndAmount(rowLottery, lottery, round, participation);
    }

    /**
     * Sums count × amount × shares over all games for rate counts of the same winning class with a
     * positive count and a known amount. Example: game 0 with 2 hits at 10 and 1 share, game 1
     * with 1 hit at 10 and 2 shares give 20 + 20 = 40. A zero sum hides the amount but keeps its
     * space.
     */
    private void initClassAndAmount(View rowLottery, Lottery lottery,
                                    WinningsRateCount round, Participation participation) {

        final TextView rowClass = (TextView) rowLottery.findViewById(R.id.winning_class);
        final TextView rowAmount = (TextView) rowLottery.findViewById(R.id.winnings_amount);

        Rate rate = round.rate();
        rowClass.setText(L.rateToString(lottery, round.count(), rate));

        Amount roundAmount = Amount.create();

        int gameIndex = 0;
        for (Winnings winningsPerGame : participation.winningsPerGame()) {
            if (winningsPerGame.hasWinnings()) {
                for (WinningsRateCount currentRound : winningsPerGame.rateCounts()) {
                    if (currentRound.rate().winningClass().id() == rate.winningClass().id() &&
                            currentRound.count() > 0 && currentRound.rate().amountKnown()) {
                        roundAmount.add(currentRound.count() * currentRound.rate().amount().value()
                                * participation.ticket().games().get(gameIndex).shares());
                    }
                }
            }
            // Advanced for every game, even without winnings, so the index stays aligned with the
            // ticket's games list when reading shares.
            gameIndex++;
        }

        if (CLHelper.isZero(roundAmount)) rowAmount.setVisibility(View.INVISIBLE);
        else {
            rowAmount.setText(CLHelper.formatAmount(roundAmount));
            rowAmount.setVisibility(View.VISIBLE);
        }
    }

    private void addNoWinnings() {

        CLHelper.inflate(
                inflater, R.layout.screen_ticket_view_block_winning_details_blank_state,
                winningsContainer);
    }
}
