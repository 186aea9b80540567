/*
 * Headline row item whose title comes either from a string resource or from styled text.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

import android.text.Spannable;
import android.text.SpannableString;

public class BasicRecyclerViewItemHeadline extends BasicRecyclerViewItem {
	private int titleRes;
	private Spannable title;

	/**
	 * Constructor.
	 *
	 * @param _titleRes Title string resource.
	 */
	public BasicRecyclerViewItemHeadline(int _titleRes) {
		super(BasicRecyclerViewType.HEADLINE);
		titleRes = _titleRes;
		// Stores an empty text rather than null, so getTitle still returns a value for
		// resource-based headlines.
		title = new SpannableString("");
	}

	/**
	 * Constructor.
	 *
	 * @param _title Title.
	 */
	public BasicRecyclerViewItemHeadline(Spannable _title) {
		super(BasicRecyclerViewType.HEADLINE);
		// A title resource of 0 marks a headline whose text is held in title instead.
		titleRes = 0;
		title = _title;
	}

	/**
	 * Constructor.
	 *
	 * @param _title Title.
	 */
	public BasicRecyclerViewItemHeadline(String _title) {
		super(BasicRecyclerViewType.HEADLINE);
		titleRes = 0;
		title = new SpannableString( _title );
	}

	public int getTitleRes() {
		return titleRes;
	}

	public Spannable getTitle() {
		return title;
	}
}
