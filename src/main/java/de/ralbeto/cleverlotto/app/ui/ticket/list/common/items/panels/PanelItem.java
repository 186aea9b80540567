/*
 * Shows one game of a ticket as a bitmap image in a horizontal panel list. The inflated item view
 * is itself the ImageView, and each bind renders the game's numbers through the supplied
 * PanelFactory. Binding also rewrites both the start and end margins, so a recycled holder never
 * keeps the margins of its previous position.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.panels;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Game;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

class PanelItem extends RecyclerView.ViewHolder {

    private ImageView panelView;
    private PanelFactory panelFactory;
    /**
     * End margin read from the inflated layout at construction, before any bind changes it, so
     * non-last positions can restore it after this holder served the last position.
     */
    private int defaultMarginEnd;

    PanelItem(View itemView) {
        super(itemView);
        initViewRefs(itemView);
    }

    private void initViewRefs(View itemView) {
        // The item layout's root must be an ImageView; any other root makes this cast fail.
        this.panelView = (ImageView)itemView;
        this.defaultMarginEnd = ((RecyclerView.LayoutParams)itemView.getLayoutParams()).getMarginEnd();
    }

    /**
     * Called on every bind. The factory is stored before initPanel because initPanel draws with
     * it. showLeadingMargin selects the wider list margin for the first position, otherwise the
     * narrower panel margin.
     */
    public void init(Game game, boolean showLeadingMargin, boolean showTrailingMargin, PanelFactory panelFactory) {
        this.panelFactory = panelFactory;
        initPanel(game);
        // The item is inflated against the RecyclerView parent, so its params are
        // RecyclerView.LayoutParams. The start margin is always set; the end margin gets the list
        // margin only for the last position and keeps the layout's own value otherwise.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)this.panelView.getLayoutParams();
        if (showLeadingMargin) {
            layoutParams.setMarginStart(CLHelper.getDimensionInPixel(R.dimen.ticket_list_panel_list_margin));
        } else {
            layoutParams.setMarginStart(CLHelper.getDimensionInPixel(R.dimen.ticket_list_panel_margin));
        }
        if (showTrailingMargin) {
            layoutParams.setMarginEnd(CLHelper.getDimensionInPixel(R.dimen.ticket_list_panel_list_margin));
        } else {
            layoutParams.setMarginEnd(this.defaultMarginEnd);
        }
        this.panelView.setLayoutParams(layoutParams);
    }

    private void initPanel(Game game) {
        // Number group 0 is always drawn. Group 1 is passed as the super numbers only when the
        // game has more than one group, otherwise null is passed. Example: a game with two groups
        // passes both, and a game with one group passes its main numbers and null.
        ArrayList<String> mainNumbers = game.numbersAt(0);
        ArrayList<String> superNumbers = null;
        if (game.numbers().size() > 1) {
            superNumbers = game.numbersAt(1);
        }
        Bitmap panelImage = panelFactory.createBitmap(mainNumbers, superNumbers);
        this.panelView.setImageBitmap(panelImage);
    }
}
