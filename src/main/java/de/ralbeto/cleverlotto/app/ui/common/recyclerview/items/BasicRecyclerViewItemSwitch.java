package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

import de.ralbeto.cleverlotto.app.ui.common.SwitchView;
import de.ralbeto.lottokitng.generated.Lottery;

/**
 * A switch row. Only the constructor taking a sub title sets subTitleRes. The others leave it at
 * 0, which hides the sub text.
 */
public class BasicRecyclerViewItemSwitch extends BasicRecyclerViewItem {
	private final int titleRes;
	private int subTitleRes;
	private boolean isChecked;
	private final int toggleColorRes;
	private final SwitchView.OnCheckedChangedListener onCheckedChangedListener;
	private Lottery lottery;

	/**
	 * Constructor.
	 *
	 * @param _titleRes               Title string resource.
	 * @param _isChecked              Initial toggle state.
	 * @param _lottery                Lottery.
	 * @param _onCheckedChangedListener Listener.
	 */
	public BasicRecyclerViewItemSwitch(int _titleRes, boolean _isChecked, Lottery _lottery, SwitchView.OnCheckedChangedListener _onCheckedChangedListener) {
		super(BasicRecyclerViewType.SWITCH);
		titleRes = _titleRes;
		isChecked = _isChecked;
		lottery = _lottery;
		// -1 means no colour resource. The holder uses the lottery colour whenever a lottery is
		// set.
		toggleColorRes = -1;
		onCheckedChangedListener = _onCheckedChangedListener;
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes               Title string resource.
	 * @param _isChecked              Initial toggle state.
	 * @param _toggleColorRes         Toggle color resource.
	 * @param _onCheckedChangedListener Listener.
	 */
	public BasicRecyclerViewItemSwitch(int _titleRes, boolean _isChecked, int _toggleColorRes, SwitchView.OnCheckedChangedListener _onCheckedChangedListener) {
		super(BasicRecyclerViewType.SWITCH);
		titleRes = _titleRes;
		isChecked = _isChecked;
		// Lottery stays null here, so the holder falls back to toggleColorRes and applies it only
		// if it is positive.
		toggleColorRes = _toggleColorRes;
		onCheckedChangedListener = _onCheckedChangedListener;
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes               Title string resource.
	 * @param _isChecked              Initial toggle state.
	 * @param _enabled                Is enabled.
	 * @param _lottery                Lottery.
	 * @param _onCheckedChangedListener Listener.
	 */
	public BasicRecyclerViewItemSwitch(int _titleRes, boolean _isChecked, boolean _enabled, Lottery _lottery, SwitchView.OnCheckedChangedListener _onCheckedChangedListener) {
		super(BasicRecyclerViewType.SWITCH);
		titleRes = _titleRes;
		isChecked = _isChecked;
		// Enabled is applied after super(), which always resets it to true.
		setEnabled(_enabled);
		lottery = _lottery;
		toggleColorRes = -1;
		onCheckedChangedListener = _onCheckedChangedListener;
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes               Title string resource.
	 * @param _isChecked              Initial toggle state.
	 * @param _enabled                Is enabled.
	 * @param _toggleColorRes         Toggle color resource.
	 * @param _onCheckedChangedListener Listener.
	 */
	public BasicRecyclerViewItemSwitch(int _titleRes, boolean _isChecked, boolean _enabled, int _toggleColorRes, SwitchView.OnCheckedChangedListener _onCheckedChangedListener) {
		super(BasicRecyclerViewType.SWITCH);
		titleRes = _titleRes;
		isChecked = _isChecked;
		setEnabled(_enabled);
		toggleColorRes = _toggleColorRes;
		onCheckedChangedListener = _onCheckedChangedListener;
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes               Title string resource.
	 * @param _subTitleRes            Sub title string resource.
	 * @param _isChecked              Initial toggle state.
	 * @param _toggleColorRes         Toggle color resource.
	 * @param _onCheckedChangedListener Listener.
	 */
	public BasicRecyclerViewItemSwitch(int _titleRes, int _subTitleRes, boolean _isChecked, int _toggleColorRes, SwitchView.OnCheckedChangedListener _onCheckedChangedListener) {
		super(BasicRecyclerViewType.SWITCH);
		titleRes = _titleRes;
		subTitleRes = _subTitleRes;
		isChecked = _isChecked;
		toggleColorRes = _toggleColorRes;
		onCheckedChangedListener = _onCheckedChangedListener;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getSubTitleRes() {
		return subTitleRes;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * Changes only the model. The switch shows the new state on the next bind.
	 */
	public void setIsChecked(boolean _isChecked) {
		isChecked = _isChecked;
	}

	public Lottery getLottery() {
		return lottery;
	}

	public SwitchView.OnCheckedChangedListener getOnCheckedChangedListener() {
		return onCheckedChangedListener;
	}

	public int getToggleColorRes() {
		return toggleColorRes;
	}
}
