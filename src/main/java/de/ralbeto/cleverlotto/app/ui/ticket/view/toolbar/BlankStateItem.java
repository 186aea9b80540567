/*
 * Inflates the blank-state row layout into the parent without attaching it. It has nothing to bind
 * and is shown when there are no participation results.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.cleverlotto.de.R;

class BlankStateItem extends RecyclerView.ViewHolder {
    BlankStateItem(Context context, ViewGroup parent) {
        super(createView(context, parent));
    }

    @NonNull
    private static View createView(Context context, ViewGroup parent) {
        return CLHelper.inflate(context, R.layout.screen_ticket_view_blank_state_list_item, parent, false);
    }
}
