package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells a tap from a horizontal swipe on a view. A tap goes to the given click listener, a swipe to
 * onSwipeLeft or onSwipeRight, which subclasses override. Every event is consumed, so the view's
 * own click handling does not run as well.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {
    /**
     * In dp; a shorter horizontal move, or one that goes more up or down than sideways, is no
     * swipe.
     */
    private static final int SWIPE_DISTANCE = 40;

    private final GestureDetector mGestureDetector;
    private final View.OnClickListener mOnTap;
    private final float mSwipeDistancePx;
    private View mView;

    public OnSwipeTouchListener(Context context, View.OnClickListener onTap) {
        mOnTap = onTap;
        mSwipeDistancePx = SWIPE_DISTANCE * context.getResources().getDisplayMetrics().density;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mOnTap != null) mOnTap.onClick(mView);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                // The down event can be missing when the gesture began outside this view.
                if (down == null) return false;
                float distanceX = up.getX() - down.getX();
                float distanceY = up.getY() - down.getY();
                if (Math.abs(distanceX) < mSwipeDistancePx || Math.abs(distanceX) < Math.abs(distanceY)) {
                    return false;
                }
                if (distanceX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mView = v;
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }
}
