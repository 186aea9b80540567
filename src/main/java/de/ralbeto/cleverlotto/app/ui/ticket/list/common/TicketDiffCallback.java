/*
 * Lets DiffUtil compare two AdapterDataList snapshots so a RecyclerView can update only the rows
 * that changed. Rows count as the same item when their types match, and their contents count as
 * equal when both carry a ticket bundle with the same non-null id.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common;

import androidx.recyclerview.widget.DiffUtil;

public class TicketDiffCallback extends DiffUtil.Callback
{
    private AdapterDataList oldLists;
    private AdapterDataList newLists;


    public TicketDiffCallback(AdapterDataList oldLists, AdapterDataList newLists)
    {
        this.oldLists = oldLists;
        this.newLists = newLists;
    }



    @Override
    public int getOldListSize()
    {
        return oldLists.size();
    }


    @Override
    public int getNewListSize()
    {
        return newLists.size();
    }



    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition)
    {
        // Matching by type alone means any ticket row pairs with any ticket row; DiffUtil then
        // calls areContentsTheSame to decide whether that row must be rebound.
        return oldLists.get(oldItemPosition).getType() == newLists.get(newItemPosition).getType();
    }



    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition)
    {
        // Header and archive rows carry no ticket data, so a null check here makes them report
        // changed contents and get rebound.
        if (oldLists.get(oldItemPosition) == null || oldLists.get(oldItemPosition).getTicketData() == null ||
                oldLists.get(oldItemPosition).getTicketData().ticketBundle() == null || oldLists.get(oldItemPosition).getTicketData().ticketBundle().id() == null ||
                newLists.get(newItemPosition) == null || newLists.get(newItemPosition).getTicketData() == null ||
                newLists.get(newItemPosition).getTicketData().ticketBundle() == null || newLists.get(newItemPosition).getTicketData().ticketBundle().id() == null)
        {
            return false;
        }
        // Equal bundle ids count as unchanged contents even if other fields of the ticket data
        // differ.
        return oldLists.get(oldItemPosition).getTicketData().ticketBundle().id().equals(newLists.get(newItemPosition).getTicketData().ticketBundle().id());
    }
}
