/*
 * Full-screen host for PlayOptionsFragment for the lottery named by EXTRA_LOTTERY_ID, with the
 * status bar tinted in that lottery's color. The fragment is added only on first creation, since a
 * recreated activity gets it back from the fragment manager. finish picks its exit animation from
 * EXTRA_COMING_FROM_LOTTERY_CHOOSER. A result 1 for request 1 is handed up with setResult before
 * closing.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step2;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

public class PlayOptionsActivity extends CLActivity {
    public static final String EXTRA_LOTTERY_ID = "EXTRA_LOTTERY_ID";
    public static final String EXTRA_COMING_FROM_LOTTERY_CHOOSER = "EXTRA_COMING_FROM_LOTTERY_CHOOSER";
    private boolean comingFromLotteryChooser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_play_options_activity_container);
        Bundle extras = getIntent().getExtras();

        String lotteryId = extras.getString(EXTRA_LOTTERY_ID);
        // Without an id there is no lottery to show, so creation fails with a RuntimeException.
        if (lotteryId == null)
            throw new RuntimeException("Can not create PlayOptionsActivity! Lottery id is null.");

        Lottery lottery = LottoKit.lotteries().byID(lotteryId);
        CLHelper.tintStatusBar(getWindow(), L.lotteryColor(lottery));
        comingFromLotteryChooser = false;
        if (extras.containsKey(EXTRA_COMING_FROM_LOTTERY_CHOOSER))
            comingFromLotteryChooser = extras.getBoolean(EXTRA_COMING_FROM_LOTTERY_CHOOSER);
        if (savedInstanceState == null) {
            PlayOptionsFragment fragment = PlayOptionsFragment.newInstance(lottery,comingFromLotteryChooser);
            FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content,
                    fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // When opened from the chooser it slides back to the right, mirroring
        // LotteryChooserFragment's slide-in; otherwise it slides out at the bottom.
        if (comingFromLotteryChooser)
            overridePendingTransition(R.anim.slide_in_left_right, R.anim.slide_out_right);
        else
            overridePendingTransition(R.anim.no_animation, R.anim.slide_out_bottom);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {
                // Passing result 1 on lets the caller close as well when it started this activity
                // with request 1.
                setResult(1);
                finish();
            }
        }
    }
}
