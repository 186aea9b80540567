package de.ralbeto.cleverlotto.app.ui.transfer.step1;

import android.content.Intent;
import android.os.Bundle;

import de.ralbeto.cleverlotto.app.ui.CLActivity;

import eu.ralbeto.cleverlotto.de.R;

/**
 * Full-screen host for step 1 on small layouts; other layouts use TransferActivityAsDialog. The
 * fragment reads its lucky-numbers flag from this activity's intent.
 */
public class LotteryChooserActivity extends CLActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LotteryChooserFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void finish() {
        // It slid in from the bottom, so it leaves downward.
        super.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_bottom);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment starts the scan and play-options screens through this activity with
        // request code 1. Result 1 means the flow is done, so the chooser closes too.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1);
            finish();
        }
    }
}
