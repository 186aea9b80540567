/*
 * Draws a square box with a rounded outline and a centred text string, coloured by a Type preset,
 * by explicit colours or by XML attributes, with selected and hit states that recolour the paints.
 * A constructor sets the colour fields and then init creates or recolours the paints, so init must
 * have run before setChecked, setHit or any size change, all of which use those paints. onMeasure
 * makes the view square, and onSizeChanged runs updateSize and calcScales to derive stroke width,
 * corner radius and text size from the inner side. onDraw then draws the fill, the stroke, an
 * inner border when hit, and the text.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import eu.ralbeto.appkit.R;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKStringHelper;

/**
 * This class shows a number field for direct use.
 */
public class FKNumberBox extends View
{
	/**
	 * Colour presets for setType(Type); the attribute constructor selects one by ordinal, so
	 * reordering the constants changes which preset an integer picks.
	 */
	public enum Type
	{
		Gray,
		Black,
		Blue,
		Red,
		Yellow,
		Brown,
		BrownFilled,
		Transparent,
		Thumbnail,
	}

	protected String mText            = "";
	/**
	 * Stroke width as a fraction of the inner side, ignored once setStrokeWidth has fixed a width.
	 */
	protected float  mStrokeFactor    = 0.05f;
	/**
	 * Text size as a fraction of the inner side.
	 */
	protected float  mTextFactor      = 0.7f;
	protected int    mStrokeColor;
	protected int    mBackgroundColor;
	protected int    mSelectedStrokeColor;
	protected int    mTextColor;
	protected Type   mType;
	protected int    mSelectedBackgroundColor;
	protected Paint  mFillPaint;
	protected Paint  mStrokePaint;
	protected Paint  mTextPaint;
	protected Paint  mHitStrokePaint;
	protected int    mHitColor;

	protected boolean mSelected;
	protected boolean mHit;
	/**
	 * Read only by the setType overloads, which turn a transparent background into white when it
	 * is set.
	 */
	protected boolean mIsOpaque;

	protected float mStrokeWidth;
	protected float mHalfStrokeWidth;
	/**
	 * border is the rectangular area for the number, inside the padding.
	 */
	private RectF    border;
	/**
	 * The matrix and the three rectangles are created once in init and reused by every onDraw, so
	 * drawing allocates nothing.
	 */
	private Matrix   matrix;
	private RectF    rect1;
	private RectF    rect2;
	private RectF    rect3;
	/**
	 * Corner radius in pixels, RADIUS_FACTOR times the inner side, set by calcScales.
	 */
	private int      mRadius;
	private Typeface font                 = null ;
	/**
	 * Set by setStrokeWidth; calcScales then keeps mStrokeWidth instead of deriving it.
	 */
	private boolean  mIsFixStrokeWidth    = false;
	/**
	 * Lets init load the default green hit colour once; setHitColor clears it so its colour is not
	 * overwritten.
	 */
	private boolean  loadHitColor         = true ;
	/**
	 * True when the background colour is not transparent; only then is the fill drawn while the
	 * box is neither selected nor hit.
	 */
	protected boolean isBackgroundSet;

	private static final float RADIUS_FACTOR = 0.22f; // 22%

	/**
	 * All colour fields stay 0, which equals Color.TRANSPARENT, so stroke, text and fill are
	 * invisible until colours are set.
	 */
	public FKNumberBox(Context context)
	{
		super(context);
		init();
	}

	public FKNumberBox(Context context, int strokeColor, int textColor, int backgroundColor, int selectedBackgroundColor)
	{
		super(context);
		mStrokeColor = strokeColor;
		mSelectedStrokeColor = strokeColor;
		mTextColor = textColor;
		mBackgroundColor = backgroundColor;
		mSelectedBackgroundColor = selectedBackgroundColor;
		init();
	}

	public FKNumberBox(Context context, Type type)
	{
		super(context);
		// setType runs init itself; mType is still null here, so any non-null type passes the
		// same-type check.
		setType(type);
	}

	public FKNumberBox(Context context, int color)
	{
		this(context, color, color);
	}

	public FKNumberBox(Context context, int strokeColor, int textColor)
	{
		// Gives a transparent unselected fill and a selected fill equal to the stroke colour.
		this(context, strokeColor, textColor, Color.TRANSPARENT, strokeColor);
	}

