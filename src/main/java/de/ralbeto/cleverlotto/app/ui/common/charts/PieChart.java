/*
 * Draws a ring chart whose arc slices get angles proportional to integer values, with a minimum
 * slice angle and an optional fixed-size last slice that stands for all values past maxItems.
 * updateDataSet turns the values into angles via createSlices and triggers a redraw; onDraw walks
 * those angles from the top of the ring, and drawSlice adds the value text, arrow and label for
 * the highlighted slice. A touch that starts and ends inside the ring band (startRadius to
 * endRadius, set in onMeasure) is mapped back to a slice index by highlightPosition, then
 * listeners are told and the label bounce animation runs. The slices, aggregateLastSlice,
 * highlightedSlice and center fields are shared by drawing and touch handling.
 */
package de.ralbeto.cleverlotto.app.ui.common.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.CustomView;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * PieChart is a circular shaped diagramm representing values
 * using slices with an angle relative to their value on the whole Pie.
 * It additionally implements an animation if a position is highlighted by the user.
 */
public class PieChart extends CustomView implements View.OnTouchListener {
    //region Enums
    public enum Direction {OUT, IN}
    //endregion

    //region Members & Constants
    private static final float minAngle = 30f;
    /**
     * Fixed angle reserved for the aggregated last slice; the other slices then share the
     * remaining 260 degrees.
     */
    private static final float aggregationAngle = 100f;
    /**
     * Canvas arcs measure degrees clockwise from the 3 o'clock direction, so starting at -90 puts
     * the first slice at 12 o'clock.
     */
    private static final float phaseShift = -90f;
    /**
     * Half the width, in degrees, of the white gap painted over each slice boundary.
     */
    private static final float halfSliceSpaceAngle = 0.7f;

    private Direction direction;
    /**
     * Defaults to Integer.MAX_VALUE when the attribute is absent, so no aggregation happens unless
     * it is set.
     */
    private int maxItems;

    private int strokeWidth;
    private int lightGrayColor, grayColor;
    private Rect textBounds;
    private int innerMargin;
    private RectF pieRect;
    private PointF center;
    /**
     * Inner and outer radius of the touch band, recomputed on every measure pass.
     */
    private int startRadius;
    private int endRadius;

    private Paint piePaintStandard;
    private Paint sliceSpacePaint;

    private Path valueTextPath;
    private Paint valueTextPaint;

    private Path arrow;
    private Paint arrowPaint;
    private int arrowSize;

    private int labelCircleRadius;
    private int labelDistance;
    /**
     * Extra outward offset of the highlighted label, driven by bounceAnimation between 0 and
     * labelDistanceAnimationMax.
     */
    private int labelDistanceAnimation;
    private int labelDistanceAnimationMax;
    private Paint labelTextPaint;
    private Paint labelCirclePaint;

    private Paint centeredLabelTextPaint;
    
    private List<Integer> labels = new LinkedList<>();
    private List<Integer> values = new LinkedList<>();
    /**
     * Slice angles in degrees, one per drawn value plus the aggregated slice when
     * aggregateLastSlice is true.
     */
    private List<Float> slices = new LinkedList<>();
    private String centeredText = null;

    private int highlightColor;
    private boolean aggregateLastSlice;
    /**
     * Index into slices, or null for no highlight; it also controls whether labels and the
     * centered text are drawn.
     */
    private Integer highlightedSlice;

    private List<PieChartClickListener> clickListeners;
    /**
     * Position of an accepted ACTION_DOWN inside the ring band, or null when the current gesture
     * should be ignored.
     */
    private PointF touchDown = null;

    private ValueAnimator currentAnimation;
    //endregion

