/*
 * View holder for a section header row. The constructor looks up the text view once, and init
 * binds the header string resource and the top padding. Holders are reused, so init sets the
 * padding in both branches. A null header leaves the text from the previous binding in place.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common.items;

import android.view.View;
import android.widget.TextView;

import eu.ralbeto.cleverlotto.de.R;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

public class SectionHeaderItem extends RecyclerView.ViewHolder
{
    private final View root;
    private TextView textView;



    public SectionHeaderItem(View root)
    {
        super(root);
        this.root = root;

        initViewRefs();
    }



    private void initViewRefs()
    {
        textView = root.findViewById(R.id.text);
    }



    public void init(Integer headerRes, boolean largeSpace)
    {
        if (headerRes != null)
        {
            // The Integer is unboxed and used as a string resource id.
            textView.setText(headerRes);
        }

        if (largeSpace)
        {
            textView.setPadding(0, CLHelper.getDimensionInPixel(eu.ralbeto.cleverlotto.de.R.dimen.card_distance_large), 0, 0);
        }
        else
        {
            // Resets the padding that an earlier large-space binding of this reused holder may
            // have set.
            textView.setPadding(0, 0, 0, 0);
        }
    }
}
