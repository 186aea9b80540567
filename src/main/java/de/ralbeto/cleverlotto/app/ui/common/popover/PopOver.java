/*
 * A PopupWindow that wraps caller content in a frame with a title and four arrow views. It places
 * itself beside an anchor view with one arrow pointing at it, and can dim the hosting activity.
 * Subclasses must call setContentView first, because it creates the view references that the
 * styling setters and show rely on. show reads the anchor's screen bounds, onMeasureAndLayout
 * picks a side and an arrow and fills mPopupX/mPopupY, and the window is then shown at those
 * absolute coordinates. Dimming animates the DimmableActivity foreground alpha to 25 on show and
 * back to 0 on dismiss, only when enabled and only when the context implements that interface.
 */
package de.ralbeto.cleverlotto.app.ui.common.popover;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.ArrowView;
import de.ralbeto.cleverlotto.app.ui.common.Direction;

import eu.ralbeto.cleverlotto.de.R;

abstract class PopOver extends PopupWindow {
    final Context context;
    /**
     * mLocation and mRect are reused buffers that hold the anchor's screen position and bounds on
     * each show.
     */
    private final int[] mLocation = new int[2];
    private final Rect mRect = new Rect();
    private View container;
    private TextView title;
    private ArrowView arrowViewLeft;
    private ArrowView arrowViewRight;
    private ArrowView arrowViewTop;
    private ArrowView arrowViewBottom;
    /**
     * mScreenHeight is the vertical space below the action bar offset. For example, a 1920 px
     * display with a 200 px offset gives 1720.
     */
    private int mScreenHeight;
    private int topOffsetActionBar;
    /**
     * Written by onMeasureAndLayout and read by show.
     */
    private int mPopupX;
    private int mPopupY;
    /**
     * Kept so that a new dimming run can cancel one still in progress.
     */
    private ValueAnimator dimmingAnimator;
    private boolean dim = false;

    PopOver(Context context, int topOffsetActionBar) {
        super(context);
        this.context = context;
        initPopOver(topOffsetActionBar);
    }

