// Stand-in for the Apptimize feature-flag SDK (no registry serves it). Flags come from the
// Apptimize server, which is not here: a flag is on only when the Java system property
// apptimize.flags (names, comma-separated) names it, else every flag is off.
package com.apptimize;

import android.content.Context;

public class Apptimize {

    private Apptimize() {
    }

    public static void setup(Context context, String appKey) {
    }

    public static boolean isFeatureFlagOn(String name) {
        return java.util.Arrays.asList(System.getProperty("apptimize.flags", "").split(",")).contains(name);
    }
}
