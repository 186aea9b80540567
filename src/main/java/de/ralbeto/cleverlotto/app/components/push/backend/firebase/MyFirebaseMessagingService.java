/*
 * Receives Firebase Cloud Messaging events: new tokens go to the device record and the CleverTap
 * tracker, and data messages go either to CleverTap, which builds its own notification, or to the
 * app's push handler. App messages are dropped while the push server is deactivated, but CleverTap
 * messages bypass that switch. Messages without a data payload are ignored.
 */
package de.ralbeto.cleverlotto.app.components.push.backend.firebase;

import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.config.impl.CleverTapTracker;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.AppKit;

import eu.ralbeto.appkit.helper.FKLog;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String s) {
        FKLog.i("Change Push Token to " + s);
        AppKit.device().setToken(s);
        CleverTapTracker.INSTANCE.onNewFcmToken(s);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        FKLog.i("New Push Message From: " + message.getFrom());

        try {
            if (message.getData().size() > 0) {
                // CleverTap inspects a Bundle, so the data map is copied into one as string pairs.
                Bundle msgBundle = new Bundle();
                for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                    msgBundle.putString(entry.getKey(), entry.getValue());
                }
                if (CleverTapAPI.getNotificationInfo(msgBundle).fromCleverTap) {
                    CleverTapAPI.createNotification(getApplicationContext(), msgBundle);
                } else {
                    if (!CLM.getPushServer().isActive()) {
                        FKLog.w("Discard Push Message! Component is deactivated.");
                        return;
                    }
                    FKLog.i("Message data payload: " + message.getData());
                    CLM.getPushHandler().handle(CLHelper.toBundle(message));
                }
            }
        } catch (Throwable e) {
            // Any failure here, including one from the push handler, is logged as a warning and
            // not rethrown.
            FKLog.w("Error parsing FCM message: " + e.getLocalizedMessage());
        }

    }
}
