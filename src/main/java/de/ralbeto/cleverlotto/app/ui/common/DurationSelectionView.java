/*
 * Lets the user step through a list of (label, value) tuples shown on a central toggle, with an
 * optional extra toggle that stands for one separate value. The minus and plus buttons, and swipes
 * on the central toggle, move currentPosition. The two toggles act as an exclusive pair that the
 * user cannot leave both unchecked. Each change resolves the chosen value, either the extra value
 * when that toggle is checked or the current list item, and passes it to all registered listeners.
 * One of the init(Lottery, ...) overloads must be called to apply the lottery, default and extra
 * item. Press, release and step gestures run short translation animations on the central toggle,
 * tracked in two AnimatorSet fields so that they do not run over each other.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CompoundButton;

import de.ralbeto.cleverlotto.app.components.helper.Tuple;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A view for selecting the duration of drawing days.
 */
public class DurationSelectionView extends CustomView {
    /**
     * Distance in dp, converted to pixels per animation. The press teaser moves 30% of it and a
     * real step moves the full distance.
     */
    private static final int ANIMATION_TRANSLATION = 14;
    private Lottery lottery;
    private Object defaultValue;
    private List<Tuple<String, Object>> supportedItems;
    /**
     * Index into supportedItems. It is -1 only briefly inside initUI, while the default value is
     * being looked up.
     */
    private int currentPosition;
    private Tuple<String, Object> extraButtonItem;
    private ToggleButton durationBtn;
    private ToggleButton extraBtn;
    private LotteryTextColorButton minusBtn;
    private LotteryTextColorButton plusBtn;
    private AnimatorSet currentMainAnimation;
    private AnimatorSet currentTeaserAnimation;
    private List<OnItemChangedListener> listeners;

    public DurationSelectionView(Context context) {
        super(context);
    }

