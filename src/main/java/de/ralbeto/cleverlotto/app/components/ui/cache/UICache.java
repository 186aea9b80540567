/*
 * Contract for one reusable web view: attach it with a URL and load listener, reload, query load
 * state, drop the listener.
 */
package de.ralbeto.cleverlotto.app.components.ui.cache;

import android.view.ViewGroup;

import de.ralbeto.cleverlotto.app.ui.CLActivity;

public interface UICache {

    interface OnPageLoadedListener {
        void onPageLoaded();
    }

    void getWebViewFor(CLActivity activity, String url, ViewGroup parent, OnPageLoadedListener listener);

    void loadNewUrl(String url);

    boolean isPageLoaded();

    void removeListener();

}
