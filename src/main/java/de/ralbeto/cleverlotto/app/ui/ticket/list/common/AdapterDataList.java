/*
 * Flattens groups of ticket data into one list of header, ticket and archive rows for a list
 * adapter. Callers append groups with add(tickets, header), and each group may get a header row in
 * front of it. They may also append an archive row that holds a count. hasArchive and
 * getArchiveCount read only the last row, so the archive row has to be added after all groups.
 * getSectionHeaderPositions reports where the header rows sit, and remove drops the first ticket
 * row whose bundle id matches.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common;

import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsData;

import java.util.ArrayList;
import java.util.List;

public class AdapterDataList
{
    /**
     * Rows in display order, so an index here is the adapter position.
     */
    private List<Item> items = new ArrayList<>();



    public void add(ArrayList<CleverLottoTabTicketsData> tickets, Integer header)
    {
        // An empty group adds nothing, not even its header, so a header never appears without
        // tickets below it.
        if (tickets.size() == 0)
        {
            return;
        }

        // A null header appends the tickets directly, without a section header row.
        if (header != null)
        {
            // header has static type Integer, so the Item(Integer) overload is chosen and the row
            // is a HEADER; an int argument would select Item(int) and create an ARCHIVE row
            // instead.
            items.add(new Item(header));
        }
        for (CleverLottoTabTicketsData ticket : tickets)
        {
            items.add(new Item(ticket));
        }
    }



    public void add(int archiveCount)
    {
        items.add(new Item(archiveCount));
    }



    public int size()
    {
        return items.size();
    }



    public Item get(int index)
    {
        return items.get(index);
    }



    public boolean hasArchive()
    {
        // On an empty list this calls items.get(-1), which throws IndexOutOfBoundsException, so it
        // needs at least one row.
        return items.get(items.size()-1).getType() == Item.Type.ARCHIVE;
    }



    public int getArchiveCount()
    {
        // Yields 0 when the last row is not an archive row, because the header and ticket
        // constructors store 0.
        return items.get(items.size()-1).getArchiveCount();
    }



    /**
     * Example: header, two tickets, header, one ticket gives [0, 3].
     */
    public List<Integer> getSectionHeaderPositions()
    {
        List<Integer> sectionHeaderPositions = new ArrayList<>();
        for (int i=0; i < items.size(); i++)
        {
            Item item = items.get(i);
            if (item.getType() == Item.Type.HEADER)
            {
                sectionHeaderPositions.add(i);
            }
        }
        return sectionHeaderPositions;
    }



    public void remove(String ticketId)
    {
        // Removing from items inside this for-each is only valid because the loop breaks right
        // after; one more iteration would throw ConcurrentModificationException.
        for (Item item : items)
        {
            if (item.getType() != Item.Type.TICKET)
            {
                continue;
            }

            CleverLottoTabTicketsData t = item.getTicketData();
            // Only the first match is removed; an unknown id leaves the list unchanged.
            if (t != null && t.ticketBundle().id().equals(ticketId))
            {
                items.remove(item);
                break;
            }
        }
    }



    /**
     * One row of the list; type decides which of the other fields is set, and the rest hold null
     * or 0.
     */
    public static class Item
    {
        public enum Type
        {
            HEADER, TICKET, ARCHIVE;
        }



        private final Type type;
        /**
         * String resource id of the header text; null for ticket and archive rows.
         */
        private final Integer headerRes;
        private final CleverLottoTabTicketsData ticketData;
        private final int archiveCount;



        Item(Integer headerRes)
        {
            this.type = Type.HEADER;
            this.headerRes = headerRes;
            this.ticketData = null;
            this.archiveCount = 0;
        }



        Item(CleverLottoTabTicketsData data)
        {
            this.type = Type.TICKET;
            this.headerRes = null;
            this.ticketData = data;
            this.archiveCount = 0;
        }



        Item(int archiveCount)
        {
            this.type = Type.ARCHIVE;
            this.headerRes = null;
            this.ticketData = null;
            this.archiveCount = archiveCount;
        }



        public Type getType()
        {
            return type;
        }



        public Integer getHeaderRes()
        {
            return headerRes;
        }



        public CleverLottoTabTicketsData getTicketData()
        {
            return ticketData;
        }



        int getArchiveCount()
        {
            return archiveCount;
        }
    }
}
