/*
 * Binds an error row that always shows one fixed string resource. It lets the height follow the
 * text and passes the text view to the item's listener.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemErrorMessage;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderErrorMessage extends BasicViewHolderBase {

    public BasicViewHolderErrorMessage(Context context, ViewGroup parent) {
        super(context, parent, R.layout.view_option_row_error_message);
    }

    public void init(final BasicRecyclerViewItemErrorMessage item) {
        super.init(item);
        TextView tv = ((TextView) itemView.findViewById(R.id.option_row_text_error));

        // The text comes from this resource, not from the item.
        tv.setText(R.string.accounts_error_local_password);

        ViewGroup.LayoutParams params = tv.getLayoutParams();
        // WRAP_CONTENT makes the row as tall as the message, whatever height the layout gave it.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tv.setLayoutParams(params);
        item.getListener().onViewCreated(tv);

    }
}
