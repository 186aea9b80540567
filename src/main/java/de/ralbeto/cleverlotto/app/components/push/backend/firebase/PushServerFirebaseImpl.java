/*
 * Implements the push on/off switch as a boolean preference that defaults to on, so push stays
 * active until deactivate is called. Creating the object also requests the current FCM
 * registration token asynchronously and hands it to the device record when it arrives; a failed
 * request is only logged. The switch does not register or unregister with Firebase; it only
 * changes the stored flag.
 */
package de.ralbeto.cleverlotto.app.components.push.backend.firebase;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import de.ralbeto.cleverlotto.app.components.push.backend.PushServer;
import de.ralbeto.lottokitng.generated.AppKit;

import eu.ralbeto.appkit.components.preferences.FKPreferences;
import eu.ralbeto.appkit.helper.FKLog;

public class PushServerFirebaseImpl implements PushServer {
    private static final String PUSH_ENABLED = "PUSH_ENABLED";

    private final FKPreferences preferences;

    public PushServerFirebaseImpl(FKPreferences preferences) {
        this.preferences = preferences;

        // The listener runs later, after the constructor has returned.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure no token is set here.
                        if (!task.isSuccessful()) {
                            FKLog.w("Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        FKLog.i("Change Push Token to " + token);
                        AppKit.device().setToken(token);
                    }
                });
    }

    @Override
    public void activate() {
        this.preferences.putBoolean(PUSH_ENABLED, true);
    }

    @Override
    public void deactivate() {
        this.preferences.putBoolean(PUSH_ENABLED, false);
    }

    @Override
    public boolean isActive() {
        // True when the flag was never written, which gives the default-on behaviour.
        return this.preferences.getBoolean(PUSH_ENABLED, true);
    }
}
