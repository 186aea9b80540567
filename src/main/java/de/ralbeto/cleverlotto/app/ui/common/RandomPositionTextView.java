/*
 * Shows a text that grows and fades in while moving from the centre of the first measured area to
 * a random end position that stays clear of a central rectangle, then after a pause shrinks and
 * fades back to the centre. Position is driven by the margins of the view's MarginLayoutParams,
 * recomputed on every animation frame from the stored start and end corners. Callers can call
 * preCalcAnimationValues first to learn the end rectangle, then showText, and poll finished to
 * know when the whole sequence is over.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont;
import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.Random;

public class RandomPositionTextView extends TextViewCustomFont {

    /**
     * Set once preCalcAnimationValues succeeds; showText then skips its own calculation, so the
     * returned Rect matches where the text lands.
     */
    private boolean preCalculatedAnimationValues = false;
    /**
     * False from the start of showText until the fade-out animation ends.
     */
    private boolean finished = false;

    /**
     * These sizes stay 0 when the one-argument constructor is used, until setSizes is called.
     */
    private int textWidth = 0, textHeight = 0, middleWidth = 0, middleHeight = 0;
    /**
     * Top-left corner of the text when it is centred in the area.
     */
    private int startLeft, startTop;
    /**
     * Random top-left corner the text moves to.
     */
    private int endLeft, endTop;
    /**
     * -1 marks the area size as not yet known.
     */
    private int parentWidth = -1, parentHeight = -1;

    /**
     * Each calculation draws a new random end position from this generator.
     */
    private final Random rand = new Random();

    public RandomPositionTextView(Context context) {
        super(context);

        // init helper if not already done
        CLHelper.initIfNot(context);
    }

    public RandomPositionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // init helper if not already done
        CLHelper.initIfNot(context);

        readExtras(attrs);
    }

    public RandomPositionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init helper if not already done
        CLHelper.initIfNot(context);

        readExtras(attrs);
    }

    /**
     * Defaults are pixel values: a 200 x 50 text box and a 50 x 50 middle rectangle.
     */
    private void readExtras(AttributeSet attrs) {
        // evaluate attributes
        TypedArray styledAttrs = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RandomPositionTextView, 0, 0);

        try {
            // text width and text height are given to determine where the word can be placed in its view
            textWidth = styledAttrs.getDimensionPixelSize(R.styleable.RandomPositionTextView_textWidth, 200);
            textHeight = styledAttrs.getDimensionPixelSize(R.styleable.RandomPositionTextView_textHeight, 50);

            // middle width and height define a rectangle that should never intersect with the text rectangle
            middleWidth = styledAttrs.getDimensionPixelSize(R.styleable.RandomPositionTextView_middleWidth, 50);
            middleHeight = styledAttrs.getDimensionPixelSize(R.styleable.RandomPositionTextView_middleHeight, 50);
        } finally {
            // Recycling in finally releases the TypedArray even if reading a dimension throws.
            styledAttrs.recycle();
        }
    }

    public void setSizes(int textWidth, int textHeight, int middleWidth, int middleHeight) {
        this.textWidth = textWidth;
        this.textHeight = textHeight;

        this.middleWidth = middleWidth;
        this.middleHeight = middleHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // only if not already set
        if (parentHeight < 0 && parentWidth < 0) {
            // Only the first reported size is kept, so later size changes leave the area used by
            // the margin math unchanged.
            parentWidth = w;
            parentHeight = h;
        }
    }

    public Rect preCalcAnimationValues() {
        if (calcAnimationValuesFailed()) {
            // Null tells the caller there is no room to place the text.
            return null;
        } else {
            preCalculatedAnimationValues = true;
            return new Rect(endLeft, endTop, endLeft + textWidth, endTop + textHeight);
        }
    }

    /**
     * Nothing is shown when no position fits; finished then keeps its previous value.
     */
    public void showText(final CharSequence text) {
        if (preCalculatedAnimationValues || (!calcAnimationValuesFailed())) {
            finished = false;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
            valueAnimator.setDuration(1000);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    adjustMargins((float) animation.getAnimatedValue(), true);
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Text and start margins are applied before the first frame, so the view
                    // begins in the centre.
                    setText(text);

                    // from middle of parent - textWidth / 2 and middle of parent - textHeight / 2 to scale everything in the middle
                    setMargins(startLeft, startTop, parentWidth - startLeft - textWidth, parentHeight - startTop - textHeight);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chaining the fade-out here makes the two phases run strictly one after the
                    // other.
                    fadeOutText();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            valueAnimator.start();
        }
    }

    private boolean calcAnimationValues() {
        // calc where text will be shown
        boolean widthAndHeightOk = (parentWidth - textWidth > 0) && (parentHeight - textHeight > 0);
        if (widthAndHeightOk) {
            startLeft = (parentWidth - textWidth) / 2;
            startTop = (parentHeight - textHeight) / 2;

            int leftEndMax = (parentWidth - middleWidth) / 2 - textWidth;
            int rightEndMin = (parentWidth + middleWidth) / 2;
            int topEndMax = (parentHeight - middleHeight) / 2 - textHeight;
            int bottomEndMin = (parentHeight + middleHeight) / 2;

            // Both margins beside and above or below the middle rectangle are too small, so no end
            // position can avoid it.
            if (leftEndMax <= 0 && topEndMax <= 0) {
                // no room for the text beside or above/below the middle rectangle
                return false;
            } else {
                if (topEndMax <= 0) {
                    // Only sideways room exists, so the text goes left of the middle (0 to 274 in
                    // the example) or right of it (525 to 799).
                    endLeft = rand.nextBoolean() ? rand.nextInt(leftEndMax) : rand.nextInt(leftEndMax) + rightEndMin;
                } else {
                    endLeft = rand.nextInt(parentWidth - textWidth);
                }
                // A horizontal position inside the middle band would overlap it, so the text is
                // moved above or below; outside the band any height is fine.
                if (endLeft > leftEndMax && endLeft < rightEndMin && topEndMax > 0) {
                    endTop = rand.nextBoolean() ? rand.nextInt(topEndMax) : rand.nextInt(topEndMax) + bottomEndMin;
                } else {
                    endTop = rand.nextInt(parentHeight - textHeight);
                }

                return true;
            }
        } else {
            FKLog.w("text view cannot fit into parent view (1)");
            return false;
        }
    }

    private boolean calcAnimationValuesFailed() {
        // return true if not successful
        return !calcAnimationValues();
    }

    private void fadeOutText() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                adjustMargins((float) animation.getAnimatedValue(), false);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // here we are finished -> finished-Flag can be read via finished()
                finished = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The text stays at its end position for 2000 ms before shrinking back.
        valueAnimator.setStartDelay(2000);
        valueAnimator.start();
    }

    private void adjustMargins(float fraction, boolean scaleIn) {
        int newLeft, newTop;
        if (scaleIn) {
            // Linear interpolation from start to end; example: startLeft 400, endLeft 100,
            // fraction 0.5 gives 400 + (int)(-150) = 250.
            newLeft = startLeft + (int) ((float) (endLeft - startLeft) * fraction);
            newTop = startTop + (int) ((float) (endTop - startTop) * fraction);

            // scale from beginning to end, begin small and get bigger
            setScaleX(fraction);
            setScaleY(fraction);
            setAlpha(fraction);
        } else {
            newLeft = endLeft + (int) ((float) (startLeft - endLeft) * fraction);
            newTop = endTop + (int) ((float) (startTop - endTop) * fraction);

            // scale from beginning to end, start big and reduce
            setScaleX(1f - fraction);
            setScaleY(1f - fraction);
            setAlpha(1f - fraction);
        }

        // Right and bottom margins fill the rest of the area, keeping the text box at textWidth by
        // textHeight.
        int newRight = parentWidth - newLeft - textWidth;
        int newBottom = parentHeight - newTop - textHeight;

        setMargins(newLeft, newTop, newRight, newBottom);
    }

    private void setMargins(int left, int top, int right, int bottom) {
        // The cast requires the parent to give this view margin layout params.
        ViewGroup.MarginLayoutParams parms = (ViewGroup.MarginLayoutParams) getLayoutParams();
        parms.setMargins(left, top, right, bottom);
        // Margins only take effect after a new layout pass.
        requestLayout();
    }

    public boolean finished() {
        return finished;
    }

}
