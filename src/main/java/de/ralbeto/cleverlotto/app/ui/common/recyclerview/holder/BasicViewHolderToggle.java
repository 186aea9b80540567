/*
 * Binds a toggle item to a plain option row with an optional left icon, a title, and a check mark
 * shown while the item is checked. Tapping the row runs the item's command.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemToggle;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderToggle extends BasicViewHolderBase {
	/**
	 * Constructor.
	 *
	 * @param _context Context.
	 * @param _parent  Parent.
	 */
	public BasicViewHolderToggle(Context _context, ViewGroup _parent) {
		super(_context, _parent, R.layout.view_option_row);
	}

	public void init(final BasicRecyclerViewItemToggle _item) {

		super.init(_item);

		ImageView _image_left = (ImageView) itemView.findViewById(R.id.option_row_image_left);
		// Constructors that take no image store -1, which fails this test and hides the icon.
		if (_item.getLeftImageRes() > 0) {
			_image_left.setImageResource(_item.getLeftImageRes());
			_image_left.setVisibility(View.VISIBLE);
		}
		else
			_image_left.setVisibility(View.GONE);

		TextView _text = (TextView) itemView.findViewById(R.id.option_row_text);
		_text.setText(_item.getTitleRes());

		ImageView _image_right = (ImageView) itemView.findViewById(R.id.option_row_image_right);
		_image_right.setImageResource(R.drawable.check);
		// INVISIBLE keeps the mark's space in the layout, unlike the GONE used for the left image.
		_image_right.setVisibility(_item.isChecked() ? View.VISIBLE : View.INVISIBLE);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click does not change isChecked here. Only the command runs, and nothing
				// happens if the command is null.
				_item. click ();
			}
		});
	}
}
