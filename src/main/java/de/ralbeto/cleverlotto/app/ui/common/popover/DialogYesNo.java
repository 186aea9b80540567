/*
 * A confirmation dialog with a title, a body and up to two buttons, configured through setters
 * before it is shown. Its defaults are the ticket-delete title and message, a cancel button on
 * gray and a delete button on red. onCreateView inflates the layout, looks up the views and
 * applies the stored settings, and onResume then sizes the window once the root has a measured
 * size. The setters only store fields that initViews reads, so changes made after the view has
 * been created do not reach the shown views.
 */
package de.ralbeto.cleverlotto.app.ui.common.popover;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.cleverlotto.de.R;

public class DialogYesNo extends DialogFragment {

    private View root;

    private TextView title;
    private TextView body;
    private TextView noBtn;
    private TextView yesBtn;
    private int titleRes = R.string.screen_ticket_view_delete_title;
    private int bodyRes = R.string.screen_ticket_view_delete_message;
    /**
     * When non-null, this text wins over bodyRes.
     */
    private String bodyString;
    private int noBtnRes = eu.ralbeto.appkit.R.string.cancel;
    private int yesBtnRes = R.string.delete;
    private int noBtnBackground = R.drawable.gray_button_with_rounded_corners;
    private int yesBtnBackground = R.drawable.red_button_with_rounded_corners;
    private boolean noBtnHidden;
    private boolean yesBtnHidden;
    private boolean noBtnUppercased;
    private boolean yesBtnUppercased;
    /**
     * The default action for both buttons is only to dismiss. setNoListener and setYesListener
     * replace it entirely, so within this class a replacement closes the dialog only if it calls
     * dismiss itself.
     */
    private View.OnClickListener noListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
    private View.OnClickListener yesListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Make the dialog window background transparent
        Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            // A ColorDrawable with value 0 is fully transparent ARGB, so only the layout's own
            // button and background shapes are visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        }

        root = CLHelper.inflate(inflater, R.layout.dialog_yes_no);

        // initViews dereferences the fields set by initViewRefs, so this order must be kept.
        initViewRefs();
        initViews();

        return root;
    }

    private void initViewRefs() {
        title = (TextView) root.findViewById(R.id.title);
        body = (TextView) root.findViewById(R.id.body);
        noBtn = (TextView) root.findViewById(R.id.no_btn);
        yesBtn = (TextView) root.findViewById(R.id.yes_btn);
    }

    private void initViews() {
        title.setText(titleRes);

        if (bodyString != null) {
            body.setText(bodyString);
        }
        else {
            body.setText(bodyRes);
        }

        // GONE removes the button from the layout, and its listener, text and background are never
        // applied.
        if (noBtnHidden) {
            noBtn.setVisibility(View.GONE);
        }
        else {
            // Set "touch feedback" style "click" animation
            CLHelper.addSpringAnimation(noBtn, noListener);
            String text = getString(noBtnRes);
            // toUpperCase() without an argument follows the device's default locale.
            text = noBtnUppercased ? text.toUpperCase() : text;
            noBtn.setText(text);
            noBtn.setBackgroundResource(noBtnBackground);
        }

        if (yesBtnHidden) {
            yesBtn.setVisibility(View.GONE);
        }
        else {
            // Set "touch feedback" style "click" animation
            CLHelper.addSpringAnimation(yesBtn, yesListener);
            String text = getString(yesBtnRes);
            text = yesBtnUppercased ? text.toUpperCase() : text;
            yesBtn.setText(text);
            yesBtn.setBackgroundResource(yesBtnBackground);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Execute after root view's size has been updated
        CLHelper.runAfterViewSizeHasUpdated(root, new Runnable() {

            @Override
            public void run() {
                calculateDialogSize();
            }
        });
    }

    private void calculateDialogSize() {
        int screenWidth = CLHelper.displayWidthInPixel();
        int maxWidth = getResources().getDimensionPixelSize(R.dimen.dialog_width);
        // Width is 90% of the screen, capped at the dialog_width dimension. With a 1080 px screen
        // and an 840 px cap this gives min(840, 972) = 840. With a 720 px screen it gives 648.
        int dialogWidth = Math.min(maxWidth, (int) (0.9f * screenWidth));

        Window dialogWindow = getDialog().getWindow();

        if (dialogWindow != null) {
            dialogWindow.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Like every setter below, this takes effect only if called before onCreateView runs.
     */
    public void setTitle(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setBody(int bodyRes) {
        this.bodyRes = bodyRes;
    }

    public void setBody(String bodyString) {
        this.bodyString = bodyString;
    }

    public void setNoText(int noBtnRes) {
        this.noBtnRes = noBtnRes;
    }

    public void setYesText(int yesBtnRes) {
        this.yesBtnRes = yesBtnRes;
    }

    public void setNoBtnBackground(int resId) {
        noBtnBackground = resId;
    }

    public void setYesBtnBackground(int resId) {
        yesBtnBackground = resId;
    }

    public void setNoBtnHidden(boolean state) {
        noBtnHidden = state;
    }

    public void setYesBtnHidden(boolean state) {
        yesBtnHidden = state;
    }

    public void setNoBtnUppercased(boolean state) {
        noBtnUppercased = state;
    }

    public void setYesBtnUppercased(boolean state) {
        yesBtnUppercased = state;
    }

    /**
     * initViews hands the current field value to the button, so a listener set after view creation
     * is not used.
     */
    public void setNoListener(View.OnClickListener noListener) {
        this.noListener = noListener;
    }

    public void setYesListener(View.OnClickListener yesListener) {
        this.yesListener = yesListener;
    }
}
