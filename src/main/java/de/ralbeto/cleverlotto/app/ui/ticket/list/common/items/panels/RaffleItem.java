/*
 * Shows every raffle of a ticket bundle stacked in one list item. Each bind clears the container,
 * adds one LotteryParticipationView per lottery, and then sets the item's outer margins the way
 * panel items do.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common.items.panels;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.LotteryParticipationView;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

class RaffleItem extends RecyclerView.ViewHolder {

    private LinearLayout container;

    public RaffleItem(Context context, ViewGroup parent) {
        super(RaffleItem.createView(context, parent));
        this.initViewRefs();
    }

    private static View createView(Context context, ViewGroup parent) {
        return CLHelper.inflate(context, R.layout.screen_ticket_list_raffle_item, parent, false);
    }

    private void initViewRefs() {
        // The cast in init succeeds only if this view's params come from the RecyclerView, which
        // holds when it is the item root itself.
        this.container = this.itemView.findViewById(R.id.raffles);
    }

    public void init(List<Lottery> raffles, boolean showLeadingMargin, boolean showTrailingMargin) {
        // Holders are recycled, so without clearing, a rebound item would append its raffles after
        // those of the previous bind.
        this.container.removeAllViews();
        for (Lottery lottery : raffles) {
            LotteryParticipationView participationView = new LotteryParticipationView(this.itemView.getContext());
            participationView.setLottery(lottery);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the second and later views get a 6 dp top gap, so the first sits flush with the
            // top of the container.
            if (this.container.getChildCount() > 0) {
                layoutParams.setMargins(0, FKHelper.DPtoPixels(6.0F, this.itemView.getResources()), 0, 0);
            }
            this.container.addView(participationView, layoutParams);
        }

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams)this.container.getLayoutParams();
        if (showLeadingMargin) {
            layoutParams.setMarginStart(CLHelper.getDimensionInPixel(R.dimen.ticket_list_panel_list_margin));
        } else {
            layoutParams.setMarginStart(CLHelper.getDimensionInPixel(R.dimen.ticket_list_panel_margin));
        }
        // The adapter places this item only at the last position, where showTrailingMargin is
        // true. When it is false, the end margin is left as it currently is.
        if (showTrailingMargin) {
            layoutParams.setMarginEnd(CLHelper.getDimensionInPixel(R.dimen.ticket_list_panel_list_margin));
        }
        this.container.setLayoutParams(layoutParams);
    }
}
