/*
 * Draws a filled right triangle over the top-left half of the view, for marking list items.
 * readExtras takes the color from the first styleable attribute, init builds an anti-aliased fill
 * paint and an empty path, and onDraw refills the path from the current size on each draw.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.cleverlotto.de.R;

/**
 * Custom view showing a triangle shape. A triangle contained
 * in a rectangle. The View can be used inside list items
 * to mark specific items.
 */
public class DiagonalShapeView extends CustomView {

    // region Member

    private Paint paint;
    private Path diagonalShape;
    private int shapeColor;

    // endregion


    // region Constructors

    public DiagonalShapeView(Context context) {
        super(context);
    }

    public DiagonalShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiagonalShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // endregion


    @Override
    protected int[] getExtrasStyleable() {
        return R.styleable.DiagonalShapeView;
    }

    @Override
    protected void readExtras(TypedArray a) {
        // Index 0 is the first attribute of the DiagonalShapeView styleable; when it is unset, the
        // lottery_l6 color is used.
        shapeColor = a.getColor(0, CLHelper.getColor(R.color.lottery_l6));
    }

    @Override
    protected void init() {
        initPaint();
        initShape();
        // A transparent background leaves only the triangle visible over whatever lies below it.
        setBackgroundResource(R.color.transparent);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        updateColor();
    }

    private void initShape() {
        diagonalShape = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuild the shape for the current size
        diagonalShape.reset();
        // Example: a 40x20 view gives corners (0,0), (40,0) and (0,20), so the edge from top-right
        // to bottom-left cuts it diagonally.
        diagonalShape.moveTo(0,0);
        diagonalShape.lineTo(getWidth(), 0);
        diagonalShape.lineTo(0, getHeight());
        diagonalShape.lineTo(0,0);
        canvas.drawPath(diagonalShape, paint);
    }

    public void setShapeColor(int shapeColor){
        // The color is copied into the shared paint, so it shows from the next draw on.
        this.shapeColor = shapeColor;
        updateColor();
    }

    private void updateColor(){
        paint.setColor(shapeColor);
    }

}
