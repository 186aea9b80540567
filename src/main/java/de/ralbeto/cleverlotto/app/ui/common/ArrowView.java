/*
 * Draws a filled triangle spanning the view's full bounds, pointing up, right, down or left, in a
 * color from XML attributes or from setColor. readExtras reads the color and direction; init makes
 * the background transparent and creates the path and paint, taking its color from the color
 * field. onDraw rebuilds the path from the current size on each draw, so the arrow follows any
 * resize.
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

public class ArrowView extends CustomView{

    // Values
    private Path path;
    private Paint paint;

    // Style
    private Direction direction;
    private int color;

    public ArrowView(Context context) {
        super(context);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override protected int[] getExtrasStyleable() {
        return R.styleable.ArrowView;
    }

    @Override protected void readExtras(TypedArray typedArray) {
        // Indexes 0 and 1 are positions within R.styleable.ArrowView; the color defaults to
        // lighter gray, and Direction.byId maps the stored integer, defaulting to 0.
        color = typedArray.getColor(0, CLHelper.getColor(R.color.lighter_gray));
        direction = Direction.byId(typedArray.getInt(1, 0));
    }

    @Override protected void init() {
        setBackgroundResource(R.color.transparent);
        path = new Path();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    public void setColor(int color) {
        this.color = color;
        // Before init the paint does not exist yet, so only the field is set; init then picks it
        // up.
        if(paint != null) paint.setColor(color);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();
        path.reset();

        // Each case sets a base edge plus an apex at the middle of the opposite side. For UP with
        // w=20 and h=10, the base runs (0,10)-(20,10) and the apex is (10,0). Integer halving
        // places the apex of an odd size on the lower pixel. The default case draws a
        // left-pointing arrow for any other direction.
        switch(direction) {
            case UP: {
                path.moveTo(0,  h);
                path.lineTo(w, h);
                path.lineTo(w/2, 0);
                path.lineTo(0, h);
            } break;

            case RIGHT: {
                path.moveTo(0, 0);
                path.lineTo(0, h);
                path.lineTo(w, h/2);
                path.lineTo(0, 0);
            } break;

            case DOWN: {
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w/2, h);
                path.lineTo(0, 0);
            } break;

            default: {
                path.moveTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(0, h/2);
                path.lineTo(w, 0);
            } break;
        }

        canvas.drawPath(path, paint);
    }
}
