package de.ralbeto.cleverlotto.app.ui.common;

/**
 * Told when the finger takes hold of a control (a slider thumb, a switch) and when it lets go, so
 * that a scrolling parent can stop scrolling meanwhile.
 */
public interface OnTouchControlListener {
    void onStartTouch();

    void onFinishTouch();
}
