package de.ralbeto.cleverlotto.app.components.advertising.impl.callback;

/**
 * Callback to handle failed loading of a banner.
 */
public interface LoadBannerCallback {
    /**
     * Only failure is reported; a successful banner load triggers no callback.
     */
    void bannerLoadFailed();
}
