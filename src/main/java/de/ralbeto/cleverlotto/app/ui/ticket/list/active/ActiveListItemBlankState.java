/*
 * View holder for the blank-state row; it only wraps its view and binds no data.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.active;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ActiveListItemBlankState extends RecyclerView.ViewHolder {

    ActiveListItemBlankState(@NonNull final View itemView) {
        super(itemView);
    }
}
