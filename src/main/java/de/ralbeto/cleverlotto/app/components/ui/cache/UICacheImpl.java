package de.ralbeto.cleverlotto.app.components.ui.cache;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.ralbeto.cleverlotto.app.components.helper.DeepLinkHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.News;
import de.ralbeto.lottokitng.generated.NewsEvent;
import de.ralbeto.lottokitng.generated.NewsEventType;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

public class UICacheImpl implements UICache {

    private final Context context;

    /**
     * Replaced on each getWebViewFor call and cleared by removeListener; a load that finishes
     * while this is null still sets pageLoaded.
     */
    private OnPageLoadedListener listener;
    private CLActivity activity;

    private boolean pageLoaded;
    private boolean errorOccurred;

    private String currentUrl;
    private int requestCounter;
    private WebView cachedWebView;

    public UICacheImpl(Context c) {
        context = c;
        pageLoaded = false;
        errorOccurred = false;
        currentUrl = null;
        requestCounter = 0;
    }

    @Override
    public void getWebViewFor(CLActivity activity, String url, ViewGroup parent, OnPageLoadedListener listener) {

        this.listener = listener;
        this.activity = activity;

        if (null == cachedWebView) {
            createWebView();
        }

        // if already added somewhere we need to remove it
        if (null != cachedWebView.getParent()) {
            ((ViewGroup) cachedWebView.getParent()).removeView(cachedWebView);
        }
        // The width fills the parent and the height is fixed to the home_hero_height dimension.
        parent.addView(cachedWebView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) context.getResources().getDimension(R.dimen.home_hero_height)));


        // With the same URL, the loaded page and its pageLoaded state are kept, so isPageLoaded
        // may already be true on return.
        if (!url.equals(currentUrl)) {
            currentUrl = url;
            pageLoaded = false;
            errorOccurred = false;
            FKLog.d("webview: load " + url);
            cachedWebView.loadUrl(currentUrl);
        }
        // vary the background alpha slightly on every request
        requestCounter = (requestCounter + 1) % 255;
        // For example, after 254 the counter wraps to 0, giving a fully transparent white
        // background.
        cachedWebView.setBackgroundColor(Color.argb(requestCounter, 255, 255, 255));
    }

    private void createWebView() {
        pageLoaded = false;
        errorOccurred = false;
        cachedWebView = new WebView(context);
        WebViewClient wvc = new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                FKLog.d("webview: loaded: " + url);
                // An error earlier in this load suppresses both the flag and the callback.
                if (!errorOccurred) {
                    pageLoaded = true;
                    if (null != listener) {
                        listener.onPageLoaded();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only createWebView, loadNewUrl and a URL change in getWebViewFor reset this flag.
                errorOccurred = true;
                FKLog.d("webview: received error: " + description + " (" + errorCode + ") for url: " + failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without current news, the WebView loads the URL itself and nothing is tracked.
                News currentNews = CleverLottoHelper.tabHome().news();
                if (null == currentNews) {
                    return false;
                }

                // check if it was really pressed and not just loaded
                if (!currentNews.contentURLs().get(currentNews.contentIndex()).equals(url)) {
                    // Any URL other than the news item's current content URL counts as a button
                    // press. It is tracked twice, as a news event and as a tracking event, whether
                    // or not it is a deep link.
                    NewsEvent newsEvent = NewsEvent.create(NewsEventType.BUTTONPRESSED(), currentNews.id());
                    LottoKit.newscenter().trackEvent(newsEvent);

                    // also the news teaser button was pressed. tracking it
                    CleverLottoTrackingEvent trackingEvent = CleverLottoTrackingEvent.HOMEHERONEWS(currentNews, url);
                    CleverLottoHelper.tracking().trackEvent(trackingEvent);
                }

                // resolve deepLinks
                if (url.startsWith("cleverlotto://")) {
                    // add Params
                    if (url.contains("?")) {
                        url += "&";
                    } else {
                        url += "?";
                    }
                    url += "sourceNewsId=" + currentNews.id();

                    // call deepLink
                    DeepLinkHelper.run(activity, Uri.parse(url));
                    // True stops the WebView from loading the deep link; other URLs return false
                    // and load in place.
                    return true;
                }

                return false;
            }
        };

        cachedWebView.setWebViewClient(wvc);
        // Clears the disk cache as well as memory, and drops the history of the new view.
        cachedWebView.clearCache(true);
        cachedWebView.clearHistory();
        cachedWebView.getSettings().setJavaScriptEnabled(true);
        cachedWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // for debugging only
        if (FKM.getConfig().isDebug()) {
            // This setting is process-wide and affects every WebView in the app.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public boolean isPageLoaded() {
        return pageLoaded;
    }

    @Override
    public void removeListener() {
        // Pages that finish later still set pageLoaded but notify no one.
        listener = null;
    }

    @Override
    public void loadNewUrl(String url) {
        // Requires getWebViewFor to have run, since cachedWebView is created there. currentUrl is
        // left unchanged, so getWebViewFor still compares against the URL it loaded itself.
        pageLoaded = false;
        errorOccurred = false;
        cachedWebView.stopLoading();
        cachedWebView.loadUrl(url);
    }

}
