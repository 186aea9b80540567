/*
 * Replays Firebase Cloud Messaging deliveries the way Play services performs them and checks what
 * reaches the backend, CleverTap, the notification shade, toasts and the ticket editor. firebase()
 * broadcasts an intent to Firebase's receiver, takes the service start this triggers, runs
 * MyFirebaseMessagingService through create and startCommand, and waits until the service stops
 * itself, so each call returns only after the message was fully handled. push() builds the message
 * intents; taps are replayed by sending a notification's PendingIntent, and the activities this
 * starts are then read from Robolectric's queue, newest first.
 */
package de.ralbeto.cleverlotto.app.components.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.pushnotification.PushConstants;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;


import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.push.backend.firebase.MyFirebaseMessagingService;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDetailActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityL6;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder;
import de.ralbeto.lottokitng.generated.AppKit;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/**
 * The push jobs, from where Google Play services hands Firebase a token or a message to what the
 * user sees and taps.
 */
public class PushJobsTest extends AppTestBase {
    /**
     * What Play services does with a new token or a high-priority message: a broadcast to Firebase's
     * receiver, which has Android start the messaging service; the service, built as Android builds
     * it, hands the intent to the app on Firebase's thread and stops itself when done.
     */
    static void firebase(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        // FLAG_RECEIVER_FOREGROUND marks the broadcast as high priority, matching how urgent
        // messages arrive.
        app.sendBroadcast(intent.setClass(app, FirebaseInstanceIdReceiver.class).addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
        // The receiver starts the service asynchronously, so the test waits until a start is
        // queued before taking it.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with no flags and start id 1, as for the first
        // start of a fresh service.
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class, start).create().startCommand(0, 1);
        // The message is handled on Firebase's own thread and stopSelf marks the end, so waiting
        // for it keeps assertions off half-handled messages.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        // Destroying the service ends its lifecycle, so the next firebase() call builds a new
        // instance.
        service.destroy();
    }

    // J1
    @Test
    public void newTokenReachesDeviceRecordAndCleverTap() {
        firebase(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));

