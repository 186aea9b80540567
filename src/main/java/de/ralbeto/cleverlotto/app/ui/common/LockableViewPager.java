/*
 * A ViewPager whose swipe paging can be turned off and whose setCurrentItem(int) uses a
 * configurable smooth-scroll flag.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends  ViewPager {

    private boolean pagingEnabled = true;

    private boolean smoothScrollEnabled = true;

    public LockableViewPager(Context context) {
        super(context);
        this.pagingEnabled = true;
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is disabled, false is returned without calling super, so the pager neither
        // handles nor intercepts swipes and touches go to its children. Page changes made in code
        // still work.
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument overload uses the flag; callers of setCurrentItem(int, boolean)
        // choose for themselves.
        super.setCurrentItem(item, smoothScrollEnabled);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setSmoothScrollEnabled(boolean enabled) {
        this.smoothScrollEnabled = enabled;
    }
}
