// Stand-in for the Adjust attribution SDK (no registry serves it). There is no attribution server:
// it keeps the config, follows the session (resume/pause) and writes each tracked event to the log
// while enabled; nothing leaves the device. The install's attribution is made of the store's install
// referrer, as the server would: its utm_source is the network, utm_campaign the campaign, and its
// deep_link the deferred deep link; both reach the config's listeners on the main thread once Adjust
// has started (a referrer that came earlier waits for the start).
package com.adjust.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig sConfig;
    private static boolean sEnabled = true;
    private static boolean sInSession;
    private static String sReferrer;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
        sConfig = config;
        attribute();
    }

    static void referrerReceived(String referrer) {
        sReferrer = referrer;
        attribute();
    }

    private static void attribute() {
        if (sConfig == null || sReferrer == null || !sEnabled) return;
        final AdjustConfig config = sConfig;
        final Uri referrer = Uri.parse("?" + sReferrer);
        sReferrer = null;
        new Handler(Looper.getMainLooper()).post(() -> {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.network = referrer.getQueryParameter("utm_source");
            attribution.campaign = referrer.getQueryParameter("utm_campaign");
            if (attribution.network != null || attribution.campaign != null) attribution.trackerName = attribution.network + "::" + attribution.campaign;
            if (config.onAttributionChangedListener != null) config.onAttributionChangedListener.onAttributionChanged(attribution);
            String deepLink = referrer.getQueryParameter("deep_link");
            if (deepLink != null && config.onDeeplinkResponseListener != null
                    && config.onDeeplinkResponseListener.launchReceivedDeeplink(Uri.parse(deepLink))) {
                config.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
    }

    public static void onResume() {
        sInSession = true;
    }

    public static void onPause() {
        sInSession = false;
    }

    public static void trackEvent(AdjustEvent event) {
        if (sConfig == null || !sEnabled) return;
        Log.i(TAG, "event " + event.eventToken
                + (event.currency != null ? " revenue " + event.revenue + " " + event.currency : "")
                + (sInSession ? "" : " (outside a session)"));
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
