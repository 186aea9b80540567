package de.ralbeto.cleverlotto.app.components.advertising;

import android.content.Context;

import eu.ralbeto.appkit.FKActivity;

/**
 * Shows the advertisements of the app: banners inside an activity and full screen interstitials.
 */
public interface AdvertisingManager {

    /**
     * Loads a banner and adds it to the given activity.
     * @param relatedActivity The activity that shows the banner.
     */
    void addBanner(FKActivity relatedActivity);

    /**
     * Removes the banner of the given activity, if it has one.
     * @param relatedActivity The activity that showed the banner.
     */
    void removeBanner(FKActivity relatedActivity);

    /**
     * Loads and shows an interstitial.
     * @param context Must be an Activity.
     */
    void startInterstitial(Context context);
}
