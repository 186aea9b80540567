/*
 * Handles each incoming broadcast by creating a new Adjust referrer receiver and passing it the
 * same context and intent unchanged.
 */
package de.ralbeto.cleverlotto.app.components.events.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.AdjustReferrerReceiver;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Forwards the referrer intent to Adjust.
        new AdjustReferrerReceiver().onReceive(context, intent);
    }
}
