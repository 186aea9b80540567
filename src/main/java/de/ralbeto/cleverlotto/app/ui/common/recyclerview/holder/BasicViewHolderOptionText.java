/*
 * Binds a row with a title, a second text that shows the current option, and a right-hand arrow.
 * The left image is hidden, both texts come from string resources on the item, and a tap is
 * forwarded to the item.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemWithOptionText;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderOptionText extends BasicViewHolderBase {

    public BasicViewHolderOptionText(Context context, ViewGroup parent) {
        super(context, parent, R.layout.view_option_row);
    }

    public void init(final BasicRecyclerViewItemWithOptionText item) {
        super.init(item);
        ((ImageView) itemView.findViewById(R.id.option_row_image_left)).setVisibility(View.GONE);
        ((TextView) itemView.findViewById(R.id.option_row_text)).setText(item.getTitleRes());
        ((TextView) itemView.findViewById(R.id.option_row_option_text)).setText(item.getOptionTextRes());
        ImageView iv = ((ImageView) itemView.findViewById(R.id.option_row_image_right));
        iv.setImageResource(R.drawable.arrow_warm_gray);
        // Set to VISIBLE explicitly rather than relying on the layout's default visibility.
        iv.setVisibility(View.VISIBLE);

        // The listener is replaced on each bind, so the recycled row calls the current item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.click();
            }
        });
    }
}
