/*
 * Applies a color filter taken from the ak_tint color state list each time the drawable state
 * changes, for example on press or selection. It reads the same styleable as TintableImageView.
 * setColorFilter(ColorStateList) swaps the list and applies it at once.
 */
package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import eu.ralbeto.appkit.R;

public class TintableSelectorImageView extends AppCompatImageView
{

	private ColorStateList tint;

	public TintableSelectorImageView(Context context) {
		super(context);
		init(context,null, 0);
	}

	public TintableSelectorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public TintableSelectorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	private void init (Context context, AttributeSet attrs, int defStyle)
	{

		if (attrs!=null) {

			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyle, 0);
			tint = a.getColorStateList(R.styleable.TintableImageView_ak_tint);
			a.recycle();
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// updateTintColor checks for null, so a view without the attribute keeps its current
		// filter.
		updateTintColor();
	}

	public void setColorFilter(ColorStateList tint) {
		this.tint = tint;
		updateTintColor();
	}

	private void updateTintColor() {
		if (tint!=null) {
			// The color is taken for the current drawable state; a state the list does not match
			// yields 0.
			setColorFilter(tint.getColorForState(getDrawableState(), 0));
		}
	}
}
