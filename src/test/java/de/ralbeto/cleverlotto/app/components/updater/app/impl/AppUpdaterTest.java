/*
 * Exercises the in-app updater against an UpdateStub HTTP server that serves update.json and an
 * apk from a per-test temporary folder. setUp points the updater.url system property at that
 * server and gives the installed package a known signature; tearDown stops the server and restores
 * the property, so no state leaks between tests. Each test publishes an update description,
 * triggers a check by alarm, app start, the profile row or checkForUpdate directly, and then polls
 * with waitFor, which advances both real time and the main looper's clock because the updater
 * works in the background.
 */
package de.ralbeto.cleverlotto.app.components.updater.app.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import android.view.View;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.statistics.StatisticsActivity;
import eu.ralbeto.cleverlotto.de.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.update.UpdateStub;

/** The app updater (K1 to K4) against the update server stand-in, and the rules an update must pass. */
public class AppUpdaterTest extends AppTestBase {
    /**
     * The app's package name; the installed PackageInfo, the per-package update block and the file
     * provider authority all use it.
     */
    private static final String PACKAGE = "eu.ralbeto.cleverlotto.de";
    /** The manifest's versionCode. */
    private static final int INSTALLED = 154;
    /**
     * The content is arbitrary; the download is compared byte for byte against it.
     */
    private static final byte[] APK = "an apk of a few bytes".getBytes(StandardCharsets.UTF_8);
    /**
     * Set on the installed package in setUp; a download reported with this key and package passes
     * the signature check.
     */
    private static final Signature OWN_KEY = new Signature(new byte[]{1, 2, 3});

