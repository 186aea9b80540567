// Stand-in for the Adjust attribution SDK (no registry serves it): the settings Adjust starts with.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    final Context context;
    final String appToken;
    final String environment;
    OnDeeplinkResponseListener onDeeplinkResponseListener;
    OnAttributionChangedListener onAttributionChangedListener;

    /**
     * This stub takes any app token and environment without checks, unlike Adjust, which validates
     * both.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnDeeplinkResponseListener(OnDeeplinkResponseListener listener) {
        onDeeplinkResponseListener = listener;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }
}
