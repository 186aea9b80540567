/*
 * Draws a number box as a ring, with an optional filled disc, inside a view that measures itself
 * square. setType picks text, background and stroke colors for each Type, resets the size factors,
 * calls init and then forces a bold typeface. Drawing scales a square whose side is the smaller
 * view dimension into the view, inset by half the stroke width, and draws the fill and ring there.
 * The text is drawn after the canvas is restored, so the scaling does not affect it. calcScales
 * ties the stroke width to the box size.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import eu.ralbeto.appkit.R;

public class FKNumberBoxCircle extends FKNumberBox {



    public FKNumberBoxCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FKNumberBoxCircle(Context context, int color) {
        super(context, color);
    }

    public FKNumberBoxCircle(Context context, int strokeColor, int textColor, int backgroundColor, int selectedBackgroundColor) {
        super(context, strokeColor, textColor, backgroundColor, selectedBackgroundColor);
    }

    public FKNumberBoxCircle(Context context) {
        super(context);
    }
    public FKNumberBoxCircle(Context context, Type type) {
        super(context,type);
    }

    @Override
    public void setType (Type type) {
        // Only a change of type does any work, so setting the same type again keeps all current
        // colors and skips init.
        if (type != mType) {

            mType = type;

            // Both factors are reset for every type. The stroke is 4% of the box side, so a 100 px
            // box gets a 4 px ring in calcScales.
            mStrokeFactor = 0.04f;
            mTextFactor = 0.55f;

            switch (type) {
                case Black:
                    mTextColor = getResources().getColor(R.color.white);
                    mBackgroundColor = getResources().getColor(R.color.black_l6aus49_sn);
                    mStrokeColor = getResources().getColor(R.color.black_l6aus49_sn_stroke);
                    break;

                case Blue:
                    mTextColor = getResources().getColor(R.color.white);
                    mBackgroundColor = getResources().getColor(R.color.blue_l6aus49_bn);
                    mStrokeColor = getResources().getColor(R.color.blue_l6aus49_bn_stroke);
                    break;

                case Yellow:
                    mTextColor = getResources().getColor(R.color.black);
                    mBackgroundColor = getResources().getColor(R.color.yellow_em);
                    mStrokeColor = getResources().getColor(R.color.yellow_em_star_spheres_stroke);
                    break;

                case BrownFilled:
                    mTextColor = getResources().getColor(R.color.black);
                    mBackgroundColor = getResources().getColor(R.color.brown_ej_extra_spheres);
                    mStrokeColor = getResources().getColor(R.color.brown_ej_stroke);
                    break;

                // Transparent and Thumbnail leave mTextColor as it was; only the background and
                // stroke are replaced.
                case Transparent:
                    mBackgroundColor = 0;
                    mStrokeColor = 0;
                    break;

                case Thumbnail:
                    mBackgroundColor = 0;
                    mStrokeColor = getResources().getColor(R.color.gray);
                    // The selected background copies the gray stroke, so a selected thumbnail
                    // fills with its ring color.
                    mSelectedBackgroundColor = mStrokeColor;
                    break;

                default:
                    mTextColor = getResources().getColor(R.color.black);
                    mBackgroundColor = 0;
                    mStrokeColor = getResources().getColor(R.color.gray_numbers_stroke);
                    break;
            }

            // An opaque box never stays see-through. Types that cleared the background
            // (Transparent, Thumbnail, default) get white instead.
            if (mIsOpaque && mBackgroundColor == 0) {
                mBackgroundColor = getResources().getColor(R.color.white);
            }

            // init runs only after every color field is settled. The bold typeface must be set
            // after init to take effect over it.
            init();

            // override set font to default and make it BOLD
            mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

            invalidate();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {

        // onMeasure already makes the padded content square, so width and height are normally
        // equal here.
        float minScale = Math.min(getMeasuredWidth(), getMeasuredHeight());

        // draw circle

        canvas.save();
        Matrix matrix = new Matrix();
        RectF src = new RectF(0,0, minScale, minScale);
        // The target is inset by half the stroke so the ring, which is centered on the circle
        // edge, is not clipped. For a 100×100 box with a 4 px stroke, the target is 2..98, a 0.96
        // scale; CENTER keeps the circle round.
        RectF dst = new RectF(mStrokeWidth / 2, mStrokeWidth / 2, getMeasuredWidth() - mStrokeWidth / 2, getMeasuredHeight() - mStrokeWidth / 2);
        matrix.setRectToRect(src,dst, Matrix.ScaleToFit.CENTER);
        canvas.concat(matrix);


        float centerX = getHorizontalCenter(minScale);
        float centerY = getVerticalCenter(minScale);

        // The radius shrinks by the larger padding sum. With a side of 100 and 5 px of padding on
        // each edge, the radius is 50 − 10 = 40.
        float radius = minScale/2 - Math.max(getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        // Unselected boxes with no background set draw only the ring.
        if (mSelected || isBackgroundSet) {

            canvas.drawCircle(centerX, centerY, radius, mFillPaint);

        }


        // The stroke is drawn after the fill so the outline sits on top of the disc.
        canvas.drawCircle(centerX, centerY, radius, mStrokePaint);

        // Restoring first keeps the text out of the circle's scaling. Thumbnails show only the
        // ring, without a number.
        canvas.restore();
        if (mType!=Type.Thumbnail) {
            drawText(canvas);
        }
    }


    @Override
    protected void calcScales(float minScale) {
        super.calcScales(minScale);
        // The stroke width follows the box size. This is the width onDraw uses for its half-stroke
        // inset.
        mStrokeWidth = minScale * mStrokeFactor;
        mStrokePaint.setStrokeWidth(mStrokeWidth);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec mode is ignored; the given size is treated as the available space.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        int measuredWidth = width - getPaddingLeft() - getPaddingRight();
        int measuredHeight = height - getPaddingTop() - getPaddingBottom();
        int minScale = Math.min(measuredWidth, measuredHeight);
        // A zero side, such as an unconstrained height, falls back to the other side. A width of
        // 120 with a height of 0 and no padding gives a 120×120 box.
        if (minScale == 0)
            minScale = Math.max(measuredWidth, measuredHeight);
        // The content area is square, with the padding added back on each axis.
        setMeasuredDimension(getPaddingLeft() + minScale + getPaddingRight(), minScale + getPaddingTop() + getPaddingBottom());
    }
}
