package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

/**
 * A plain row. Gravity and colour use -1 for "not set".
 */
public class BasicRecyclerViewItemDefault extends BasicRecyclerViewItem {
	private final int titleRes;
	private final int gravity;
	private final int colorRes;

	private boolean showArrow;

	/**
	 * Constructor.
	 *
	 * @param _titleRes Title string resource.
	 * @param _command  Command.
	 */
	public BasicRecyclerViewItemDefault(int _titleRes, Command _command) {
		// Gravity and colour are -1 (unset) and showArrow stays false.
		super(BasicRecyclerViewType.DEFAULT);
		titleRes = _titleRes;
		command = _command;
		gravity = -1;
		colorRes = -1; // No color.
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes   Title string resource.
	 * @param _showArrow  Show arrow.
	 * @param _colorRes   Color.
	 * @param _gravity    Gravity.
	 * @param _command    Command.
	 */
	public BasicRecyclerViewItemDefault(int _titleRes, boolean _showArrow, int _colorRes, int _gravity, Command _command) {
		super(BasicRecyclerViewType.DEFAULT);
		titleRes = _titleRes;
		showArrow = _showArrow;
		colorRes = _colorRes;
		gravity = _gravity;
		command = _command;
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes   Title string resource.
	 * @param _showArrow  Show arrow.
	 * @param _enabled    Is enabled.
	 * @param _colorRes   Color.
	 * @param _gravity    Gravity.
	 * @param _command    Command.
	 */
	public BasicRecyclerViewItemDefault(int _titleRes, boolean _showArrow, boolean _enabled, int _colorRes, int _gravity, Command _command) {
		// Enabled is applied after super(), because the base constructor always sets it to true.
		super(BasicRecyclerViewType.DEFAULT);
		titleRes = _titleRes;
		showArrow = _showArrow;
		colorRes = _colorRes;
		gravity = _gravity;
		command = _command;
		setEnabled(_enabled);
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getColorRes() {
		return colorRes;
	}

	public int getGravity() {
		return gravity;
	}

	public boolean isShowArrow() {
		return showArrow;
	}
}
