package de.ralbeto.cleverlotto.app.components.advertising.impl.callback;

/**
 * Callback to handle failed loading of an interstitial.
 */
public interface LoadInterstitialCallback {
    /**
     * Only failure is reported; a successful interstitial load triggers no callback.
     */
    void interstitialLoadFailed();
}
