/*
 * Configures the panel-based ticket editor for the lottery returned by eurojackpot(), with its own
 * layout and 8 quick-pick panels. All behaviour comes from TicketEditActivityPanel.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

public class TicketEditActivityEJ extends TicketEditActivityPanel {

    Lottery getLottery() {
        return LottoKit.lotteries().eurojackpot();
    }

    int getLayoutId() {
        return R.layout.screen_ticket_edit_ej;
    }

    @Override
    protected int getQuickPickPanelCount() {
        return 8;
    }
}
