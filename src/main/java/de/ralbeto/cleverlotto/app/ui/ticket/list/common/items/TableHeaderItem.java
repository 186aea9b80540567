/*
 * View holder for the list's table header, which shows or hides a notification area for soft
 * account info. The notification area is built only when the view's context is a CLActivity.
 * Without it, init returns at once.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common.items;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.view.cards.notification.NotificationArea;

public class TableHeaderItem extends RecyclerView.ViewHolder
{
    private View root;
    private NotificationArea notificationArea;



    public TableHeaderItem(View view)
    {
        super(view);
        this.root = view;

        initViewRefs();
    }



    private void initViewRefs()
    {
        // A context of any other type leaves notificationArea null, and init then does nothing.
        if (root.getContext() instanceof CLActivity)
        {
            notificationArea = new NotificationArea((CLActivity) root.getContext(), root);
        }
    }



    public void init(int softAccountInfo)
    {
        if (notificationArea == null)
        {
            return;
        }

        // The value is passed on before the visibility decision, so the area holds the current
        // value whether or not it is shown.
        notificationArea.setSoftAccountInfo(softAccountInfo);
        // Shows the area only for a non-zero value with the preference enabled; a zero value or a
        // disabled preference hides it.
        if (softAccountInfo != 0 && CLM.getPreferences().shouldShowSoftAccountInfo())
        {
            // Skips show() when the area is already visible, so a rebind does not show it a second
            // time.
            if (!notificationArea.isVisible() && CLM.getPreferences().shouldShowSoftAccountInfo())
            {
                notificationArea.show();
            }
        }
        else
        {
            notificationArea.hide();
        }
    }
}
