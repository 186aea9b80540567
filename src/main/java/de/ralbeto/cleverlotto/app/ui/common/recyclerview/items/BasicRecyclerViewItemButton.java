package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

/**
 * A button row with a title and an optional colour.
 */
public class BasicRecyclerViewItemButton extends BasicRecyclerViewItem {
	private final int titleRes;
	private final int colorRes;

	/**
	 * Constructor.
	 *
	 * @param _titleRes Title string resource.
	 * @param _command  command.
	 */
	public BasicRecyclerViewItemButton(int _titleRes , Command _command) {
		// -1 stands for no colour, the same marker the default item uses.
		this(_titleRes, -1, _command);
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes  Title string resource.
	 * @param _colorRes  Color.
	 * @param _command   Command.
	 */
	public BasicRecyclerViewItemButton(int _titleRes, int _colorRes , Command _command) {
		super(BasicRecyclerViewType.BUTTON);
		titleRes = _titleRes;
		colorRes = _colorRes;
		command = _command;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getColorRes() {
		return colorRes;
	}
}
