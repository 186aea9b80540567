/*
 * Shows a single pager page with one image, and keeps the resource ids and GIF flag that the popup
 * reads when it shares this page. newInstance sets plain fields rather than fragment arguments.
 * onSaveInstanceState therefore writes them into the state bundle, and init reads them back when
 * the fragment is recreated.
 */
package de.ralbeto.cleverlotto.app.ui.popups.won;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;

import eu.ralbeto.cleverlotto.de.R;

public class ShareFragment extends CLFragment {

    private static final String EXTRA_RES_ID_IMAGE = "RES_ID_IMAGE";
    private static final String EXTRA_RES_ID_TO_SHARE = "RES_ID_TO_SHARE";
    private static final String EXTRA_RES_ID_TEXT = "RES_ID_TEXT";
    private static final String EXTRA_IS_GIF = "IS_GIF";

    private int resIdImage;
    private int resIdToShare;
    private int resIdText;
    private boolean isGif;

    private ImageView imageView;

    /**
     * The values live only in fields, so after recreation they come back solely through
     * onSaveInstanceState and init.
     */
    static ShareFragment newInstance(int resIdImage, int resIdToShare, int resIdText, boolean isGif) {
        ShareFragment fragment = new ShareFragment();
        fragment.resIdImage = resIdImage;
        fragment.resIdToShare = resIdToShare;
        fragment.resIdText = resIdText;
        fragment.isGif = isGif;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = CLHelper.inflate(inflater, R.layout.view_winning_popup_share_item);

        // init must run before initViews so that a restored resIdImage is the one displayed.
        init(savedInstanceState);
        initViewRefs(view);
        initViews();

        return view;
    }

    private void init(Bundle savedInstanceState) {
        // The bundle is null on first creation, and the values set by newInstance remain in force.
        if (savedInstanceState == null) {
            return;
        }

        // Each key is checked on its own; a missing key leaves the field at its current value,
        // which is 0 or false on a recreated instance.
        if (savedInstanceState.containsKey(EXTRA_RES_ID_IMAGE)) {
            resIdImage = savedInstanceState.getInt(EXTRA_RES_ID_IMAGE);
        }
        if (savedInstanceState.containsKey(EXTRA_RES_ID_TO_SHARE)) {
            resIdToShare = savedInstanceState.getInt(EXTRA_RES_ID_TO_SHARE);
        }
        if (savedInstanceState.containsKey(EXTRA_RES_ID_TEXT)) {
            resIdText = savedInstanceState.getInt(EXTRA_RES_ID_TEXT);
        }
        if (savedInstanceState.containsKey(EXTRA_IS_GIF)) {
            isGif = savedInstanceState.getBoolean(EXTRA_IS_GIF);
        }
    }

    private void initViewRefs(View view) {
        imageView = view.findViewById(R.id.imageView);
    }

    private void initViews() {
        // Only resIdImage is displayed; the image that gets shared is resIdToShare, which
        // ShareAdapter points at the "_footer" variant.
        imageView.setImageResource(resIdImage);
    }

    public int getImageResIdToShare() {
        return resIdToShare;
    }

    public int getTextResId() {
        return resIdText;
    }

    public boolean isGif() {
        return isGif;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are the ones init reads back.
        outState.putInt(EXTRA_RES_ID_IMAGE, resIdImage);
        outState.putInt(EXTRA_RES_ID_TO_SHARE, resIdToShare);
        outState.putInt(EXTRA_RES_ID_TEXT, resIdText);
        outState.putBoolean(EXTRA_IS_GIF, isGif);
    }
}
