/*
 * An EditText that tells an optional listener when the back key is released while the input method
 * is in front, so callers can react to the keyboard being dismissed. The event is then passed to
 * normal key dispatch and that result is returned.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import eu.ralbeto.appkit.helper.classes.ui.EditTextCustomFont;

public class EditTextWithBackButtonEvent extends EditTextCustomFont {

    public EditTextWithBackButtonEvent(Context context) {
        super(context);
    }

    public EditTextWithBackButtonEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextWithBackButtonEvent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is checked, so one back press fires the callback once and not twice for
        // down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {

            if (mOnImeBack != null) {
                mOnImeBack.onImeBack();
            }
        }
        return super.dispatchKeyEvent(event);
    }


    /**
     * Stays null until a listener is set, in which case back presses fire no callback.
     */
    private EditTextImeBackListener mOnImeBack;

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener) {
        mOnImeBack = listener;
    }


    public interface EditTextImeBackListener {
        public abstract void onImeBack();
    }
}
