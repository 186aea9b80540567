package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

/**
 * A row with a title and a second text resource, both given as ids.
 */
public class BasicRecyclerViewItemWithOptionText extends BasicRecyclerViewItem {
	private final int titleRes;
	private final int optionTextRes;

	/**
	 * Constructor.
	 *
	 * @param _titleRes       Title string resource.
	 * @param _optionTextRes  Value string resource.
	 * @param _command        Command.
	 */
	public BasicRecyclerViewItemWithOptionText(int _titleRes, int _optionTextRes, Command _command) {
		super(BasicRecyclerViewType.OPTION_TEXT);
		titleRes = _titleRes;
		optionTextRes = _optionTextRes;
		command = _command;
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes       Title string resource.
	 * @param _optionTextRes  Value string resource.
	 * @param _enabled        Is enabled.
	 * @param _command        Command.
	 */
	public BasicRecyclerViewItemWithOptionText(int _titleRes, int _optionTextRes, boolean _enabled, Command _command) {
		super(BasicRecyclerViewType.OPTION_TEXT);
		titleRes = _titleRes;
		optionTextRes = _optionTextRes;
		command = _command;
		// Enabled is applied after super(), which always resets it to true.
		setEnabled(_enabled);
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getOptionTextRes() {
		return optionTextRes;
	}
}
