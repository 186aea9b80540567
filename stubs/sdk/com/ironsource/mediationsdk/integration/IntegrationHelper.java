// Stand-in for the IronSource ad SDK (no registry serves it): checks the integration, which the
// stand-in needs none of.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
    }
}
