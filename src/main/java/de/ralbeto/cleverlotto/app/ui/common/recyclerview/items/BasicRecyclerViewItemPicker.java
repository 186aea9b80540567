/*
 * Immutable bundle of what a picker row needs: a title resource, selectable entries as
 * string/value tuples, an extra button entry, the starting value, a change listener and a lottery.
 * Every value is stored once in the constructor and is only read back through getters.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

import de.ralbeto.cleverlotto.app.components.helper.Tuple;
import de.ralbeto.cleverlotto.app.ui.common.DurationSelectionView;
import de.ralbeto.lottokitng.generated.Lottery;

import java.util.List;

public class BasicRecyclerViewItemPicker extends BasicRecyclerViewItem {
	private final int titleRes;
	/**
	 * The caller's list reference is kept as is, so later changes to that list show through
	 * getSupportedItems.
	 */
	private final List<Tuple<String, Object>> supportedItems;
	private final Tuple<String, Object> extraButtonItem;
	private final Object initialValue;
	private final DurationSelectionView.OnItemChangedListener onItemChangedListener;
	private final Lottery lottery;

	/**
	 * Constructor.
	 *
	 * @param _titleRes             Title string resource.
	 * @param _supportedItems       Supported items for selection.
	 * @param _extraButtonItem      Extra button.
	 * @param _initialValue         Initial value of selection.
	 * @param _onItemChangedListener Listener.
	 * @param _lottery              Lottery.
	 */
	public BasicRecyclerViewItemPicker(int _titleRes, List<Tuple<String, Object>> _supportedItems, Tuple<String, Object> _extraButtonItem, Object _initialValue, DurationSelectionView.OnItemChangedListener _onItemChangedListener, Lottery _lottery) {
		super(BasicRecyclerViewType.PICKER);
		titleRes = _titleRes;
		supportedItems = _supportedItems;
		extraButtonItem = _extraButtonItem;
		initialValue = _initialValue;
		onItemChangedListener = _onItemChangedListener;
		lottery = _lottery;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public List<Tuple<String, Object>> getSupportedItems() {
		return supportedItems;
	}

	public Tuple<String, Object> getExtraButtonItem() {
		return extraButtonItem;
	}

	public Object getInitialValue() {
		return initialValue;
	}

	/**
	 * Returns the listener given at construction. The item itself never calls it.
	 */
	public DurationSelectionView.OnItemChangedListener getOnItemChangedListener() {
		return onItemChangedListener;
	}

	public Lottery getLottery() {
		return lottery;
	}
}
