/*
 * Error-message row item whose only data is a callback that receives a TextView. The reference is
 * stored exactly as it is passed in.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

public class BasicRecyclerViewItemErrorMessage extends BasicRecyclerViewItem {
	private OnViewCreated listener;

	/**
	 * Constructor.
	 *
	 * @param _listener Listener.
	 */
	public BasicRecyclerViewItemErrorMessage(OnViewCreated _listener) {
		super(BasicRecyclerViewType.ERROR_MESSAGE);
		listener = _listener;
	}

	public OnViewCreated getListener() {
		return listener;
	}
}