	public FKNumberBox(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FKNumberBox);
		// The font is loaded before setType or init runs, because init applies a typeface only
		// when it first creates the text paint.
		if (ta.hasValue(R.styleable.FKNumberBox_ak_customFont))
		{
			try
			{
				String font = ta.getString(R.styleable.FKNumberBox_ak_customFont);
				if (!FKStringHelper.isEmpty(font))
				{
					this.font = FKHelper.getFont(context, font);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (ta.hasValue(R.styleable.FKNumberBox_textSizeFactor))
		{
			try
			{
				mTextFactor = ta.getFloat(R.styleable.FKNumberBox_textSizeFactor, mTextFactor);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Read before setType so that an opaque preset gets a white background.
		mIsOpaque = ta.getBoolean(R.styleable.FKNumberBox_opaque, false);

		if (ta.hasValue(R.styleable.FKNumberBox_numberBoxType))
		{
			if (ta.hasValue(R.styleable.FKNumberBox_numberTextColor))
			{
				// Stored first so that a preset which leaves mTextColor alone (Thumbnail) passes
				// it to init; presets that overwrite it get it back from setTextColor below.
				mTextColor = ta.getColor(R.styleable.FKNumberBox_numberTextColor, Color.BLACK);
			}

			// The integer serves as an ordinal, and a value outside Type's range throws
			// ArrayIndexOutOfBoundsException.
			setType(Type.values()[ta.getInteger(R.styleable.FKNumberBox_numberBoxType, Type.Gray.ordinal())]);

			if (ta.hasValue(R.styleable.FKNumberBox_numberTextColor))
			{
				setTextColor(ta.getColor(R.styleable.FKNumberBox_numberTextColor, Color.BLACK));
			}
		}
		else
		{
			// Without a preset each colour comes from its own attribute; the selected stroke
			// defaults to the normal stroke and the selected fill to black.
			mStrokeColor = ta.getColor(R.styleable.FKNumberBox_ak_strokeColor, Color.TRANSPARENT);
			mSelectedStrokeColor = ta.getColor(R.styleable.FKNumberBox_selectedStrokeColor, mStrokeColor);

			mTextColor = ta.getColor(R.styleable.FKNumberBox_numberTextColor, Color.WHITE);

			mBackgroundColor = ta.getColor(R.styleable.FKNumberBox_backgroundColor, Color.TRANSPARENT);

			mSelectedBackgroundColor = ta.getColor(R.styleable.FKNumberBox_selectedBackgroundColor, Color.BLACK);

			mStrokeFactor = ta.getFloat(R.styleable.FKNumberBox_strokeFactor, mStrokeFactor);

			init();
		}

		if (ta.hasValue(R.styleable.FKNumberBox_ak_text))
			setText(ta.getString(R.styleable.FKNumberBox_ak_text));

		ta.recycle();
	}

	public void setStrokeColor(int resourceId)
	{
		// Takes a colour resource id, not a colour; init also clears the selected state and resets
		// the paints to their unselected colours.
		mStrokeColor = getResources().getColor(resourceId);
		init();
		invalidate();
	}

	public void setOpaque(boolean isOpaque)
	{
		// Takes effect only at the next setType call, and setType(Type) returns early for an
		// unchanged type.
		mIsOpaque = isOpaque;
	}

	public void setType(Type type)
	{
		// An unchanged preset returns here, so the view is not re-initialised and its selection is
		// kept.
		if (type == mType)
			return;

		mType = type;
		switch (type)
		{
			case Brown:
				mStrokeColor = mTextColor = mSelectedBackgroundColor = mSelectedStrokeColor = getResources().getColor(R.color.bet_ej_stroke);
				mBackgroundColor = Color.TRANSPARENT;
				break;

			case BrownFilled:
				mTextColor = getResources().getColor(R.color.gray_numbers_text);
				mBackgroundColor = getResources().getColor(R.color.brown_ej_extra_spheres);
				mStrokeColor = getResources().getColor(R.color.bet_ej_stroke);
				mSelectedBackgroundColor = getResources().getColor(R.color.brown_ej_filled);
				mSelectedStrokeColor = mStrokeColor;
				break;

			case Blue:
				mStrokeColor = mTextColor = mSelectedBackgroundColor = mSelectedStrokeColor = getResources().getColor(R.color.em_blue);
				mBackgroundColor = Color.TRANSPARENT;
				break;

			case Thumbnail:
				mStrokeColor = mSelectedBackgroundColor = mSelectedStrokeColor = getResources().getColor(R.color.gray_transparent);
				// The thicker stroke reaches the paint only at the next calcScales.
				mStrokeFactor = 0.075f;
				mBackgroundColor = Color.TRANSPARENT;
				break;

			case Red:
			// Red and every type without its own case (Gray, Black, Yellow, Transparent) get the
			// red colours.
			default:
				mStrokeColor = mTextColor = mSelectedBackgroundColor = mSelectedStrokeColor = getResources().getColor(R.color.l6aus49_red);
				mBackgroundColor = Color.TRANSPARENT;
				break;
		}

		if (mIsOpaque && mBackgroundColor == Color.TRANSPARENT)
			mBackgroundColor = getResources().getColor(R.color.white);

		init();
		invalidate();
	}

	public void setType(int textColor)
	{
		setType(textColor, 0);
	}

	public void setType(int textColor, int notSelectedBackgroundResId)
	{
		// A single colour drives the stroke, the text and the selected fill and stroke.
		mStrokeColor = mTextColor = mSelectedStrokeColor = mSelectedBackgroundColor = textColor;

		// not selected background is Transparent except there is an its own not-selected background Id
		mBackgroundColor = Color.TRANSPARENT;

		if (mIsOpaque)
			mBackgroundColor = Color.WHITE;

		// A non-zero id becomes the View's own drawable background behind the box; zero removes
		// any background.
		if (notSelectedBackgroundResId != 0)
			setBackgroundResource(notSelectedBackgroundResId);
		else
			setBackground(null);

		init();
		invalidate();
	}

	public void setStrokeWidth(float strokeWidth)
	{
		// Reaches the paints only at the next calcScales, which runs on a size change or from
		// setStrokeFactor or setTextFactor.
		mStrokeWidth = strokeWidth;
		mIsFixStrokeWidth = true;
	}

	protected void init()
	{
		// Every call clears the selection to match the unselected colours applied below; mHit is
		// left as it is.
		mSelected = false;

		if (loadHitColor)
		{
			mHitColor = getResources().getColor(R.color.green);
			loadHitColor = false;
		}

		// Paints are created once and only recoloured afterwards, so the widths and text size set
		// by calcScales survive later init calls.
		if (mStrokePaint == null)
		{
			mStrokePaint = new Paint();
			mStrokePaint.setStyle(Paint.Style.STROKE);
			mStrokePaint.setAntiAlias(true);
		}

		mStrokePaint.setColor(mStrokeColor);

		if (mHitStrokePaint == null)
		{
			mHitStrokePaint = new Paint();
			mHitStrokePaint.setColor(getResources().getColor(R.color.white));
			mHitStrokePaint.setStyle(Paint.Style.STROKE);
			mHitStrokePaint.setAntiAlias(true);
		}

		isBackgroundSet = mBackgroundColor != Color.TRANSPARENT;

		if (mFillPaint == null)
			mFillPaint = new Paint();

		mFillPaint.setColor(mBackgroundColor);

		if (mTextPaint == null)
		{
			mTextPaint = new Paint();
			mTextPaint.setAntiAlias(true);
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			// The typeface is chosen only here, when the paint is created; later changes go
			// through setFont.
			if (font == null)
			{
				font = FKHelper.getTypefaceFuturaCondensedLight(getContext());
			}
			mTextPaint.setTypeface(font);
		}

		mTextPaint.setColor(mTextColor);

		if (border == null)
		{
			border = new RectF();
			rect1 = new RectF();
			rect2 = new RectF();
			rect3 = new RectF();
			matrix = new Matrix();
		}
	}

	public void setFont(String fontName)
	{
		Typeface font = FKHelper.getFont(getContext(), fontName);

		this.font = font;

		// Before init has run there is no text paint yet, so init creates it with the new font.
		if (mTextPaint == null)
		{
			// init -> init paint and set font
			init();
			invalidate();
			return;
		}

		mTextPaint.setTypeface(font);
		invalidate();
	}

	public void setChecked(boolean checked)
	{
		mSelected = checked;

		if (checked)
		{
			// Selected text is always white; the stroke and fill take the selected colours.
			mTextPaint.setColor(getResources().getColor(R.color.white));
			mFillPaint.setColor(mSelectedBackgroundColor);
			mStrokePaint.setColor(mSelectedStrokeColor);
		}
		else
		{
			mTextPaint.setColor(mTextColor);
			// With no background the stale fill colour is harmless, because onDraw skips the fill
			// when the box is unselected, not hit and has no background.
			if (isBackgroundSet)
				mFillPaint.setColor(mBackgroundColor);

			mStrokePaint.setColor(mStrokeColor);
		}
		invalidate();
	}

	public void setHit(boolean hit)
	{
		mHit = hit;

		if (hit)
		{
			// Hit overrides selection: stroke and fill both take the hit colour.
			mTextPaint.setColor(getResources().getColor(R.color.white));
			mStrokePaint.setColor(mHitColor);
			mFillPaint.setColor(mHitColor);
		}
		else
		{
			// reset the selection color
			mTextPaint.setColor(mSelected ? getResources().getColor(R.color.white) : mTextColor);
			if (mSelected)
			{
				mStrokePaint.setColor(mSelectedStrokeColor);
			}
			else
			{
				mStrokePaint.setColor(mStrokeColor);
			}

			if (mSelected)
				mFillPaint.setColor(mSelectedBackgroundColor);
			else if (isBackgroundSet)
				mFillPaint.setColor(mBackgroundColor);
		}
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		float x1 = getMeasuredWidth();
		float y1 = getMeasuredHeight();

		border.set(getPaddingLeft(), getPaddingTop(), x1 - getPaddingRight(), y1 - getPaddingBottom());

		canvas.save();

		// transform the canvas START
		matrix.reset();
		rect1.set(0, 0, x1, y1);
		rect2.set(mHalfStrokeWidth, mHalfStrokeWidth, x1 - mHalfStrokeWidth, y1 - mHalfStrokeWidth);
		// Shrinks the canvas about its centre so that a stroke centred on the border edge is not
		// clipped; for 100×100 with stroke 5, rect2 spans 2.5 to 97.5 and the scale is 0.95.
		matrix.setRectToRect(rect1, rect2, Matrix.ScaleToFit.CENTER);
		canvas.concat(matrix);

		// draw the border of the number
		if (mSelected || mHit || isBackgroundSet)
			drawMyRect(canvas, border, mRadius, mRadius, mFillPaint);

		// The stroke is drawn after the fill so the outline stays on top.
		drawMyRect(canvas, border, mRadius, mRadius, mStrokePaint);

		if (mHit)
		{
			// draw white inner border for hit
			rect3.set(0 + mStrokeWidth * 2, 0 + mStrokeWidth * 2, x1 - mStrokeWidth * 2, y1 - mStrokeWidth * 2);
			drawMyRect(canvas, rect3, mRadius, mRadius, mHitStrokePaint);
		}

		// The canvas is restored before the text is drawn so the number is not shrunk by the
		// inset.
		canvas.restore();

		// draw the number
		if (mType != Type.Thumbnail)
			drawText(canvas);
	}

	// does the same as canvas.DrawRoundRect or DrawRect with the radius parameters
	protected void drawMyRect(Canvas canvas, RectF rect, float rx, float ry, Paint fillPaint)
	{
		if (mType == Type.Thumbnail)
		{
			canvas.drawRect(rect, fillPaint);
		}
		else
		{
			canvas.drawRoundRect(rect, rx, ry, fillPaint);
		}
	}

	protected void calcScales(float sideX)
	{
		// Example with sideX 100 and the default factors: stroke 5, half-stroke 2.5, radius
		// round(22.0) = 22, text size 70.
		if (!mIsFixStrokeWidth)
			mStrokeWidth = mStrokeFactor * sideX;

		mHalfStrokeWidth = mStrokeWidth / 2;
		mRadius = Math.round(sideX * RADIUS_FACTOR);

		mStrokePaint.setStrokeWidth(mStrokeWidth);
		mHitStrokePaint.setStrokeWidth(mStrokeWidth);

		mTextPaint.setTextSize(sideX * mTextFactor);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Reads the current width and height instead of using the arguments.
		updateSize();
	}

	private void updateSize()
	{
		int w = getWidth();
		int h = getHeight();
		// Takes the shorter dimension minus the padding of that same axis.
		float sideX = w < h ? (float) (w - getPaddingLeft() - getPaddingRight()) : h - getPaddingTop() - getPaddingBottom();
		calcScales(sideX);
	}

	protected float getHorizontalCenter()
	{
		return getHorizontalCenter(getMeasuredWidth());
	}

	protected float getHorizontalCenter(float measuredWidth)
	{
		// Gives the centre of the content area: a width of 100 with left padding 20 and right
		// padding 0 gives 50 + 10 = 60.
		return measuredWidth / 2 + (getPaddingLeft() - getPaddingRight()) / 2f;
	}

	protected float getVerticalCenter()
	{
		return getVerticalCenter(getMeasuredHeight());
	}

	protected float getVerticalCenter(float measuredHeight)
	{
		return measuredHeight / 2 + (getPaddingTop() - getPaddingBottom()) / 2f;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The spec sizes are used whatever their mode, so the box fills the smaller available
		// side.
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);

		int sideLen = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());

		// Example: 120×80 with padding 10 on every side gives min(100, 60) = 60 and a measured
		// size of 80×80.
		setMeasuredDimension(getPaddingLeft() + sideLen + getPaddingRight(), sideLen + getPaddingTop() + getPaddingBottom());
	}

	protected void drawText(Canvas canvas)
	{
		// Ascent is negative, so subtracting the mean of descent and ascent moves the baseline
		// down to centre the glyphs; ascent −50 with descent 14 gives +18.
		canvas.drawText(mText, getHorizontalCenter(), getVerticalCenter() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
	}

	public void setText(String text)
	{
		// Equal text returns without a redraw.
		if (mText.equals(text))
			return;

		mText = text;
		invalidate();
	}

	public String getText()
	{
		return mText;
	}

	public void setTextColor(int textColor)
	{
		// Writes the text paint directly, whatever the selected or hit state.
		if (mTextColor != textColor)
		{
			mTextColor = textColor;
			mTextPaint.setColor(mTextColor);
			invalidate();
		}
	}

	public void setStrokeFactor(float strokeFactor)
	{
		mStrokeFactor = strokeFactor;
		// Recomputes from the current size so the change shows without a new layout.
		updateSize();
		invalidate();
	}

	public void setTextFactor(float textSizeFactor)
	{
		mTextFactor = textSizeFactor;
		updateSize();
		invalidate();
	}

	public void setBackgroundColorRes(int id)
	{
		setBackgroundColor(ContextCompat.getColor(getContext(), id));
	}
	
	@Override
	public void setBackgroundColor(int color)
	{
		// Does not call super, so the View background is untouched. The fill paint gets this
		// colour now when the box is neither selected nor hit.
		mBackgroundColor = color;
		isBackgroundSet = mBackgroundColor != Color.TRANSPARENT;

		if (!mSelected && !mHit)
			mFillPaint.setColor(mBackgroundColor);

		invalidate();
	}

	public void setSelectedBackgroundColorRes(int id)
	{
		setSelectedBackgroundColor(ContextCompat.getColor(getContext(), id));
	}

	public void setSelectedBackgroundColor(int color)
	{
		// Only stored; the fill paint takes it at the next setChecked(true), or at setHit(false)
		// while the box is selected.
		mSelectedBackgroundColor = color;
		invalidate();
	}

	public void setSelectedStrokeColor(int color)
	{
		// Only stored; the stroke paint takes it at the next setChecked(true), or at setHit(false)
		// while selected.
		mSelectedStrokeColor = color;
		invalidate();
	}

	public void setHitColorRes(int resId)
	{
		setHitColor(ContextCompat.getColor(getContext(), resId));
	}

	public void setHitColor(int color)
	{
		mHitColor = color;
		// Stops init from overwriting this colour; the paints take it at the next setHit(true).
		loadHitColor = false;
		invalidate();
	}

	public boolean isHit()
	{
		return mHit;
	}

	public int getTextColor()
	{
		return mTextColor;
	}
}
