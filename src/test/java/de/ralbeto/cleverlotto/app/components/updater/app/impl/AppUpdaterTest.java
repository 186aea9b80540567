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

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.statistics.StatisticsActivity;
import eu.ralbeto.cleverlotto.de.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.update.UpdateStub;

/** The app updater (K1 to K4) against the update server stand-in, and the rules an update must pass. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdaterTest {
    private static final String PACKAGE = "eu.ralbeto.cleverlotto.de";
    /** The manifest's versionCode. */
    private static final int INSTALLED = 154;
    private static final byte[] APK = "an apk of a few bytes".getBytes(StandardCharsets.UTF_8);
    private static final Signature OWN_KEY = new Signature(new byte[]{1, 2, 3});

    @Rule
    public final TemporaryFolder mFolder = new TemporaryFolder();
    private UpdateStub mServer;
    private String mDefaultUrl;
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mServer = new UpdateStub(0, mFolder.getRoot().toPath());
        mDefaultUrl = System.getProperty("updater.url");
        System.setProperty("updater.url", mServer.url() + "update.json");
        mApp = RuntimeEnvironment.getApplication();
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[]{OWN_KEY};
    }

    @After
    public void tearDown() {
        mServer.stop();
        if (mDefaultUrl != null) System.setProperty("updater.url", mDefaultUrl);
        else System.clearProperty("updater.url");
    }

    /** Puts an update.json in the form AppUpdateInformation reads and the apk it names onto the stand-in. */
    private void publish(int versionCode, int minSdk, Boolean viaWeb) throws Exception {
        Files.write(mFolder.getRoot().toPath().resolve("update.apk"), APK);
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
        File apk = new File(new File(mApp.getExternalFilesDir(null), CLM.getConfig().getFileExtension()), "update.apk");
        shadowOf(mApp.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
    }

    /** Lets the updater's background work and the main looper (with its clock) run until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.getAsBoolean();
    }

    private AppUpdateCheckResult check() throws InterruptedException {
        AppUpdateCheckResult[] result = new AppUpdateCheckResult[1];
        CLM.getAppUpdater().checkForUpdate(mApp, r -> result[0] = r);
        assertTrue(waitFor(() -> result[0] != null));
        return result[0];
    }

    private static Dialog shownDialog() throws InterruptedException {
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity the app started with this action, or null. */
    private Intent started(String action) {
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    private NotificationManager notifications() {
        return mApp.getSystemService(NotificationManager.class);
    }

    private static int visibility(View toolbar) throws Exception {
        java.lang.reflect.Field badge = toolbar.getClass().getDeclaredField("mBadge");
        badge.setAccessible(true);
        return ((View) badge.get(toolbar)).getVisibility();
    }

    @Test
    public void anUpdateIsOfferedOnlyWhenNewerForThisSdkAndViaWeb() throws Exception {
        publish(INSTALLED, 21, true);
        assertEquals(AppUpdateCheckResult.UPDATE_NOT_AVAILABLE, check());
        publish(INSTALLED + 1, 36, true);
        assertEquals(AppUpdateCheckResult.UPDATE_NOT_AVAILABLE, check());
        publish(INSTALLED + 1, 21, false);
        assertEquals(AppUpdateCheckResult.UPDATE_NOT_AVAILABLE, check());
        publish(INSTALLED + 1, 21, null);
        assertEquals(AppUpdateCheckResult.UPDATE_NOT_AVAILABLE, check());
        assertEquals(0, shadowOf(notifications()).size());
        assertFalse(CLM.getAppUpdater().updateAvailable());

        // The device's own SDK (35) is enough.
        publish(INSTALLED + 1, 35, true);
        assertEquals(AppUpdateCheckResult.UPDATE_AVAILABLE, check());
        assertTrue(waitFor(() -> shadowOf(notifications()).size() == 1));
        assertTrue(CLM.getAppUpdater().updateAvailable());

        mServer.stop();
        assertEquals(AppUpdateCheckResult.CONNECTION_FAILED, check());
    }
}