    //region Initialization
    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] getExtrasStyleable() {
        return R.styleable.PieChart;
    }

    @Override
    protected void readExtras(TypedArray typedArray) {
        // Attribute value 0 (or absent) selects OUT, any other value selects IN.
        direction = (typedArray.getInt(0, 0) == 0 ? Direction.OUT : Direction.IN);
        maxItems = typedArray.getInteger(1, Integer.MAX_VALUE);
    }

    @Override
    protected void init() {
        // Lets this view's onDraw run even if the base view would otherwise skip drawing.
        setWillNotDraw(false);

        int whiteColor = CLHelper.getColor(R.color.white);
        lightGrayColor = CLHelper.getColor(R.color.light_gray);
        grayColor = CLHelper.getColor(R.color.cl5_gray);

        innerMargin = CLHelper.getDimensionInPixel(R.dimen.statistics_pie_chart_inner_margin);

        // Reads direction, so it depends on readExtras having set it; while direction is still
        // null the outer dimensions are chosen.
        strokeWidth = CLHelper.getDimensionInPixel(direction == Direction.IN ? R.dimen.statistics_pie_chart_inner_stroke_width : R.dimen.statistics_pie_chart_outer_stroke_width);
        textBounds = new Rect();
        center = new PointF();
        pieRect = new RectF();
        piePaintStandard = new Paint(Paint.ANTI_ALIAS_FLAG);
        piePaintStandard.setStrokeWidth(strokeWidth);
        piePaintStandard.setStyle(Paint.Style.STROKE);
        piePaintStandard.setStrokeCap(Paint.Cap.BUTT);

        sliceSpacePaint = new Paint(piePaintStandard);
        sliceSpacePaint.setColor(whiteColor);
        // Two pixels wider than the slice stroke, so the white gaps fully cover the colored ring
        // edges.
        sliceSpacePaint.setStrokeWidth(strokeWidth + 2);

        valueTextPath = new Path();
        valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueTextPaint.setTextAlign(Paint.Align.CENTER);
        valueTextPaint.setColor(whiteColor);
        valueTextPaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.text_body));
        valueTextPaint.setTypeface(Typeface.create("SourceSansPro-Regular.otf", Typeface.NORMAL));

        arrow = new Path();
        arrowSize = CLHelper.getDimensionInPixel(R.dimen.statistics_history_barchart_arrow_size);
        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setStyle(Paint.Style.FILL);

        labelCircleRadius = CLHelper.getDimensionInPixel(R.dimen.statistics_circle_radius);
        labelDistance = CLHelper.getDimensionInPixel(direction == Direction.IN ? R.dimen.statistics_pie_chart_inner_label_distance : R.dimen.statistics_pie_chart_outer_label_distance);
        labelDistanceAnimation = 0;
        labelDistanceAnimationMax = CLHelper.getDimensionInPixel(direction == Direction.IN ? R.dimen.statistics_pie_chart_inner_label_distance_animation_max : R.dimen.statistics_pie_chart_outer_label_distance_animation_max);
        // Copies the value paint's centered alignment; the white color is replaced per label in
        // drawLabel.
        labelTextPaint = new Paint(valueTextPaint);
        labelTextPaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.text_caption));
        labelTextPaint.setTypeface(Typeface.create("SourceSansPro-Semibold.otf", Typeface.NORMAL));
        // Copied from the slice paint, so the label circle is an outline, not a filled disc.
        labelCirclePaint = new Paint(piePaintStandard);
        labelCirclePaint.setStrokeWidth(CLHelper.getDimensionInPixel(R.dimen.statistics_circle_border));

        centeredLabelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centeredLabelTextPaint.setColor(lightGrayColor);
        centeredLabelTextPaint.setTextSize(CLHelper.getDimensionInPixel(R.dimen.statistics_pie_chart_centered_label_text));
        centeredLabelTextPaint.setTypeface(Typeface.create("SourceSansPro-Semibold.otf", Typeface.NORMAL));

        aggregateLastSlice = false;
        highlightedSlice = null;
        clickListeners = new LinkedList<>();

        setOnTouchListener(this);
    }
    //endregion

    //region Size
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Half the smaller side, e.g. a 400x300 view gives endRadius 150; startRadius then
        // subtracts the full label band, widened by 1.5 for OUT.
        endRadius = Math.min(widthSize, heightSize) / 2;
        startRadius = endRadius - (int) (getCompleteStrokeWidth() * (direction == Direction.IN ? 1d : 1.5d));

        setMeasuredDimension(widthSize, heightSize);
    }
    //endregion

    //region UpdateDataSet
    public void updateDataSet(List<Integer> labels, List<Integer> values, int highlightColor, Integer highlightedSlice) {
        // The lists are stored as given, not copied; labels must hold at least as many entries as
        // the drawn values because onDraw reads them by the same index.
        this.labels = labels;
        this.values = values;
        // Set directly, without the bounce animation or listener notification that
        // setHighlightedSlice performs.
        this.highlightedSlice = highlightedSlice;
        slices = createSlices(values);
        this.highlightColor = highlightColor;
        arrowPaint.setColor(highlightColor);

        invalidate();
    }

    public int getCompleteStrokeWidth() {
        // Total radial room used by the ring stroke, arrow, label gap, maximum bounce and label
        // circle diameter.
        return strokeWidth + arrowSize + labelDistance + labelDistanceAnimationMax + labelCircleRadius * 2;
    }

    private List<Float> createSlices(List<Integer> values) {
        // Example: maxItems 4 with five values aggregates, draws three real slices and a fourth
        // slice for the rest.
        aggregateLastSlice = values.size() > maxItems;
        int itemsToDraw = aggregateLastSlice ? (maxItems - 1) : values.size();
        float aggregatedAngle = aggregateLastSlice ? aggregationAngle : 0f;

        int valueSum = 0;
        for (int i = 0; i < itemsToDraw; ++i) {
            // Null values count as zero, both in the sum and in the angles below.
            valueSum += values.get(i) != null ? values.get(i) : 0;
        }
        // Prevents division by zero; with all values zero every drawn slice ends up at minAngle.
        if (valueSum <= 0) {
            valueSum = 1;
        }

        // angle remaining for the aggregated last slice after enforcing the minimum slice angle
        float pieAngleLeft = aggregatedAngle;
        List<Float> result = new ArrayList<>();
        for (int i = 0; i < itemsToDraw; ++i) {
            // Example: values 10, 20, 30 with aggregation give 10*260/60 ≈ 43.3, 86.7 and 130
            // degrees, plus 100 for the aggregated slice, 360 in total.
            float angle = (values.get(i) != null ? values.get(i) : 0) * (360f - aggregatedAngle) / valueSum;
            if (angle < minAngle) {
                // The deficit comes out of the aggregated slice, e.g. a 10 degree slice raised to
                // 30 leaves it 80; without aggregation the deficit is not taken from anywhere, so
                // the angles can sum to more than 360.
                pieAngleLeft = pieAngleLeft - minAngle + angle;
                angle = minAngle;
            }
            result.add(angle);
        }

        if (aggregateLastSlice) {
            result.add(pieAngleLeft);
        }
        return result;
    }
    //endregion

    //region Drawing
    private void drawTextCentred(Canvas canvas, String text, float x, float y, Paint paint) {
        // The bounds are relative to the baseline origin, so subtracting their exact center places
        // the text's visual center at (x, y).
        paint.getTextBounds(text, 0, text.length(), textBounds);

        float drawX = x - textBounds.exactCenterX();
        float drawY = y - textBounds.exactCenterY();

        canvas.drawText(text, drawX, drawY, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int viewHeight = getHeight();
        int viewWidth = getWidth();

        // IN keeps the ring near the view edge with the labels inside it; OUT shrinks the ring so
        // that arrow, label gap, bounce and label circle fit outside it.
        int outerMargin = direction == Direction.IN ? innerMargin + strokeWidth / 2 : strokeWidth / 2 + arrowSize + labelDistance + labelDistanceAnimationMax + labelCircleRadius * 2;
        int width = Math.min(viewHeight, viewWidth) - 2 * outerMargin;
        float radius = width * 0.5f;
        int offsetX = (viewWidth - width) / 2;
        int offsetY = (viewHeight - width) / 2;
        // A square of side width centered in the view; arcs are stroked along its outline, half
        // the stroke falling on each side.
        pieRect.set(offsetX, offsetY, viewWidth - offsetX, viewHeight - offsetY);
        center.set(viewWidth / 2, viewHeight / 2);

        // The centered text appears only while a slice is highlighted.
        if ((highlightedSlice != null) && (centeredText != null)) {
            drawTextCentred(canvas, centeredText, center.x, center.y, centeredLabelTextPaint);
        }

        // With no data a single gray full ring is drawn, without arrow or labels.
        if (slices.isEmpty()) {
            drawSlice(canvas, false, phaseShift, 360f, null, null, radius);
            return;
        }
        float maxSliceEnd = 450f;
        float sliceStart = phaseShift;
        for (int i = 0; i < slices.size(); ++i) {
            boolean highlighted = (highlightedSlice != null) && (i == highlightedSlice);
            float sliceAngle = slices.get(i);
            Integer value = null;
            Integer label = null;
            // The aggregated slice keeps a null value and label, so drawSlice shows no count and
            // drawLabel shows "...".
            if (!(aggregateLastSlice && i == slices.size() - 1)) {
                value = values.get(i);
                label = labels.get(i);
            }
            // A slice running past 450 degrees is shortened to end there.
            if (sliceStart + sliceAngle > maxSliceEnd) {
                sliceAngle = maxSliceEnd - sliceStart;
            }

            // Ends the whole draw, so no later slice is drawn once the clamped angle has run out.
            if (sliceAngle <= 0) {
                return;
            }

            drawSlice(canvas, highlighted, sliceStart, sliceAngle, label, value, radius);
            sliceStart += sliceAngle;
        }
    }
    //endregion

    //region Touch
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                double distance = Math.sqrt(Math.pow(event.getX() - center.x, 2) + Math.pow(event.getY() - center.y, 2));
                // Returning false on ACTION_DOWN means this listener receives no further events of
                // that gesture, so taps on the center hole or outside the band are dropped.
                if ((distance < 0.01) || (distance < startRadius) || (distance > endRadius)) {
                    touchDown = null;
                    return false;
                }
                touchDown = new PointF(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Only the up event decides the hit; moves in between are ignored.
            case MotionEvent.ACTION_UP:
                if (touchDown != null) {
                    PointF touchUp = new PointF(event.getX(), event.getY());
                    checkTouchEvent(touchDown, touchUp);
                }
                touchDown = null;
                break;

            // Cancels and other actions discard the pending down position.
            default:
                touchDown = null;
                return false;
        }
        return true;
    }
    //endregion

    //region Draw Slice, Arrow, Label
    public void addPieChartClickListener(PieChartClickListener listener) {
        clickListeners.add(listener);
    }

    private void drawSlice(Canvas canvas, boolean highlighted, float sliceStart, float sliceAngle, Integer label, Integer value, float radius) {
        piePaintStandard.setColor(highlighted ? highlightColor : lightGrayColor);
        // Paints the white gap centered on the slice start, then the colored arc, then the gap
        // centered on the slice end.
        canvas.drawArc(pieRect, sliceStart - halfSliceSpaceAngle, 2 * halfSliceSpaceAngle, false, sliceSpacePaint);
        // Starts one half gap after sliceStart and has length sliceAngle minus a half gap, so it
        // ends exactly at the slice end, under the closing gap.
        canvas.drawArc(pieRect, sliceStart + halfSliceSpaceAngle, sliceAngle - halfSliceSpaceAngle, false, piePaintStandard);
        canvas.drawArc(pieRect, sliceStart + sliceAngle - halfSliceSpaceAngle, 2 * halfSliceSpaceAngle, false, sliceSpacePaint);
        if (highlighted && (value != null)) {
            valueTextPath.rewind();
            // A midpoint between 180 and 360 degrees lies in the upper half, where a clockwise
            // path keeps the text upright; in the lower half the path is reversed so the text does
            // not read upside down.
            if (CLHelper.positiveMod(0.5f * sliceAngle + sliceStart, 360d) >= 180d) {
                valueTextPath.addArc(pieRect, sliceStart, sliceAngle);
            } else {
                if (sliceAngle >= 360) {
                    // A full-circle slice gets a fixed bottom half-circle path, running from 180
                    // back to 0 degrees.
                    valueTextPath.addArc(pieRect, 180f, -180f);
                } else {
                    valueTextPath.addArc(pieRect, sliceStart + sliceAngle, -sliceAngle);
                }
            }
            // Shifting by half the ascent moves the baseline toward the middle of the stroke.
            canvas.drawTextOnPath(value + "x", valueTextPath, 0, -valueTextPaint.ascent() / 2, valueTextPaint);
        }
        if (highlighted) {
            drawArrow(canvas, sliceStart, sliceAngle, radius);
        }
        // Once any slice is highlighted, every slice gets a label, highlighted or gray.
        if ((highlightedSlice != null) && (!slices.isEmpty())) {
            drawLabel(canvas, label, highlighted, sliceStart + 0.5f * sliceAngle, radius);
        }
    }

    private void drawArrow(Canvas canvas, float sliceStart, float sliceAngle, float radius) {
        int arrowHeight = arrowSize + 1;
        double halfArrowWidth = arrowHeight * 0.5;
        double arrowDistanceToCenter;
        if (direction == Direction.IN) {
            // Places the arrow base one pixel over the inner stroke edge for IN, or the outer edge
            // for OUT.
            arrowDistanceToCenter = radius - strokeWidth * 0.5 + 1;
        } else {
            arrowDistanceToCenter = radius + strokeWidth * 0.5 - 1;
        }
        // Negates the clockwise canvas angle so cos and sin can be used in math orientation, with
        // y then subtracted from center.y.
        double alpha = Math.toRadians(-sliceStart - 0.5f * sliceAngle);
        // Half the angular width of the arrow base as seen from the center at that distance.
        double beta = Math.atan(halfArrowWidth / arrowDistanceToCenter);
        double gamma = alpha - beta;
        double delta = alpha + beta;
        int rightArrowX = (int) (center.x + Math.cos(gamma) * arrowDistanceToCenter);
        int rightArrowY = (int) (center.y - Math.sin(gamma) * arrowDistanceToCenter);
        int leftArrowX = (int) (center.x + Math.cos(delta) * arrowDistanceToCenter);
        int leftArrowY = (int) (center.y - Math.sin(delta) * arrowDistanceToCenter);
        // The tip lies one arrow height beyond the base, toward the center for IN and away from it
        // for OUT, pointing at the label.
        int direction2 = direction == Direction.IN ? -arrowHeight : arrowHeight;
        int centreArrowX = (int) (center.x + Math.cos(alpha) * (arrowDistanceToCenter + direction2));
        int centreArrowY = (int) (center.y - Math.sin(alpha) * (arrowDistanceToCenter + direction2));

        arrow.rewind();
        arrow.moveTo(rightArrowX, rightArrowY);
        arrow.lineTo(leftArrowX, leftArrowY);
        arrow.lineTo(centreArrowX, centreArrowY);
        arrow.lineTo(rightArrowX, rightArrowY);
        canvas.drawPath(arrow, arrowPaint);
    }

    private void drawLabel(Canvas canvas, Integer label, boolean highlighted, float sliceMidAngle, float radius) {
        labelTextPaint.setColor(highlighted ? highlightColor : grayColor);
        labelCirclePaint.setColor(highlighted ? highlightColor : grayColor);
        double alpha = Math.toRadians(-sliceMidAngle);
        // The offset from the ring's center line covers half the stroke, the arrow, the label gap
        // and the circle radius, plus the bounce offset for the highlighted label.
        double distanceToCenter = 0.5 * strokeWidth + arrowSize + labelDistance + labelCircleRadius;
        if (highlighted) {
            distanceToCenter += labelDistanceAnimation;
        }
        if (direction == Direction.IN) {
            distanceToCenter = radius - distanceToCenter;
        } else {
            distanceToCenter += radius;
        }
        int labelX = (int) (center.x + Math.cos(alpha) * distanceToCenter);
        int labelY = (int) (center.y - Math.sin(alpha) * distanceToCenter);
        // vertically center the text inside the circle
        int textY = (int) (labelY - labelTextPaint.ascent() / 2 - labelTextPaint.descent() / 2);
        String labelName = label == null ? "..." : label.toString();
        canvas.drawText(labelName, labelX, textY, labelTextPaint);
        canvas.drawCircle(labelX, labelY, labelCircleRadius, labelCirclePaint);
    }
    //endregion

    //region Touch helper
    private Integer highlightPosition(double normalizedAngle) {
        // atan2 on screen coordinates yields degrees in (-180, 180] clockwise from 3 o'clock, the
        // arcs' convention; this folds it into [-90, 270) to match slice starts that begin at
        // phaseShift, e.g. -135 becomes 225.
        while (normalizedAngle < phaseShift) {
            normalizedAngle += 360;
        }

        while (normalizedAngle >= 270) {
            normalizedAngle -= 360;
        }

        float sliceStart = phaseShift;
        for (int i = 0; i < slices.size(); ++i) {
            float sliceAngle = slices.get(i);
            if ((sliceStart <= normalizedAngle) && (normalizedAngle < sliceStart + sliceAngle)) {
                return i;
            }
            sliceStart += sliceAngle;
        }
        // Null when the angle lies past the last slice's end or there are no slices.
        return null;
    }
    
    //region Touch check
    private void checkTouchEvent(PointF touchDown, PointF touchUp) {
        double distance = Math.sqrt(Math.pow(touchUp.x - center.x, 2) + Math.pow(touchUp.y - center.y, 2));
        // The up position must also lie inside the ring band, otherwise the gesture does nothing.
        if ((distance < 0.01) || (distance < startRadius) || (distance > endRadius)) {
            return;
        }

        double angleTouchDown = Math.toDegrees(Math.atan2(touchDown.y - center.y, touchDown.x - center.x));
        double angleTouchUp = Math.toDegrees(Math.atan2(touchUp.y - center.y, touchUp.x - center.x));
        // Down and up within 3 degrees count as a tap; a tap that misses every slice still clears
        // the highlight through setHighlightedSlice(null).
        if (Math.abs(angleTouchDown - angleTouchUp) < 3) {
            Integer index = highlightPosition(angleTouchUp);
            if (index != null) {
                informObservers(index);
            }
            setHighlightedSlice(index);
            return;
        }

        Integer normalizedDown = highlightPosition(angleTouchDown);
        Integer normalizedUp = highlightPosition(angleTouchUp);
        // For a longer drag, both ends must fall on the same slice, otherwise nothing changes.
        if (normalizedDown == null || !normalizedDown.equals(normalizedUp)) {
            return;
        }
        informObservers(normalizedUp);
        setHighlightedSlice(normalizedUp);
    }
    
    /**
     * Runs the bounce and notifies listeners on every call, also when the index is unchanged or
     * null.
     */
    public void setHighlightedSlice(Integer slice) {
        highlightedSlice = slice;
        bounceAnimation();
        notifyHighlightedSliceChanged();
    }

    private void notifyHighlightedSliceChanged() {
        for (PieChartClickListener clickListener : clickListeners) {
            clickListener.onHighlightedPositionChanged(this, highlightedSlice);
        }
    }

    private void informObservers(Integer index) {
        if (index != null) {
            for (PieChartClickListener clickListener : clickListeners) {
                // aggregateHit is true only when the hit slice is the aggregated last one.
                clickListener.onPieChartClicked(direction, aggregateLastSlice && index == slices.size() - 1);
            }
        }
    }

    public Integer getHighlightedSlice() {
        return highlightedSlice;
    }

    public boolean hasHighlightedSlice() {
        return highlightedSlice != null;
    }

    /**
     * Mirrors getHighlightedLabel; both rely on highlightedSlice indexing values and labels in the
     * same order as slices.
     */
    public Integer getHighlightedValue() {
        // Returns null with no highlight, for the aggregated last slice, or for an index outside
        // values.
        if ((values == null) || (highlightedSlice == null) || (slices == null) || (aggregateLastSlice && highlightedSlice == slices.size() - 1)) {
            return null;
        }
        if ((highlightedSlice < 0) || (highlightedSlice >= values.size())) {
            return null;
        }
        return values.get(highlightedSlice);
    }

    public Integer getHighlightedLabel() {
        // Returns null with no highlight, for the aggregated last slice, or for an index outside
        // labels.
        if ((labels == null) || (highlightedSlice == null) || (slices == null) || (aggregateLastSlice && highlightedSlice == slices.size() - 1)) {
            return null;
        }
        if ((highlightedSlice < 0) || (highlightedSlice >= labels.size())) {
            return null;
        }
        return labels.get(highlightedSlice);
    }
    //endregion

    //region Bounce animation
    private void bounceAnimation() {
        // Cancels the running animator so that only one animator writes labelDistanceAnimation at
        // a time.
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }

        currentAnimation = ValueAnimator.ofInt(-labelDistanceAnimationMax, labelDistanceAnimationMax);
        currentAnimation.setDuration(300);
        currentAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        currentAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animationDelta = Math.abs((int) valueAnimator.getAnimatedValue());
                // Animating from -max to +max and taking max minus the absolute value moves the
                // label out and back, e.g. max 10 gives 0 at the start, 10 halfway and 0 at the
                // end.
                labelDistanceAnimation = labelDistanceAnimationMax - animationDelta;
                invalidate();
            }
        });
        currentAnimation.start();
    }
    //endregion

    //region setCenteredText
    public void setCenteredText(String text) {
        // Does not invalidate, so the text appears on the next redraw and only while a slice is
        // highlighted.
        centeredText = text;
    }
    //endregion
    //endregion

    //region Listener
    public interface PieChartClickListener {
        /**
         * Called only for taps or drags that hit a slice, before the highlight changes.
         */
        void onPieChartClicked(final Direction direction, boolean aggregateHit);

        /**
         * Called on every setHighlightedSlice, with null when the highlight is cleared.
         */
        void onHighlightedPositionChanged(PieChart pieChart, Integer newIndex);
    }
    //endregion
}
