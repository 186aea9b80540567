/*
 * Binds a clickable row whose title comes from a string resource. The row can carry an optional
 * custom text colour, and a tap is forwarded to the item.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemButton;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderButton extends BasicViewHolderBase {

    public BasicViewHolderButton(Context context, ViewGroup parent) {
        super(context, parent, R.layout.view_option_row_button);
    }

    public void init(final BasicRecyclerViewItemButton item) {
        super.init(item);
        TextView tv = ((TextView) itemView.findViewById(R.id.option_row_text));
        tv.setText(item.getTitleRes());
        // A colour resource id above 0 means the item asked for a colour. It is applied after
        // super.init so that it replaces the default enabled colour.
        if (item.getColorRes() > 0) {
            setTextColorStatesRes(item.getColorRes(), R.color.light_gray);
        }

        // The listener is set on every bind, so a recycled row always calls the item it currently
        // shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.click();
            }
        });
    }
}
