package de.ralbeto.cleverlotto.app.external;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * A layer that slides up over the screen and back down. Open, it sits where it is laid out; closed,
 * it is moved down by the maximum scroll less the part that stays visible (the offset distance, or
 * the preview offset distance when that is not -1). A vertical drag on the layer moves it, and on
 * release it settles open or closed, whichever is nearer. The listener hears every position as a
 * percentage (0 open, 100 fully moved down) and as the offset in pixels from open.
 */
public class SlideLayout extends FrameLayout {
    private static final long ANIMATION_DURATION = 300L;

    public interface SlideScrollListener {
        void scrollPercentage(float percent, int offset);
    }

    private final LayerTransformer mTransformer = new SlideTransformer();
    private final int mTouchSlop;
    private int mMaximumScroll;
    private int mOffsetDistance;
    private int mPreviewOffsetDistance = -1;
    private int mOffset;
    private boolean mClosed = true;
    private SlideScrollListener mListener;
    private ValueAnimator mAnimation;
    private float mDownY;
    private int mDownOffset;
    private boolean mDragging;

    public SlideLayout(Context context) {
        this(context, null);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideScrollListener(SlideScrollListener listener) {
        mListener = listener;
    }

    public void setOffsetDistance(int offsetDistance) {
        mOffsetDistance = offsetDistance;
        settle();
    }

    public void setPreviewOffsetDistance(int previewOffsetDistance) {
        mPreviewOffsetDistance = previewOffsetDistance;
        settle();
    }

    public void setMaximumScroll(int maximumScroll) {
        mMaximumScroll = maximumScroll;
        settle();
    }

    public boolean isClosed() {
        return mClosed;
    }

    public void openLayer(boolean animate) {
        mClosed = false;
        moveTo(0, animate);
    }

    public void closeLayer(boolean animate) {
        mClosed = true;
        moveTo(closedOffset(), animate);
    }

    /**
     * After a change of the distances the layer jumps to its new resting place.
     */
    private void settle() {
        moveTo(mClosed ? closedOffset() : 0, false);
    }

    private int closedOffset() {
        int visible = mPreviewOffsetDistance >= 0 ? mPreviewOffsetDistance : mOffsetDistance;
        return Math.max(0, mMaximumScroll - visible);
    }

    private void moveTo(int offset, boolean animate) {
        if (mAnimation != null) mAnimation.cancel();
        if (!animate || offset == mOffset) {
            applyOffset(offset);
            return;
        }
        mAnimation = ValueAnimator.ofInt(mOffset, offset);
        mAnimation.setDuration(ANIMATION_DURATION);
        mAnimation.setInterpolator(new DecelerateInterpolator());
        mAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimation.start();
    }

    private void applyOffset(int offset) {
        mOffset = offset;
        float factor = mMaximumScroll > 0 ? (float) offset / mMaximumScroll : 0f;
        mTransformer.internalTransform(this, offset, factor);
        if (mListener != null) mListener.scrollPercentage(factor * 100f, offset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mTransformer.onMeasure();
    }

    /**
     * Children keep taps and horizontal moves (the info pager pages sideways); a vertical move
     * past the touch slop becomes a drag of the layer.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getRawY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                return mDragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap that cut a move short settles the layer; a layer at rest stays as it is.
                if (!mDragging && mOffset != (mClosed ? closedOffset() : 0)) {
                    moveTo(mClosed ? closedOffset() : 0, true);
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getRawY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Raw coordinates, because the layer itself moves under the finger.
                    int offset = mDownOffset + (int) (event.getRawY() - mDownY);
                    applyOffset(Math.max(0, Math.min(closedOffset(), offset)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset < closedOffset() / 2) {
                        openLayer(true);
                    } else {
                        closeLayer(true);
                    }
                } else if (mOffset != (mClosed ? closedOffset() : 0)) {
                    moveTo(mClosed ? closedOffset() : 0, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent event) {
        if (mAnimation != null) mAnimation.cancel();
        mDownY = event.getRawY();
        mDownOffset = mOffset;
        mDragging = false;
    }

    /**
     * Moves the layer down by the offset in pixels.
     */
    private static class SlideTransformer extends LayerTransformer {
        @Override
        void transform(View page, float position, float offsetFactor) {
            page.setTranslationY(position);
        }
    }
}
