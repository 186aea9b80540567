/*
 * Forwards app analytics events to a Facebook app-events logger that the constructor creates once,
 * copying string attribute maps into a Bundle on each call. Screen tracking and profile updates
 * only log a warning. The constructor also starts an asynchronous deferred app-link fetch. Its
 * callback passes any target URI to DeepLinkHelper.setDeepLink, which holds the link until a
 * listener is registered.
 */
package de.ralbeto.cleverlotto.app.components.config.impl;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import de.ralbeto.cleverlotto.app.components.helper.DeepLinkHelper;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.JsonObject;
import de.ralbeto.lottokitng.generated.Tracker;

import eu.ralbeto.appkit.helper.FKLog;

import java.util.HashMap;
import java.util.Map;

class FacebookTracker implements Tracker {

    private AppEventsLogger logger;

    private Context context;


    public FacebookTracker(Application context) {
        this.context = context;

        logger = AppEventsLogger.newLogger(context);
        // The handler may run after the constructor has returned; a null result or a link without
        // a target URI is ignored.
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                //take action based on the deep link information contained in appLinkData
                if (appLinkData != null && appLinkData.getTargetUri() != null) {
                    DeepLinkHelper.setDeepLink(appLinkData.getTargetUri());
                }
            }
        });
    }


    @Override
    public void trackScreen(String screenName) {
        FKLog.w("Facebook - trackScreen() not implemented!");
    }

    @Override
    public void trackEvent(String event) {
        logger.logEvent(event);
    }

    @Override
    public void trackEvent(String event, HashMap<String, String> attributes) {
        logger.logEvent(event, mapToBundle(attributes));
    }

    @Override
    public void trackEvent(String event, HashMap<String, String> attributes, Amount amount) {
        // The amount's numeric value is sent as the event's value to sum, so amount must not be
        // null.
        logger.logEvent(event, amount.value(), mapToBundle(attributes));
    }

    @Override
    public void updateUserProfile(boolean anonymous, JsonObject attributes) {
        FKLog.w("Facebook - updateUserProfile() not implemented!");
    }

    @Override
    public void setIsEnabled(boolean isEnabled) {
        // Enabling tracking maps to no limit; disabling asks the SDK to limit event and data
        // usage.
        FacebookSdk.setLimitEventAndDataUsage(context, !isEnabled);
    }

    @Override
    public String identifier() {
        return "Facebook";
    }



    /**
     * Each entry becomes a string extra under the same key, and an empty map yields an empty
     * Bundle; the map must not be null because its entries are iterated directly.
     */
    private Bundle mapToBundle(HashMap<String, String> hashMap) {
        Bundle bundle = new Bundle();
        for(Map.Entry<String, String> entry: hashMap.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
