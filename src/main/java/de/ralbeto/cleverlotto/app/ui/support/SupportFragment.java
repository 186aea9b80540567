/*
 * Shows the support screen with a toolbar, an FAQ button, a mail button and a Lottie animation.
 * onCreateView inflates the layout, then initViewRefs fills the view fields, then initViews uses
 * them, so that order is required. initViews sets the toolbar title, shows a close button, hides
 * the filter button, registers this fragment as the click listener for both buttons and starts the
 * animation. onClick sends FAQ taps to a web page and mail taps to an email intent, and each
 * onResume reports the support screen to tracking.
 */
package de.ralbeto.cleverlotto.app.ui.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.helper.SupportHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.cleverlotto.de.R;

public class SupportFragment extends CLFragment implements View.OnClickListener {

    /**
     * Set in onCreateView before initViewRefs runs, because every findViewById lookup in
     * initViewRefs searches this inflated layout.
     */
    private View root;
    private ToolBarWithFilter toolbar;
    private View faqBtn;
    private View mailBtn;
    private LottieAnimationView lottie;

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_support);
        initViewRefs();
        initViews();
        return root;
    }

    private void initViewRefs() {
        toolbar = root.findViewById(R.id.toolbar);
        faqBtn = root.findViewById(R.id.faq_button);
        mailBtn = root.findViewById(R.id.mail_button);
        lottie = root.findViewById(R.id.support_animation);
    }

    private void initViews() {
        toolbar.setTitle(R.string.support);
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.CLOSE);
        toolbar.hideFilterButton();

        faqBtn.setOnClickListener(this);
        mailBtn.setOnClickListener(this);
        startSupportAnimation();
    }

    // ---------------------------------------------------------------------------------------------
    // Click Listener
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the stored fields, so a click from any other view
        // does nothing.
        if (v == faqBtn) {
            startFaq();

        } else if (v == mailBtn) {
            startMail();
        }
    }

    private void startSupportAnimation() {
        // The animation file name comes from a string resource. setImageAssetsFolder tells Lottie
        // to load any images the animation references from the "images" assets folder.
        lottie.setAnimation(getString(R.string.lottie_support_animation));
        lottie.setImageAssetsFolder("images");
        lottie.playAnimation();
    }

    // ---------------------------------------------------------------------------------------------
    // FAQ click
    // ---------------------------------------------------------------------------------------------

    private void startFaq() {
        // Passes the FAQ URL from resources together with four animation resources for the
        // transitions into and out of the page.
        CLHelper.openURLInChrome(getContext(), getString(R.string.support_faq_url), R.anim.slide_in_bottom_top, R.anim.no_animation, R.anim.no_animation, R.anim.slide_out_bottom);
    }

    // ---------------------------------------------------------------------------------------------
    // Mail click
    // ---------------------------------------------------------------------------------------------

    public void startMail() {
        // The intent comes from SupportHelper.getEmailIntent. The method is public, so code
        // outside the fragment can also call it.
        startActivity(SupportHelper.getEmailIntent());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking runs in onResume rather than onCreateView, so the screen is reported each time
        // it becomes visible again, not only when it is first created.
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.SUPPORT());
    }
}
