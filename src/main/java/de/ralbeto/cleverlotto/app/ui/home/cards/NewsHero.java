/*
 * Card holder for the news page: it inflates its own layout and asks the given cache to put a
 * WebView for the URL into the card's root layout. Every method goes through the cache and does
 * nothing, or reports not loaded, when no cache was passed.
 */
package de.ralbeto.cleverlotto.app.ui.home.cards;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.ui.cache.UICache;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;

import eu.ralbeto.cleverlotto.de.R;

public class NewsHero extends RecyclerView.ViewHolder {
    private final CLActivity activity;
    private final String url;
    private final UICache.OnPageLoadedListener onPageLoadedListener;
    private final UICache cache;

    private ViewGroup root;

    public NewsHero(CLActivity activity, String url, UICache.OnPageLoadedListener onPageLoadedListener, UICache cache) {
        super(CLHelper.inflate(activity, R.layout.screen_home_hero_news));
        this.activity = activity;
        this.url = url;
        this.onPageLoadedListener = onPageLoadedListener;
        this.cache = cache;

        initViewRefs();
        // Needs root from initViewRefs, so it runs after it.
        init();
    }

    /**
     * Changes the page in the cache's view; the url field keeps the first URL.
     */
    public void loadNewUrl(String url) {
        if (cache != null) {
            cache.loadNewUrl(url);
        }
    }

    private void initViewRefs() {
        root = itemView.findViewById(R.id.card_root_layout);
    }

    private void init() {
        if (cache != null) {
            cache.getWebViewFor(activity, url, root, onPageLoadedListener);
        }
    }

    /**
     * False when there is no cache.
     */
    public boolean isPageLoaded() {
        return cache != null && cache.isPageLoaded();
    }

    public void removeListener() {
        if (cache != null) {
            cache.removeListener();
        }
    }
}
