/*
 * Callback for a tapped row; the date is null for the overview row.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.toolbar;

import java.util.Date;

public interface OnParticipationSelectedListener {
    void onParticipationSelected(Date date);
}
