/*
 * Draws one bar of a bar chart, vertical or horizontal, scaled against a shared maximum value,
 * with an optional triangular arrow, a text inside the bar and a text next to it. Layout
 * attributes choose the orientation and how the label and the value are decorated. init builds the
 * paints, and initData then supplies the numbers, highlight state and highlight colour before
 * drawing. onDraw sizes the bar rectangle, draws the arrow when highlighted, and passes the
 * adjusted bar edge to the two text helpers, which format numbers through getText. startAnimation
 * briefly lengthens the bar by changing an extra size that onDraw adds.
 */
package de.ralbeto.cleverlotto.app.ui.common.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.CustomView;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

public class SimpleBarChart extends CustomView {

    private Orientation orientation;

    /**
     * Boxed so that either may be null; getText then shows "..." and drawTextInBar skips drawing.
     */
    private Integer value, label;

    /**
     * The value that maps to the full available length; zero or negative makes the bar fill the
     * whole view.
     */
    private int highestVisibleValue;

    private Paint standardCirclePaint, highlightCirclePaint;

    private Rect valueRect;

    private Path arrow;

    /**
     * highlighted adds the arrow and the highlight-coloured text paints; semiHighlighted only
     * switches the bar colour and enables the texts.
     */
    private boolean highlighted, semiHighlighted;

    private int arrowSize;

    private int circleRadius;

    private Paint standardPaint, highlightPaint, textInBarPaint, textNextToBarPaint;

    private Paint textNextToBarHighlightedPaint;

    private Paint millionsValuePaint;

    private Paint millionsLabelPaint;

    /**
     * currentAnimationRectSize is the extra bar length added while startAnimation runs; it starts
     * at zero and returns to zero at the end of each pulse.
     */
    private int textMargin, animationRectSize, currentAnimationRectSize;

    private ValueAnimator currentAnimation;

    private Decoration labelDecoration;

    private Decoration valueDecoration;

    public enum Orientation { HORIZONTAL, VERTICAL }

    private enum Decoration { NONE, MILLIONS, X, CIRCLE }

    public SimpleBarChart(Context context) {
        super(context);
    }

    public SimpleBarChart(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public SimpleBarChart(Context context, AttributeSet attributes, int defaultStyle) {
        super(context, attributes, defaultStyle);
    }

    @Override
    protected int[] getExtrasStyleable() {
        return R.styleable.SimpleBarChart;
    }

    /**
     * Attribute index 0 picks the orientation (0 is horizontal, anything else vertical); indices 1
     * and 2 are the label and value decorations, both defaulting to 0, which is NONE.
     */
    @Override
    protected void readExtras(TypedArray typedAttr) {
        // custom attributes
        orientation = (typedAttr.getInt(0, 0) == 0) ? Orientation.HORIZONTAL : Orientation.VERTICAL;
        labelDecoration = convertDecorationIntToEnum(typedAttr.getInt(1, 0));
        valueDecoration = convertDecorationIntToEnum(typedAttr.getInt(2, 0));
    }

    /**
     * Maps attribute integers 0 to 3 onto the decorations in declaration order; unknown values are
     * logged and treated as NONE.
     */
    private Decoration convertDecorationIntToEnum(int decorationInt) {
        switch (decorationInt) {
            case 0:
                return Decoration.NONE;
            case 1:
                return Decoration.MILLIONS;
            case 2:
                return Decoration.X;
            case 3:
                return Decoration.CIRCLE;
            default:
                FKLog.w("SimpleBarChart.convertDecorationIntToEnum: no such decoration value: "
                    + decorationInt);
                return Decoration.NONE;
        }
    }

    /**
     * Reads orientation for the in-bar text alignment, so orientation must already be set by
     * readExtras; if it is still null, the alignment falls to LEFT. Several paints are built as
     * copies of earlier ones, so initData can recolour the highlight paints without changing the
     * standard ones.
     */
    @Override
    public void init() {

        valueRect = new Rect();
        arrow = new Path();

        arrowSize = CLHelper
            .getDimensionInPixel(R.dimen.statistics_history_barchart_arrow_size);

        standardPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        standardPaint.setColor(CLHelper.getColor(R.color.light_gray));
        highlightPaint = new Paint(standardPaint);

        standardCirclePaint = new Paint(standardPaint);
        standardCirclePaint.setColor(
                CLHelper.getColor(R.color.cl5_gray));
        standardCirclePaint.setStyle(Paint.Style.STROKE);
        standardCirclePaint.setStrokeWidth(
                CLHelper.getDimensionInPixel(R.dimen.statistics_circle_border));
        highlightCirclePaint = new Paint(standardCirclePaint);
        circleRadius = CLHelper.getDimensionInPixel(R.dimen.statistics_circle_radius);

        textMargin = CLHelper.getDimensionInPixel(R.dimen.statistics_history_barchart_text_margin);

        textInBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textInBarPaint.setColor(CLHelper.getColor(R.color.white));
        textInBarPaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.text_body));
        textInBarPaint.setTypeface(Typeface.create("SourceSansPro-Regular.otf", Typeface.NORMAL));
        if (orientation == Orientation.VERTICAL) {
            textInBarPaint.setTextAlign(Paint.Align.CENTER);
        } else {
            textInBarPaint.setTextAlign(Paint.Align.LEFT);
        }

