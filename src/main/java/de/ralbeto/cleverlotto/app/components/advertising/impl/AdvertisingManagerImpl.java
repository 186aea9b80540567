/*
 * Routes the app's advertising requests to one Advertising wrapper, created in the field
 * initializer along with the manager. Adding and removing a banner and starting an interstitial go
 * straight through with the given activity. The only failure handling is a warning that each
 * callback writes to the log.
 */
package de.ralbeto.cleverlotto.app.components.advertising.impl;

import android.app.Activity;
import android.content.Context;

import de.ralbeto.cleverlotto.app.components.advertising.AdvertisingManager;
import de.ralbeto.cleverlotto.app.components.advertising.impl.callback.LoadBannerCallback;
import de.ralbeto.cleverlotto.app.components.advertising.impl.callback.LoadInterstitialCallback;

import eu.ralbeto.appkit.FKActivity;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;
import eu.ralbeto.appkit.helper.FKLog;

/**
 * Implementation of the advertising manager the app is using for showing advertisements.
 */
public class AdvertisingManagerImpl implements AdvertisingManager {

    /**
     * Every call of this manager goes to this single wrapper instance, so changing the vendor
     * means changing only this initializer.
     */
    private Advertising advertising = new IronSourceAdvertising();

    /**
     * Initializes a new instance of this class.
     * @param fkActivityEventRegistration Used to register for global activity events.
     */
    public AdvertisingManagerImpl(FKActivityEventRegistration fkActivityEventRegistration) {
    }

    @Override
    public void addBanner(FKActivity relatedActivity) {
        advertising.addBannerView(relatedActivity,
                new LoadBannerCallback() {
                    public void bannerLoadFailed() {
                        FKLog.w("Couldn't load banner ad!");
                    }
                });
    }

    @Override
    public void startInterstitial(Context context) {
        // The context must be an Activity; any other Context, such as the application context,
        // makes this cast throw a ClassCastException.
        advertising.addInterstitial((Activity)context,
                new LoadInterstitialCallback() {
                    public void interstitialLoadFailed() {
                        FKLog.w("Couldn't start interstitial ad!");
                    }
                });
    }

    @Override
    public void removeBanner(FKActivity relatedActivity) {
        advertising.removeBannerView(relatedActivity);
    }

}
