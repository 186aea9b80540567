/*
 * Shows the imprint as a fixed HTML page with customer service, company, register and contact
 * details. The page is built as a string in code and rendered into a WebView below a toolbar
 * titled for the legal notice, with a back button. Because the markup is passed in directly rather
 * than fetched, showing it needs no network. onCreateView inflates the layout, looks up the
 * toolbar and WebView, then fills them, and each resume reports the imprint screen to tracking.
 */
package de.ralbeto.cleverlotto.app.ui.about.sub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.cleverlotto.de.R;

public class ImprintFragment extends CLFragment {

    private View root;
    private ToolBarWithFilter toolbar;
    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_imprint);
        initViewRefs();
        intiViews();
        return root;
    }

    /**
     * Must run before intiViews, which uses both references.
     */
    private void initViewRefs() {
        toolbar = root.findViewById(R.id.toolbar);
        webView = root.findViewById(R.id.webView);
    }

    private void intiViews() {
        toolbar.setTitle(R.string.support_legal_notice);
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
        // A static text page has no use for the filter action.
        toolbar.hideFilterButton();

        // The inline stylesheet gives the body a sans-serif font with a 1em left margin and sizes
        // the headings relative to it, h2 at 1.7em and h3 at 1.4em, so the page scales with the
        // WebView's default font size. Umlauts are written as HTML entities such as &auml;, which
        // keeps the markup plain ASCII.
        String customHtml =
                "\n" +
                        "<html>\n" +
                        "<head>\n" +
                        "<style type=\"text/css\">\n" +
                        "body {\n" +
                        "\tfont-family: sans-serif;\n" +
                        "\tfont-size: 1em;\n" +
                        "\tmargin-left: 1em;\n" +
                        "}\n" +
                        "h2 {\n" +
                        "\tfont-size: 1.7em;\n" +
                        "\tmargin-top: 1em;\n" +
                        "\tmargin-bottom: 0.5em;\n" +
                        "}\n" +
                        "h3 {\n" +
                        "\tfont-size: 1.4em;\n" +
                        "\tmargin-top: 1.5em;\n" +
                        "\tmargin-bottom: 0.5em;\n" +
                        "}\n" +
                        "</style>\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "<h2>Kundenservice</h2>\n" +
                        "<b>Web:</b> app.example/support<br>\n" +
                        "<b>E-Mail:</b> support@app.example<br>\n" +
                        "<b>Tel:</b> +49 (0) 1234 56789-5<br>\n" +

                        "                    \n" +
                        "<h2>Unternehmen</h2>\n" +
                        "Musterfirma GmbH<br>\n" +
                        "Musterstr. 1<br>\n" +
                        "12345 Musterstadt<br>\n" +
                        "Deutschland<br><br>\n" +

                        "                    \n" +
                        "<b>Gesch&auml;ftsf&uuml;hrer:</b> Max Mustermann<br>\n" +
                        "<b>Registergericht:</b> Amtsgericht Hamburg<br>\n" +
                        "<b>Registernummer:</b> HRB 000000<br>\n" +
                        "<b>Steuernummer:</b> 00000/00000<br>\n" +
                        "<b>Umsatzsteuer-ID:</b> DE000000000<br>\n" +

                        "                    \n" +
                        "<h3>Kontakt</h3>\n" +
                        "<b>Telefon:</b> +49 (0) 1234 56789-0<br>\n" +
                        "<b>Fax:</b> +49 (0) 1234 56789-9<br>\n" +
                        "<b>E-Mail:</b> kontakt@company.example<br>\n" +


                        "\n" +
                        "<br><br>Alle Angaben ohne Gew&auml;hr.\n" +
                        "</body>\n" +
                        "</html>";

        // With a null base URL the page loads without an origin of its own, and the string is read
        // as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from a later screen, so the imprint is reported
        // more than once if the user comes back to it.
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.IMPRINT());
    }

}
