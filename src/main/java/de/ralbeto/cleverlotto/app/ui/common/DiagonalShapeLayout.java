/*
 * A FrameLayout that paints a white shape behind its children, with a top edge sloping from the
 * top right corner down by diagonalOffset at the left side. A shadowHeight-thick gradient band
 * sits above that edge. The gradient is rebuilt on each layout change from the new width and used
 * on the next draw.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

public class DiagonalShapeLayout extends FrameLayout implements View.OnLayoutChangeListener {

	private static final float SHADOW_HEIGHT = 1.0f;
	/**
	 * Both constants are dp and are converted to pixels in init.
	 */
	private static final int DIAGONAL_OFFSET = 35;
	private final Paint paintFlag;
	private final Paint shadowPainter;
	private final Path path;
	private final Path shadowPath;
	private float diagonalOffset;
	private float shadowHeight;
	private LinearGradient gradient;

	public DiagonalShapeLayout(Context context) {
		super(context);
		paintFlag = new Paint();
		shadowPainter = new Paint();
		path = new Path();
		shadowPath = new Path();
		init();
	}

	public DiagonalShapeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintFlag = new Paint();
		shadowPainter = new Paint();
		path = new Path();
		shadowPath = new Path();
		init();
	}

	public DiagonalShapeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paintFlag = new Paint();
		shadowPainter = new Paint();
		path = new Path();
		shadowPath = new Path();
		init();
	}

	private void init() {
		paintFlag.setColor(CLHelper.getColor(getResources(), R.color.white));
		paintFlag.setFlags(Paint.ANTI_ALIAS_FLAG);
		shadowPainter.setColor(Color.BLACK);
		shadowPainter.setFlags(Paint.ANTI_ALIAS_FLAG);
		diagonalOffset = FKHelper.DPtoPixels(DIAGONAL_OFFSET, getResources());
		shadowHeight = FKHelper.DPtoPixels(SHADOW_HEIGHT, getResources());
		addOnLayoutChangeListener(this);
		// A FrameLayout without a background skips onDraw unless told otherwise.
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int height = getHeight();

		// Fill shape: from (width, shadowHeight) to (0, shadowHeight + diagonalOffset), then down
		// the left side and back along the bottom and the right side.
		this.path.reset();
		this.path.moveTo(width, shadowHeight);
		this.path.lineTo(0, shadowHeight + diagonalOffset);
		this.path.lineTo(0, height);
		this.path.lineTo(width, height);
		this.path.lineTo(width, shadowHeight);

		// Shadow band: a parallelogram of height shadowHeight whose lower edge is the fill's
		// diagonal.
		shadowPath.reset();
		shadowPath.moveTo(width, 0);
		shadowPath.lineTo(0, diagonalOffset);
		shadowPath.lineTo(0, shadowHeight + diagonalOffset);
		shadowPath.lineTo(width, shadowHeight);

		shadowPainter.setShader(gradient);
		canvas.drawPath(shadowPath, shadowPainter);
		canvas.drawPath(this.path, paintFlag);
	}

	@Override
	public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Gradient runs perpendicular to the diagonal edge over the shadow height
		float width = right - left;
		// a is the diagonal's slope, and the end point (a*dx, dx) has length shadowHeight.
		// Example: width 1000 px, offset 100 px and shadowHeight 3 px give a = 0.1 and dx of about
		// 2.985. The gradient then ends near (0.30, 2.99), fading from alpha 140 to 30 across the
		// band and mirrored beyond it.
		float a = diagonalOffset / width;
		
		double dx = Math.sqrt(shadowHeight*shadowHeight / (a*a + 1));
		double dy = 1 * dx;
		gradient = new LinearGradient(0, 0, (float) (a*dx), (float) dy, 
				Color.argb(140, 50, 50, 50), Color.argb(30, 50, 50, 50), Shader.TileMode.MIRROR);
	}
}
