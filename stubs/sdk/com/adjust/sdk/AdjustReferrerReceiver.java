// Stand-in for the Adjust attribution SDK (no registry serves it): receives the store's install
// referrer and hands it to Adjust, which makes the install's attribution of it.
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i("Adjust", "install referrer " + referrer);
        if (referrer != null) Adjust.referrerReceived(referrer);
    }
}
