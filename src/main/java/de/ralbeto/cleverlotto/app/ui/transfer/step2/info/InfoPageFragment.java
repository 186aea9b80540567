/*
 * Shows one page of a per-lottery info pager. The factory stores the page number, the layout
 * resource and the lottery id in the arguments. onCreateView resolves them, inflates the layout
 * and hands it to setPages, which picks an InfoPageHelper filler by lottery id and page. The last
 * page of each lottery also gets a countdown to the next drawing's closing time, the jackpot text
 * and a create-ticket button. The countdown lives in the counter field and restarts itself when it
 * finishes, until onDestroyView cancels it and clears countdownLayout, which ends the restart
 * chain.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step2.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.Countdown;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.CreateTicketClickListener;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Weekday;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.joda.time.DateTime;
import org.joda.time.Seconds;

public class InfoPageFragment extends CLFragment {

    private static final String EXTRA_PAGE_NUMBER = "EXTRA_PAGE_NUMBER";
    private static final String EXTRA_LAYOUT_ID = "EXTRA_LAYOUT_ID";
    private static final String EXTRA_LOTTERY = "EXTRA_LOTTERY";

    /**
     * The lottery is stored by its id string because the Bundle holds only simple values;
     * readExtras turns it back into a Lottery. The caller must pair pagenumber with a layout that
     * contains the view ids setPages fills for that page, or the findViewById lookups there return
     * null.
     */
    public static InfoPageFragment newInstance(int pagenumber, int layoutResourceID, Lottery lottery){
        InfoPageFragment infoPageFragment = new InfoPageFragment();
        Bundle args = new Bundle();
        args.putInt(EXTRA_PAGE_NUMBER, pagenumber);
        args.putInt(EXTRA_LAYOUT_ID, layoutResourceID);
        args.putString(EXTRA_LOTTERY, lottery.id());
        infoPageFragment.setArguments(args);
        return infoPageFragment;
    }

    private int page;
    private int layoutResourceID;
    private Lottery lottery;
    private ViewGroup countdownLayout;
    private Countdown counter;

    private View root;
    private InfoPageHelper infoPageHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before inflating, because layoutResourceID, page and lottery are all read from
        // the arguments here.
        readExtras();

        root = inflater.inflate(layoutResourceID, container, false);
        infoPageHelper = new InfoPageHelper(getActivity());
        setPages(root, page);

        return root;
    }

    private void readExtras() {
        Bundle args = getArguments();
        page = args.getInt(EXTRA_PAGE_NUMBER);
        layoutResourceID = args.getInt(EXTRA_LAYOUT_ID);
        // A missing id throws at once, so the lottery lookup below is never attempted with a null
        // id.
        String lotteryID = (String) args.get(EXTRA_LOTTERY);
        if (lotteryID == null) {
            throw new RuntimeException("Parameter EXTRA_LOTTERY is null! Do you forgot to set it?");
        }
        lottery = LottoKit.lotteries().byID(lotteryID);
    }
    
    /**
     * Page 0 is the title page for every lottery, and higher pages follow a sequence per id. For
     * "DE_KE", pages 2 and 3 both use setInfo2Page, with lists 1 and 2, and page 4 is the ticket
     * page. "EU_EJ" and "EU_EM" reach the ticket page at 3. A page or id not listed leaves the
     * inflated layout untouched.
     */
    private void setPages(View root, int page) {
        if (page == 0) {
            infoPageHelper.setTitlePage(root, lottery);
        } else {
            switch (lottery.id()) {
                case "DE_GS":
                    if (page == 1) {
                        infoPageHelper.setInfo1Page(root, lottery, infoPageHelper.getInfoPageResourceIDsGS(1));
                    } else if (page == 2) {
                        infoPageHelper.setInfo1Page(root, lottery, infoPageHelper.getInfoPageResourceIDsGS(2));
                    } else if (page == 3) {
                        setTicketPage(root);
                    }
                    break;
                case "DE_KE":
                    if (page == 1) {
                        infoPageHelper.setInfo1Page(root, lottery, infoPageHelper.getInfoPageResourceIDsKE());
                    } else if (page == 2) {
                        infoPageHelper.setInfo2Page(root, infoPageHelper.getInfo2PageResourceIDsKE(1));
                    } else if (page == 3) {
                        infoPageHelper.setInfo2Page(root, infoPageHelper.getInfo2PageResourceIDsKE(2));
                    } else if (page == 4) {
                        setTicketPage(root);
                    }
                    break;
                case "DE_L6":
                    if (page == 1) {
                        infoPageHelper.setInstructionPage(root, lottery);
                    } else if (page == 2) {
                        infoPageHelper.setInfo1Page(root, lottery, infoPageHelper.getInfo1PageResourceIDs(lottery));
                    } else if (page == 3) {
                        infoPageHelper.setInfo2Page(root, infoPageHelper.getInfo2PageResourceIDs(lottery));
                    } else if (page == 4) {
                        setTicketPage(root);
                    }
                    break;
                case "EU_EJ":
                case "EU_EM":
                    if (page == 1) {
                        infoPageHelper.setInstructionPage(root, lottery);
                    } else if (page == 2) {
                        infoPageHelper.setInfo1Page(root, lottery, infoPageHelper.getInfo1PageResourceIDs(lottery));
                    } else if (page == 3) {
                        setTicketPage(root);
                    }
                    break;
            }
        }
    }

    /**
     * Fills the last page. The countdown background takes the lottery colour, and the button, the
     * cost heading and the jackpot are set here. InfoPageHelper.setTicketPage then fills the
     * prices, the drawing time and online availability.
     */
    private void setTicketPage(View root) {
        countdownLayout = (ViewGroup) root.findViewById(R.id.countdown_base_layout);
        countdownLayout.setBackgroundColor(L.lotteryColor(lottery));
        startCountdown(countdownLayout);
        initCreateTicketButton(root);

        TextView costTitleText = (TextView) root.findViewById(R.id.main_lottery_title_text);
        costTitleText.setText(getContext().getString(R.string.transfer_lottery_info_final_page_cost_title));
        
        updateJackpot(root, lottery);
        
        infoPageHelper.setTicketPage(root, lottery);
    }

    private void startCountdown(ViewGroup countdownLayout) {
        // The listener reads the field, not the parameter, so once onDestroyView nulls
        // countdownLayout a finishing countdown no longer starts another one.
        final Countdown.Listener counterListener = new Countdown.Listener() {
            @Override
            public void onCountdownFinished() {
                // restart with the countdown for the following drawing
                if (InfoPageFragment.this.countdownLayout != null) {
                    startCountdown(InfoPageFragment.this.countdownLayout);
                }
            }
        };

        long countdownEndDate = getNextDrawingWithClosingTime(lottery);

        DateTime endTime = new DateTime(countdownEndDate);
        DateTime now = new DateTime(FKDateHelper.now());

        // Counts whole seconds only. For example, 90.8 s remaining gives 90, so the counter runs
        // 90000 ms in 1000 ms ticks.
        Seconds seconds = Seconds.secondsBetween(now, endTime);
        long differenceSeconds = seconds.getSeconds();

        // Cancelling the previous counter keeps only one running when the listener restarts the
        // countdown.
        if (counter != null) {
            counter.cancel();
        }

        counter = new Countdown(differenceSeconds * 1000, 1000, null, countdownLayout);

        counter.setListener(counterListener);
        counter.start();
    }

    @Override
    public void onDestroyView() {
        // Cancels and drops both references, so no tick or restart touches the destroyed view.
        if (counter != null) {
            counter.cancel();
            counter = null;
        }
        countdownLayout = null;
        super.onDestroyView();
    }

    /**
     * Starts from lottery.nextDrawingDate(). When that date's day of week equals a drawing day's
     * id, it replaces the hour, minute and second with that weekday's closing time, keeping the
     * date and the milliseconds. If no drawing day matches, the plain drawing time is returned; if
     * several match, the last one wins. For example, a drawing whose weekday closing time reads
     * 18:00:00 yields that same date at 18:00:00.
     */
    private long getNextDrawingWithClosingTime(Lottery lottery) {
        ArrayList<Weekday> drawingDays = lottery.currentSystem().drawingDays();

        Calendar nextDrawingDate = Calendar.getInstance();
        nextDrawingDate.setTime(lottery.nextDrawingDate());

        for (Weekday weekday : drawingDays) {
            if (weekday.id() == nextDrawingDate.get(Calendar.DAY_OF_WEEK)) {
                Calendar closingTimeWeekDate = Calendar.getInstance();
                closingTimeWeekDate.setTime(lottery.getClosingTime(weekday).currentDateWithClosingTime());

                nextDrawingDate.set(Calendar.HOUR_OF_DAY, closingTimeWeekDate.get(Calendar.HOUR_OF_DAY));
                nextDrawingDate.set(Calendar.MINUTE, closingTimeWeekDate.get(Calendar.MINUTE));
                nextDrawingDate.set(Calendar.SECOND, closingTimeWeekDate.get(Calendar.SECOND));
            }
        }

        return nextDrawingDate.getTimeInMillis();
    }

    private void updateJackpot(View root, Lottery lottery) {
        // Queries the next drawing from LottoKit.core() whenever the ticket page is filled.
        final Drawing drawing = LottoKit.core().queryNextDrawing(lottery);

        Amount jackpot;

        // Falls back to the lottery's minimum jackpot when the next drawing has none.
        if (drawing.hasJackpot()) {
            jackpot = drawing.jackpot();
        } else {
            jackpot = lottery.minimumJackpot();
        }

        setJackpot(root, jackpot);
    }

    private void setJackpot(View root, Amount amount) {
        TextView jackpotText = (TextView) root.findViewById(R.id.jackpot_sum);
        TextView jackpotMioText = (TextView) root.findViewById(R.id.jackpot_description);
        View jackpotGSText = root.findViewById(R.id.jackpot_description_gs);

        // For the gluecksspirale lottery no amount is shown. The monthly-pension string and its
        // own description replace the millions figure, so the amount passed in is ignored.
        if (lottery.id().equals(LottoKit.lotteries().gluecksspirale().id())) {
            jackpotText.setText(R.string.gs_monthly_pension);
            jackpotMioText.setVisibility(View.GONE);
            jackpotGSText.setVisibility(View.VISIBLE);
        } else {

            // For example, an amount that toMillions reduces to 12 is shown as "12" followed by "
            // Mio €".
            long jackpotInMio = CLHelper.toMillions(amount);

            jackpotText.setText(String.valueOf(jackpotInMio));
            jackpotMioText.setText(" Mio €");
            jackpotMioText.setVisibility(View.VISIBLE);
            jackpotGSText.setVisibility(View.GONE);
        }
    }

    private void initCreateTicketButton(View root) {
        View buttonView = root.findViewById(R.id.transfer_create_ticket_layout);
        TextView buttonText = (TextView) root.findViewById(R.id.transfer_create_ticket_text);
        buttonText.setText(R.string.transfer_lottery_info_final_page_enter_ticket_now);
        buttonText.setTextColor(L.colorSelector(lottery));
        CLHelper.setTextSize(buttonText, R.dimen.text_headline);
        
        // The click listener gets the same text and size resources set just above, together with
        // the root view.
        CLHelper.addSpringAnimation(buttonView, 
                new CreateTicketClickListener(getActivity(),
                        lottery, 
                        root, 
                        R.string.transfer_lottery_info_final_page_enter_ticket_now, 
                        R.dimen.text_headline,
                        null));
    }
}