        // The next-to-bar text is always centred because in both orientations it is drawn around a
        // centre point: the middle of the bar or the centre of the circle.
        textNextToBarPaint = new Paint(textInBarPaint);
        textNextToBarPaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.text_caption));
        textNextToBarPaint.setTextAlign(Paint.Align.CENTER);
        textNextToBarPaint.setColor(
            CLHelper.getColor(R.color.black));
        // Gets its own copy because initData recolours it with the highlight colour.
        textNextToBarHighlightedPaint = new Paint(textNextToBarPaint);

        millionsValuePaint = new Paint(textNextToBarHighlightedPaint);
        millionsValuePaint.setTypeface(Typeface.create("SourceSansPro-Semibold.otf", Typeface.NORMAL));
        millionsValuePaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.text_title));

        millionsLabelPaint = new Paint(textNextToBarHighlightedPaint);
        millionsLabelPaint.setTypeface(Typeface.create("SourceSansPro-Light.otf", Typeface.NORMAL));

        animationRectSize = CLHelper.getDimensionInPixel(
            R.dimen.statistics_history_barchart_animationrect_size);
    }

    /**
     * always call init before
     */
    public void initData(int value, Integer label, int highestVisibleValue, boolean semiHighlighted,
                         boolean highlighted, int highlightColor) {

        this.value = value;
        this.label = label;
        this.highestVisibleValue = highestVisibleValue;
        this.highlighted = highlighted;
        this.semiHighlighted = semiHighlighted;

        // These paints were created in init as copies, so recolouring them here leaves the
        // standard paints unchanged.
        highlightPaint.setColor(highlightColor);
        highlightCirclePaint.setColor(highlightColor);
        textNextToBarHighlightedPaint.setColor(highlightColor);
        millionsValuePaint.setColor(highlightColor);
        millionsLabelPaint.setColor(highlightColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Space kept free beyond the bar for the arrow, the animation growth and the text margins,
        // so even a bar at the maximum value leaves room. Example: margin 4, animation size 8 and
        // arrow 8 give 32; a view 200 high then leaves 168 pixels for value / highest.
        int horizontalOffset = textMargin * 4 + animationRectSize + arrowSize;
        int width = getWidth();
        int height = getHeight();

        int top = 0; // values used when highestVisibleValue is not positive - rect fills the view
        int right = width;

        if (highestVisibleValue > 0) {
            if (orientation == Orientation.VERTICAL) {
                // Example: value 50, highest 100, height 200 and offset 32 give 84 pixels. The bar
                // is at least one text line plus two margins tall so the in-bar label fits, and it
                // is then extended upward by the current animation size.
                int rectHeightWithoutAnimation = (int) (value / (float) highestVisibleValue
                        * (height - horizontalOffset));
                int min = (int) (textInBarPaint.descent() - textInBarPaint.ascent() + 2
                        * textMargin);
                top = height - Math.max(min, rectHeightWithoutAnimation)
                        - currentAnimationRectSize;
            } else {
                int rectWidthWithoutAnimation = (int) (value / (float) highestVisibleValue
                        * (width - horizontalOffset));
                // Horizontal bars keep a minimum length of four margins and grow to the right by
                // the animation size.
                int min = textMargin * 4;
                right = Math.max(min, rectWidthWithoutAnimation) + currentAnimationRectSize;
            }
        }

        valueRect.set(0, top, right, height);
        // Semi-highlighted bars share the highlight colour; only fully highlighted ones also get
        // the arrow.
        canvas.drawRect(valueRect, (highlighted || semiHighlighted) ? highlightPaint
                : standardPaint);

        // draw arrow
        if (highlighted) {

            arrow.reset();
            double halfArrowSize = arrowSize * 0.5;
            // Triangle sitting on the top edge of the bar, pointing up and centred horizontally.
            if (orientation == Orientation.VERTICAL) {
                double centerX = width * 0.5;
                arrow.moveTo((int) (centerX - halfArrowSize), top);
                arrow.lineTo((int) centerX, top - arrowSize);
                arrow.lineTo((int) (centerX + halfArrowSize), top);
                arrow.lineTo((int) (centerX - halfArrowSize), top);
            } else {
                // Triangle sitting on the right edge of the bar, pointing right and centred
                // vertically.
                double centerY = height * 0.5;
                arrow.moveTo(right, (int) (centerY - halfArrowSize));
                arrow.lineTo(right + arrowSize, (int) centerY);
                arrow.lineTo(right, (int) (centerY + halfArrowSize));
                arrow.lineTo(right, (int) (centerY - halfArrowSize));
            }

            canvas.drawPath(arrow, highlighted ? highlightPaint : standardPaint);
        }

        // The text next to the bar is placed beyond the arrow's room even when no arrow was drawn,
        // so the texts of neighbouring bars stay aligned.
        if (orientation == Orientation.VERTICAL) {
            top -= arrowSize;
        } else {
            right += arrowSize;
        }

        drawTextInBar(canvas, right, height);
        drawTextNextToBar(canvas, top, right, height);
    }

    private void drawTextInBar(Canvas canvas, int right, int height) {

        // don't draw text if neither semi-highlighted nor highlighted
        if (!semiHighlighted && !highlighted) {
            return;
        }

        // don't draw text if label or value are null
        if ((label == null) || (value == null)) {
            return;
        }

        // Vertical bars show their text centred near the bottom. Horizontal bars show it at the
        // left, with the baseline at (height - ascent) / 2; ascent is negative, so this puts the
        // text roughly in the vertical middle.
        int x = (orientation == Orientation.VERTICAL) ? (right / 2) : textMargin;
        int y = (orientation == Orientation.VERTICAL) ? height - textMargin
                : (int) (height - textInBarPaint.ascent()) / 2;

        // The in-bar and next-to-bar texts swap with orientation: vertical puts the label inside
        // and the value above, while horizontal puts the value inside and the label to the right.
        Integer value = (orientation == Orientation.VERTICAL) ? label : this.value;

        Decoration decoration = (orientation == Orientation.VERTICAL) ? labelDecoration : valueDecoration;

        String text = getText(value, decoration);

        canvas.drawText(text, x, y, textInBarPaint);

        if ((decoration == Decoration.CIRCLE) || (decoration == Decoration.MILLIONS)) {
            throw new UnsupportedOperationException("decoration is not implemented for " +
                    "text in bar yet: " + decoration);
        }
    }

    private void drawTextNextToBar(Canvas canvas, int top, int right, int height) {

        // in vertical orientation, don't draw text if not semi-highlighted and not highlighted
        if ((semiHighlighted || highlighted) || (orientation != Orientation.VERTICAL)) {

            // The mirror of drawTextInBar: it shows whichever of value and label is not drawn
            // inside the bar, using that item's own decoration.
            Integer value = (orientation == Orientation.VERTICAL) ? this.value : label;

            Decoration decoration = (orientation == Orientation.VERTICAL) ? valueDecoration
                : labelDecoration;

            String text = getText(value, decoration);

            if (decoration == Decoration.MILLIONS) {
                drawMillionsTextNextToBar(canvas, top, right, text);
            } else {

                Paint paint = highlighted ? textNextToBarHighlightedPaint : textNextToBarPaint;

                int x = (orientation == Orientation.VERTICAL) ? (right / 2)
                        : (right + textMargin + circleRadius);
                // addY moves the baseline down by half of (text size minus descent), so the text
                // is roughly centred on the circle centre, which lies circleRadius above the
                // margin.
                int addY = (int) ((paint.getTextSize() - paint.descent()) * 0.5);
                int y = (orientation == Orientation.VERTICAL) ? (top - textMargin - circleRadius
                        + addY) : (int) ((height + paint.getTextSize() - paint.descent()) * 0.5);

                canvas.drawText(text, x, y, paint);

                // draw circle
                if (decoration == Decoration.CIRCLE) {
                    Paint circlePaint = highlighted ? highlightCirclePaint : standardCirclePaint;
                    // Matches the text centre: above the bar and the arrow space in vertical
                    // orientation, and halfway down the view in horizontal orientation.
                    int centerY = (orientation == Orientation.VERTICAL) ? (top - textMargin
                        - circleRadius) : (height / 2);
                    canvas.drawCircle(x, centerY, circleRadius, circlePaint);
                }
            }
        }
    }

    /**
     * Stacks two lines above a vertical bar: the short million label one margin above the arrow
     * space, and the value one label-text-size higher.
     */
    private void drawMillionsTextNextToBar(Canvas canvas, int top, int right, String text) {

        if (orientation == Orientation.HORIZONTAL) {
            throw new UnsupportedOperationException("millions decoration is not implemented for " +
                    "horizontal bar yet");
        }

        String small = CLHelper.getString(R.string.million_short);
        int x = right / 2;
        int y = top - textMargin;
        canvas.drawText(small, x, y, millionsLabelPaint);

        // value
        int valueTextSize = (int) millionsLabelPaint.getTextSize();
        canvas.drawText(text, x, y - valueTextSize, millionsValuePaint);
    }

    /**
     * Null becomes "...". Examples: 12 with X gives "12x"; 2500000 with MILLIONS gives "2" because
     * of integer division; NONE and CIRCLE give the plain number.
     */
    private String getText(Integer value, Decoration decoration) {

        String text = (value == null) ? "..." : "";

        if (value != null) {
            switch (decoration) {
                case NONE:
                case CIRCLE:
                    text += value;
                    break;
                case X:
                    text += value + "x";
                    break;
                case MILLIONS:
                    text += value / 1000000;
                    break;
                default:
                    throw new UnsupportedOperationException("decoration not implemented: "
                        + labelDecoration);
            }
        }

        return text;
    }

    /**
     * Starts a 300 ms pulse. Any running animation is cancelled first, so two pulses never write
     * the extra size at the same time.
     */
    public void startAnimation() {

        if (currentAnimation != null) {
            currentAnimation.cancel();
        }

        currentAnimation = ValueAnimator.ofInt(-animationRectSize, animationRectSize);
        currentAnimation.setDuration(300);
        currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        currentAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value runs from -a to a, so the extra size goes from 0 up to a at
                // the midpoint and back to 0. With a = 8, the values -8, 0 and 8 give 0, 8 and 0.
                // Each step triggers a redraw.
                currentAnimationRectSize = animationRectSize
                        - Math.abs((Integer) animation.getAnimatedValue());
                invalidate();
            }
        });
        currentAnimation.start();
    }
}
