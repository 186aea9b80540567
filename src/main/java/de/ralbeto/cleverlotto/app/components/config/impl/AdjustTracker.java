/*
 * Adapts the Adjust SDK to the lotto kit's Tracker interface. The constructor builds the SDK
 * config, hooks deep link and attribution listeners, starts the SDK and registers application
 * lifecycle callbacks that report resume and pause for each activity. The object must therefore be
 * built once with the application before any events are sent. Events become AdjustEvents by name,
 * with revenue attached when an amount is given.
 */
package de.ralbeto.cleverlotto.app.components.config.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;

import de.ralbeto.cleverlotto.app.components.helper.DeepLinkHelper;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.JsonObject;
import de.ralbeto.lottokitng.generated.Tracker;

import eu.ralbeto.appkit.helper.FKLog;

import java.util.HashMap;

class AdjustTracker implements Tracker {

    public AdjustTracker(Application application, String token, String environment) {
        AdjustConfig config = new AdjustConfig(application, token, environment);
        // Returning false keeps the SDK from opening the deferred deep link itself; the uri is
        // only stored through DeepLinkHelper for the app to handle.
        config.setOnDeeplinkResponseListener(uri -> {
            FKLog.i("Adjust deep link received! " + uri);
            DeepLinkHelper.setDeepLink(uri);
            return false;
        });
        config.setOnAttributionChangedListener(attribution -> {
            String network = attribution.network;
            String trackerName = attribution.trackerName;
            String campaign = attribution.campaign;
            // Passes the attribution's network, tracker name and campaign on, so CleverTapTracker
            // receives each new attribution the SDK reports.
            CleverTapTracker.INSTANCE.onNewAdjustAttribution(network, trackerName, campaign);
        });
        // The listeners are set on the config before this call, because the SDK takes its settings
        // from the config when it starts.
        Adjust.onCreate(config);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Adjust needs resume and pause from every activity to measure sessions, and
                // registering once on the application covers all activities without code in each
                // one.
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void trackEvent(String eventName) {
        Adjust.trackEvent(new AdjustEvent(eventName));
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, String> params) {
        trackEvent(eventName);
    }

    @Override
    public void trackEvent(String eventName, HashMap<String, String> params, Amount amount) {
        AdjustEvent event = new AdjustEvent(eventName);
        // Revenue comes from the amount's value and its currency id; a null amount throws a
        // NullPointerException here.
        event.setRevenue(amount.value(), amount.currency().id());
        Adjust.trackEvent(event);
    }

    @Override
    public void trackScreen(String screen) {
        FKLog.w("Adjust - trackScreen() not implemented!");
    }

    @Override
    public void updateUserProfile(boolean onlyOnce, JsonObject data) {
        FKLog.w("Adjust - updateUserProfile() not implemented");
    }

    @Override
    public void setIsEnabled(boolean enabled) {
        Adjust.setEnabled(enabled);
    }

    @Override
    public String identifier() {
        return "Adjust";
    }

}
