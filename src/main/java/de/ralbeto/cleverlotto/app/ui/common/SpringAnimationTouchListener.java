/*
 * Plays spring_down on the touched view and spring_up when the touch ends, using a
 * READY/TOUCHED/CANCELED state and the animated flag to keep the two paired. ACTION_DOWN starts
 * the press at once or after delay through the Handler. ACTION_UP goes through finishAnimation,
 * while cancel, outside or a move off the view springs back at once. The optional down and up
 * OnClickListeners run alongside the two animations, and cancel(View) lets an owner end the press
 * from outside, as the slider does while dragging.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.cleverlotto.de.R;

/**
 * This View.OnTouchListener can be used to make a "spring down" animation on
 * the View and to let the View spring back to its normal state after that.
 * The cool thing is that if you "spring down" the View and then you touch up
 * the View, the View is springing immediatly to its normal state. But if you
 * move the touch point away from this View, the View is also immediatly
 * springing to its normal state.
 */
public class SpringAnimationTouchListener implements View.OnTouchListener {

    /**
     * TOUCHED lasts from ACTION_DOWN until release or cancel; CANCELED blocks the release path and
     * the up callback until the next ACTION_DOWN.
     */
    private enum State {
        READY,
        TOUCHED,
        CANCELED;
    }

    private State state = State.READY;
    private final View.OnClickListener down;
    private final View.OnClickListener up;
    private final Rect hitBox;
    /**
     * True while spring_down is applied, so spring_up runs only after a spring_down.
     */
    private boolean animated;
    private final Handler handler;
    private Runnable startPressed;
    private final Animation springDown,springUp;
    private final long delay;

    public SpringAnimationTouchListener(View.OnClickListener down, View.OnClickListener up, long delay) {
        this.down = down;
        this.up = up;

        hitBox = new Rect();
        animated = false;
        // Handler() binds to the constructing thread's Looper, so the delayed press runs on that
        // thread.
        handler = new Handler();
        startPressed = null;
        this.delay = delay;
        springDown = AnimationUtils.loadAnimation(CLHelper.context, R.anim.spring_down);
        springUp = AnimationUtils.loadAnimation(CLHelper.context, R.anim.spring_up);
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        hitBox.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        // Event x and y are relative to the view while the hit box is in parent coordinates, so
        // the view's left and top are added back.
        boolean inBounds = hitBox.contains(v.getLeft() + (int) event.getX(),v.getTop() + (int) event.getY());

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            state = State.TOUCHED;
            // Drops a delayed press left over from an earlier gesture.
            if (startPressed != null)
                handler.removeCallbacks(startPressed);
            
            startPressed = new Runnable() {
                @Override
                public void run() {
                    // Checked again when run, because a release or cancel during the delay changes
                    // the state.
                    if (state == State.TOUCHED)
                        animateDown(v);
                }
            };
            
            if (delay > 0)
                handler.postDelayed(startPressed, delay);
            else
                startPressed.run();         //start immediatly
            
        } else if (state == State.TOUCHED && (event.getAction() == MotionEvent.ACTION_CANCEL
                || event.getAction() == MotionEvent.ACTION_OUTSIDE || (event.getAction() == MotionEvent.ACTION_MOVE && !inBounds))) {
            // Set before animateUp so the up callback isn't fired for a cancelled touch.
            state = State.CANCELED;
            animateUp(v);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (startPressed != null)
                handler.removeCallbacks(startPressed);
            finishAnimation(v);
        }
        return true;
    }

    private void doCompleteAnimation(final View v) {
        springDown.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener removes itself so later plain spring-downs don't chain into
                // spring_up.
                springDown.setAnimationListener(null);
                animateUp(v);
                state = State.READY;
            }
        });
        animateDown(v);
    }
    
    private void animateDown(View v) {
        if (!animated) {
            v.clearAnimation();
            v.startAnimation(springDown);
            v.setPressed(true);
        }
        animated = true;

        // The down callback fires on every call, even when the animation was already showing.
        if (down != null)
            down.onClick(v);
    }

    private void animateUp(final View v) {
        if (animated) {
            v.clearAnimation();
            v.startAnimation(springUp);
            v.setPressed(false);

            springUp.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    springUp.setAnimationListener(null);
                    v.clearAnimation();
                }
            });
        }
        animated = false;

        if (up != null && state == State.TOUCHED)
            up.onClick(v);
    }

    /**
     * If the view is pressed it springs back; if the finger lifted before the delayed press began,
     * the full down-and-up sequence plays so a quick tap is still seen.
     */
    private void finishAnimation(final View v) {
        if (animated) {
            animateUp(v);
            state = State.READY;
        } else if (state == State.TOUCHED)
            doCompleteAnimation(v);
    }

    /**
     * After CANCELED, finishAnimation springs back without the up callback; if nothing was
     * animated it does nothing.
     */
    public void cancel(View v) {
        state = State.CANCELED;
        finishAnimation(v);
    }
}