    public DurationSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DurationSelectionView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        inflate(getContext(),
                R.layout.view_duration_selection, this);
        initViewRefs();
        initViews();
        // notifyDrawingDaysChanged iterates this list, so it must exist before any toggle state
        // changes after init.
        listeners = new ArrayList<>();
    }

    private void initViewRefs() {
        durationBtn = (ToggleButton) findViewById(R.id.duration);
        extraBtn = (ToggleButton) findViewById(R.id.subscription);
        minusBtn = (LotteryTextColorButton) findViewById(R.id.minus);
        plusBtn = (LotteryTextColorButton) findViewById(R.id.plus);
    }

    private void initViews() {

        durationBtn
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btn,
                                                 boolean isChecked) {
                        // Checking one toggle unchecks the other. If the user unchecks the only
                        // checked toggle, it is re-checked and the method returns, so no listener
                        // is notified for that tap.
                        if (isChecked) {
                            extraBtn.setChecked(false);
                        } else {
                            if (!extraBtn.isChecked()) {
                                durationBtn.setChecked(true);
                                return;
                            }
                        }
                        notifyDrawingDaysChanged();
                    }
                });

        extraBtn
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btn,
                                                 boolean isChecked) {
                        if (isChecked) {
                            durationBtn.setChecked(false);
                        } else {
                            if (!durationBtn.isChecked()) {
                                extraBtn.setChecked(true);
                                return;
                            }
                        }
                        notifyDrawingDaysChanged();
                    }
                });

        minusBtn.setOnTouchListener(new DurationChangeTouchListener(Direction.LEFT));
        plusBtn.setOnTouchListener(new DurationChangeTouchListener(Direction.RIGHT));
        supportedItems = new ArrayList<>();
        // A tap toggles the central button. Swipes step the position right or left through
        // changeDuration.
        durationBtn.setOnTouchListener(new OnSwipeTouchListener(this.getContext(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                durationBtn.toggle();
            }
        }) {
            public void onSwipeRight() {
                changeDuration(Direction.RIGHT);
            }

            public void onSwipeLeft() {
                changeDuration(Direction.LEFT);
            }
        });
    }

    /**
     * Initializes the selection view.
     */
    public void init(Lottery lottery, List<Tuple<String, Object>> supportedItems) {
        init(lottery, supportedItems, null, null);
    }

    /**
     * Initializes the selection view.
     */
    public void init(Lottery lottery,
                     List<Tuple<String, Object>> supportedObjects,
                     Object defaultValue) {
        init(lottery, supportedObjects, defaultValue, null);
    }

    /**
     * Initializes the selection view.
     */
    public void init(Lottery lottery,
                     List<Tuple<String, Object>> supportedObjects,
                     Object defaultValue,
                     Tuple<String, Object> extraButtonItem) {
        this.lottery = lottery;
        // A null list keeps the current one, which is the empty list from initViews unless one was
        // set earlier.
        this.supportedItems = supportedObjects == null ? supportedItems
                : supportedObjects;
        this.defaultValue = defaultValue;
        this.extraButtonItem = extraButtonItem;
        initUI();
    }

    private void initUI() {
        // Without a lottery the view stays unconfigured: no colors, no text and no default
        // selection.
        if (lottery == null) {
            return;
        }
        durationBtn.setLottery(lottery);
        extraBtn.setLottery(lottery);
        minusBtn.setLottery(lottery);
        plusBtn.setLottery(lottery);

        currentPosition = -1;
        if (supportedItems != null && defaultValue != null) {
            // This finds the first item whose value matches the default. Example: with items ("1
            // week",1) and ("2 weeks",2) and a default of 2, currentPosition becomes 1 and the
            // central toggle is checked.
            for (Tuple<String, Object> item : supportedItems) {
                if (CLHelper.equals(item.second, defaultValue)) {
                    currentPosition = supportedItems.indexOf(item);
                    break;
                }
            }
        }
        // If no list item matches, the extra toggle is checked only when its value equals the
        // default, and the list position falls back to the first item.
        if (currentPosition < 0) {
            if (extraButtonItem != null
                    && extraButtonItem.second != null
                    && defaultValue != null
                    && CLHelper.equals(extraButtonItem.second, defaultValue)) {
                extraBtn.setChecked(true);
            }
            currentPosition = 0;
        } else {
            durationBtn.setChecked(true);
        }
        if (extraButtonItem != null) {
            // All three texts are the same, so the label does not change with the checked state.
            extraBtn.setTextOn(extraButtonItem.first);
            extraBtn.setTextOff(extraButtonItem.first);
            extraBtn.setText(extraButtonItem.first);
            extraBtn.setVisibility(View.VISIBLE);
        } else {
            extraBtn.setVisibility(View.GONE);
        }

        updateDurationText();
    }

    private boolean isPositionDecreasable() {
        // True only when currentPosition > 0. At 0, max(-1, 0) is 0, which equals the position.
        return Math.max(currentPosition - 1, 0) != currentPosition;
    }

    private boolean isPositionIncreasable() {
        // True while currentPosition < size - 1. With three items at position 2, min(3, 2) is 2,
        // so the result is false.
        return Math.min(currentPosition + 1, supportedItems.size() - 1) != currentPosition;
    }

    private boolean isDurationChangeable(Direction direction) {
        return (direction == Direction.LEFT && isPositionDecreasable())
                || (direction == Direction.RIGHT && isPositionIncreasable());
    }

    private void changeDuration(Direction direction) {

        // Stepping always selects the central toggle, whose listener unchecks the extra toggle.
        durationBtn.setChecked(true);

        // At either end of the list the position stays put and a spring animation signals the
        // limit.
        if (isDurationChangeable(direction)) {
            if (direction == Direction.LEFT) {
                --currentPosition;
            } else {
                ++currentPosition;
            }
            updateDurationText();
            notifyDrawingDaysChanged();
            runBounceAnimation(direction);
        } else {
            CLHelper.runSpringAnimation(durationBtn);
        }
    }

    private boolean isMainAnimationRunning() {
        return currentMainAnimation != null && currentMainAnimation.isRunning();
    }

    private boolean isTeaserAnimationRunning() {
        return currentTeaserAnimation != null && currentTeaserAnimation.isRunning();
    }

    private void cancelTeaserAnimation() {
        if (currentTeaserAnimation != null) {
            currentTeaserAnimation.cancel();
        }
    }

    private boolean isAnyAnimationRunning() {
        return isMainAnimationRunning() || isTeaserAnimationRunning();
    }

    private void runHalfBounceAnimation(Direction direction) {

        // The teaser is skipped while any animation runs, so it never interrupts a bounce or
        // another teaser.
        if (isAnyAnimationRunning()) {
            return;
        }

        float bounceTranslation = FKHelper.DPtoPixels(ANIMATION_TRANSLATION, getResources()) * 0.3f;
        if (direction == Direction.LEFT) {
            bounceTranslation = -bounceTranslation;
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(durationBtn,
                "translationX", bounceTranslation);
        animator.setDuration(100);

        currentTeaserAnimation = new AnimatorSet();
        AnimatorSet aSet = currentTeaserAnimation;
        aSet.playSequentially(animator);
        aSet.start();


    }

    /**
     * This returns the toggle to x = 0 after an aborted press. It leaves a running bounce alone,
     * because that bounce already ends at 0.
     */
    private void runHalfBounceAnimationBack() {

        if (isMainAnimationRunning()) {
            return;
        }

        cancelTeaserAnimation();
        ObjectAnimator animator = ObjectAnimator.ofFloat(durationBtn,
                "translationX", 0);
        animator.setDuration(100);

        currentTeaserAnimation = new AnimatorSet();
        AnimatorSet aSet = currentTeaserAnimation;
        aSet.playSequentially(animator);
        aSet.start();
    }

    /**
     * The position has already changed when this runs. If a bounce is still running, only the
     * animation is skipped. The teaser is cancelled first so the two animations do not both drive
     * translationX.
     */
    private void runBounceAnimation(Direction direction) {

        if (isMainAnimationRunning()) {
            return;
        }

        cancelTeaserAnimation();
        float bounceTranslation = FKHelper.DPtoPixels(ANIMATION_TRANSLATION, getResources());
        if (direction == Direction.LEFT) {
            bounceTranslation = -bounceTranslation;
        }

        // The toggle moves out the full distance in 150 ms, then springs back to 0 with an
        // overshoot over 200 ms.
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(durationBtn,
                "translationX", bounceTranslation);
        animation1.setInterpolator(new LinearInterpolator());
        animation1.setDuration(150);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(durationBtn,
                "translationX", 0);
        animation2.setInterpolator(new OvershootInterpolator());
        animation2.setDuration(200);

        currentMainAnimation = new AnimatorSet();
        AnimatorSet aSet = currentMainAnimation;
        aSet.playSequentially(animation1, animation2);
        aSet.start();

    }

    private void updateDurationText() {
        // An empty list or a null label leaves the previous text on the button.
        if (supportedItems == null || supportedItems.isEmpty()) {
            return;
        }
        String text = supportedItems.get(currentPosition).first;
        if (text == null) {
            return;
        }
        durationBtn.setTextOn(text);
        durationBtn.setTextOff(text);
        durationBtn.setText(text);

    }

    /**
     * Listeners receive only the tuple's value, never its label. If the resolved value is null,
     * nobody is notified.
     */
    private void notifyDrawingDaysChanged() {

        if (supportedItems == null) {
            return;
        }

        Object item = null;
        if (extraBtn.isChecked() && extraButtonItem != null) {
            item = extraButtonItem.second;
        } else if (CLHelper.isValidIndex(currentPosition, supportedItems)) {
            item = supportedItems.get(currentPosition).second;
        }

        if (item == null) {
            return;
        }

        for (OnItemChangedListener l : listeners) {
            l.onItemChangedListener(item);
        }

    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        // Passing null removes every listener. No other method removes one.
        if (listener == null) {
            listeners.clear();
        } else {
            listeners.add(listener);
        }
    }

    private enum Direction {LEFT, RIGHT}

    public interface OnItemChangedListener {
        void onItemChangedListener(Object item);
    }

    /**
     * Drives one minus or plus button. A press shows a teaser nudge. Moving off the button or a
     * cancel undoes the nudge once. A release that was never cancelled performs the step.
     */
    private class DurationChangeTouchListener implements OnTouchListener {
        private final SpringAnimationTouchListener springAnimationHandler;
        private Direction direction = Direction.LEFT;
        private final Rect hitBox = new Rect();
        private boolean canceled = false;

        DurationChangeTouchListener(Direction direction) {
            this.direction = direction;
            springAnimationHandler = new SpringAnimationTouchListener(null, null, 0);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            springAnimationHandler.onTouch(v, event);
            // The hit box is in parent coordinates, while the event coordinates are relative to
            // the view. Adding left and top converts them, so the test is true when the finger has
            // left the button's bounds.
            hitBox.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
            boolean canceledThisEvent = !hitBox.contains(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY());

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each new press clears the cancel state left over from the previous gesture.
                canceled = false;
                if (isDurationChangeable(direction)) {
                    runHalfBounceAnimation(direction);
                }
            } else {
                if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || ((event.getAction() == MotionEvent.ACTION_MOVE)
                        && canceledThisEvent)) {
                    if (isDurationChangeable(direction)) {
                        // The canceled flag makes later MOVE events outside the button skip the
                        // return animation once it has started.
                        if (!canceled) {
                            runHalfBounceAnimationBack();
                        }
                    }
                    canceled = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP && !canceled) {
                    changeDuration(direction);
                }
            }
            // Returning false lets the button go on handling the event itself.
            return false;
        }
    }
}
