/*
 * A ScrollView whose scrolling can be turned off: while disabled it neither intercepts nor handles
 * touches, so its children get the events and the content stays put.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StoppableScrollView extends ScrollView {

    private boolean disableScrolling = false;
    public StoppableScrollView(Context context) {
        super(context);
    }

    public StoppableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoppableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(boolean enabled){
        // Scrolling is enabled by default; the flag is stored inverted.
        this.disableScrolling = !enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so the ScrollView's own intercept code isn't even run while disabled.
        return !disableScrolling && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !disableScrolling && super.onTouchEvent(ev);
    }
}
