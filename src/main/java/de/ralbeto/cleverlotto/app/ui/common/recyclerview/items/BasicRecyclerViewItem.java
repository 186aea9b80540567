/*
 * Base for the list row items. It holds a fixed row type tag, an enabled flag that starts true,
 * and an optional command that click runs.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

public class BasicRecyclerViewItem {
	public enum BasicRecyclerViewType {
		SPACER , DEFAULT , IMAGE , SWITCH , HEADLINE , PICKER , TOGGLE , OPTION_TEXT , BUTTON , EDIT_TEXT , ERROR_MESSAGE , PROFILE_PICTURE
	}

	private final BasicRecyclerViewType basicRecyclerViewType;

	private boolean enabled;

	/**
	 * Package-private so that subclass constructors can assign it. If it is left null, click does
	 * nothing.
	 */
	Command command;

	/**
	 * Constructor.
	 *
	 * @param _basicRecyclerViewType BasicRecyclerViewType.
	 */
	BasicRecyclerViewItem(BasicRecyclerViewType _basicRecyclerViewType) {
		basicRecyclerViewType = _basicRecyclerViewType;
		enabled = true;
	}

	public BasicRecyclerViewType getBasicRecyclerViewType() {
		return basicRecyclerViewType;
	}

	public void click() {
		if (command==null)
			return;
		command.execute();
	}

	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean _enabled) {
		enabled = _enabled;
	}

	public interface Command {
		void execute();
	}
}
