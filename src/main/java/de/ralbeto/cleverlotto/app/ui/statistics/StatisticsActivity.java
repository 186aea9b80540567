package de.ralbeto.cleverlotto.app.ui.statistics;

import android.os.Bundle;

import de.ralbeto.cleverlotto.app.ui.CLActivity;

import eu.ralbeto.cleverlotto.de.R;

/**
 * Full-screen host of StatisticsFragment, opened from the profile and the statistics link. It
 * slides in from the bottom and leaves the same way.
 */
public class StatisticsActivity extends CLActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new StatisticsFragment())
                    .commit();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_bottom);
    }
}
