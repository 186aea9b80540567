/*
 * Tints the image with a color from the ak_tint color state list each time the drawable state
 * changes. It also applies its own touch feedback. On a touch down the filter is set from
 * tintColor, and on up or cancel it is cleared with 0. mIsSelected makes each down/up pair apply
 * the change once.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import eu.ralbeto.appkit.R;

public class TintableImageView extends ImageView
{

	private int tintColor;
	private ColorStateList tint;
	private boolean mIsSelected;

	public TintableImageView(Context context) {
		super(context);
		init(context,null, 0);
	}

	public TintableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TintableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init (Context context, AttributeSet attrs, int defStyle)
	{
		mIsSelected = false;

		// A view created in code has no attributes, so tint stays null until
		// setColorFilter(ColorStateList) supplies one.
		if (attrs!=null) {

			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
			tint = a.getColorStateList(R.styleable.TintableImageView_ak_tint);
			a.recycle();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Without a tint list, state changes leave the filter alone.
		if (tint!=null) {
			updateTintColor();
		}
	}

	public void setColorFilter(ColorStateList tint) {
		this.tint = tint;
		// The color for the current state is applied at once, so tint must not be null here.
		super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
	}

	private void updateTintColor() {

		// A state the list does not match yields 0.
		setColorFilter(tint.getColorForState(getDrawableState(), 0));

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN && !mIsSelected) {
			setColorFilter(tintColor);
			mIsSelected = true;

		}
		else if ((event.getAction()==MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && mIsSelected) {
			setColorFilter(0);
			mIsSelected = false;
		}
		// The event is always passed on, so normal click handling still runs.
		return super.onTouchEvent(event);
	}
}
