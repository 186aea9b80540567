/*
 * Robolectric tests for the ticket view screen. Each test calls launch(), stores a ticket through
 * TicketListTest.save, and opens the screen on that ticket's id with open(). It then drives the
 * screen by clicks and checks both the views and the ticket store reached through LottoKit.core().
 * Menu actions go through option(), which waits out the action sheet's animation. Edit, copy and
 * share start other screens, whose intents are caught from the Robolectric shadows and replayed by
 * hand.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityEJ;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityL6;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

import static de.ralbeto.cleverlotto.app.ui.ticket.list.TicketListTest.save;

/** TicketViewActivity on tickets entered through the core's ticket builder. */
public class TicketViewTest extends AppTestBase {
    /**
     * The intent carries only the ticket id, as the app itself would send it. setup() runs create,
     * start and resume, so the isFinishing check fails at once if the screen rejects the id and
     * closes itself.
     */
    private static ActivityController<TicketViewActivity> open(TicketBundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketViewActivity.class);
        intent.putExtra(TicketViewActivity.EXTRA_TICKET_ID, bundle.id());
        ActivityController<TicketViewActivity> controller = Robolectric.buildActivity(TicketViewActivity.class, intent).setup();
        assertFalse(controller.get().isFinishing());
        return controller;
    }

    /**
     * Casts straight to TextView. A wrong id gives a NullPointerException and a non-text view a
     * ClassCastException, instead of a misleading comparison.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the options action sheet and picks an entry once it has slid in. */
    private static void option(TicketViewActivity view, int entry) {
        view.findViewById(R.id.options_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.findViewById(entry).performClick();
        // The second idle lets work the entry posts to the main looper run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // D5: the overview shows the ticket card, the next drawing with its jackpot, and the push info box.
    @Test
    public void overviewShowsTicketNextDrawingAndInfoBox() throws Exception {
        launch();
        Lottery lotto = LottoKit.lotteries().lotto();
        // System notifications are switched off, and the notification area is then expected to
        // show the push info text checked below.
        shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        TicketBundle running = save(lotto, 0, "Mittwoch");
        TicketViewActivity view = open(running).get();
        assertEquals("Mittwoch", text(view, R.id.ticket_name));
        // Only requires at least one panel; the number of panels is not pinned.
        assertTrue(((android.view.ViewGroup) view.findViewById(R.id.panels_container)).getChildCount() > 0);
        assertTrue(view.findViewById(R.id.next_drawing_container).isShown());
        // The jackpot text is also passed as the failure message, so a mismatch prints the actual
        // string.
        assertTrue(text(view, R.id.jackpot_text), text(view, R.id.jackpot_text).contains("7 Mio"));
        assertTrue(view.findViewById(R.id.notification_area).isShown());
        assertEquals(view.getString(R.string.ticket_notification_push_info), text(view, R.id.notification_info));

        // A ticket without drawings to come offers to play it again.
        TicketViewActivity expired = open(save(lotto, 14, "Vorbei")).get();
        // save with 14 instead of 0 gives a ticket the screen treats as expired. It shows the
        // expired box and error text instead of the next drawing.
        assertTrue(expired.findViewById(R.id.ticket_expired_container).isShown());
        assertFalse(expired.findViewById(R.id.next_drawing_container).isShown());
        assertEquals(expired.getString(R.string.screen_ticket_view_ticket_expired), text(expired, R.id.error_msg));
    }

    // D8: a new name typed on the ticket card is saved when the field loses focus.
    @Test
    public void renameOnTheTicketCardIsKept() throws Exception {
        launch();
        TicketBundle bundle = save(LottoKit.lotteries().lotto(), 0, "Alt");
        TicketViewActivity view = open(bundle).get();
        TextView name = view.findViewById(R.id.ticket_name);
        // A click on the container must move focus into the name field. The save is tied to losing
        // focus, so clearFocus and then idle are needed before reading the store.
        view.findViewById(R.id.ticket_name_container).performClick();
        assertTrue(name.hasFocus());
        name.setText("Samstagsschein");
        name.clearFocus();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Samstagsschein", LottoKit.core().queryTicketBundleByID(bundle.id()).name());
        // A freshly opened screen proves the name is read back from storage, not kept only in the
        // first view.
        assertEquals("Samstagsschein", text(open(bundle).get(), R.id.ticket_name));
    }

    // D9: edit from the action sheet opens the editor on the ticket; after saving, the view shows the change.
    @Test
    public void editFromTheActionSheetUpdatesTheView() throws Exception {
        launch();
        TicketBundle bundle = save(LottoKit.lotteries().lotto(), 0, "Vorher");
        TicketViewActivity view = open(bundle).get();
        option(view, R.id.edit);
        // The editor is started for a result. For a Lotto ticket it targets the L6 editor and
        // carries the same ticket id.
        Intent edit = shadowOf(view).getNextStartedActivityForResult().intent;
        assertEquals(TicketEditActivityL6.class.getName(), edit.getComponent().getClassName());
        assertEquals(bundle.id(), edit.getStringExtra(TicketEditActivity.EXTRA_TICKET_ID));

        TicketEditActivityL6 editor = Robolectric.buildActivity(TicketEditActivityL6.class, edit).setup().get();
        TextView name = editor.findViewById(R.id.ticket_name);
        // Focus is given and then taken away, as in the rename test, so the editor takes the typed
        // name on focus loss.
        name.requestFocus();
        name.setText("Nachher");
        name.clearFocus();
        editor.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        // Still one bundle: editing replaces the ticket rather than adding a second one.
        assertEquals(1, LottoKit.core().queryTicketBundlesCount());
        // Robolectric does not pass results between separately built activities. The editor's
        // result code is handed back by hand, and the view is then expected to show the new name.
        shadowOf(view).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        assertEquals("Nachher", text(view, R.id.ticket_name));
    }

    // D10: copy opens the editor on a copy that starts with the next drawing; saving it keeps both tickets.
    @Test
    public void copyStartsWithTheNextDrawing() throws Exception {
        launch();
        Lottery ej = LottoKit.lotteries().eurojackpot();
        TicketBundle old = save(ej, 14, "Vorlage");
        TicketViewActivity view = open(old).get();
        option(view, R.id.copy);
        // Copy finishes the view and starts the editor with a plain start, not for a result.
        assertTrue(view.isFinishing());
        Intent copy = shadowOf(view).getNextStartedActivity();
        assertEquals(TicketEditActivityEJ.class.getName(), copy.getComponent().getClassName());

        TicketEditActivityEJ editor = Robolectric.buildActivity(TicketEditActivityEJ.class, copy).setup().get();
        editor.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LottoKit.core().queryTicketBundlesCount());
        TicketBundle saved = null;
        // The copy is the bundle whose id differs from the template. If there is none, saved stays
        // null and the next line throws.
        for (TicketBundle b : LottoKit.core().queryTicketBundles()) if (!b.id().equals(old.id())) saved = b;
        assertEquals("Vorlage", saved.name());
        // The template was saved with 14 like the expired ticket above, yet the copy's first
        // participation is the Eurojackpot's next drawing.
        assertEquals(ej.nextDrawingDate(), saved.ticketsForLottery(ej).get(0).firstParticipationDate());
        // Only one active ticket counts: the new copy, not the template.
        assertEquals(1, CleverLottoHelper.tabTickets().active().size());
    }

    // D11: share sends the ticket to the backend and puts the short id it answers into the share sheet.
    @Test
    public void shareGivesTheShortIdToTheShareSheet() throws Exception {
        launch();
        TicketBundle bundle = save(LottoKit.lotteries().lotto(), 0, "Geteilt");
        ActivityController<TicketViewActivity> screen = open(bundle);
        TicketViewActivity view = screen.get();
        option(view, R.id.share);
        // Sharing waits on the backend, so the test polls until a chooser has been started through
        // the application.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT. The short id is the text after the
        // last slash, e.g. ".../abc12" gives "abc12".
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String shortId = link.substring(link.lastIndexOf('/') + 1);
        // Looks the id up on the test backend to confirm the bundle was stored there under that
        // short id.
        assertEquals("Geteilt", sBackend.sharedBundle(shortId).get("name").getAsString());
        // The options button, hidden while sharing, is visible again once the share is done.
        assertEquals(View.VISIBLE, view.findViewById(R.id.options_button).getVisibility());

        // Shared while the screen is away a moment: no share sheet, but the options button comes back.
        view.findViewById(R.id.options_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.findViewById(R.id.share).performClick();
        // Pausing right after the click puts the screen away while the backend request is still
        // running.
        screen.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The button must return even though the screen was paused when the answer came.
        await(() -> view.findViewById(R.id.options_button).getVisibility() == View.VISIBLE);
        screen.resume();
        assertEquals(View.VISIBLE, view.findViewById(R.id.options_button).getVisibility());
        // No chooser may be started for a share that finished while the screen was away.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    // D12: delete asks first; confirming removes the ticket and closes the view.
    @Test
    public void deleteAfterConfirmation() throws Exception {
        launch();
        TicketBundle bundle = save(LottoKit.lotteries().lotto(), 0, "Weg");
        TicketViewActivity view = open(bundle).get();
        option(view, R.id.delete);
        // The confirmation is looked up by its fragment tag. The ticket must still exist until
        // "yes" is clicked.
        DialogFragment dialog = (DialogFragment) view.getSupportFragmentManager().findFragmentByTag("YesNoDialog");
        assertNotNull(dialog);
        assertNotNull(LottoKit.core().queryTicketBundleByID(bundle.id()));
        dialog.requireView().findViewById(R.id.yes_btn).performClick();
        // The delete runs on the main looper, so it must idle before the store is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LottoKit.core().queryTicketBundleByID(bundle.id()));
        assertTrue(view.isFinishing());
        // With the only ticket gone, the tickets tab has no active entries left.
        assertTrue(CleverLottoHelper.tabTickets().active().isEmpty());
    }
}
