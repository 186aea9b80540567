/*
 * A switch drawn from two child views, both laid out at the end of the view: a fixed-size track
 * with a rounded GradientDrawable, and a round white thumb. The whole look follows one float,
 * mProgress, from 0 to 1. applyProgress moves the thumb by translation and blends the track
 * colour, either at once or step by step through a ValueAnimator. A click reaches performClick,
 * which flips mChecked with animation and tells the checked listeners. Touch down, up and cancel
 * go to the touch control listeners before the framework handles the event.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

/**
 * On/off switch: a rounded track with a white thumb. A tap toggles it; the track is filled with the
 * on colour when checked and gray when not. While a finger is on it, the touch control listeners
 * are told, so a scrolling parent can hold still.
 */
public class SwitchView extends CustomView {
    /**
     * In dp.
     */
    private static final int TRACK_WIDTH = 50;
    private static final int TRACK_HEIGHT = 30;
    private static final int THUMB_MARGIN = 2;
    private static final long ANIMATION_DURATION = 150L;

    private View mThumb;
    private GradientDrawable mTrackBackground;
    private int mOnColor;
    private int mOffColor;
    /**
     * mChecked is the target state and changes at once. mProgress is what is drawn, and it lags
     * behind mChecked while an animation runs.
     */
    private boolean mChecked;
    private float mProgress;
    private ValueAnimator mAnimation;
    private List<OnCheckedChangedListener> mCheckedListeners;
    private List<OnTouchControlListener> mTouchControlListeners;

    public interface OnCheckedChangedListener {
        void onCheckedChanged(boolean isChecked);
    }

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        mCheckedListeners = new ArrayList<>();
        mTouchControlListeners = new ArrayList<>();
        mOnColor = CLHelper.getColor(R.color.green);
        mOffColor = CLHelper.getColor(R.color.cl_toggle_button_unchecked_bg);

        int trackHeight = FKHelper.DPtoPixels(TRACK_HEIGHT, getResources());
        // The thumb is the track height less a margin on each side. For example, 30 dp minus 2 × 2
        // dp gives 26 dp, which leaves 2 dp of track around the thumb.
        int thumbSize = trackHeight - 2 * FKHelper.DPtoPixels(THUMB_MARGIN, getResources());

        View track = new View(getContext());
        mTrackBackground = new GradientDrawable();
        // A radius of half the height gives fully round ends.
        mTrackBackground.setCornerRadius(trackHeight / 2f);
        track.setBackground(mTrackBackground);
        addView(track, new LayoutParams(FKHelper.DPtoPixels(TRACK_WIDTH, getResources()), trackHeight,
                Gravity.END | Gravity.CENTER_VERTICAL));

        mThumb = new View(getContext());
        GradientDrawable thumbBackground = new GradientDrawable();
        thumbBackground.setShape(GradientDrawable.OVAL);
        thumbBackground.setColor(Color.WHITE);
        mThumb.setBackground(thumbBackground);
        LayoutParams thumbParams = new LayoutParams(thumbSize, thumbSize, Gravity.END | Gravity.CENTER_VERTICAL);
        thumbParams.setMarginEnd(FKHelper.DPtoPixels(THUMB_MARGIN, getResources()));
        addView(mThumb, thumbParams);

        setClickable(true);
        // Starts in the off position with no listener told: thumb at the start, track in the off
        // colour.
        applyProgress(0f);
    }

    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked, animate, true);
    }

    /**
     * Listeners are told only when notify is set and the state really changes.
     */
    public void setChecked(boolean checked, boolean animate, boolean notify) {
        // A running animation is cancelled first, so its updates cannot overwrite the new state.
        // The new animation starts from mProgress, where the old one stopped, so a quick second
        // tap reverses smoothly.
        if (mAnimation != null) mAnimation.cancel();
        boolean changed = mChecked != checked;
        mChecked = checked;
        float target = checked ? 1f : 0f;
        if (animate) {
            mAnimation = ValueAnimator.ofFloat(mProgress, target);
            mAnimation.setDuration(ANIMATION_DURATION);
            mAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyProgress((Float) animation.getAnimatedValue());
                }
            });
            mAnimation.start();
        } else {
            applyProgress(target);
        }
        // Listeners are told at once, before any animation has ended. Iterating over a copy lets a
        // listener change the list while being called.
        if (changed && notify) {
            for (OnCheckedChangedListener listener : new ArrayList<>(mCheckedListeners)) {
                listener.onCheckedChanged(checked);
            }
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setOnColor(int color) {
        mOnColor = color;
        // Redraws at the current progress, so a switch already showing on takes the new colour at
        // once.
        applyProgress(mProgress);
    }

    /**
     * Passing null removes every listener; a recycled row resets its listener this way.
     */
    public void addOnCheckedChangeListener(OnCheckedChangedListener listener) {
        if (listener == null) {
            mCheckedListeners.clear();
        } else {
            mCheckedListeners.add(listener);
        }
    }

    public void addOnTouchControlListener(OnTouchControlListener listener) {
        mTouchControlListeners.add(listener);
    }

    /**
     * 0 is off (thumb at the start, gray track), 1 is on (thumb at the end, on colour).
     */
    private void applyProgress(float progress) {
        mProgress = progress;
        int trackWidth = FKHelper.DPtoPixels(TRACK_WIDTH, getResources());
        // For example, a 50 dp track less a 26 dp thumb and 2 × 2 dp of margin leaves about 20 dp
        // of travel. Off shifts the thumb about 20 dp toward the start, and progress 0.5 shifts it
        // about 10 dp.
        int travel = trackWidth - mThumb.getLayoutParams().width - 2 * FKHelper.DPtoPixels(THUMB_MARGIN, getResources());
        // The thumb is laid out at the end; off moves it back by the whole travel.
        mThumb.setTranslationX(-travel * (1f - progress));
        // ArgbEvaluator blends each colour channel, so a progress partway through an animation
        // gives a colour between the off and on colours rather than a jump.
        mTrackBackground.setColor((Integer) new ArgbEvaluator().evaluate(progress, mOffColor, mOnColor));
    }

    /**
     * A disabled switch still shows its state, faded, and takes no touches.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled switch consumes nothing, so neither a click nor a touch
        // control call happens.
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            // Down starts a touch and up or cancel ends it, so each start is matched by a finish;
            // moves are not reported.
            case MotionEvent.ACTION_DOWN:
                for (OnTouchControlListener listener : mTouchControlListeners) listener.onStartTouch();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (OnTouchControlListener listener : mTouchControlListeners) listener.onFinishTouch();
                break;
        }
        // The superclass handling turns a tap into performClick, because init made the view
        // clickable.
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Toggles with animation and notification first, then lets the superclass run its own
        // click handling.
        setChecked(!mChecked, true);
        return super.performClick();
    }
}
