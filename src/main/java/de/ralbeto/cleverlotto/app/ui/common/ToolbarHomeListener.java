/*
 * Scroll listener that slides a toolbar up out of view as a list scrolls down, fades the toolbar's
 * first child in step, and blends the background from a shadow color toward a lottery color as
 * scrolling grows. Each onScrolled call advances an offset and a total distance. blendColorsAlpha
 * both returns the blended color and sets the content alpha from that offset. When scrolling
 * stops, the toolbar snaps fully shown or hidden with a 250 ms animation.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeData;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeListener;

import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

class ToolbarHomeListener extends RecyclerView.OnScrollListener {

    private ViewGroup toolbarContent;
    /**
     * How far the toolbar is pushed up, in pixels, between 0 and mToolbarHeight.
     */
    private int mToolbarOffset;
    /**
     * Whether the last snap left the toolbar shown; it picks which rule onScrollStateChanged
     * applies.
     */
    private boolean mControlsVisible;
    private int mToolbarHeight;

    /**
     * Running sum of vertical scroll deltas; it drives the color ratio and the snap decisions.
     */
    private int mTotalScrolledDistance;
    private final Context context;
    private final int animBorderPx;
    private final Toolbar toolbar;
    private float scrollPercentage;
    /**
     * When false, the background stays opaque and the content alpha stays 1.
     */
    private boolean transparent;

    private ColorPair colorPair;

    ToolbarHomeListener(Context context, int animBorderPx, Toolbar toolbar) {
        this.context = context;
        this.animBorderPx = animBorderPx;
        this.toolbar = toolbar;
        this.transparent = true;
        initToolbar(context);
    }

    private void initToolbar(Context context) {
        mToolbarOffset = 0;
        mControlsVisible = true;

        // Recolors whenever the tab-home data changes, while the toolbar is on screen, so that a
        // toolbar of a rebuilt screen is let go.
        final CleverLottoTabHomeListener homeListener = new CleverLottoTabHomeListener() {
            @Override
            public void onDataUpdated() {
                ToolbarHomeListener.this.update();
            }
        };
        toolbar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                CleverLottoHelper.tabHome().addListener(homeListener);
                update();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                CleverLottoHelper.tabHome().removeListener(homeListener);
            }
        });

        // Usable height is the dimension minus the status bar height, and it is also how far a
        // hidden toolbar is moved up.
        mToolbarHeight = (ToolbarHomeConstants.getToolbarHeight(context) - CLHelper.getStatusBarHeight());
        // The toolbar's first child must be a ViewGroup, or this cast throws; only that child is
        // faded.
        toolbarContent = (ViewGroup) this.toolbar.getChildAt(0);
        scrollPercentage = 0;
        update();
    }

    private void update() {
        // colorPair is assigned only here and only when the list has entries. The start color is
        // the shadow color; the end color is gray when a news entry exists, otherwise the first
        // entry's lottery color.
        List<CleverLottoTabHomeData> data = CleverLottoHelper.tabHome().data();
        int hintColor = 0;

        if(data.size() > 0) {
            hintColor = ContextCompat.getColor(context, R.color.toolbar_background_shadow);
            CleverLottoTabHomeData firstElement = data.get(0);
            int lotteryColorRes = L.lotteryColorRes(firstElement.drawing().lottery());
            int lotteryColor = ContextCompat.getColor(context, lotteryColorRes);
            boolean isNewsElement = CleverLottoHelper.tabHome().news() != null;
            int countingColor = isNewsElement ? CLHelper.getColor(R.color.cl5_gray) : lotteryColor;
            this.colorPair = new ColorPair(hintColor, countingColor);
            // Re-blends at the current scrollPercentage, so a data change keeps the shade that
            // matches the present scroll position.
            int blendedColor = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), scrollPercentage);
            onColor(blendedColor);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Snaps only once scrolling is idle. Within half the height of the top, the toolbar is
        // shown. A shown toolbar hides once it is pushed more than HIDE_THRESHOLD. A hidden one
        // comes back when more than half of it is in view: with height 100 and offset 40, 60 > 50,
        // so it is shown.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (this.mTotalScrolledDistance <= mToolbarHeight / 2) {
                setVisible();
            } else if (mControlsVisible) {
                if (mToolbarOffset > HIDE_THRESHOLD) {
                    setInvisible();
                } else {
                    setVisible();
                }
            } else {
                if ((mToolbarHeight - mToolbarOffset) > mToolbarHeight / 2) {
                    setVisible();
                } else {
                    setInvisible();
                }
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Clipping runs before setColor adds dy, so the translation set here uses the offset
        // clipped from earlier events; the new offset is clipped on the next call.
        clipToolbarOffset();
        onMoved(mToolbarOffset);
        int blendedColor = setColor(dy);
        onColor(blendedColor);
        // A negative total is reset to 0 without adding this dy. setColor has already read the
        // total before this dy is added.
        if (this.mTotalScrolledDistance < 0) {
            this.mTotalScrolledDistance = 0;
        } else {
            this.mTotalScrolledDistance += dy;
        }
    }

    int getTotalScrolledDistance() {
        return mTotalScrolledDistance;
    }

    void setTotalScrolledDistance(int scrollDistance) {
        this.mTotalScrolledDistance = scrollDistance;
    }

    private int setColor(int dy) {
        // Equals total / animBorderPx: with animBorderPx 900 and a total of 450 the ratio is 0.5,
        // and blendColorsAlpha caps it to 0..1.
        scrollPercentage = ((100f / (float) animBorderPx) * mTotalScrolledDistance) / 100;
        int blendedColor = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), scrollPercentage);
        // The offset grows only while it is below the full height when scrolling down, and shrinks
        // only while it is above 0 when scrolling up.
        if (mToolbarOffset < mToolbarHeight && dy >= 0 ||
                mToolbarOffset > 0 && dy < 0) {
            mToolbarOffset += dy;
        }
        return blendedColor;
    }

    /**
     * Also sets the content alpha from the offset. With height 120 and offset 30 it is 1 - 30/120
     * = 0.75, and 0 once the offset reaches the height.
     */
    private int blendColorsAlpha(int color1, int color2, float ratio) {
        if (ratio > 1f) {
            ratio = 1f;
        } else if (ratio < 0f) {
            ratio = 0f;
        }

        if(!transparent) {
            toolbarContent.setAlpha(1);
        } else if (mToolbarOffset < mToolbarHeight) {
            float alpha = 1 - ((100f / mToolbarHeight) * mToolbarOffset) / 100;
            toolbarContent.setAlpha(alpha);
        } else {
            toolbarContent.setAlpha(0);
        }
        // Each channel is a linear mix: at ratio 0.25 it is 25% of color2 plus 75% of color1. When
        // not transparent, the blended alpha is replaced by 255.
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color2) * ratio) + (Color.red(color1) * inverseRatio);
        float g = (Color.green(color2) * ratio) + (Color.green(color1) * inverseRatio);
        float b = (Color.blue(color2) * ratio) + (Color.blue(color1) * inverseRatio);
        float a = (Color.alpha(color2) * ratio) + (Color.alpha(color1) * inverseRatio);
        return Color.argb(transparent ? (int) a : 255, (int) r, (int) g, (int) b);
    }

    private void clipToolbarOffset() {
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
    }

    private void setVisible() {
        // Past animBorderPx the show animation uses the full end color, otherwise the current
        // blend; either way the state resets to fully shown.
        if (mTotalScrolledDistance < animBorderPx) {
            onShow(false);
        } else {
            onShow(true);
        }
        mToolbarOffset = 0;
        mControlsVisible = true;
    }

    private void setInvisible() {
        if (mToolbarOffset < mToolbarHeight)
            onHide();
        mToolbarOffset = mToolbarHeight;
        mControlsVisible = false;
    }

    private void showAnimation(boolean up) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator yAnim = ObjectAnimator.ofFloat(toolbar, "translationY", toolbar.getY(), 0);
        int colorTo;
        int colorFrom;
        if (up) {
            colorTo = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), 1);
            colorFrom = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), 1);
        } else {
            colorTo = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), scrollPercentage);
            colorFrom = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), scrollPercentage);
        }

        // The blendColorsAlpha calls above have just set the content alpha, so this fade starts
        // from that value and ends fully opaque.
        ObjectAnimator toolbarAlphaAnim = ObjectAnimator.ofFloat(toolbarContent, View.ALPHA, toolbarContent.getAlpha(), 1);
        toolbarAlphaAnim.setDuration(250);
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnim.setDuration(250);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });

        animatorSet.playTogether(yAnim, colorAnim, toolbarAlphaAnim);
        // An interpolator set on the AnimatorSet applies to all three animations, which run
        // together.
        animatorSet.setInterpolator(new AccelerateInterpolator(2));
        animatorSet.start();
    }

    private void hideAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Slides up by the usable height while the content fades to 0.
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(toolbar, "translationY", toolbar.getY(), -mToolbarHeight);
        int colorTo = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), scrollPercentage);
        int colorFrom = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), scrollPercentage);
        ObjectAnimator toolbarAlphaAnim = ObjectAnimator.ofFloat(toolbarContent, View.ALPHA, toolbarContent.getAlpha(), 0);
        toolbarAlphaAnim.setDuration(250);
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        colorAnim.setDuration(250);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                toolbar.setBackgroundColor((Integer) animator.getAnimatedValue());
            }
        });


        animatorSet.playTogether(yAnim, colorAnim, toolbarAlphaAnim);
        animatorSet.setInterpolator(new AccelerateInterpolator(2));
        animatorSet.start();
    }

    /**
     * Off paints the full end color at full opacity; on restores the blend at the current scroll
     * ratio.
     */
    public void setTransparent(boolean transparenz) {
        transparent = transparenz;
        int blendedColor;
        if(transparent) {
            blendedColor = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), scrollPercentage);
        } else {
            blendedColor = blendColorsAlpha(colorPair.getStartColor(), colorPair.getEndColor(), 1);
        }
        onColor(blendedColor);
    }

    private void onMoved(int scrollOffset) {
        toolbar.setTranslationY(-scrollOffset);
    }

    private void onShow(boolean up) {
        showAnimation(up);
    }

    private void onHide() {
        hideAnimation();
    }

    private void onColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    /**
     * Offset in pixels that a shown toolbar must exceed to be hidden when scrolling stops.
     */
    private static final float HIDE_THRESHOLD = 10;
}
