/*
 * An edit field for a spending amount that shows the value with group separators while unfocused
 * and without them while being edited. Tapping the touch area toggles focus. Gaining focus strips
 * separators, shows the keyboard, puts the cursor after the number and fades out the icon and fee
 * views. Losing focus parses and reformats the text, notifies listeners and fades the views back
 * in. The computedSpending flag is set by setSpending(Amount) and cleared by any keystroke; it
 * decides both whether listeners are notified and whether the fee view reappears.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Amount;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom edit spending view
 */
public class EditSpendingView extends CustomView implements TextWatcher {

    private static final int FADE_ANIMATION_DURATION = 200;

    private EditTextWithBackButtonEvent spendingView;
    private View touchArea;
    private View icon;
    private View fee;
    /**
     * True while the shown value came from setSpending(Amount) and the user has not typed since;
     * false at start and after any focused edit.
     */
    private boolean computedSpending;

    private List<OnSpendingChanged> listeners;

    public EditSpendingView(Context context) {
        super(context);
    }

    public EditSpendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditSpendingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        setContentView(R.layout.view_edit_spending);
        initViewRefs();
        initView();
    }

    private void initViewRefs() {
        spendingView = (EditTextWithBackButtonEvent) findViewById(R.id.edit_spending);
        touchArea = findViewById(R.id.touch_area);
        icon = findViewById(R.id.spending_edit_icon);
        fee = findViewById(R.id.fees);
    }

    private void initView() {
        computedSpending = false;
        listeners = new ArrayList<>();

        // Consumes every event, ACTION_DOWN included, so that the matching ACTION_UP reaches this
        // listener; only the UP toggles focus.
        touchArea.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (spendingView.hasFocus()) {
                        clearFocusAndCloseKeyboard();
                    } else {
                        spendingView.requestFocus();
                    }
                }
                return true;
            }
        });

        spendingView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus == true) {
                    //remove the listener while formatting the spending string
                    //(prevents infinite loop)
                    spendingView.removeTextChangedListener(EditSpendingView.this);
                    // The edit text may differ from the display text, and the watcher is detached
                    // so this rewrite is not handled as a keystroke.
                    formatSpendingForEdit();
                    spendingView.addTextChangedListener(EditSpendingView.this);

                    CLHelper.showKeyboard(spendingView);
                    // Runs after the separators are stripped, so the index is computed on the text
                    // the user will actually edit.
                    updateCursorPosition();
                    fadeOutViews();
                } else {
                    formatSpendingForDisplay();
                    // A value pushed in from outside is not reported back to listeners; only a
                    // value the user typed is.
                    if (!computedSpending) {
                        notifySpendingChanged();
                    }
                    fadeInViews();
                }
            }
        });

        spendingView.addTextChangedListener(this);

        //set default clever lotto behavior
        CLHelper.setDefaultBehavior(spendingView);
    }

    /**
     * The cursor goes one past the index of the last digit or separator, so any trailing
     * non-numeric text stays to its right; a helper result of -1 puts the cursor at position 0.
     */
    private void updateCursorPosition() {
        spendingView.setSelection(
                CLHelper.indexOfLastNumberOrSeparator(spendingView.getText().toString()) + 1
        );
    }

    public void setSpending(Amount spending) {
        //remove the listener while spending is set
        //(prevents infinite loop)
        spendingView.removeTextChangedListener(this);
        // The watcher is detached around this call, so the formatted text does not reset
        // computedSpending back to false.
        setSpending(spending.value());
        spendingView.addTextChangedListener(this);

        //setSpending called from outside -> spending is computed
        computedSpending = true;
    }

    private void setSpending(double amount)
    {
        String formattedAmount = CLHelper.formatAmount(amount);
        spendingView.setText(formattedAmount);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Changes made while unfocused are ignored, for example the display reformatting done when
        // focus is lost.
        if (!spendingView.hasFocus()) {
            return;
        }

        String spendingAmount = s.toString();
        String formattedEdit = CLHelper.formatAmount(spendingAmount);

        // This sets the cursor on the current text. If setText below runs, it re-enters this
        // method with the new text and places the cursor again.
        updateCursorPosition();

        computedSpending = false;

        // Text is replaced only when formatting changes it. The nested call then finds the text
        // already formatted and stops, which ends the recursion.
        if (s.toString().equals(formattedEdit) == false) {
            spendingView.setText(formattedEdit);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    private void formatSpendingForDisplay() {
        // Round-trips through a number, so the shown text always comes out in the canonical
        // display format, separators included.
        setSpending(CLHelper.parseSpending(spendingView.getText().toString()));
    }

    private void formatSpendingForEdit() {
        // Removes every group separator character, so the user edits plain digits and the decimal
        // separator.
        String newSpeding = spendingView.getText().toString().replace("" + CLHelper.getGroupSeparator(), "");
        spendingView.setText(newSpeding);
    }

    private void fadeOutViews() {
        CLHelper.fadeOut(icon, FADE_ANIMATION_DURATION);
        CLHelper.fadeOut(fee, FADE_ANIMATION_DURATION);
    }

    private void fadeInViews() {
        CLHelper.fadeIn(icon, FADE_ANIMATION_DURATION);
        // The fee view reappears only when the value was set from outside; after a user edit it
        // stays faded out.
        if (computedSpending) CLHelper.fadeIn(fee, FADE_ANIMATION_DURATION);
    }

    public void addOnSpendingChangeListener(OnSpendingChanged listener) {
        listeners.add(listener);
    }

    private void notifySpendingChanged()
    {
        // Listeners are called in registration order, and each receives the value freshly parsed
        // from the current text.
        for (OnSpendingChanged listener : listeners) {
            listener.onSpendingChanged(getSpending());
        }
    }

    private double getSpending() {
        return CLHelper.parseSpending(spendingView.getText().toString());
    }

    public void clearFocusAndCloseKeyboard() {
        CLHelper.clearFocusAndCloseKeyboard(spendingView);
    }

    @Override
    public boolean hasFocus() {
        return spendingView.hasFocus();
    }

    public interface OnSpendingChanged {
        void onSpendingChanged(double spending);
    }
}
