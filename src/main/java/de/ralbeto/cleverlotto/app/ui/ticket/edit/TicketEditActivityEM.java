/*
 * Configures the panel-based ticket editor for the lottery returned by euromillions(), with its
 * own layout and a quick-pick panel count of 0. All behaviour is inherited.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

public class TicketEditActivityEM extends TicketEditActivityPanel {

    Lottery getLottery() {
        return LottoKit.lotteries().euromillions();
    }

    int getLayoutId() {
        return R.layout.screen_ticket_edit_em;
    }

    @Override
    protected int getQuickPickPanelCount() {
        return 0;
    }
}