        // The device record is keyed by the install id and written asynchronously, hence the wait
        // before reading it.
        await(() -> sBackend.device(AppKit.device().installId()) != null);
        JsonObject device = sBackend.device(AppKit.device().installId());
        assertEquals("fcm-token-1", device.get("token").getAsString());
        assertEquals(AppKit.device().model(), device.get("model").getAsString());
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(RuntimeEnvironment.getApplication());
        assertNotNull(cleverTap);
        // CleverTap registers the token on its own thread, so the test polls for it.
        await(() -> cleverTap.getDevicePushToken(PushConstants.PushType.FCM) != null);
        assertEquals("fcm-token-1", cleverTap.getDevicePushToken(PushConstants.PushType.FCM));
    }

    /**
     * One Lotto drawing in the backend's form: the main numbers in the first array, the extra
     * number in the second, all as strings.
     */
    static final String L6_DRAWING = "{\"lottery\":\"DE_L6\",\"date\":\"2025-06-14\",\"numbers\":[[\"3\",\"11\",\"19\",\"27\",\"35\",\"43\"],[\"5\"]]}";

    /** A push as Play services hands it to Firebase: the backend's part and the text to show. */
    static Intent push(String lottokit, String title) {
        // The title is inserted into the JSON unescaped, so callers pass titles without quotes or
        // backslashes; the body text is the same for every push.
        return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "backend").putExtra("lottokit", lottokit)
                .putExtra("notification", "{\"title\":\"" + title + "\",\"body\":\"Die Zahlen sind da\"}");
    }

    static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // J2
    @Test
    public void pushIsShownAsNotificationOrInTheApp() {
        firebase(push("{\"id\":7,\"type\":\"DRAWING\",\"drawings\":[" + L6_DRAWING + "]}", "Lotto 6aus49"));

        // With no activity running, the drawing push is shown as a notification under this fixed
        // id.
        Notification n = shadowOf(notifications()).getNotification(78467001);
        assertEquals("Lotto 6aus49", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Die Zahlen sind da", n.extras.getString(Notification.EXTRA_TEXT));

        // Once Home is running, the same kind of push is shown as a toast of title and body joined
        // by a newline instead.
        launch();
        firebase(push("{\"id\":8,\"type\":\"DRAWING\",\"drawings\":[" + L6_DRAWING + "]}", "Eurojackpot"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Eurojackpot\nDie Zahlen sind da", ShadowToast.getTextOfLatestToast());
    }

    // J3
    @Test
    public void tapOnDrawingPushOpensTheDrawing() throws PendingIntent.CanceledException {
        firebase(push("{\"id\":9,\"type\":\"DRAWING\",\"drawings\":[" + L6_DRAWING + "]}", "Lotto 6aus49"));
        // Sending the content intent replays the user's tap.
        shadowOf(notifications()).getNotification(78467001).contentIntent.send();

        // The drawing opens on top of Home.
        Intent top = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The tap starts two activities; the queue hands out the newest first, so the read above
        // got the drawing screen and this one gets Home, which sits beneath it.
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // Building the detail screen from the recorded intent checks that the intent carries
        // enough to show the drawing's date, formatted in German.
        Activity drawing = Robolectric.buildActivity(DrawingDetailActivity.class, top).setup().get();
        assertTrue(texts(drawing.getWindow().getDecorView()).contains("Samstag, 14. Juni 2025"));
    }

    /** Taps the notification's button of that title; the editor it opens is built as Android builds it. */
    static Activity tapAction(int notificationId, String title) throws PendingIntent.CanceledException {
        for (Notification.Action a : shadowOf(notifications()).getNotification(notificationId).actions) {
            // Buttons are matched by their visible title, so callers pass the localized string
            // resource.
            if (!a.title.toString().equals(title)) continue;
            a.actionIntent.send();
            // As with the content intent, the action starts the editor and Home; the editor is
            // read first because the queue returns the newest start first.
            Intent editor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
            return Robolectric.buildActivity(TicketEditActivityL6.class, editor).setup().get();
        }
        // Reached only when no button of the notification has that title.
        throw new AssertionError("no button " + title);
    }

    // J4
    @Test
    public void quickTipOfClosingTimePushOpensFilledTicketToPlayOnline() throws PendingIntent.CanceledException {
        // Play online is switched off beforehand, so the playOnline check below proves the quick
        // tip turns it on for the ticket by itself.
        LottoKit.user().settings().setPlayOnlineEnabled(false);
        // A closing-time push carries only lottery and date, no numbers.
        firebase(push("{\"id\":10,\"type\":\"CLOSINGTIME\",\"drawings\":[{\"lottery\":\"DE_L6\",\"date\":\"2026-12-19\"}]}", "Annahmeschluss"));

        Activity editor = tapAction(78467003, RuntimeEnvironment.getApplication().getString(R.string.quick_tip));
        CleverLottoTicketBuilder ticket = TicketEditBuilder.get();
        assertSame(LottoKit.lotteries().lotto(), ticket.mainLottery());
        assertTrue(ticket.playOnline());
        assertFalse(ticket.games().isEmpty());
        // Every generated game must hold six main numbers, the Lotto pick size.
        for (Game game : ticket.games()) assertEquals(6, game.numbers().get(0).size());
        assertFalse(editor.isFinishing());
    }

    // J5, and J3's tap: of two expired-ticket pushes, the notification showing (the second's, under
    // the same id) opens its own ticket, and its "Nochmal spielen" copies that ticket.
    @Test
    public void playAgainOfExpiredTicketPushOpensACopy() throws Exception {
        CleverLottoTicketBuilder played = null;
        TicketBundle expired = null;
        // Two rounds save a quick-pick ticket with one game, then with two, each followed by an
        // expired-ticket push naming it; after the loop, played and expired refer to the second
        // ticket.
        for (int games = 1; games <= 2; games++) {
            played = CleverLottoTicketBuilder.forQuickPick(LottoKit.lotteries().lotto(), games, new ArrayList<>());
            expired = played.save();
            firebase(push("{\"id\":" + (10 + games) + ",\"type\":\"EXPIREDTICKET\",\"ticketBundleIds\":[\"" + expired.id() + "\"]}", "Schein abgelaufen"));
        }

        // Both pushes used the same notification id, so this notification is the second one, which
        // replaced the first.
        shadowOf(notifications()).getNotification(78467042).contentIntent.send();
        // The ticket id extra must name the second ticket, not the first.
        assertEquals(expired.id(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("ticket_id"));
        Activity editor = tapAction(78467042, RuntimeEnvironment.getApplication().getString(R.string.notification_action_play_again));
        CleverLottoTicketBuilder copy = TicketEditBuilder.get();
        assertEquals(2, copy.games().size());
        // The copy keeps the second ticket's games; index 1 exists only in that two-game ticket.
        assertEquals(played.games().get(1).numbers(), copy.games().get(1).numbers());
        copy.save();
        // Three bundles are the two expired tickets plus the saved copy, so the copy is stored as
        // a new bundle and does not overwrite its source.
        assertEquals(3, LottoKit.core().queryTicketBundlesCount());
        assertFalse(editor.isFinishing());
    }
}
