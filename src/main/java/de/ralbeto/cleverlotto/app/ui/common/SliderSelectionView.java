/*
 * A segmented option picker: each option label is inflated twice, once in a back row in the off
 * colour and once in a front row in white, and a thumb view slides over them. The front labels are
 * clipped to the thumb's span, so only the covered part shows white. The thumb is built only after
 * layout, and its clipping rects after that. Dragging, label taps, setOption and progress(float)
 * all move the thumb and keep progress (0 to 1 across the thumb's range) and currentSelectedIndex
 * in step, notifying the registered listeners. initViews reads optionTexts, so that list must be
 * filled before init runs.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.appkit.helper.FKDoubleHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class SliderSelectionView extends CustomView implements View.OnTouchListener {
    private List<String> optionTexts;
    private LinearLayout backgroundTextContainer;
    private LinearLayout foregroundTextContainer;
    private View thumb;
    private List<OnOptionChangedListener> optionChangedListeners;
    private List<OnProgressChangedListener> progressChangedListeners;
    private List<OnTouchControlListener> touchControlListeners;
    private List<TextView> textViews;

    private int[] locationOnScreen;
    private int optionCount;
    /**
     * Touch x inside the thumb at ACTION_DOWN, subtracted while dragging so the grab point stays
     * under the finger.
     */
    private float startTouchX;
    private ViewGroup thumbContainer;
    private int currentSelectedIndex;
    private ObjectAnimator currentAnimation;

    /**
     * One reusable clip rect per option, indexed like the front-row labels; initClipping fills
     * them and clipForegroundTexts rewrites them.
     */
    private List<Rect> clipping;
    private ViewGroup rootContainer;
    private SpringAnimationTouchListener springAnimationTouchListener;
    private int thumbColor;
    private int offTextColor;
    /**
     * Set while an initThumb call is scheduled, so a second initViews before layout finishes
     * doesn't queue another thumb.
     */
    private boolean thumbInCreation;
    /**
     * Thumb position as a fraction of its range: 0 at the left end, 1 at the right.
     */
    private float progress;

    public SliderSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SliderSelectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SliderSelectionView(Context context) {
        super(context);
    }

    @Override
    protected int[] getExtrasStyleable() {
        return R.styleable.SliderSelectionView;
    }

    @Override
    protected void readExtras(TypedArray attributes) {
        optionTexts = new ArrayList<>();
        thumbInCreation = false;

        // Index 0 holds the option texts, 1 the off text colour and 2 the thumb colour; null
        // entries in the text array are dropped, so optionCount counts only the non-null ones.
        CharSequence[] txts = attributes.getTextArray(0);
        if (txts != null)
            for (CharSequence sq : txts) {
                if (sq != null)
                    optionTexts.add(sq.toString());
            }
        thumbColor = attributes.getColor(2, CLHelper.getColor(R.color.lottery_ke));
        offTextColor = attributes.getColor(1, CLHelper.getColor(R.color.text_light));
        progress = 0;
    }

    @Override
    protected void init() {
        setContentView(R.layout.view_slider_selection);
        initViewRefs();
        initViews();
    }

    private void initViewRefs() {
        backgroundTextContainer = findViewById(R.id.background_text_container);
        foregroundTextContainer = findViewById(R.id.foreground_text_container);
        thumbContainer = findViewById(R.id.thumb_container);
        rootContainer = findViewById(R.id.root_container);
    }

    private void initViews() {
        this.locationOnScreen = new int[2];
        optionCount = optionTexts.size();
        currentSelectedIndex = 0;
        optionChangedListeners = new ArrayList<>();
        touchControlListeners = new ArrayList<>();
        progressChangedListeners = new ArrayList<>();
        textViews = new ArrayList<>();

        //init background text
        for (String txt : optionTexts) {
            CLHelper.inflate(getContext(), R.layout.view_slider_selection_text, backgroundTextContainer);
            // Each inflation appends one label to the container, so the last child is the one just
            // added.
            TextView textView = (TextView) backgroundTextContainer.getChildAt(backgroundTextContainer.getChildCount() - 1);
            textView.setText(txt);
            textView.setTextColor(offTextColor);
            textViews.add(textView);
        }

        //init foreground txt
        for (final String txt : optionTexts) {
            CLHelper.inflate(getContext(), R.layout.view_slider_selection_text, foregroundTextContainer);
            // index is fixed per label at inflation, so a tap on the third label always moves the
            // thumb to slot 2.
            int index = foregroundTextContainer.getChildCount() - 1;
            final TextView textView = (TextView) foregroundTextContainer.getChildAt(index);
            textView.setTextColor(Color.WHITE);
            textView.setText(txt);
            textView.setOnTouchListener(new View.OnTouchListener() {
                private boolean canceled;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()){
                        // A press that lands on the thumb is left unclaimed (false) so this label
                        // doesn't take the gesture; any other press starts a tap.
                        case MotionEvent.ACTION_DOWN:
                            if(hitsThumb(event.getRawX()))
                                return false;
                            canceled = false;
                            break;

                        case MotionEvent.ACTION_UP:
                            // The tap selects this label's slot only if the finger never left the
                            // label during the gesture.
                            if (!canceled)
                                moveTo(index);
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if(CLHelper.eventNotInBounds(v,event))
                                canceled = true;
                            break;
                    }
                    return true;
                }
            });
        }

        // Clipping is off so the thumb stays visible when the overshoot animation or the scaleX
        // stretch pushes it past the container's edges.
        rootContainer.setClipChildren(false);
        thumbContainer.setClipChildren(false);
        rootContainer.setClipToPadding(false);
        thumbContainer.setClipToPadding(false);

        // The thumb width depends on the container's measured width, so creation waits for a size
        // update.
        if(!thumbInCreation){
            thumbInCreation = true;
            CLHelper.runAfterViewSizeHasUpdated(this, new Runnable() {
                @Override
                public void run() {
                    initThumb();
                    thumbInCreation = false;
                }
            });
        }
    }

    /**
     * Rebuilds the whole view from the layout; listeners registered earlier are dropped, because
     * initViews creates new listener lists.
     */
    public void setOptions(List<String> optionTexts){
        this.optionTexts = optionTexts;
        removeAllViews();
        init();
    }


    /**
     * Compares the raw screen x of a touch with the thumb's left and right edges on screen, both
     * inclusive.
     */
    private boolean hitsThumb(float touchPositionX) {
        thumb.getLocationOnScreen(locationOnScreen);
        return touchPositionX >= locationOnScreen[0]
                && touchPositionX <= locationOnScreen[0] + thumb.getWidth();
    }

    private void initThumb() {
        // Null callbacks and zero delay: only the press animation is used, started at once on
        // ACTION_DOWN.
        springAnimationTouchListener = new SpringAnimationTouchListener(null, null, 0L);

        thumb = new View(getContext());
        thumb.setBackgroundResource(R.drawable.view_slider_selection_thumb);
        setThumbColor(thumbColor);

        // Each slot is one thumb width: a 300 px container with 3 options gives 100 px thumbs;
        // with no options the thumb gets zero width.
        int thumbWidth = optionCount > 0 ? thumbContainer.getWidth() / optionCount : 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(thumbWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        thumbContainer.addView(thumb, params);
        thumb.setOnTouchListener(this);

        // Placement and clipping wait until the thumb itself has a size, because both use its
        // width and height.
        CLHelper.runAfterViewSizeHasUpdated(thumb, new Runnable() {
            @Override
            public void run() {
                updateThumb();
            }
        });


        initClipping();
    }

    /**
     * Before initThumb the colour is only stored, and initThumb applies it; after that, the thumb
     * background must be a GradientDrawable for the cast to work.
     */
    public void setThumbColor(int thumbColor) {
        this.thumbColor = thumbColor;
        if (thumb == null) {
            return;
        }
        GradientDrawable drawable = (GradientDrawable) thumb.getBackground();
        drawable.setColor(thumbColor);
        thumb.setBackground(drawable);
    }

    public void setOffTextColor(int offTextColor){
        this.offTextColor = offTextColor;
        if(textViews == null)
            return;
        for(TextView tv:textViews)
            tv.setTextColor(this.offTextColor);
    }

    private void initClipping() {
        // The rects start as the full thumb area and are reused by clipForegroundTexts, which
        // needs one per front label.
        clipping = new ArrayList<>();
        for (int i = 0; i < optionCount; i++) {
            Rect rect = new Rect();
            rect.left = 0;
            rect.top = 0;
            rect.bottom = thumb.getHeight();
            rect.right = thumb.getWidth();
            clipping.add(rect);
        }
        CLHelper.runAfterViewSizeHasUpdated(thumb, new Runnable() {
            @Override
            public void run() {
                clipForegroundTexts();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The spring listener sees every event first, so a press plays its press-down animation
        // before any drag.
        springAnimationTouchListener.onTouch(v, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouchX = event.getX();
                notifyTouchStart();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the slot holding the thumb's centre: with width 100, x 140 gives
                // (140+50)/100 = 1.9, slot 1, and x 160 gives 2.1, slot 2.
                int indexSelected = (int)((thumb.getX() + thumb.getWidth()/2)/ thumb.getWidth());
                moveTo(indexSelected);
                resetStretchAnimation();
                notifyTouchFinished();
                break;

            case MotionEvent.ACTION_MOVE:
                // Dragging ends the spring press effect; the thumb x becomes the finger's x in
                // container coordinates minus the grab offset.
                springAnimationTouchListener.cancel(v);
                thumbContainer.getLocationOnScreen(locationOnScreen);
                float desiredPositionX = event.getRawX()- locationOnScreen[0]- startTouchX;
                float positionX = CLHelper.trim(desiredPositionX, minThumbPos(), maxThumbPos());
                // Overflow is how far the finger pulls beyond an end: desired -30 held at 0 gives
                // 30, and desired 250 held at max 200 gives 50; inside the range it is 0, so the
                // thumb isn't stretched.
                float overflowX = Math.abs(desiredPositionX) - positionX;
                thumb.setX(positionX);
                stretchThumb(overflowX);
                clipForegroundTexts();
                updateProgress(calcProgressViaThumbPosition());
                break;
        }
        return true;
    }

    private void resetStretchAnimation() {
        // Undoes stretchThumb once the finger lifts.
        ObjectAnimator animation = ObjectAnimator.ofFloat(thumb, "scaleX", 1f);
        animation.setDuration(150L);
        animation.setInterpolator(new LinearInterpolator());
        animation.start();
    }

    private void stretchThumb(float overflow) {
        // Scale grows by the overflow over three display widths: on a 1080 px display an overflow
        // of 50 gives about 1.015, so the stretch stays small.
        float maxOverFlow = CLHelper.displayWidthInPixel() * 3;
        float relativeOverFlow = overflow / maxOverFlow;
        float scale = relativeOverFlow + 1;// normalize to 1
        thumb.setScaleX(scale);
    }

    /**
     * Each front label i is treated as one thumb width wide, starting at i times that width, and
     * its clip is the part the thumb covers, in the label's own coordinates. With width 100 and
     * thumb x 140, label 1 gets 40..100 and label 2 gets 0..40, while label 0 is trimmed to
     * 99..100, the one-pixel minimum the trims keep.
     */
    private void clipForegroundTexts() {
        for (int i = 0; i < foregroundTextContainer.getChildCount(); i++) {
            View view = foregroundTextContainer.getChildAt(i);
            int clippedWidth = (int) (thumb.getX()) - thumb.getWidth()*i;
            Rect rect = clipping.get(i);
            rect.left = CLHelper.trim(clippedWidth, 0, thumb.getWidth() - 1);
            rect.top = 0;
            rect.bottom = thumb.getHeight();
            rect.right = CLHelper.trim(clippedWidth + thumb.getWidth(), 1, thumb.getWidth());
            view.setClipBounds(rect);
        }
    }

    private float minThumbPos(){
        return 0;
    }

    /**
     * The thumb's left edge runs from 0 to the container width minus the thumb width, for example
     * 200 for a 300 px container with a 100 px thumb.
     */
    private float maxThumbPos(){
        return thumbContainer.getWidth() - thumb.getWidth();
    }

    private float thumbRange(){
        return maxThumbPos() - minThumbPos();
    }

    private void moveTo(int indexToSelect) {
        // Cancelling the previous animation keeps two animators from fighting over x.
        if (currentAnimation != null)
            currentAnimation.cancel();

        // Slot i starts at i thumb widths; OvershootInterpolator(1) carries the thumb slightly
        // past the target and settles it back over 300 ms.
        float desiredPos = indexToSelect * thumb.getWidth();
        currentAnimation = ObjectAnimator.ofFloat(thumb, "x", desiredPos);
        currentAnimation.setDuration(300);
        currentAnimation.setInterpolator(new OvershootInterpolator(1));
        currentAnimation.start();
        currentAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ObjectAnimator tells its listeners before it sets x, so the frame's x is set here
                // first; else the last frame's progress never reaches the listeners.
                thumb.setX((Float) animation.getAnimatedValue());
                clipForegroundTexts();
                updateProgress(calcProgressViaThumbPosition());
            }
        });

        // Option listeners hear the new index as the animation starts, not when it ends; progress
        // listeners hear each frame.
        if(indexToSelect != currentSelectedIndex){
            currentSelectedIndex = indexToSelect;
            notifyOptionChanged();
        }
    }

    public void progress(float newProgress) {
        // Sets progress directly; when it matches the current value under FKDoubleHelper.equals,
        // nothing moves and no listener is called.
        if(!updateProgress(newProgress)) return;
        updateThumb();
        updateCurrentSelectedIndex();
    }

    public float progress() {
        return progress;
    }

    private float calcProgressViaThumbPosition() {
        // x 100 in a 200 px range gives 0.5; a zero range, as with a single option filling the
        // container, gives 0 instead of dividing by zero.
        return thumb != null && thumbRange() != 0 ? ((thumb.getX()- minThumbPos()) / (maxThumbPos()- minThumbPos())) : 0f;
    }

    /**
     * Returns whether progress changed, letting callers skip moving the thumb and recomputing the
     * index.
     */
    private boolean updateProgress(float newProgress) {
        if(FKDoubleHelper.equals(newProgress, progress))
            return false;
        this.progress = newProgress;
        notifyProgressChanged();
        return true;
    }

    public void setOption(int newOption){
        // An out-of-range option is trimmed to 0..optionCount-1; with 4 options, option 2 gives
        // progress 2/3.
        int trimmedOption = CLHelper.trim(newOption, 0, optionCount - 1);
        float progress = optionCount > 1 ? (float) trimmedOption / (optionCount -1) : 0f;
        if(!updateProgress(progress)) return;
        updateThumb();
        updateCurrentSelectedIndex();
    }

    private void updateThumb() {
        if(thumb != null) {
            // Inverse of calcProgressViaThumbPosition: progress 0.5 in a 200 px range puts x at
            // 100. Without a thumb only progress is stored, and initThumb's scheduled updateThumb
            // applies it later.
            thumb.setX(minThumbPos() + thumbRange() * progress);
            clipForegroundTexts();
        }
    }

    private void updateCurrentSelectedIndex() {
        // Rounds to the nearest option: progress 0.667 with 4 options gives 2.0 + 0.5 = 2.5, cast
        // to 2.
        int newOption = (int) (progress*(optionCount -1) +0.5f);
        if(newOption != currentSelectedIndex){
            currentSelectedIndex = newOption;
            notifyOptionChanged();
        }
    }

    public void addOnOptionChangedListener(OnOptionChangedListener changedListener) {
        optionChangedListeners.add(changedListener);
    }

    private void notifyOptionChanged() {
        // Listeners run in the order they were added.
        for (OnOptionChangedListener listener : optionChangedListeners)
            listener.onOptionChanged(currentSelectedIndex);
    }


    public void addOnTouchControlListener(OnTouchControlListener touchControlListener) {
        touchControlListeners.add(touchControlListener);
    }

    private void notifyTouchStart() {
        for (OnTouchControlListener listener : touchControlListeners)
            listener.onStartTouch();
    }

    private void notifyTouchFinished() {
        for (OnTouchControlListener listener : touchControlListeners)
            listener.onFinishTouch();
    }

    public void addOnProgressChangedListener(OnProgressChangedListener changedListener) {
        progressChangedListeners.add(changedListener);
    }

    /**
     * Progress listeners get no value; they read it through progress().
     */
    private void notifyProgressChanged() {
        for (OnProgressChangedListener listener : progressChangedListeners)
            listener.onProgressChanged();
    }

    public interface OnOptionChangedListener {
        void onOptionChanged(int index);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged();
    }
}
