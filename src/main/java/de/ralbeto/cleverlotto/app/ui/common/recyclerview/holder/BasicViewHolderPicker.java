/*
 * Binds a row that holds a titled duration selection view. The view is initialised from the item's
 * lottery, supported items, initial value and extra button. The item's change listener is
 * registered only after that initialisation.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.DurationSelectionView;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemPicker;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderPicker extends BasicViewHolderBase {

    public BasicViewHolderPicker(Context context, ViewGroup parent) {
        super(context, parent, R.layout.view_option_row_picker);
    }

    public void init(BasicRecyclerViewItemPicker item) {
        super.init(item);
        TextView tv = ((TextView) itemView.findViewById(R.id.option_row_text));
        tv.setText(item.getTitleRes());
        // The picker is found by id in the inflated row layout, so that layout must contain a
        // DurationSelectionView with this id.
        DurationSelectionView durationSelectionView = (DurationSelectionView) itemView.findViewById(R.id.option_row_picker);
        durationSelectionView.init(item.getLottery(), item.getSupportedItems(), item.getInitialValue(), item.getExtraButtonItem());
        durationSelectionView.addOnItemChangedListener(null);
        durationSelectionView.addOnItemChangedListener(item.getOnItemChangedListener());
    }
}
