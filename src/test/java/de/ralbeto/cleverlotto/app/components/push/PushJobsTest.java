package de.ralbeto.cleverlotto.app.components.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.clevertap.android.sdk.CleverTapAPI;
import com.clevertap.android.sdk.pushnotification.PushConstants;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.Supplier;

import de.ralbeto.cleverlotto.app.components.push.backend.firebase.MyFirebaseMessagingService;
import de.ralbeto.lottokitng.generated.AppKit;
import stubs.backend.BackendStub;

/**
 * The push jobs, from where Firebase hands the app a token or a message (its stand-in's intent to
 * the app's messaging service) to what the user sees and taps.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private static BackendStub sBackend;

    @BeforeClass
    public static void startBackend() throws IOException {
        sBackend = new BackendStub(0);
        System.setProperty("lottokit.baseUrl", sBackend.url());
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
        System.clearProperty("lottokit.baseUrl");
    }

    /** Lets the main looper run until the answer is there (the backend answers on another thread). */
    static <T> T await(Supplier<T> answer) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = answer.get();
            if (value != null) return value;
            Thread.sleep(25);
        }
        throw new AssertionError("no answer");
    }

    private static void firebase(Intent intent) {
        intent.setAction("com.google.firebase.MESSAGING_EVENT");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    // J1
    @Test
    public void newTokenReachesDeviceRecordAndCleverTap() throws InterruptedException {
        firebase(new Intent().putExtra("token", "fcm-token-1"));

        JsonObject device = await(() -> sBackend.device(AppKit.device().installId()));
        assertEquals("fcm-token-1", device.get("token").getAsString());
        assertEquals(AppKit.device().model(), device.get("model").getAsString());
        CleverTapAPI cleverTap = CleverTapAPI.getDefaultInstance(RuntimeEnvironment.getApplication());
        assertNotNull(cleverTap);
        assertEquals("fcm-token-1", await(() -> cleverTap.getDevicePushToken(PushConstants.PushType.FCM)));
    }
}
