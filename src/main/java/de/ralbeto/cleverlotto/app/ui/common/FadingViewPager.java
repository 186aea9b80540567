/*
 * A ViewPager that fades its page content to transparent over an 80dp strip at the left and right
 * edges. Children are drawn into an offscreen layer, whose alpha is then multiplied by two
 * gradient rectangles through DST_IN, so only the pager's own content fades and not what lies
 * behind it. The gradients are rebuilt on every size change, because the right one depends on the
 * width.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import eu.ralbeto.appkit.helper.FKHelper;

public class FadingViewPager extends ViewPager {

    private final Paint shaderPaintLeft = new Paint();
    private final Paint shaderPaintRight = new Paint();
    private int size;

    public FadingViewPager(Context context) {
        super(context);
        init();
    }

    public FadingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // DST_IN keeps the already drawn pixels scaled by the paint's alpha: transparent parts of
        // the gradient erase content, and opaque black parts keep it.
        shaderPaintLeft.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        shaderPaintRight.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Strip width in pixels; the gradients and both edge rectangles all use it.
        size = FKHelper.DPtoPixels(80, getResources());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs from fully transparent at x=0 to opaque at x=size, and CLAMP keeps the rest opaque.
        // On a 1080px-wide view with size 240, content fades over 0 to 240 on the left and 840 to
        // 1080 on the right.
        Shader leftShader = new LinearGradient(0, 0, size, 0, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP);
        shaderPaintLeft.setShader(leftShader);

        Shader rightShader = new LinearGradient(w - size, 0, w, 0, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
        shaderPaintRight.setShader(rightShader);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        //only fade the contents drawn by the ViewPager
        canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG);
        // The layer saved above receives only the children's drawing, so the masks below can act
        // on it alone.
        super.dispatchDraw(canvas);

        //back to top left
        canvas.translate(getScrollX(), 0);

        //draw both shaders
        canvas.drawRect(0, 0, size, getHeight(), shaderPaintLeft);
        // With the translation applied, both rectangles sit at the visible edges whatever page is
        // scrolled to.
        canvas.drawRect(getWidth() - size, 0, getWidth(), getHeight(), shaderPaintRight);
        // Restoring composites the masked layer onto the real canvas and undoes the translation.
        canvas.restore();
    }
}
