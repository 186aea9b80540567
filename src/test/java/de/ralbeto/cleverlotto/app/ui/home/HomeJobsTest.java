package de.ralbeto.cleverlotto.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.drawing.overview.DrawingOverviewFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.profile.ProfileFragment;
import de.ralbeto.cleverlotto.app.ui.ticket.list.active.ActiveListFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import eu.ralbeto.cleverlotto.de.R;

/** The tab bar and the home feed, on the stand-in's drawings. */
public class HomeJobsTest extends AppTestBase {
    private static Fragment tap(HomeActivity home, int tab) {
        home.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container);
    }

    // A3
    @Test
    public void tabBarSwitchesSectionsAndPlayOpensTheLotteryChooser() {
        HomeActivity home = launch().get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container) instanceof HomeFragment);
        assertTrue(tap(home, R.id.tab_ticket_layout) instanceof ActiveListFragment);
        assertTrue(tap(home, R.id.tab_drawings_layout) instanceof DrawingOverviewFragment);
        assertTrue(tap(home, R.id.tab_profile_layout) instanceof ProfileFragment);
        home.findViewById(R.id.tab_lottery_chooser_layout).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertTrue(chooser.getComponent().getClassName(), Arrays.asList(LotteryChooserActivity.class.getName(),
                "de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog").contains(chooser.getComponent().getClassName()));
    }

    // A4
    @Test
    public void homeFeedShowsJackpotsCountdownsAndResults() {
        HomeActivity home = launch().get();
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        feed.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 1080, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        // Five main lotteries, each with its next drawing (jackpot) and its latest one (results), and the footer.
        assertEquals(11, feed.getAdapter().getItemCount());
        String rows = String.join(" ", texts(feed));
        assertTrue(rows, rows.contains("Eurojackpot Jetzt spielen 49 Millionen"));
        assertTrue(rows, rows.contains("EuroMillions Jetzt spielen 97 Millionen"));
        assertTrue(rows, rows.contains("Lotto 6aus49 Jetzt spielen 7 Millionen"));
        assertTrue(rows, rows.contains("Monatliche Rente"));
        assertTrue(rows, rows.contains("Täglicher Jackpot"));
        assertTrue(rows, rows.contains("Stunden"));
    }
}
