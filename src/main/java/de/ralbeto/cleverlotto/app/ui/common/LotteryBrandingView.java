/*
 * Draws a banner in the lottery's colour, a filled shape whose right edge slants at a configured
 * angle, with the lottery logo at the top right and the lottery name as vertical text on the left.
 * The lottery comes from XML attributes, falls back to "DE_L6" otherwise, and can be changed with
 * setLottery, which updates the logo, paint colour and name text, then redraws. Sizes come from
 * dimension resources through CLHelper. The text's left margin is recalculated from the width on
 * each size change.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.classes.ui.VerticalTextView;
import eu.ralbeto.cleverlotto.de.R;

public class LotteryBrandingView extends FrameLayout {

    private LotteryLogoView logoView;
    private Paint paint;
    private Path path;
    private String lotteryId;
    private int logoSize;
    private VerticalTextView textView;
    private boolean showLotteryName;

    public LotteryBrandingView(Context context) {
        super(context);
        init(null);
        update();
    }

    public LotteryBrandingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributeSet(attrs);
        init(attrs);
        update();
    }

    private void readAttributeSet(AttributeSet attrs) {
        // Values are read by index from the LotteryLogoView styleable: index 0 is the lottery
        // number mapped through L.lotteryId, and index 1 is whether the name is shown, defaulting
        // to true.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LotteryLogoView, 0, 0);
        try {
            lotteryId = L.lotteryId(a.getInt(0, 0));
            showLotteryName = a.getBoolean(1, true);
        } finally {
            a.recycle();
        }
    }

    private void init(AttributeSet attrs) {
        // CLHelper is initialised first because the dimension lookups below depend on it.
        CLHelper.initIfNot(getContext());
        if (lotteryId == null) lotteryId = "DE_L6";
        logoSize = logoMinSize();

        // The same attribute set goes to the logo view and to the text view, so both receive this
        // view's XML attributes.
        logoView = new LotteryLogoView(getContext(), attrs);
        logoView.setLottery(lotteryId);

        FrameLayout.LayoutParams logoLayoutParams = (FrameLayout.LayoutParams) logoView.getLayoutParams();
        if (logoLayoutParams == null) {
            logoLayoutParams = new FrameLayout.LayoutParams(logoSize, logoSize);
        }
        // Size, margin and gravity are forced whatever layout params the child came with.
        logoLayoutParams.height = logoSize;
        logoLayoutParams.width = logoSize;
        logoLayoutParams.topMargin = logoMarginTop();
        logoLayoutParams.gravity = Gravity.END | Gravity.TOP;
        logoView.setLayoutParams(logoLayoutParams);
        addView(logoView);

        textView = new VerticalTextView(getContext(), attrs);

        FrameLayout.LayoutParams textLayoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        if (textLayoutParams == null) {
            textLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        textLayoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(textLayoutParams);
        addView(textView);

        // At construction the width is usually still 0, so this margin is provisional;
        // onSizeChanged recalculates it with the real width.
        calculateViewSizes(getWidth());

        if (!showLotteryName) textView.setVisibility(View.GONE);
    }

    public void setLottery(Lottery lottery) {
        setLottery(lottery.id());
    }

    private void setLottery(String lotteryId) {
        this.lotteryId = lotteryId;
        logoView.setLottery(lotteryId);
        update();
    }

    private void update() {
        // The paint and path are created once and reused on later updates.
        if (paint == null) paint = new Paint();
        paint.setColor(L.lotteryColor(lotteryId));
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        if (path == null) path = new Path();

        // The background is cleared, so the only fill is the path drawn in onDraw.
        setBackgroundResource(R.color.transparent);

        textView.setText(L.lotteryNameRes(lotteryId));

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Uses the width without padding as the right limit, but the path starts at x=0.
        int x = getWidth() - getPaddingLeft() - getPaddingRight();
        int y = getHeight();

        path.reset();
        path.moveTo(0, 0);
        // The top edge stops logoOvershoot short of the right side, and the bottom edge stops a
        // further offset(y) short, which slants the right edge. With height 100 and 60 degrees,
        // the bottom ends about 57.7px further left.
        path.lineTo(x - logoOvershoot(), 0);
        path.lineTo(x - (logoOvershoot() + offset(y)), y);
        path.lineTo(0, y);

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Padding is subtracted here, while the call in init passes the raw width.
        calculateViewSizes(getWidth() - getPaddingLeft() - getPaddingRight());
    }

    /**
     * Example: w=400 and logoSize=48 give diagonal 356.8, (int)(356.8 / 3.5) = 101, and 101 * 0.8
     * = 80.8. A 20px-wide text then gets margin (int)(80.8 - 10) = 70, which centres it near x=80.
     */
    private void calculateViewSizes(int w) {
        //calculate the width of the largest diagonal triangle
        float diagonal = w - (logoSize * 0.9f);
        int preSpaceLeftOfLogo = (int) (diagonal / 3.5);
        float spaceLeftOfLogo = preSpaceLeftOfLogo * 0.8f;
        int halfTheWidthOfTheTextView = textView.getWidth() / 2;

        int margin = (int) (spaceLeftOfLogo - halfTheWidthOfTheTextView);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.leftMargin = margin;
        textView.setLayoutParams(layoutParams);
    }

    private int logoMinSize() {
        return CLHelper.getDimensionInPixel(R.dimen.lottery_logo_size);
    }

    private int logoOvershoot() {
        return CLHelper.getDimensionInPixel(R.dimen.lottery_logo_overshoot);
    }

    private float diagonalLineDegree() {
        return CLHelper.getFloat(R.dimen.diagonal_line_degree);
    }

    private int logoMarginTop() {
        return CLHelper.getDimensionInPixel(R.dimen.lottery_logo_margin_top);
    }

    /**
     * Horizontal run of a line of height y at diagonalLineDegree: y / tan(angle), so 90 degrees
     * gives about 0 and smaller angles give a wider slant.
     */
    private float offset(float y) {
        return (float) (y / Math.tan(Math.toRadians(diagonalLineDegree())));
    }
}
