/*
 * Configures the panel-based ticket editor for the lottery returned by lotto(), with its own
 * layout and 12 quick-pick panels.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

public class TicketEditActivityL6 extends TicketEditActivityPanel {

    Lottery getLottery() {
        return LottoKit.lotteries().lotto();
    }

    int getLayoutId() {
        return R.layout.screen_ticket_edit_l6;
    }

    @Override
    protected int getQuickPickPanelCount() {
        return 12;
    }
}