    private void initPopOver(int topOffsetActionBar) {
        setFocusable(true);
        setTouchable(true);
        // Being focusable and outside-touchable, a touch outside dismisses the window, which fires
        // the dismiss listener and undims the activity.
        setOutsideTouchable(true);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        setAnimationStyle(R.style.PopoverAnimation);

        this.topOffsetActionBar = topOffsetActionBar;
        this.mScreenHeight = CLHelper.displayHeightInPixel() - topOffsetActionBar;

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Fade foreground out
                animateDimmingTo(0);
            }
        });
    }

    /**
     * The animation starts from the activity's current alpha, so an interrupted fade continues
     * smoothly. A dismiss at alpha 12, for example, animates 12 to 0 over 100 ms.
     */
    private void animateDimmingTo(final int dst) {
        // Are we supposed to dim the activity?
        if (!dim || !(context instanceof DimmableActivity)) {
            // Early return
            return;
        }

        // Cancel any running dimming animation
        if (dimmingAnimator != null) {
            dimmingAnimator.cancel();
        }

        final DimmableActivity activity = (DimmableActivity) context;
        dimmingAnimator = ValueAnimator.ofInt(activity.getForegroundAlpha(), dst);
        dimmingAnimator.setDuration(100);
        dimmingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                activity.setForegroundAlpha((Integer) animation.getAnimatedValue());
            }
        });
        dimmingAnimator.start();
    }

    @Override
    public void setContentView(View contentView) {
        View view = CLHelper.inflate(context, R.layout.pop_over);

        FrameLayout content = (FrameLayout) view.findViewById(R.id.pop_over_content);
        // Clears any children the frame holds, so contentView ends up as its only child.
        content.removeAllViews();
        content.addView(contentView);

        container = view.findViewById(R.id.pop_over_container);
        title = (TextView) view.findViewById(R.id.pop_over_title);
        arrowViewLeft = (ArrowView) view.findViewById(R.id.left_arrow);
        arrowViewRight = (ArrowView) view.findViewById(R.id.right_arrow);
        arrowViewTop = (ArrowView) view.findViewById(R.id.top_arrow);
        arrowViewBottom = (ArrowView) view.findViewById(R.id.bottom_arrow);

        // The window's content view is the wrapper and not the caller's view, so the measuring in
        // show includes the title and arrows.
        super.setContentView(view);
    }

    void setBackgroundRes(int resId) {
        container.setBackgroundResource(resId);
    }

    void setArrowColorRes(int resId) {
        int color = CLHelper.getColor(resId);

        arrowViewLeft.setColor(color);
        arrowViewRight.setColor(color);
        arrowViewTop.setColor(color);
        arrowViewBottom.setColor(color);
    }

    void setTitle(String text) {
        title.setText(text);
    }

    void setTitleTextColorRes(int resId) {
        int color = CLHelper.getColor(resId);

        title.setTextColor(color);
    }

    public void enableBackgroundDimming(boolean dim) {
        this.dim = dim;
    }

    public void show(View anchor){
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Dim foreground
        animateDimmingTo(25);

        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1]
                + anchor.getHeight());

        onMeasureAndLayout(mRect, getContentView());

        // NO_GRAVITY makes mPopupX/mPopupY absolute screen coordinates measured from the top-left.
        showAtLocation(anchor, Gravity.NO_GRAVITY, mPopupX, mPopupY);
    }

    /**
     * The first try places the popup left of the anchor, centred vertically, with a right arrow.
     * If its top falls above the action bar offset, it moves below the anchor with an up arrow. If
     * its bottom overruns mScreenHeight, it moves above with a down arrow. Otherwise it stays left
     * when the anchor's left edge exceeds the content width, else it goes right with a left arrow.
     * Example: anchor left 100, right 160, centerY 350, content 250×200, offset 200 gives y = 250,
     * which fits vertically; 100 is not more than 250, so x = 160 with a left arrow.
     */
    private void onMeasureAndLayout(Rect anchorRect, View contentView) {
        setArrow(Direction.RIGHT);

        // UNSPECIFIED specs let the content take its natural size, with the arrow chosen just
        // before it.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int contentWidth = contentView.getMeasuredWidth();
        int contentHeight = contentView.getMeasuredHeight();

        mPopupX = anchorRect.left - contentWidth;
        mPopupY = anchorRect.centerY() - contentHeight / 2;

        if (mPopupY < topOffsetActionBar){
            setArrow(Direction.UP);

            // The measurement is repeated because the visible arrow changed, which can change the
            // content size used for centring.
            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            mPopupX = anchorRect.centerX() - contentView.getMeasuredWidth() / 2;
            mPopupY = anchorRect.bottom;

        } else if (mPopupY - topOffsetActionBar + contentHeight > mScreenHeight){
            setArrow(Direction.DOWN);

            contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            mPopupX = anchorRect.centerX() - contentView.getMeasuredWidth() / 2;
            mPopupY = anchorRect.top - contentView.getMeasuredHeight();

        } else {
            if (anchorRect.left > contentWidth) {
                setArrow(Direction.RIGHT);
            } else {
                mPopupX = anchorRect.right;
                setArrow(Direction.LEFT);
            }
        }
    }

    /**
     * All four arrows are hidden first, so each known direction leaves exactly one arrow visible.
     */
    private void setArrow(Direction direction) {
        arrowViewLeft.setVisibility(View.GONE);
        arrowViewRight.setVisibility(View.GONE);
        arrowViewTop.setVisibility(View.GONE);
        arrowViewBottom.setVisibility(View.GONE);

        switch (direction) {
            case LEFT:
                arrowViewLeft.setVisibility(View.VISIBLE);

                break;

            case RIGHT:
               arrowViewRight.setVisibility(View.VISIBLE);

                break;

            case UP:
                arrowViewTop.setVisibility(View.VISIBLE);

                break;

            case DOWN:
               arrowViewBottom.setVisibility(View.VISIBLE);

                break;

            default:
                break;
        }
    }
}
