/*
 * Checks which notification each push type produces and which pushes produce nothing, reusing
 * PushJobsTest's firebase() and push() so every message takes the same receiver and service path.
 * The first test sends one push of each type and reads the notifications by id and channel; the
 * second sends pushes without a title, with an unknown type, with no JSON, and after the push
 * server is deactivated, expects an empty notification list, and checks which data was still
 * stored.
 */
package de.ralbeto.cleverlotto.app.components.push;

import static de.ralbeto.cleverlotto.app.components.push.PushJobsTest.L6_DRAWING;
import static de.ralbeto.cleverlotto.app.components.push.PushJobsTest.firebase;
import static de.ralbeto.cleverlotto.app.components.push.PushJobsTest.notifications;
import static de.ralbeto.cleverlotto.app.components.push.PushJobsTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import org.junit.Test;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.lottokitng.generated.LottoKit;

/** Which pushes the app shows, under which notification id and channel, and which it drops. */
public class PushRulesTest extends AppTestBase {

    // J2: one notification per type and lottery, all in the channel "Default".
    @Test
    public void eachPushTypeHasItsNotificationIdInTheDefaultChannel() {
        // Each row holds the push type, the JSON fields that type needs, and the expected
        // notification id as a string; the title is the type name so each notification can be
        // matched to its row.
        String[][] pushes = {
                {"DRAWING", "\"drawings\":[" + L6_DRAWING + "]", "78467001"},
                {"RATES", "\"drawings\":[{\"lottery\":\"EU_EJ\",\"date\":\"2026-12-15\",\"numbers\":[[\"1\",\"2\",\"3\",\"4\",\"5\"],[\"1\",\"2\"]]}]", "78467102"},
                {"CLOSINGTIME", "\"drawings\":[{\"lottery\":\"EU_EM\",\"date\":\"2026-12-18\"}]", "78467203"},
                {"JACKPOT", "\"drawings\":[{\"lottery\":\"DE_GS\",\"date\":\"2026-12-19\"}]", "78467305"},
                {"EXPIREDTICKET", "\"ticketBundleIds\":[]", "78467042"},
        };
        for (String[] p : pushes) {
            // Every push uses id 1, yet each must appear, so a shared push id does not merge
            // notifications of different types.
            firebase(push("{\"id\":1,\"type\":\"" + p[0] + "\"," + p[1] + "}", p[0]));
            Notification n = shadowOf(notifications()).getNotification(Integer.parseInt(p[2]));
            assertEquals(p[0], n.extras.getString(Notification.EXTRA_TITLE));
            assertEquals("Default", n.getChannelId());
        }
        // A GENERAL push carries a link instead of drawings; only its channel and the total count
        // are checked, not its id.
        firebase(push("{\"id\":1,\"type\":\"GENERAL\",\"url\":\"cleverlotto://view/draws\"}", "GENERAL"));
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        // Five typed pushes plus the general one make six, so none replaced another.
        assertEquals(pushes.length + 1, all.size());
        for (Notification n : all) assertEquals("Default", n.getChannelId());
        // The channel carries Default both as its id and as its display name.
        assertEquals("Default", notifications().getNotificationChannel("Default").getName().toString());
    }

    // J2: pushes that show nothing.
    @Test
    public void pushesWithoutTitleUnreadableOrSwitchedOffAreDropped() {
        // No title: nothing shown, but what the push brought is kept.
        firebase(push("{\"id\":2,\"type\":\"DRAWING\",\"drawings\":[" + L6_DRAWING + "]}", "").putExtra("notification", "{\"body\":\"Zahlen\"}"));
        // Without a title nothing is shown, but the drawing the push carried is stored.
        assertTrue(LottoKit.core().queryDrawing(LottoKit.lotteries().lotto(), parseDay("2025-06-14")).hasNumbers());
        // An unknown type or no JSON at all.
        firebase(push("{\"id\":3,\"type\":\"HOROSCOPE\"}", "Horoskop"));
        firebase(push("kein JSON", "Kaputt"));
        // The push switch off: the push isn't even read.
        CLM.getPushServer().deactivate();
        firebase(push("{\"id\":4,\"type\":\"DRAWING\",\"drawings\":[{\"lottery\":\"EU_EJ\",\"date\":\"2025-06-13\",\"numbers\":[[\"1\",\"2\",\"3\",\"4\",\"5\"],[\"1\",\"2\"]]}]}", "Eurojackpot"));
        assertFalse(LottoKit.core().queryDrawing(LottoKit.lotteries().eurojackpot(), parseDay("2025-06-13")).hasNumbers());

        // Comparing against an empty list checks that none of the pushes above left a
        // notification.
        assertEquals(new ArrayList<>(), shadowOf(notifications()).getAllNotifications());
    }

    static Date parseDay(String day) {
        // Locale.US keeps the pattern's digits independent of the default locale, and the Berlin
        // zone makes the result midnight of that day in Berlin whatever the machine's own time
        // zone is.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            return f.parse(day);
        } catch (ParseException e) {
            // A malformed day string is rethrown unchecked, so callers need no ParseException
            // handling.
            throw new IllegalArgumentException(e);
        }
    }
}
