package de.ralbeto.cleverlotto.app.ui.ticket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.ralbeto.cleverlotto.app.ShopTestBase;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Submission;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/**
 * The payout info of a Lotto ticket played online at the shop stand-in, in the drawing the backend
 * stand-in holds numbers for (4 11 23 29 38 45).
 */
public class PayoutInfoTest extends ShopTestBase {
    // D15: the drawing a ticket sent to the shop won in tells once how online winnings are paid
    // out; its link opens the shop's payout page; a second look shows it no more.
    @Test
    public void payoutInfoShowsOnceOnAWinningOnlineTicket() throws Exception {
        launch();
        LottoKit.submissions().providerL24().setApiBaseUrl(sShop.url());
        Lottery lotto = LottoKit.lotteries().lotto();
        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(lotto);
        builder.setPlayOnline(true);
        // Online play starts with the next drawing: the ticket as it stands once the drawing it
        // was bought for has taken place.
        builder.setFirstParticipationDate(lotto.recentDrawingDate());
        builder.addGame().setNumbersAt(0, new ArrayList<>(List.of("4", "11", "23", "1", "2", "3")));
        Submission submission = builder.saveAndSubmit();
        await(() -> sShop.submissions().size() == 1);
        TicketBundle bundle = submission.items().get(0).ticketBundle();

        TicketViewActivity view = ResultsTest.open(bundle);
        assertFalse(view.findViewById(R.id.notification_area).isShown());
        ResultsTest.pickFirstDate(view);
        assertTrue(view.findViewById(R.id.notification_area).isShown());
        assertEquals(view.getString(R.string.screen_ticket_view_payout_hint_box_message), ((TextView) view.findViewById(R.id.notification_info)).getText().toString());
        view.findViewById(R.id.notification_action).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.lottery-shop.example/webshop/payment/payout.htm", page.getDataString());

        TicketViewActivity again = ResultsTest.open(bundle);
        ResultsTest.pickFirstDate(again);
        assertFalse(again.findViewById(R.id.notification_area).isShown());
    }
}
