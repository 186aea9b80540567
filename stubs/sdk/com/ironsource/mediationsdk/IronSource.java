// Stand-in for the IronSource ad SDK (no registry serves it). An ad service is not rebuilt: this one
// shows no ads. Every load reports "no fill" to its listener, and showing without a loaded ad
// reports a failure, on the main thread and after the call returns, as an ad network answers.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    private static final int ERROR_NO_FILL = 1;
    private static final int ERROR_NO_AD_LOADED = 2;

    private static InterstitialListener sInterstitialListener;

    private IronSource() {
    }

    public static void init(Activity activity, String appKey) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void loadInterstitial() {
        final InterstitialListener listener = sInterstitialListener;
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdLoadFailed(new IronSourceError(ERROR_NO_FILL, "No fill: the stand-in has no ads"));
            }
        });
    }

    public static void showInterstitial() {
        final InterstitialListener listener = sInterstitialListener;
        if (listener == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialAdShowFailed(new IronSourceError(ERROR_NO_AD_LOADED, "No interstitial loaded"));
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        if (banner == null) return;
        post(new Runnable() {
            @Override
            public void run() {
                // A destroyed banner has no listener any more.
                BannerListener listener = banner.getBannerListener();
                if (listener != null) {
                    listener.onBannerAdLoadFailed(new IronSourceError(ERROR_NO_FILL, "No fill: the stand-in has no ads"));
                }
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.setBannerListener(null);
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
