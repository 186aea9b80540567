package eu.ralbeto.appkit.helper.classes.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the app kit. The app pages it itself (the play options' online/kiosk pages), so it
 * is used as a plain pager.
 */
public class AutoScrollViewPager extends ViewPager {

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
