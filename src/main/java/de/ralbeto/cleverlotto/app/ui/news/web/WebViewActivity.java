package de.ralbeto.cleverlotto.app.ui.news.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.DeepLinkHelper;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.UserListener;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.io.UnsupportedEncodingException;

public class WebViewActivity extends CLActivity implements UserListener {

  public static final String EXTRA_URL = "URL";
  public static final String EXTRA_TITLE = "TITLE";
  /**
   * Only the presence of this extra is checked; its value is ignored.
   */
  public static final String EXTRA_IDENTIFY_USER = "IDENTIFY_USER";

  /**
   * Rebuilt from the intent on every load, so the user_id parameter is never appended twice.
   */
  private String url;
  private String title;
  private boolean identifyUser;

  private WebView webView;
  private View closeBtn;
  private TextView titleView;
  private ProgressBar progressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Any failure during setup, including the missing-URL exception from init, is logged and
    // closes the activity.
    try {
      setContentView(R.layout.screen_news_web_view);

      init();
      initViewRefs();
      initViews();

      CLHelper.setStatusBar(this, false, true);
    } catch (Exception ex) {
      FKLog.e("Couldn't start WebViewActivity!", ex);
      finish();
    }
  }

  private void init() {
    // Only the key's presence is checked here; the URL itself is read in updateUrl.
    if (!getIntent().hasExtra(EXTRA_URL)) {
      throw new RuntimeException("URL is null.");
    }

    title = getIntent().getStringExtra(EXTRA_TITLE);
    identifyUser = getIntent().hasExtra(EXTRA_IDENTIFY_USER);

    CLHelper.tintStatusBar(getWindow(), CLHelper.getColor(R.color.toolbar_gray));
  }

  private void initViewRefs() {
    webView = findViewById(R.id.web_view);
    closeBtn = findViewById(R.id.close);
    titleView = findViewById(R.id.title);
    progressBar = findViewById(R.id.progressBar);
  }

  private void initViews() {
    if (title != null) {
      titleView.setText(title);
    }

    closeBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    WebViewClient client = new WebViewClient() {
      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // App deep links are handled natively instead of being loaded in the web view
        if (url.startsWith("cleverlotto://")) {
          DeepLinkHelper.run(WebViewActivity.this, Uri.parse(url));
          // A link containing registerworldcup keeps this screen open behind the deep-link target;
          // every other app link closes it. Returning true stops the WebView from loading the link
          // itself.
          if (!url.contains("registerworldcup")) {
            finish();
          }
          return true;
        }
        return false;
      }
    };
    webView.setWebViewClient(client);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    // Remote inspection of page contents is switched on only in debug configurations.
    if (FKM.getConfig().isDebug()) {
      WebView.setWebContentsDebuggingEnabled(true);
    }

    // The first load uses whatever identity exists now; the listener below covers a user who has
    // no id yet.
    load();

    if (identifyUser) {
      // Reload once the user identity becomes available
      if (LottoKit.user().isAnonymous() || LottoKit.user().id().isEmpty()) {
        // The listener is removed after the reload in onUserDataUpdated, and again in onDestroy.
        LottoKit.user().addListener(this);
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.NEWSARTICLE());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LottoKit.user().removeListener(this);
  }

  private void load() {
    updateUrl();

    // Clearing the cache and history makes a reload with the user's id fetch fresh content and
    // drop the earlier page from the back list.
    webView.clearCache(true);
    webView.clearHistory();
    webView.loadUrl(url);
  }

  private void updateUrl() {
    url = getIntent().getStringExtra(EXTRA_URL);

    if (identifyUser) {
      appendUserIdentity();
    }
  }

  private void appendUserIdentity() {
    // For an anonymous user or an empty id the URL is left unchanged.
    if (LottoKit.user().isAnonymous() || LottoKit.user().id().isEmpty()) {
      return;
    }

    try {
      if (url.contains("?")) {
        url += "&";
      } else {
        url += "?";
      }
      url += "user_id=" + Base64.encodeToString(LottoKit.user().id().getBytes("UTF-8"), Base64.NO_WRAP);
    } catch (UnsupportedEncodingException ex) {
      FKLog.e("Base64 encoding error", ex);
    }
  }

  @Override
  public void onUserDataUpdated() {
    // Updates are ignored until a real id exists; the listener stays registered until then.
    if (LottoKit.user().isAnonymous() || LottoKit.user().id().isEmpty()) {
      return;
    }

    // Reloads once and then unregisters, so later user updates do not trigger another reload.
    load();
    LottoKit.user().removeListener(this);
  }
}
