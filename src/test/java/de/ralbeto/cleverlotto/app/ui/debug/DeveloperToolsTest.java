/*
 * Opens the debug screen straight from an intent extra, taps through to the developer tools, makes
 * one random ticket of each of two lotteries, checks that both bundles exist with a complete first
 * game, then deletes all tickets and checks that none are left. Labels are looked up from the
 * app's string resources, so the taps follow the texts the screen shows.
 */
package de.ralbeto.cleverlotto.app.ui.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/** The developer tools make random Lotto 6aus49 and GlücksSpirale tickets and delete all tickets. */
public class DeveloperToolsTest extends AppTestBase {
    /** A finger on the row that shows the text, on the screen on top. */
    private static void tap(AdaptiveSizeActivity activity, int text) {
        touch(last(activity.getWindow().getDecorView(), activity.getString(text)));
    }

    // L3
    @Test
    public void randomTicketsAndDeleteAll() {
        launch();
        // The extra picks which fragment AdaptiveSizeActivity hosts, here the debug list, without
        // going through the Profile tab.
        Intent debug = new Intent(RuntimeEnvironment.getApplication(), AdaptiveSizeActivity.class)
                .putExtra(AdaptiveSizeActivity.EXTRA_FRAGMENT, AdaptiveSizeActivity.EXTRA_FRAGMENT_DEBUG);
        AdaptiveSizeActivity activity = Robolectric.buildActivity(AdaptiveSizeActivity.class, debug).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        tap(activity, R.string.debug_developer);
        tap(activity, R.string.debug_ticket_create_l6);
        tap(activity, R.string.debug_ticket_create_gs);
        // Each create tap adds one bundle, so two taps give two.
        assertEquals(2, LottoKit.core().queryTicketBundlesCount());
        for (TicketBundle b : LottoKit.core().queryTicketBundles()) {
            // A failure names the bundle by its description.
            assertTrue(b.description(), b.tickets().get(0).games().get(0).isComplete());
        }
        tap(activity, R.string.debug_ticket_delete_all);
        assertEquals(0, LottoKit.core().queryTicketBundlesCount());
    }
}
