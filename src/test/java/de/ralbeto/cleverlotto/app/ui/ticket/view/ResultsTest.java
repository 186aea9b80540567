package de.ralbeto.cleverlotto.app.ui.ticket.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDetailActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.home.cards.ResultCard;
import de.ralbeto.cleverlotto.app.ui.ticket.list.chooser.TicketParticipationChooserActivity;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/**
 * A ticket's results: Lotto tickets the test enters for the drawing the stand-in holds numbers for
 * (4 11 23 29 38 45, Superzahl 7, with rates), evaluated by the core and shown by the app.
 */
public class ResultsTest extends AppTestBase {
    private static final Lottery LOTTO = LottoKit.lotteries().lotto();

    /** A kiosk Lotto ticket from the drawing with numbers, with these games ("4 11 23 1 2 3") and add-ons. */
    static TicketBundle lotto(String name, String lotNumber, List<Lottery> addOns, String... games) throws Exception {
        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(LOTTO);
        builder.setPlayOnline(false);
        builder.setFirstParticipationDate(LOTTO.recentDrawingDate());
        builder.setLotNumber(lotNumber);
        for (Lottery addOn : addOns) builder.setAdditionalLottery(addOn, true);
        for (String game : games) builder.addGame().setNumbersAt(0, new ArrayList<>(Arrays.asList(game.split(" "))));
        builder.setName(name);
        TicketBundle bundle = builder.save();
        shadowOf(Looper.getMainLooper()).idle();
        return bundle;
    }

    static TicketBundle lotto(String name, String lotNumber, String... games) throws Exception {
        return lotto(name, lotNumber, List.of(), games);
    }

    /** The activity Android would start for the intent that activity started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Lotto result card's view on Home. */
    private static View resultCard(HomeActivity home) {
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
            if (row instanceof ResultCard && texts(row.itemView).contains("Lotto 6aus49")) return row.itemView;
        }
        throw new AssertionError("no Lotto result card");
    }

    private static void click(View card) {
        card.findViewById(R.id.card_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A6: the Home result card opens my one ticket at that drawing; with two tickets, the chooser.
    @Test
    public void homeResultCardOpensTheTicketOrTheChooser() throws Exception {
        HomeActivity home = launch().get();
        TicketBundle first = lotto("Erster", "1234567", "4 11 23 1 2 3");
        click(resultCard(home));
        TicketViewActivity view = next(home, TicketViewActivity.class);
        assertEquals(first.id(), view.getIntent().getStringExtra(TicketViewActivity.EXTRA_TICKET_ID));
        assertTrue(texts(view.findViewById(R.id.winnings_container)).toString(), texts(view.findViewById(R.id.winnings_container)).contains("22,10 €"));

        lotto("Zweiter", "1234563", "4 11 23 29 1 2");
        click(resultCard(home));
        next(home, TicketParticipationChooserActivity.class);
    }
}
