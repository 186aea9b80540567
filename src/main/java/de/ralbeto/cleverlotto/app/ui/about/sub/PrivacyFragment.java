/*
 * Shows the privacy policy from a fixed web address in a WebView and offers a switch that turns
 * the app's tracking on or off. The WebView client keeps navigation on that one page: a request
 * for the policy address reloads it, and any other link is swallowed. The switch starts from the
 * current tracking state and writes each change straight back.
 */
package de.ralbeto.cleverlotto.app.ui.about.sub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.Switch;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.lottokitng.generated.AppKit;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.cleverlotto.de.R;

public class PrivacyFragment extends CLFragment {

    private static final String PRIVACY_URL = "https://www.app.example/datenschutz/";

    private View root;
    private ToolBarWithFilter toolbar;
    private WebView webView;
    private Switch trackingSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_privacy);
        initViewRefs();
        intiViews();
        return root;
    }

    private void initViewRefs() {
        toolbar = root.findViewById(R.id.toolbar);
        webView = root.findViewById(R.id.webView);
        trackingSwitch = root.findViewById(R.id.permit_analytics);
    }

    private void intiViews() {
        toolbar.setTitle(R.string.support_privacy_policy);
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
        toolbar.hideFilterButton();
        webView.loadUrl(PRIVACY_URL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().equals(PRIVACY_URL)) {
                    view.loadUrl(PRIVACY_URL);
                }
                // Returning true cancels the WebView's own load for every request, so links to
                // other pages do nothing.
                return true;
            }
        });

        // The checked state is set before the listener is attached, so showing the stored state
        // does not write it back.
        trackingSwitch.setChecked(AppKit.trackers().isEnabled());
        trackingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppKit.trackers().setIsEnabled(isChecked);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.PRIVACYPOLICY());
    }

}
