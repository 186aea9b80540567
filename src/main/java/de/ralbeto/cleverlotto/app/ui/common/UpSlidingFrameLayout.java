/*
 * Frame layout that reports vertical drags and fast upward flings over itself and its children to
 * a SlidingListener. Every event goes through a GestureDetector. The first scroll marks the
 * gesture as sliding, after which onInterceptTouchEvent takes the remaining events from the
 * children. An up or cancel clears the flag and calls onFinish.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UpSlidingFrameLayout extends FrameLayout implements GestureDetector.OnGestureListener {

    private SlidingListener listener;
    private GestureDetector gestureDetector;
    private boolean isSliding;
    /**
     * Velocity in pixels per second; a more negative value means a faster upward fling.
     */
    private static final int MIN_VELOCITY = -5000;

    public UpSlidingFrameLayout(Context context) {
        super(context);
        init();
    }

    public UpSlidingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UpSlidingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        gestureDetector = new GestureDetector(getContext(), this);
        isSliding = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        checkEnd(ev);
        // Always consumes the events that reach it, so a gesture that no child takes keeps
        // arriving here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        checkEnd(ev);
        return isSliding;
    }

    /**
     * onFinish fires on every up or cancel, whether or not a slide took place.
     */
    private void checkEnd(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // isSliding is cleared even without a listener.
            isSliding = false;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Both touch methods ignore what the detector returns, so these return values have no
        // effect.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        isSliding = true;
        // distanceY is the previous position minus the current one, so a positive value means the
        // finger moved up; zero steps are not reported.
        if (listener != null && distanceY != 0) {
            listener.onScroll(distanceY);
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The fling must be upward, faster than 5000 px/s, and larger in magnitude than velocityX.
        // With vx = -6000 and vy = -5500 no fling is reported.
        if (listener != null && velocityY < 0 && Math.abs(velocityY) > Math.abs(velocityX) && velocityY < MIN_VELOCITY) {
            listener.onFlingUp();
        }
        return false;
    }

    public interface SlidingListener {
        void onFinish();

        void onScroll(float dy);

        void onFlingUp();
    }

    public void setSlidingListener(SlidingListener listener) {
        this.listener = listener;
    }
}
