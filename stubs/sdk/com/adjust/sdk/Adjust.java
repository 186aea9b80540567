// Stand-in for the Adjust attribution SDK (no registry serves it). There is no attribution server:
// it keeps the config, follows the session (resume/pause) and writes each tracked event to the log
// while enabled; nothing leaves the device.
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {
    private static final String TAG = "Adjust";

    private static AdjustConfig sConfig;
    private static boolean sEnabled = true;
    private static boolean sInSession;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig config) {
        sConfig = config;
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
