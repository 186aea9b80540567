/*
 * Base FrameLayout for views that inflate their own layout: every constructor runs
 * CLHelper.initIfNot, preReadExtras, the attribute reading when attrs are given, then init. All of
 * this happens inside the super constructor, so a subclass field initializer would run afterwards
 * and overwrite anything set in readExtras or init.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

public abstract class CustomView extends FrameLayout {
	
	public CustomView(Context context) {
		super(context);
		CLHelper.initIfNot(context);
		preReadExtras();
		init();
	}

	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CLHelper.initIfNot(context);
		preReadExtras();
		readExtras(attrs);
		init();
	}

	public CustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CLHelper.initIfNot(context);
		preReadExtras();
		readExtras(attrs);
		init();
	}
	
	private void readExtras(AttributeSet attrs) {
		int[] allStyleables = getExtrasStyleable();
		if (allStyleables == null) {
			return;
		}
		Resources.Theme theme = getContext().getTheme();		
		// The array is recycled in finally even if the subclass reader throws.
		TypedArray a = theme.obtainStyledAttributes(attrs, allStyleables, 0, 0);
		try {
			readExtras(a);
		} finally {
			a.recycle();
		}
	}
	
	protected View setContentView(int layout) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Attaches the layout to this view and returns this view, the root, not the layout's own
		// top view.
		return inflater.inflate(layout, this);
	}
	
	/**
	 * Returns the array which has all styleable resources for the view inflate attributes.
	 * R.styleable for example. Return {@code null}, if the view itself doesn't have any {@link TypedArray}.
	 */
	protected int[] getExtrasStyleable() {
		return null;
	}
	protected void preReadExtras() {}
	protected void readExtras(TypedArray a) {}
	protected abstract void init();
}
