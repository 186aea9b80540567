package de.ralbeto.cleverlotto.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.lottokitng.generated.AppKit;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.cleverlotto.de.R;

public class CLApplicationTest extends AppTestBase {
    private static String sEuroMillionsDay;

    /** EuroMillions' latest drawing has taken place, its numbers have not come in yet. */
    @BeforeClass
    public static void putAWaitingDrawing() {
        Lottery em = LottoKit.lotteries().euromillions();
        sEuroMillionsDay = day(em.recentDrawingDate());
        sBackend.put("{\"drawings\":[{\"lottery\":\"EU_EM\",\"date\":\"" + sEuroMillionsDay + "\"}]}");
    }

    /** The first row of the home feed: its holder type and texts. */
    private static String firstRow(HomeActivity home) {
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(0);
        return row.getClass().getSimpleName() + ": " + String.join(" ", texts(row.itemView));
    }

    // A2: the process start runs CLApplication's start-up (the core set up from the app's config, then
    // the device read into it, the update alarm, the user listener); coming back to the foreground
    // clears the notifications and fetches the drawings that came in meanwhile.
    @Test
    public void startUpAndForegroundFetchesNewDrawings() {
        ActivityController<HomeActivity> home = launch();
        assertEquals("Europe/Berlin", AppKit.device().timezone());
        assertEquals(Build.VERSION.RELEASE, AppKit.device().platformVersion());
        assertFalse(CLM.getAppUpdater().isNoAlarmSet());
        assertFalse(CLM.getPreferences().hasUserDataUpdated());
        LottoKit.user().settings().setPlayOnlineEnabled(false);
        assertTrue(CLM.getPreferences().hasUserDataUpdated());
        assertTrue(firstRow(home.get()), firstRow(home.get()).startsWith("WaitingHero: EuroMillions "));

        home.pause().stop();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification.Builder(RuntimeEnvironment.getApplication(), "drawings").setContentTitle("Ziehung").build());
        sBackend.put("{\"drawings\":[{\"lottery\":\"EU_EM\",\"date\":\"" + sEuroMillionsDay + "\",\"numbers\":[[\"1\",\"9\",\"20\",\"35\",\"50\"],[\"3\",\"12\"]]}]}");
        home.restart().resume();
        Lottery em = LottoKit.lotteries().euromillions();
        await(() -> LottoKit.core().queryDrawing(em, em.recentDrawingDate()).hasNumbers());

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(firstRow(home.get()), firstRow(home.get()).startsWith("JackpotHero: "));
    }
}
