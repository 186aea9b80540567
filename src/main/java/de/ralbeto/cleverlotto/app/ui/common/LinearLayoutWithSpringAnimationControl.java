/*
 * A LinearLayout that passes every touch event it sees, both those it intercepts on the way to its
 * children and those it handles itself, to an optional SpringAnimationTouchListener, so that
 * listener can follow gestures even when children consume them.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class LinearLayoutWithSpringAnimationControl extends LinearLayout {
    private SpringAnimationTouchListener touchListener;

    public LinearLayoutWithSpringAnimationControl(Context context) {
        super(context);
    }

    public LinearLayoutWithSpringAnimationControl(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public LinearLayoutWithSpringAnimationControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // pass on touch event in any case
        boolean result = super.onTouchEvent(event);

        if (touchListener != null) {
            // When a listener is set, its return value replaces the default result and decides
            // whether this layout keeps the gesture.
            result = touchListener.onTouch(this, event);
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean result = super.onInterceptTouchEvent(event);
        if (touchListener != null) {
            // The listener also sees events bound for children, but its result is ignored, so
            // interception keeps LinearLayout's default behaviour.
            touchListener.onTouch(this, event);
        }
        return result;
    }

    public void setTouchListener(SpringAnimationTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Lets the owner end the listener's gesture handling for this layout; without a listener it
     * does nothing.
     */
    public void cancelTouch() {
        if (touchListener != null) {
            touchListener.cancel(this);
        }
    }
}
