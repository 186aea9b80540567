/*
 * GIF view whose content is clipped to a rectangle with rounded corners of 10 dp. init converts
 * the radius to pixels and builds the path, onSizeChanged rebuilds it for the new bounds, and
 * onDraw clips the canvas to that path before the normal drawing.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import eu.ralbeto.appkit.helper.FKHelper;

import pl.droidsonroids.gif.GifImageView;

public class RoundedGifImageView extends GifImageView {

    private Path path;
    private int cornerRadius;

    public RoundedGifImageView(Context context) {
        super(context);

        init();
    }

    public RoundedGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RoundedGifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // rounded corners have a fixed radius
        cornerRadius = FKHelper.DPtoPixels(10.0f, getResources());

        // create calculated path
        path = new Path();

        // Before layout the width and height are still 0, so this first path is empty until
        // onSizeChanged runs.
        calcPath();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // recalc path on size changed
        calcPath();
    }

    private void calcPath() {
        // Reset clears the previous outline so only the rectangle for the current size remains.
        path.reset();
        path.addRoundRect(0, 0, getWidth(), getHeight(), cornerRadius, cornerRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // restrict canvas to rounded path and draw view only within canvas
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

}
