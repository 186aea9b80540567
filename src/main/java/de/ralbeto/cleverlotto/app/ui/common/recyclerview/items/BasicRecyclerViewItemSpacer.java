/*
 * Spacer row item that holds only a spacing value, which its holder later uses as the row height.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

public class BasicRecyclerViewItemSpacer extends BasicRecyclerViewItem {
	private final float spacing;

	/**
	 * Constructor.
	 *
	 * @param _spacing Spacing.
	 */
	public BasicRecyclerViewItemSpacer(float _spacing) {
		super(BasicRecyclerViewType.SPACER);
		spacing = _spacing;
	}

	public float getSpacing() {
		return spacing;
	}
}
