/*
 * Lets the user set the API base URL of the provider returned by providerL24(), by typing or with
 * two preset buttons. Typed text is checked on every change and written to the provider only when
 * it is an HTTPS URL. Otherwise the warning is shown and the provider keeps its last accepted
 * value. The preset buttons write to the provider first and then copy its stored value back into
 * the field, which runs the same check.
 */
package de.ralbeto.cleverlotto.app.ui.settings.lotto24;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.SubmissionProvider;

import eu.ralbeto.appkit.helper.classes.ui.ButtonCustomFont;
import eu.ralbeto.appkit.helper.classes.ui.EditTextCustomFont;
import eu.ralbeto.cleverlotto.de.R;

public class Lotto24ApiBaseUrlFragment extends CLFragment {

	private View root;
	private ToolBarWithFilter toolbar;
	private TextViewCustomFont invalidUrlTextView;
	private EditTextCustomFont currentUrlEditText;
	private ButtonCustomFont serverEx01Button;
	private ButtonCustomFont serverLiveButton;

	private SubmissionProvider lotto24Provider;

	public static Lotto24ApiBaseUrlFragment newInstance () {return new Lotto24ApiBaseUrlFragment();}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = CLHelper.inflate(inflater, R.layout.screen_lotto24_api_base_url);
		// The provider must be fetched before initViews, because the text watcher and both buttons
		// write to it.
		lotto24Provider = LottoKit.submissions().providerL24();

		initViewRefs();
		initViews();

		return root;
	}

	private void initViewRefs () {
		toolbar = (ToolBarWithFilter) root.findViewById(R.id.toolbar_with_filter);
		invalidUrlTextView = root.findViewById(R.id.invalid_url_text_view);
		currentUrlEditText = root.findViewById(R.id.current_url_edit_text);
		serverEx01Button = root.findViewById(R.id.server_ex01_button);
		serverLiveButton = root.findViewById(R.id.server_live_button);
	}

	private void initViews () {
		toolbar.setTitle(CLHelper.getString(R.string.debug_lotto24_api_base_url));
		toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
		toolbar.hideFilterButton();

		currentUrlEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged (CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged (CharSequence s, int start, int before, int count) {
				if(URLUtil.isHttpsUrl(s.toString())) {
					lotto24Provider.setApiBaseUrl(s.toString());
					// INVISIBLE rather than GONE keeps the warning's space in the layout, so the
					// field does not shift as the warning toggles.
					invalidUrlTextView.setVisibility(View.INVISIBLE);
				} else {
					invalidUrlTextView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged (Editable s) {}
		});

		// The watcher is attached before this call, so the stored URL is checked at once and the
		// warning state matches it when the screen opens.
		currentUrlEditText.setText(lotto24Provider.apiBaseUrl());

		serverEx01Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				lotto24Provider.setApiBaseUrl("https://shop-test.example/webshop/api/v1/");
				// The field is filled by reading the value back from the provider, so it shows
				// what the provider actually holds.
				currentUrlEditText.setText(lotto24Provider.apiBaseUrl());
			}
		});

		serverLiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				lotto24Provider.setApiBaseUrl("");
				currentUrlEditText.setText(lotto24Provider.apiBaseUrl());
			}
		});
	}
}
