/*
 * Lists the main lotteries as tappable views, plus a scan button and a close button, inside
 * TransferActivityAsDialog or another host activity. A tap opens the lucky-number ticket editor
 * when the host intent carries EXTRA_FOR_LUCKY_NUMBERS as true. Otherwise it hands the lottery to
 * the dialog's showPlayOptionsFragment or, in any other host, starts PlayOptionsActivity. Launches
 * go through the host activity's startActivityForResult with request code 1, so the host's
 * onActivityResult sees the outcome, not this fragment. The screen is tracked each time it
 * resumes.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step1;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.scan.ScanActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityFinder;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

public class LotteryChooserFragment extends CLFragment {
    /**
     * Read from the host activity's intent, not from fragment arguments; true switches lottery
     * taps to the lucky-number flow.
     */
    public static final String EXTRA_FOR_LUCKY_NUMBERS = "EXTRA_FOR_LUCKY_NUMBERS";

    private View root;
    private LinearLayout playableLotteriesLayout;
    private View scanIcon;
    private View closeBtn;
    private boolean forLuckyNumbers;

    public static LotteryChooserFragment newInstance() {
        return new LotteryChooserFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.root = CLHelper.inflate(inflater, R.layout.screen_lottery_chooser);
        initVars();
        initViewRefs();
        initViews();
        return this.root;
    }

    private void initVars() {
        Intent intent = getActivity().getIntent();
        if (intent == null)
            return;
        // False unless the extra is present and true.
        this.forLuckyNumbers = intent.hasExtra(EXTRA_FOR_LUCKY_NUMBERS) &&
                intent.getBooleanExtra(EXTRA_FOR_LUCKY_NUMBERS, false);
    }

    private void initViewRefs() {
        this.closeBtn = root.findViewById(R.id.lottery_chooser_close_layout);
        this.playableLotteriesLayout = root.findViewById(R.id.lottery_chooser_lottery_block);
        this.scanIcon = root.findViewById(R.id.lottery_chooser_scan_icon);
    }

    private void initViews() {
        if (!isShownAsDialog()) {
            // Outside the dialog the layout runs under the status bar, so the bar's height is
            // added as top padding.
            root.setPadding(0, CLHelper.getStatusBarHeight(), 0, 0);
        }
        // Views are appended in the order mainLotteries returns them.
        for (Lottery lottery : CleverLottoHelper.mainLotteries()) {
            View lotteryView = createLotteryView(lottery);
            playableLotteriesLayout.addView(lotteryView);
        }

        CLHelper.addSpringAnimation(scanIcon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.SCANSTART());
                // Started on the activity rather than the fragment, so the result reaches the
                // host's onActivityResult under request code 1.
                getActivity().startActivityForResult(
                        new Intent(getActivity(), ScanActivity.class),
                        1);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In TransferActivityAsDialog this goes through its animated finish.
                getActivity().finish();
            }
        });
    }

    private View createLotteryView(Lottery lottery) {
        View lotteryLayout = CLHelper.createLotteryView(lottery);
        CLHelper.addSpringAnimation(lotteryLayout, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forLuckyNumbers) {
                    startTicketEditForLuckyNumber(v, lottery);
                    return;
                }
                // Inside the dialog the fragment is swapped in place; lottery here is the captured
                // parameter of createLotteryView.
                if (getActivity() instanceof TransferActivityAsDialog)
                    ((TransferActivityAsDialog) getActivity()).showPlayOptionsFragment(lottery);
                else {
                    String lotteryId = lottery.id();
                    Intent intent = new Intent(v.getContext(), PlayOptionsActivity.class);
                    intent.putExtra(PlayOptionsActivity.EXTRA_LOTTERY_ID, lotteryId);
                    // This flag makes PlayOptionsActivity.finish slide back to the right instead
                    // of out at the bottom.
                    intent.putExtra(PlayOptionsActivity.EXTRA_COMING_FROM_LOTTERY_CHOOSER, true);
                    getActivity().startActivityForResult(intent, 1);
                    getActivity().overridePendingTransition(R.anim.slide_in_right_left, R.anim.slide_out_left);
                }
            }
        });
        return lotteryLayout;
    }

    private void startTicketEditForLuckyNumber(View v, Lottery lottery) {
        TicketEditBuilder.createForLuckyNumbers(lottery);
        // Online play is switched on only when CLM.isFullVersion returns true.
        LottoKit.user().settings().setPlayOnlineEnabled(CLM.isFullVersion());

        // The tapped view is the shared element under two transition names, toolbar and lottery,
        // which the ticket editor can match.
        Pair<View, String> transitionToolbar = Pair.create(v, getString(R.string.transition_name_toolbar));
        Pair<View, String> transitionLotteryChooser = Pair.create(v, getString(R.string.transition_name_lottery));
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                transitionToolbar, transitionLotteryChooser);
        Intent intent = new Intent(getContext(), TicketEditActivityFinder.forLottery(lottery));
        // Tells the started editor that the transition began from a lottery button.
        intent.putExtra("transition_lottery_button", true);
        getActivity().startActivityForResult(intent, 1, options.toBundle());
    }

    /**
     * Only the padding depends on this; the tap handler repeats the same instanceof check.
     */
    private boolean isShownAsDialog() {
        return getActivity() instanceof TransferActivityAsDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.LOTTERYCHOOSER());
    }
}
