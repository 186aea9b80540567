/*
 * Tests that a JSON ticket bundle sent through the app's import link reaches the Lotto editor
 * prefilled, and that submitting it stores the bundle. importLink builds the bundle, opens
 * HomeActivity with it as an ACTION_VIEW intent and idles the main looper. It then reads the
 * editor intent Home started and builds that editor. One test checks the editor and the static
 * TicketEditBuilder. The other submits, re-initialises CleverLottoHelper from the stored config,
 * and queries the core for the saved bundle.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.config.impl.CLConfigManagerImpl;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/** A ticket that an import link carries opens in the editor, and saved for kiosk play it stays. */
public class TicketImportJobsTest extends AppTestBase {
    private static TicketEditActivity importLink() throws Exception {
        Lottery l6 = LottoKit.lotteries().lotto();
        // The first participation is the next Lotto drawing, so the imported tickets start at an
        // upcoming drawing.
        String first = day(l6.nextDrawingDate());
        // The bundle holds two tickets: one Lotto game of six numbers, and a DE_S7 ticket whose
        // only game is the lot number. importLinkOpensTheEditorPrefilled expects the second to
        // appear on the builder as Spiel 77, an additional lottery.
        String bundle = "{\"name\":\"Kiosk\",\"lotNumber\":\"7654321\",\"tickets\":["
                + "{\"lottery\":\"DE_L6\",\"first\":\"" + first + "\",\"final\":\"\",\"duration\":\"SUBSCRIPTION:0\",\"drawingDays\":[4,7],"
                + "\"games\":[{\"system\":\"NORMAL\",\"numbers\":[[\"3\",\"8\",\"15\",\"22\",\"37\",\"44\"]]}]},"
                + "{\"lottery\":\"DE_S7\",\"first\":\"" + first + "\",\"final\":\"\",\"duration\":\"SUBSCRIPTION:0\",\"drawingDays\":[4,7],"
                + "\"games\":[{\"numbers\":[[\"7654321\"]]}]}]}";
        // The bundle is URL-encoded so its quotes, braces and brackets arrive as a single query
        // parameter.
        Uri link = Uri.parse("cleverlotto://action/import?bundle=" + URLEncoder.encode(bundle, StandardCharsets.UTF_8.name()));
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
        // Idling runs Home's posted work, so the editor start is recorded before
        // getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TicketEditActivityL6.class.getName(), editor.getComponent().getClassName());
        // Robolectric only records started activities, so the recorded intent is replayed here to
        // create the editor.
        TicketEditActivity activity = Robolectric.buildActivity(TicketEditActivityL6.class, editor).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // C11
    @Test
    public void importLinkOpensTheEditorPrefilled() throws Exception {
        TicketEditActivity editor = importLink();
        assertEquals("Kiosk", ((TextView) editor.findViewById(R.id.ticket_name)).getText().toString());
        assertEquals("7654321", TicketEditBuilder.get().lotNumber());
        assertTrue(TicketEditBuilder.get().hasAdditionalLottery(LottoKit.lotteries().spiel77()));
        // This is the toString form of a list holding one list of six numbers, the single game
        // imported for Lotto.
        assertEquals("[[3, 8, 15, 22, 37, 44]]", TicketEditBuilder.get().games().get(0).numbers().toString());
    }

    // C8
    @Test
    public void kioskTicketIsSavedAndThereOnTheNextStart() throws Exception {
        TicketEditActivity editor = importLink();
        editor.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A finishing editor shows that the submit path saved the ticket and closed the screen.
        assertTrue(editor.isFinishing());
        // The next start of the app reads the ticket back from its working directory.
        CleverLottoHelper.init(new CLConfigManagerImpl(RuntimeEnvironment.getApplication()).getCleverLottoConfig());
        // A count of one shows that both tickets were stored in a single bundle.
        assertEquals(1, LottoKit.core().queryTicketBundlesCount());
        TicketBundle saved = LottoKit.core().queryTicketBundles().get(0);
        assertEquals("Kiosk", saved.name());
        assertEquals(2, saved.tickets().size());
        assertNotNull(CleverLottoHelper.tabTickets().dataFor(saved.id()));
    }
}
