/*
 * Draws a rounded-end bar: a rectangle whose left and/or right end is a semicircle, stroked and
 * optionally filled. onBoundsChange stores the size, and draw rebuilds the path from it on every
 * call. A stroke width of 0 makes the stroke relative, recomputed each draw as 4% of the height.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class FKSemiCircleRectDrawable extends ShapeDrawable {

	private static final float STROKE_FACTOR = 0.04f;
	private RectF mOval;

	private float mHeight = 0;
	private float mWidth;
	private float mStrokeWidth;

	private Paint mStrokePaint;
	private Paint mFillPaint;
	private Path mPath;

	/**
	 * True when the constructor got a stroke width of 0. The width then follows the height rather
	 * than staying fixed.
	 */
	private boolean isRelativeStrokeWidth;
	private boolean drawLeftArc;
	private boolean drawRightArc;

	public FKSemiCircleRectDrawable(int stroke, int strokeWidth, int background, boolean drawLeftArc, boolean drawRightArc) {
		super(new RectShape());
		this.drawLeftArc = drawLeftArc;
		this.drawRightArc = drawRightArc;
		mStrokeWidth = strokeWidth;

		mStrokePaint = new Paint();
		mStrokePaint.setStyle(Paint.Style.STROKE);
		mStrokePaint.setStrokeWidth(mStrokeWidth);
		mStrokePaint.setAntiAlias(true);
		mStrokePaint.setColor(stroke);

		// A background of 0 creates no fill paint, so only the outline is drawn until
		// setBackgroundColor adds one.
		if (background!=0) {
			mFillPaint = new Paint();
			mFillPaint.setStyle(Paint.Style.FILL);
			mFillPaint.setAntiAlias(true);
			mFillPaint.setColor(background);
		}

		mPath = new Path();
		mOval = new RectF();
		isRelativeStrokeWidth = strokeWidth==0;

	}

	public FKSemiCircleRectDrawable(int stroke, int strokeWidth, int background) {
		this(stroke,strokeWidth, background, true, true);
	}

	public FKSemiCircleRectDrawable(int stroke, int strokeWidth) {
		this(stroke, strokeWidth, 0);
	}

	public FKSemiCircleRectDrawable(int stroke) {
		this(stroke, 0);
	}

	public FKSemiCircleRectDrawable() {
		this(Color.BLACK);
	}

	public void setStrokeColor(int stroke) {
		mStrokePaint.setColor(stroke);
		invalidateSelf();
	}

	public void setBackgroundColor(int background) {
		if (mFillPaint==null) {
			mFillPaint = new Paint();
			mFillPaint.setStyle(Paint.Style.FILL);
			mFillPaint.setAntiAlias(true);
		}
		mFillPaint.setColor(background);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {

		// For example, a height of 50 gives a 2 px stroke.
		if (isRelativeStrokeWidth)
			calcScales(mHeight);

		mPath.reset();

		float halfH = mHeight/2;
		float halfStrokeWidth = mStrokeWidth / 2;

		canvas.save();
		Matrix matrix = new Matrix();
		RectF src = new RectF(0,0, mWidth, mHeight);
		// Insetting by half the stroke keeps the outline, centered on the path, inside the bounds.
		RectF dst = new RectF(halfStrokeWidth, halfStrokeWidth, mWidth - halfStrokeWidth, mHeight - halfStrokeWidth);
		matrix.setRectToRect(src,dst, Matrix.ScaleToFit.CENTER);

		canvas.concat(matrix);

		// The oval is a square with the height as its side, so each end has radius height/2. The
		// left arc starts at the bottom and sweeps 180° through the left edge to the top. With no
		// left arc, the empty path starts at (0,0).
		mOval.set(0,0,mHeight,mHeight);
		if (drawLeftArc)
			mPath.addArc(mOval,90,180);
		// The top edge stops where the right arc begins. For a 200×50 drawable, that is x = 175.
		if (drawRightArc)
			mPath.lineTo(mWidth-halfH,0);
		else
			mPath.lineTo(mWidth,0);

		if (drawRightArc) {
			// The oval is moved flush with the right edge. arcTo joins the top edge to the arc and
			// sweeps from top, through the right side, to bottom.
			mOval.offsetTo(mWidth-mHeight, 0);
			mPath.arcTo(mOval,-90,180);
		}
		else
			mPath.lineTo(mWidth, mHeight);

		// The bottom edge runs back to where the left arc started, or to the corner; close then
		// joins the path to its start.
		if (drawLeftArc)
			mPath.lineTo(halfH,mHeight);
		else
			mPath.lineTo(0,mHeight);

		mPath.close();

		// The fill goes first so the stroke is not covered.
		if (mFillPaint!=null)
			canvas.drawPath(mPath, mFillPaint);
		canvas.drawPath(mPath, mStrokePaint);

		canvas.restore();

	}

	protected void calcScales(float minScale) {
		mStrokeWidth = minScale * STROKE_FACTOR;
		mStrokePaint.setStrokeWidth(mStrokeWidth);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		mWidth = bounds.width();
		mHeight = bounds.height();
	}
}
