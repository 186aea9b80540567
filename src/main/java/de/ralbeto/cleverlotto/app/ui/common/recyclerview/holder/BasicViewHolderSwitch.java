/*
 * Binds a switch item to a row that has a title, an optional subtitle and a SwitchView. Toggling
 * the switch writes the new state back into the item.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.SwitchView;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemSwitch;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderSwitch extends BasicViewHolderBase {
	/**
	 * Constructor.
	 *
	 * @param _context Context.
	 * @param _parent  Parent.
	 */
	public BasicViewHolderSwitch(Context _context, ViewGroup _parent) {
		super(_context, _parent, R.layout.view_option_row_switch);
	}

	public void init(BasicRecyclerViewItemSwitch _item) {

		super.init(_item);

		TextView _text = (TextView) itemView.findViewById(R.id.option_row_text);
		_text.setText(_item.getTitleRes());

		TextView _sub_text = (TextView) itemView.findViewById(R.id.option_row_sub_text);

		// A subtitle resource id of 0 or below means there is no subtitle. Constructors that take
		// no subtitle leave it at 0, so the subtitle line is hidden for them.
		if (_item.getSubTitleRes()>0) {
			_sub_text.setText( _item.getSubTitleRes() );
			_sub_text.setVisibility(View.VISIBLE);
		} else {
			_sub_text.setText("");
			_sub_text.setVisibility(View.GONE);
		}

		SwitchView _switchView = (SwitchView) itemView.findViewById(R.id.option_row_switch);
		_switchView.setEnabled(_item.isEnabled());
		_switchView.setChecked( _item.isChecked(), false, false );

		// The lottery color takes precedence over the color resource. With neither set, the switch
		// keeps whatever on-color it already has.
		if (_item.getLottery()!=null)
			_switchView.setOnColor(L.lotteryColor( _item.getLottery() ));
		else if (_item.getToggleColorRes()>0)
			_switchView.setOnColor(CLHelper.getColor( _item.getToggleColorRes() ));

		_switchView.addOnCheckedChangeListener( null );
		_switchView.addOnCheckedChangeListener( _item.getOnCheckedChangedListener());
		// This is registered after the item's own listener. It keeps the item's isChecked in step
		// with the switch, so a rebind shows the user's last choice.
		_switchView.addOnCheckedChangeListener( _item::setIsChecked );
	}
}
