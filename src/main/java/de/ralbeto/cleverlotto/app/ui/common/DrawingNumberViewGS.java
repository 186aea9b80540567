/*
 * Shows single-line spaced text framed from below by a thin U shape: two vertical strokes inset
 * 1px from the sides run from 65% of the height down to a horizontal stroke a fixed dimension
 * below the text baseline. The stroke color starts as white_light and can be overridden by the
 * first styleable attribute. At runtime, setUnderlineColorRes changes it, rebuilds the paint and
 * redraws.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.appkit.helper.classes.ui.LetterSpacingTextView;
import eu.ralbeto.cleverlotto.de.R;

/**
 * Number layout underlined in gold standard style. A line is drawn
 * below the text, with vertical lines rising from both of its ends.
 */
public class DrawingNumberViewGS extends LetterSpacingTextView {

    private Paint paint;
    private int underlineColor;


    public DrawingNumberViewGS(Context context) {
        super(context);
        initMember();
        init();
    }

    public DrawingNumberViewGS(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMember();
        readAttr(attrs);
        init();
    }

    public DrawingNumberViewGS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMember();
        readAttr(attrs);
        init();
    }

    private void initMember() {
        paint = null;
        CLHelper.initIfNot(getContext());
        underlineColor = CLHelper.getColor(R.color.white_light);
    }

    private void readAttr(AttributeSet attrs) {
        int[] xmlAttr = R.styleable.DrawingNumberViewGS;
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, xmlAttr, 0, 0);
        // Recycling in finally hands the TypedArray back even if reading the color throws.
        try {
            underlineColor = a.getColor(0, underlineColor);
        } finally {
            a.recycle();
        }
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(underlineColor);
        paint.setStrokeWidth(1);
        setSingleLine();
    }

    public void setUnderlineColorRes(int res){
        setUnderlineColor(CLHelper.getColor(res));
    }

    private void setUnderlineColor(int color) {
        underlineColor = color;
        // init creates a new paint, so the color set here is what the next draw uses.
        init();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a single line, getLineBounds returns that line's baseline y.
        int baselineY = getLineBounds(0, null);
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();
        int underlineY = baselineY + CLHelper.getDimensionInPixel(R.dimen.gs_underline);
        int xStart = 1;
        int xEnd = canvasWidth - 1;
        // Example: a canvas 100px high starts the vertical strokes at y=65.
        int startUnderline = (int) ((float) canvasHeight * 0.65f);
        canvas.drawLine(xStart, startUnderline, xStart, underlineY, paint);
        canvas.drawLine(xStart, underlineY, xEnd, underlineY, paint);
        canvas.drawLine(xEnd, underlineY, xEnd, startUnderline, paint);
        // The text is drawn last so it lies on top of the strokes.
        super.onDraw(canvas);
    }
}
