/*
 * Binds a headline row. It shows the item's literal title when that title is non-empty, and
 * otherwise the title resource. Links are made tappable without changing the layout's text
 * colours.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.ui.common.recyclerview.items.BasicRecyclerViewItemHeadline;

import eu.ralbeto.cleverlotto.de.R;

public class BasicViewHolderHeadline extends BasicViewHolderBase {

    public BasicViewHolderHeadline(Context context, ViewGroup parent) {
        super(context, parent, R.layout.view_option_row_headline);
    }

    public void init(final BasicRecyclerViewItemHeadline item) {
        // false keeps the headline's layout colours instead of the default enabled and disabled
        // colours.
        super.init(item, false);
        TextView tv = (TextView) itemView.findViewById(R.id.option_row_text);

        // An empty title string means "use the resource". Any non-empty title takes precedence.
        if (item.getTitle().length() == 0) {
            tv.setText(item.getTitleRes());
        } else {
            tv.setText(item.getTitle());
        }

        // make links clickable and show them in the regular text color
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight removes the coloured background that would otherwise flash when
        // a link is pressed.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setLinkTextColor(tv.getTextColors().getDefaultColor());
    }
}
