/*
 * Binds a plain row: the title comes from a resource, the left image is hidden, and the right
 * arrow is shown only when the item asks for it. Gravity and text colour are optional, and a tap
 * is forwarded to the item.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemDefault;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderDefault extends BasicViewHolderBase {

    public BasicViewHolderDefault(Context context, ViewGroup parent) {
        super(context, parent, R.layout.view_option_row);
    }

    public void init(final BasicRecyclerViewItemDefault item) {
        super.init(item);
        ((ImageView) itemView.findViewById(R.id.option_row_image_left)).setVisibility(View.GONE);
        TextView tv = ((TextView) itemView.findViewById(R.id.option_row_text));
        tv.setText(item.getTitleRes());
        ((ImageView) itemView.findViewById(R.id.option_row_image_right)).setVisibility(item.isShowArrow() ? View.VISIBLE : View.GONE);
        // Gravity is applied only when positive. A value of 0 leaves the text view's current
        // gravity as it is.
        if (item.getGravity() > 0) {
            tv.setGravity(item.getGravity());
        }
        // Set after super.init so the item's colour replaces the default enabled text colour. The
        // disabled colour stays light gray.
        if (item.getColorRes() > 0) {
            setTextColorStatesRes(item.getColorRes(), R.color.light_gray);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.click();
            }
        });
    }
}
