package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

/**
 * A row with a check mark. Its state lives in isChecked and is shown only when the row is bound.
 */
public class BasicRecyclerViewItemToggle extends BasicRecyclerViewItem {
	private final int titleRes;
	private final int leftImageRes;
	private boolean isChecked;

	/**
	 * Constructor.
	 *
	 * @param _titlesRes     Title string resource.
	 * @param _isChecked     Initial toggle state.
	 * @param _command       Command.
	 */
	public BasicRecyclerViewItemToggle(int _titlesRes, boolean _isChecked, Command _command) {
		super(BasicRecyclerViewType.TOGGLE);
		titleRes = _titlesRes;
		// -1 means no left image. The holder hides the image for any id that is not positive.
		leftImageRes = -1;
		isChecked = _isChecked;
		command = _command;
	}

	/**
	 * Constructor.
	 *
	 * @param _titlesRes  Title string resource.
	 * @param _isChecked  Initial toggle state.
	 * @param _enabled    Is enabled.
	 * @param _command    Command.
	 */
	public BasicRecyclerViewItemToggle(int _titlesRes, boolean _isChecked, boolean _enabled, Command _command) {
		super(BasicRecyclerViewType.TOGGLE);
		titleRes = _titlesRes;
		leftImageRes = -1;
		isChecked = _isChecked;
		command = _command;
		// Enabled is applied after super(), which always resets it to true.
		setEnabled(_enabled);
	}

	/**
	 * Constructor.
	 *
	 * @param _titlesRes      Title string resource.
	 * @param _leftImageRes   Image.
	 * @param _isChecked      Initial toggle state.
	 * @param _command        Command.
	 */
	public BasicRecyclerViewItemToggle(int _titlesRes, int _leftImageRes, boolean _isChecked, Command _command) {
		super(BasicRecyclerViewType.TOGGLE);
		titleRes = _titlesRes;
		leftImageRes = _leftImageRes;
		isChecked = _isChecked;
		command = _command;
	}

	/**
	 * Constructor.
	 *
	 * @param _titlesRes      Title string resource.
	 * @param _leftImageRes   Image.
	 * @param _isChecked      Initial toggle state.
	 * @param _enabled        Is enabled.
	 * @param _command        Command.
	 */
	public BasicRecyclerViewItemToggle(int _titlesRes, int _leftImageRes, boolean _isChecked, boolean _enabled, Command _command) {
		super(BasicRecyclerViewType.TOGGLE);
		titleRes = _titlesRes;
		leftImageRes = _leftImageRes;
		isChecked = _isChecked;
		command = _command;
		setEnabled(_enabled);
	}

	public int getTitleRes() {
		return titleRes;
	}

	/**
	 * Changes only the model. The check mark follows only when the row is bound again.
	 */
	public void setIsChecked(boolean _isChecked) {
		isChecked = _isChecked;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public int getLeftImageRes() {
		return leftImageRes;
	}
}
