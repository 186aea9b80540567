/*
 * View holder for the archive row at the end of the active list. It holds a spring-animated button
 * that starts ArchiveActivity and a label with the archived ticket count. View references and the
 * click handler are set once in the constructor, while init only rewrites the label and can run
 * again on each rebind.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.active;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.ticket.list.archive.ArchiveActivity;

import eu.ralbeto.cleverlotto.de.R;

class ActiveListItemArchive extends RecyclerView.ViewHolder {

    @NonNull
    private final View root;
    @NonNull
    private final Activity activity;
    private View archiveButton;
    private TextView ticketNo;

    ActiveListItemArchive(@NonNull final Activity activity, @NonNull final View root) {
        super(root);
        this.root = root;
        this.activity = activity;

        initViewRefs();
        initViews();
    }

    private void initViewRefs() {
        archiveButton = root.findViewById(R.id.archive_button);
        ticketNo = root.findViewById(R.id.archive_button_tickets_no);
    }

    private void initViews() {
        CLHelper.addSpringAnimation(archiveButton, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                activity.startActivity(new Intent(activity, ArchiveActivity.class));
            }
        });
    }

    public void init(final int archiveCount) {
        // One gets the singular label; any other count, 0 included, is formatted into the plural
        // label.
        if (archiveCount == 1) {
            ticketNo.setText(CLHelper.getString(R.string.ticket_archive_btn_ticket));
        } else {
            ticketNo.setText(CLHelper.getString(R.string.ticket_archive_btn_tickets, archiveCount));
        }
    }
}
