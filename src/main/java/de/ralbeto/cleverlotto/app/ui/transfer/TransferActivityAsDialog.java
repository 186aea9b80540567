/*
 * Hosts the transfer flow as a dialog-styled screen. One fragment container shows either the
 * lottery chooser or the play options for a single lottery. onCreate reads the lottery from saved
 * state or intent extras and adds the matching fragment once, then slides the container in and
 * fades the background in. The overridden finish first runs a slide-out and fade-out, and only
 * finishes for real when the slide-out ends, guarded by exitAnimationRunning.
 * showPlayOptionsFragment and popPlayOptionsFragment swap fragments and keep lottery and
 * comingFromLotteryChooser in step, and onSaveInstanceState writes both so a recreated screen
 * reads them back.
 */
package de.ralbeto.cleverlotto.app.ui.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.PlayOptionsFragment;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

public class TransferActivityAsDialog extends CLActivity {
    /**
     * Key used both as an intent extra and as a saved-state key, so initVars reads either source
     * the same way.
     */
    public static final String LOTTERY_ID = "LOTTERY_ID";
    private static final String COMING_FROM_LOTTERY_CHOOSER = "COMING_FROM_LOTTERY_CHOOSER";
    private Lottery lottery;
    private boolean comingFromLotteryChooser;

    private FrameLayout background;
    private FrameLayout outside;
    private FrameLayout fragmentContainer;
    /**
     * Set once the exit animation starts, which makes further finish calls no-ops until
     * super.finish runs.
     */
    private boolean exitAnimationRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_transfer_as_dialog);
        initVars(savedInstanceState);
        initViewRefs();
        initViews();
        doEnterAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Zero resources drop the system window transition, so only the view animations this
        // activity runs are seen.
        overridePendingTransition(0, 0);
    }

    private void initVars(Bundle savedInstanceState) {
        comingFromLotteryChooser = false;
        exitAnimationRunning = false;
        Bundle bundle = savedInstanceState;
        // Saved state wins over the intent, so a lottery chosen inside the dialog survives
        // recreation. With neither source, lottery stays null and the chooser is shown.
        if (bundle == null)
            bundle = getIntent().getExtras();

        if (bundle == null) {
            return;
        }

        String lotteryId = bundle.getString(LOTTERY_ID);
        if (lotteryId != null)
            lottery = LottoKit.lotteries().byID(lotteryId);
        // The current value, false, is the default, so a missing key leaves it false.
        comingFromLotteryChooser = bundle.getBoolean(COMING_FROM_LOTTERY_CHOOSER,comingFromLotteryChooser);
    }

    private void initViewRefs() {
        background = findViewById(R.id.activity_base_background);
        outside = findViewById(R.id.touch_outside);
        fragmentContainer = findViewById(R.id.fragment_container);
    }

    private void initViews() {
        // close
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // After recreation the fragment manager has already restored the fragment, so a new one is
        // added only when the container is empty. Example: an intent with LOTTERY_ID gives
        // PlayOptionsFragment; no extras gives LotteryChooserFragment.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            CLFragment fragment = lottery != null ?
                    PlayOptionsFragment.newInstance(lottery,comingFromLotteryChooser) :
                    LotteryChooserFragment.newInstance();
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment);
            fragmentTransaction.commit();
        }

        // Both views start hidden; doEnterAnimation makes each visible as its animation starts.
        background.setVisibility(View.INVISIBLE);
        fragmentContainer.setVisibility(View.INVISIBLE);
    }

    private void doEnterAnimation() {
        fragmentContainer.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_top);
        fragmentContainer.startAnimation(a);

        background.setVisibility(View.VISIBLE);
        Animation a2 = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        background.startAnimation(a2);
    }

    private void doExitAnimation() {
        Animation a = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Calls the superclass directly, because this class's finish would return early
                // now that exitAnimationRunning is true.
                TransferActivityAsDialog.super.finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Keeps the views at their end state so they do not flash back before the activity is
        // gone.
        a.setFillAfter(true);
        fragmentContainer.startAnimation(a);

        Animation a2 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        a2.setFillAfter(true);
        background.setAnimation(a2);

        exitAnimationRunning = true;
    }


    @Override
    public void finish() {
        if (exitAnimationRunning)
            return;
        doExitAnimation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        disableInAppNotifications();
        // Request code 1 is what LotteryChooserFragment and CreateTicketClickListener use when
        // they start activities through this host. Result 1 closes the dialog through the animated
        // finish.
        if (requestCode == 1) {
            if (resultCode == 1) {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        if (lottery != null)
            outstate.putString(LOTTERY_ID, lottery.id());
        outstate.putBoolean(COMING_FROM_LOTTERY_CHOOSER,comingFromLotteryChooser);
    }

    public void showPlayOptionsFragment(Lottery lottery) {
        // Stored so onSaveInstanceState keeps this choice. The back stack entry lets back or
        // popPlayOptionsFragment return to the chooser.
        this.lottery = lottery;
        this.comingFromLotteryChooser = true;
        PlayOptionsFragment fragment = PlayOptionsFragment.newInstance(lottery,true);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fragment_container, fragment).
                addToBackStack(null).
                commit();
    }

    public void popPlayOptionsFragment() {
        // Cleared before popping, so any state saved afterwards no longer points at a lottery.
        this.lottery = null;
        this.comingFromLotteryChooser = false;
        getSupportFragmentManager().popBackStackImmediate();
    }
}
