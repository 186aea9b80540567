package de.ralbeto.cleverlotto.app.components.advertising.impl;

import android.app.Activity;

import de.ralbeto.cleverlotto.app.components.advertising.impl.callback.LoadBannerCallback;
import de.ralbeto.cleverlotto.app.components.advertising.impl.callback.LoadInterstitialCallback;

/**
 * Interface for a wrapper to handle a specific advertising vendor.
 */
public interface Advertising {

    /**
     * Adds a banner view (advertisement) to the given activity.
     * @param activity The activity banner view will be added to.
     * @param callback A callback to handle advertising and loading the banner.
     */
    void addBannerView(Activity activity, LoadBannerCallback callback);

    /**
     * Removes a banner view (advertisement) from the given activity.
     * @param activity The activity banner view will be removed from.
     */
    void removeBannerView(Activity activity);

    /**
     * Adds some kind of interstitial to the given activity.
     * @param activity The activity an interstitial will be added to.
     * @param callback A callback to handle loading the interstitial.
     */
    void addInterstitial(Activity activity, LoadInterstitialCallback callback);
}
