/*
 * Lets callers ask an adapter for the positions of its section header rows.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.common.items;

import java.util.List;

public interface SectionAdapter
{
    List<Integer> getSectionHeaderPositions();
}
