/*
 * Ticket editor for the lottery returned by gluecksspirale(). It extends TicketEditActivity
 * directly instead of the panel subclass, so it builds no panel grid. It adds a raffle number row,
 * and its share labels come from L.shareText.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import android.view.View;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class TicketEditActivityGS extends TicketEditActivity {

    private View numberViewRow;

    Lottery getLottery() {
        return LottoKit.lotteries().gluecksspirale();
    }

    void initViewRefs() {
        super.initViewRefs();
        // The row must be looked up here, after the base lookups, because initViews passes it to
        // initRaffleNumberView.
        numberViewRow = findViewById(R.id.raffle_number_row);
    }

    void initViews() {
        super.initViews();
        initRaffleNumberView(numberViewRow);
    }

    /**
     * Returns exactly one label per supported share, in the same order, so label i belongs to
     * share i.
     */
    List<String> getShareTexts(List<Double> supportedShares) {
        List<String> result = new ArrayList<>();
        for (double share : supportedShares) {
            result.add(L.shareText(share));
        }
        return result;
    }

    int getLayoutId() {
        return R.layout.screen_ticket_edit_gs;
    }

    @Override
    int getShareRowTextRes() {
        return R.string.edit_ticket_gluecksspirale_vario;
    }

    boolean createRaffleNumberOption() {
        return false;
    }

    @Override
    protected int getQuickPickPanelCount() {
        return 0;
    }

}
