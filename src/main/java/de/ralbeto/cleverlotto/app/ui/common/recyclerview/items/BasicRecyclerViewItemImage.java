package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

/**
 * An image row whose title is always kept as a String, even when it was given as a resource id.
 */
public class BasicRecyclerViewItemImage extends BasicRecyclerViewItem {
	private final String title;
	private final int imageLeftRes;

	/**
	 * Constructor.
	 *
	 * @param _title          Title.
	 * @param _imageLeftRes   Image.
	 * @param _command        Command.
	 */
	public BasicRecyclerViewItemImage(String _title, int _imageLeftRes, Command _command) {
		super(BasicRecyclerViewType.IMAGE);
		title = _title;
		imageLeftRes = _imageLeftRes;
		command = _command;
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes       Title string resource.
	 * @param _imageLeftRes   Image.
	 * @param _command        Command.
	 */
	public BasicRecyclerViewItemImage(int _titleRes, int _imageLeftRes, Command _command) {
		super(BasicRecyclerViewType.IMAGE);
		// The string is fetched once and stored in a final field, so a later configuration change
		// does not update this title.
		title = CLHelper.getString( _titleRes );
		imageLeftRes = _imageLeftRes;
		command = _command;
	}

	/**
	 * Constructor.
	 *
	 * @param _titleRes       Title string resource.
	 * @param _imageLeftRes   Image.
	 * @param _enabled        Is enabled.
	 * @param _command        Command.
	 */
	public BasicRecyclerViewItemImage(int _titleRes, int _imageLeftRes, boolean _enabled, Command _command) {
		super(BasicRecyclerViewType.IMAGE);
		title = CLHelper.getString( _titleRes );
		imageLeftRes = _imageLeftRes;
		command = _command;
		// Enabled is applied after super(), which always resets it to true.
		setEnabled( _enabled);
	}

	public String getTitle() {
		return title;
	}

	public int getImageLeftRes() {
		return imageLeftRes;
	}
}
