/*
 * Builds the legal screen: it shows the app version and build, opens the privacy and imprint
 * screens in the host activity's fragment container, and launches the open-source licenses list.
 * Taps on the logo drive a small state machine kept in three fields; after three double taps it
 * flips the stored developer mode and recolours the logo to show the new state. A click on any
 * view other than the logo clears that tap progress, and each resume reports the screen to
 * tracking.
 */
package de.ralbeto.cleverlotto.app.ui.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.about.sub.ImprintFragment;
import de.ralbeto.cleverlotto.app.ui.about.sub.PrivacyFragment;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.lottokitng.generated.AppKit;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.cleverlotto.de.R;

public class LegalFragment extends CLFragment implements View.OnClickListener {

    /**
     * Time of a first logo tap that is still waiting for its partner, or 0 when none is pending.
     */
    private long lastLogoClickMs = 0;
    /**
     * Time of the last completed double tap; a new first tap is not accepted until more than 500
     * ms have passed since it.
     */
    private long lastLogoDoubleClickMs = 0;
    /**
     * Number of double taps counted so far; reaching 3 toggles developer mode.
     */
    private int logoDoubleClicks = 0;

    private View root;
    private ToolBarWithFilter toolbar;
    private View cleverLottoLogo;
    private TextView version;
    private View privacy;
    private View imprint;
    private View licenses;

    public static LegalFragment newInstance() {
        return new LegalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_legal);
        initViewRefs();
        initViews();
        return root;
    }

    private void initViewRefs() {
        toolbar = root.findViewById(R.id.toolbar);
        cleverLottoLogo = root.findViewById(R.id.cl_logo);
        version = root.findViewById(R.id.version);
        privacy = root.findViewById(R.id.privacy_policy);
        imprint = root.findViewById(R.id.imprint);
        licenses = root.findViewById(R.id.licenses);
    }

    private void initViews() {
        toolbar.setTitle(R.string.legal);
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.CLOSE);
        toolbar.hideFilterButton();

        String version_name = AppKit.app().version();
        String build_number = String.valueOf(AppKit.app().build());

        // Joins the two values with a bar, so version "1.0" and build 42 show as "1.0 | 42".
        version.setText(version_name.concat(" | ").concat(build_number));

        // Starts the tap sequence from zero each time the view is built, then paints the logo to
        // match the stored mode.
        resetPreviewData();
        this.setCleverLottoLogoColor();

        cleverLottoLogo.setOnClickListener(this);
        privacy.setOnClickListener(this);
        imprint.setOnClickListener(this);
        licenses.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == privacy) {
            this.startFragment(new PrivacyFragment());
        } else if (view == imprint) {
            this.startFragment(new ImprintFragment());
        } else if (view == licenses) {
            startActivity(new Intent(getActivity(), OssLicensesMenuActivity.class));
        }

        // Example: taps at 1000 and 1300 form a double tap and set the count to 1. A tap at 1600
        // lands within 500 ms of that double tap, so it resets the count, while a tap at 2000
        // starts the next pair. A gap of more than 500 ms inside a pair also resets the count and
        // restarts the pair.
        if (view == cleverLottoLogo) {
            long now_ms = System.currentTimeMillis();
            long threshold = now_ms - 500;

            if (lastLogoClickMs > threshold) {
                lastLogoDoubleClickMs = now_ms;
                lastLogoClickMs = 0;

                logoDoubleClicks++;

                if (logoDoubleClicks >= 3) {
                    // The mode is toggled rather than set, so three more double taps switch it
                    // back off.
                    boolean state = !CLM.getPreferences().isDeveloperMode();
                    CLM.getPreferences().setDeveloperMode(state);
                    this.setCleverLottoLogoColor();
                    // Clears the count so that another toggle needs three fresh double taps.
                    resetPreviewData();
                }

            } else if (lastLogoClickMs <= 0 && lastLogoDoubleClickMs < threshold) {
                lastLogoClickMs = System.currentTimeMillis();
                lastLogoDoubleClickMs = 0;

            } else {
                this.resetPreviewData();
                lastLogoClickMs = now_ms;
            }
        } else {
            // A tap on any other button breaks a logo sequence in progress.
            resetPreviewData();
        }
    }

    private void resetPreviewData() {
        lastLogoClickMs = lastLogoDoubleClickMs = logoDoubleClicks = 0;
    }

    private void setCleverLottoLogoColor() {
        boolean preview = CLM.getPreferences().isDeveloperMode();
        cleverLottoLogo.setBackgroundColor(CLHelper.getColor(preview ? R.color.l6aus49_red : R.color.transparent));
    }

    /**
     * The host must be an AdaptiveSizeActivity or the cast throws; adding the transaction to the
     * back stack lets Back return to this screen.
     */
    private void startFragment(CLFragment fragment) {
        ((AdaptiveSizeActivity) getActivity())
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.ABOUT());
    }

}