    @Rule
    public final TemporaryFolder mFolder = new TemporaryFolder();
    private UpdateStub mServer;
    /**
     * The property's value before the test, or null when it was unset; tearDown restores it.
     */
    private String mDefaultUrl;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // The server serves files from the temporary folder, so publish() only has to write them
        // there.
        mServer = new UpdateStub(0, mFolder.getRoot().toPath());
        mDefaultUrl = System.getProperty("updater.url");
        // Points the updater at the server's update.json for this test.
        System.setProperty("updater.url", mServer.url() + "update.json");
        mApp = RuntimeEnvironment.getApplication();
        // Downloads are compared against the installed package's signature;
        // getInternalMutablePackageInfo edits the entry the shadow PackageManager returns for it.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[]{OWN_KEY};
    }

    @After
    public void tearDown() {
        mServer.stop();
        // Restores the previous value, or removes the property when none was set before.
        if (mDefaultUrl != null) System.setProperty("updater.url", mDefaultUrl);
        else System.clearProperty("updater.url");
    }

    /** Puts an update.json in the form AppUpdateInformation reads and the apk it names onto the stand-in. */
    private void publish(int versionCode, int minSdk, Boolean viaWeb) throws Exception {
        // The apk is rewritten on each call, so it exists even when a test publishes several
        // times.
        Files.write(mFolder.getRoot().toPath().resolve("update.apk"), APK);
        // For publish(155, 21, true) this yields versionCode 155, androidMinVersionCode 21, the
        // apk URL and a block {"updateViaWeb":true} under the package name; with viaWeb null that
        // block is left out entirely.
        String json = "{\"versionCode\":" + versionCode + ",\"versionName\":\"5.7.0\",\"androidMinVersionCode\":" + minSdk
                + ",\"updateURL\":\"" + mServer.url() + "update.apk\",\"updateInfo\":{\"de\":\"Neu\",\"en\":\"New\"}"
                + (viaWeb == null ? "" : ",\"" + PACKAGE + "\":{\"updateViaWeb\":" + viaWeb + "}") + "}";
        Files.write(mFolder.getRoot().toPath().resolve("update.json"), json.getBytes(StandardCharsets.UTF_8));
    }

    /** What Robolectric's PackageManager reports for the downloaded apk: it reads no signatures from a file itself. */
    private void signDownload(String packageName, Signature key) {
        PackageInfo archive = new PackageInfo();
        archive.packageName = packageName;
        archive.signatures = new Signature[]{key};
        // Registered under the absolute path from download(), so it takes effect only if the
        // updater saves the apk exactly there.
        shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(download().getAbsolutePath(), archive);
    }

    private File download() {
        // The updater's download location: the external files directory, a subfolder named by the
        // config's file extension, then update.apk.
        return new File(new File(mApp.getExternalFilesDir(null), CLM.getConfig().getFileExtension()), "update.apk");
    }

    /** Lets the updater's background work and the main looper (with its clock) run until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of a 10 ms real sleep and 100 ms of looper time, about 3 seconds of
        // wall time and 30 seconds of simulated clock, before giving up with false.
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(10);
            // Advancing the looper's clock lets delayed posts and timeouts fire, not only messages
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }

    private AppUpdateCheckResult check() throws InterruptedException {
        // A one-element array lets the callback lambda store the result, since locals it captures
        // must be effectively final.
        AppUpdateCheckResult[] result = new AppUpdateCheckResult[1];
        CLM.getAppUpdater().checkForUpdate(mApp, r -> result[0] = r);
        // Fails the test if no result arrives within waitFor's limit.
        assertTrue(waitFor(() -> result[0] != null));
        return result[0];
    }

    private static Dialog shownDialog() throws InterruptedException {
        // Waits for the newest dialog to exist and be showing, so an earlier, dismissed dialog
        // does not count.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity the app started with this action, or null. */
    private Intent started(String action) {
        Intent intent;
        // Every intent read is consumed, so intents ahead of the match are lost to later calls;
        // null means the queue emptied without a match.
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    private NotificationManager notifications() {
        return mApp.getSystemService(NotificationManager.class);
    }

    private static int visibility(View toolbar) throws Exception {
        // The field is looked up on the toolbar's own class only, so a toolbar class that does not
        // declare mBadge itself ends the test with NoSuchFieldException.
        java.lang.reflect.Field badge = toolbar.getClass().getDeclaredField("mBadge");
        badge.setAccessible(true);
        return ((View) badge.get(toolbar)).getVisibility();
    }

    @Test
    public void alarmNotifiesInTheBackgroundAndTheNextStartAsks() throws Exception {
        // K1
        publish(INSTALLED + 1, 21, true);
        ShadowAlarmManager alarms = shadowOf(mApp.getSystemService(AlarmManager.class));
        // Picks the scheduled alarm whose PendingIntent targets AppUpdateAlarmReceiver;
        // findFirst().get() throws if no such alarm was scheduled.
        alarms.fireAlarm(alarms.getScheduledAlarms().stream().filter(alarm -> AppUpdateAlarmReceiver.class.getName()
                .equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())).findFirst().get());
        // The background check ends in a single notification.
        assertTrue(waitFor(() -> shadowOf(notifications()).size() == 1));
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        // Tapping the notification opens Home.
        assertEquals(HomeActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        launch();
        // On start the app asks again with the dialog, although the notification is already
        // posted; the text shown is the English entry of updateInfo.
        Dialog dialog = shownDialog();
        assertEquals("New", ((TextView) dialog.findViewById(R.id.download_information_text)).getText().toString());
    }

    @Test
    public void installStoresTheApkAndHandsItToTheInstaller() throws Exception {
        // K2
        publish(INSTALLED + 1, 21, true);
        launch();
        // The download's signature is registered before the tap, so the check after the download
        // finds this package and its own key.
        signDownload(PACKAGE, OWN_KEY);
        touch(shownDialog().findViewById(R.id.install_now_layout));

        Intent[] install = new Intent[1];
        // The assignment inside the condition keeps the matching intent for the asserts below.
        assertTrue(waitFor(() -> (install[0] = started(Intent.ACTION_INSTALL_PACKAGE)) != null));
        // The apk is shared through a content URI of the app's file provider, whose authority is
        // the package name plus .provider.
        assertEquals(PACKAGE + ".provider", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/update.apk"));
        // The installer can read the file only through this grant.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The stored file must match the published apk exactly.
        assertArrayEquals(APK, Files.readAllBytes(download().toPath()));
    }

    @Test
    public void profileRowChecksByHand() throws Exception {
        // K3
        publish(INSTALLED + 1, 21, true);
        HomeActivity home = launch().get();
        // Install later closes the dialog without downloading, leaving the update known.
        touch(shownDialog().findViewById(R.id.install_later_text));
        touch(home.findViewById(R.id.tab_profile_layout));
        // The profile tab shows the update row while an update is known.
        assertEquals(View.VISIBLE, home.findViewById(R.id.update_wrapper).getVisibility());

        touch(home.findViewById(R.id.update));
        // A manual check first confirms with a toast, then shows the dialog once the update is
        // found.
        assertEquals(mApp.getString(R.string.updater_manuel_load_update_informations), ShadowToast.getTextOfLatestToast());
        shownDialog();
    }

    @Test
    public void profileRowTellsWhenUpToDateOrUnreachable() throws Exception {
        publish(INSTALLED + 1, 21, true);
        HomeActivity home = launch().get();
        touch(shownDialog().findViewById(R.id.install_later_text));
        touch(home.findViewById(R.id.tab_profile_layout));

        // Republishing the installed version makes the next manual check report that the app is
        // current.
        publish(INSTALLED, 21, true);
        touch(home.findViewById(R.id.update));
        assertTrue(waitFor(() -> mApp.getString(R.string.updater_manual_update).equals(ShadowToast.getTextOfLatestToast())));
        // With the server stopped the check cannot connect, and the row reports an error toast
        // instead.
        mServer.stop();
        touch(home.findViewById(R.id.update));
        assertTrue(waitFor(() -> mApp.getString(R.string.updater_manual_update_error).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void toolbarsShowTheBadgeWhileAnUpdateIsKnown() throws Exception {
        // K4
        publish(INSTALLED + 1, 21, true);
        HomeActivity home = launch().get();
        // Waiting for the dialog makes sure the check has finished before the badge is read.
        shownDialog();
        assertEquals(View.VISIBLE, home.findViewById(R.id.badge).getVisibility());

        home.findViewById(R.id.tab_ticket_layout).performClick();
        // Idling after the click lets the new tab's toolbar be attached before its badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(home.findViewById(R.id.view_toolbar)));
        home.findViewById(R.id.tab_drawings_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(home.findViewById(R.id.screen_drawing_overview_toolbar)));
        // A newly built StatisticsActivity also shows the badge, so screens outside Home read the
        // same known update.
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(statistics.findViewById(R.id.screen_tab_toolbar_layout)));
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenNewerForThisSdkAndViaWeb() throws Exception {
        // Four rejections follow: the same version, a minimum SDK of 36 above the device's,
        // updateViaWeb false, and no per-package block at all.
        publish(INSTALLED, 21, true);
        assertEquals(AppUpdateCheckResult.UPDATE_NOT_AVAILABLE, check());
        publish(INSTALLED + 1, 36, true);
        assertEquals(AppUpdateCheckResult.UPDATE_NOT_AVAILABLE, check());
        publish(INSTALLED + 1, 21, false);
        assertEquals(AppUpdateCheckResult.UPDATE_NOT_AVAILABLE, check());
        publish(INSTALLED + 1, 21, null);
        assertEquals(AppUpdateCheckResult.UPDATE_NOT_AVAILABLE, check());
        // Rejected checks neither notify nor mark an update as available.
        assertEquals(0, shadowOf(notifications()).size());
        assertFalse(CLM.getAppUpdater().updateAvailable());

        // The device's own SDK (35) is enough.
        publish(INSTALLED + 1, 35, true);
        // An accepted check also posts the notification and marks the update as available.
        assertEquals(AppUpdateCheckResult.UPDATE_AVAILABLE, check());
        assertTrue(waitFor(() -> shadowOf(notifications()).size() == 1));
        assertTrue(CLM.getAppUpdater().updateAvailable());

        mServer.stop();
        // An unreachable server is reported as CONNECTION_FAILED rather than UPDATE_NOT_AVAILABLE.
        assertEquals(AppUpdateCheckResult.CONNECTION_FAILED, check());
    }

    @Test
    public void onlyAnApkOfThisPackageWithTheInstalledSignatureIsInstalled() throws Exception {
        publish(INSTALLED + 1, 21, true);
        HomeActivity home = launch().get();
        // Two rejected downloads: this package with a different key, and another package with the
        // own key.
        Object[][] downloads = {{PACKAGE, new Signature(new byte[]{9, 9})}, {"another.package", OWN_KEY}};
        for (Object[] download : downloads) {
            Dialog dialog = shownDialog();
            signDownload((String) download[0], (Signature) download[1]);
            dialog.findViewById(R.id.install_now_layout).performClick();
            // The dialog closes after the rejected download, and no install intent is started.
            assertTrue(waitFor(() -> !dialog.isShowing()));
            assertNull(started(Intent.ACTION_INSTALL_PACKAGE));
            // Asks again, as the next start would.
            CLM.getAppUpdater().checkForUpdate(home, null);
        }
    }
}
