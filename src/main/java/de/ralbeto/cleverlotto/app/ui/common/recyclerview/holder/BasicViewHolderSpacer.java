/*
 * Binds a spacer item to a row inflated from the spacer layout, and sets the row's height from the
 * item's spacing value.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.ViewGroup;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSpacer;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderSpacer extends BasicViewHolderBase {
	/**
	 * Constructor.
	 *
	 * @param _context Context.
	 * @param _parent  Parent.
	 */
	public BasicViewHolderSpacer(Context _context, ViewGroup _parent) {
		super(_context, _parent, R.layout.view_option_row_spacer);
	}

	public void init(BasicRecyclerViewItemSpacer _item) {

		// The cast truncates the float toward zero, so a spacing of 12.7 gives a height of 12.
		itemView.getLayoutParams().height = (int) _item.getSpacing();
	}
}
