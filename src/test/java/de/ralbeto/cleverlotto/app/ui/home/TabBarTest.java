/*
 * Drives Home's tab bar under Robolectric. A click helper presses a tab, drains the main looper,
 * checks that the tab is selected and that the fragment in the home container is resumed and on
 * screen, and returns that fragment so the test can check its type. The single test walks through
 * the sections and recreates the activity through its controller to check that the last section
 * and its tab selection come back. Last, it checks that the centre button starts the lottery
 * chooser.
 */
package de.ralbeto.cleverlotto.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.drawing.overview.DrawingOverviewFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.profile.ProfileFragment;
import de.ralbeto.cleverlotto.app.ui.ticket.list.active.ActiveListFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import eu.ralbeto.cleverlotto.de.R;

public class TabBarTest extends AppTestBase {

    private static Fragment click(HomeActivity home, int tab) {
        View view = home.findViewById(tab);
        // performClick runs the listener at once, but the fragment switch it causes is only
        // committed once the main looper runs, so the idle below is needed before the container is
        // read.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isSelected());
        // Whatever fragment sits in the home container now, looked up by container id rather than
        // by tag.
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
        // Both conditions are required: a fragment can be resumed while its view is hidden, and a
        // visible view can belong to a fragment that is not yet resumed.
        assertTrue(shown.isResumed() && shown.getView().isShown());
        return shown;
    }

    // A3: the tab bar switches Home, Tickets, Drawings and Profile, and the section stays after a
    // recreation; the centre Play button opens the lottery chooser.
    @Test
    public void tabsSwitchTheSectionsAndPlayOpensTheLotteryChooser() {
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        assertTrue(click(home, R.id.tab_ticket_layout) instanceof ActiveListFragment);
        assertFalse(home.findViewById(R.id.tab_home_layout).isSelected());
        assertTrue(click(home, R.id.tab_drawings_layout) instanceof DrawingOverviewFragment);
        assertTrue(click(home, R.id.tab_profile_layout) instanceof ProfileFragment);
        assertTrue(click(home, R.id.tab_drawings_layout) instanceof DrawingOverviewFragment);
        // recreate() tears the activity down and builds a new one from its saved state, so home
        // must be reassigned; the old instance is destroyed and must not be used.
        home = controller.recreate().get();
        // The restored fragment is committed through the looper, so it runs before the restored
        // tab state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.findViewById(R.id.tab_drawings_layout).isSelected());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container) instanceof DrawingOverviewFragment);
        // Ends on the Home section so the check below starts from the default tab.
        assertTrue(click(home, R.id.tab_home_layout) instanceof HomeFragment);

        // The chooser's start is read straight from the activity's shadow; no looper idle comes
        // first.
        home.findViewById(R.id.tab_lottery_chooser_layout).performClick();
        assertEquals(LotteryChooserActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
