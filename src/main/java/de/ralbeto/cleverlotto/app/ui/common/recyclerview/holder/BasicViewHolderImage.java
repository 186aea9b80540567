/*
 * Binds a row with an image from the item on the left, the item's literal title text, and a fixed
 * arrow on the right. A tap is forwarded to the item.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemImage;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderImage extends BasicViewHolderBase {

    public BasicViewHolderImage(Context context, ViewGroup parent) {
        super(context, parent, R.layout.view_option_row);
    }

    public void init(final BasicRecyclerViewItemImage item) {
        super.init(item);
        ((ImageView) itemView.findViewById(R.id.option_row_image_left)).setImageResource(item.getImageLeftRes());
        ((TextView) itemView.findViewById(R.id.option_row_text)).setText(item.getTitle());
        ((ImageView) itemView.findViewById(R.id.option_row_image_right)).setImageResource(R.drawable.arrow_warm_gray);

        // Re-set on each bind so the recycled row calls the item it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.click();
            }
        });
    }
}
