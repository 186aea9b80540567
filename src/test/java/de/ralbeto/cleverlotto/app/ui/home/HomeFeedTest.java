package de.ralbeto.cleverlotto.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.cleverlotto.de.R;

public class HomeFeedTest extends AppTestBase {
    /** A countdown to a closing time, as "2 Tage 10 Stunden" or "10 Stunden 45 Minuten". */
    static final Pattern COUNTDOWN = Pattern.compile("^ \\d+ (Tage?|Stunden?|Minuten?|Sekunden?)\\b");

    /** EuroMillions' latest drawing has taken place, its numbers have not come in yet. */
    @BeforeClass
    public static void putAWaitingDrawing() {
        Lottery em = LottoKit.lotteries().euromillions();
        sBackend.put("{\"drawings\":[{\"lottery\":\"EU_EM\",\"date\":\"" + day(em.recentDrawingDate()) + "\"}]}");
    }

    /** The Home tab's toolbar, inside its ToolbarHome. */
    private static View toolbar(HomeActivity home) {
        View toolbar = home.findViewById(R.id.toolbar);
        while (!(toolbar instanceof Toolbar)) toolbar = ((ViewGroup) toolbar).getChildAt(0);
        return toolbar;
    }

    /** The rows of the home feed: each one's holder type and texts. */
    static List<String> rows(RecyclerView feed) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = feed.findViewHolderForAdapterPosition(i);
            rows.add(row.getClass().getSimpleName() + ": " + String.join(" ", texts(row.itemView)));
        }
        return rows;
    }

    // A4: the home feed shows the waiting hero, then a jackpot card per lottery with the countdown
    // to its closing time, then the latest results.
    @Test
    public void homeShowsWaitingHeroJackpotsWithCountdownsAndResults() throws Exception {
        ActivityController<HomeActivity> controller = launch();
        HomeActivity home = controller.get();
        List<String> rows = rows(home.findViewById(R.id.recycler_view));

        assertEquals(rows.toString(), 11, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("WaitingHero: EuroMillions Ziehung ca. "));
        List<String> jackpots = rows.subList(1, 6);
        for (String lottery : new String[]{"Lotto 6aus49 Jetzt spielen 7 Millionen Euro", "Eurojackpot Jetzt spielen 49 Millionen Euro",
                "EuroMillions Jetzt spielen 97 Millionen Euro", "Keno Jetzt spielen 1 Million Jeden Tag", "GlücksSpirale Jetzt spielen 10.000 Euro Rente"}) {
            assertTrue(lottery + " in " + jackpots, jackpots.stream().anyMatch(row -> row.startsWith("JackpotCard: " + lottery + " ")
                    && COUNTDOWN.matcher(row.substring(("JackpotCard: " + lottery).length())).find()));
        }
        List<String> results = rows.subList(6, 10);
        assertTrue(results.toString(), results.contains("ResultCard: Lotto 6aus49 4 11 23 29 38 45 SZ 7")
                && results.contains("ResultCard: Eurojackpot 3 17 22 36 48 EZ 5 10")
                && results.contains("ResultCard: GlücksSpirale 4 37 512 9023 61840 305517 802236 4411890 7012345 I II III IV V VI VII")
                && results.contains("ResultCard: Keno 2 5 9 12 17 21 24 30 33 38 41 44 49 52 55 58 61 64 67 70"));

        // Made anew (e.g. turned), the screen's old countdowns stop: Keno's stays as it was.
        RecyclerView feed = home.findViewById(R.id.recycler_view);
        View keno = null;
        for (int i = 1; keno == null; i++) {
            feed.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = feed.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).get(0).equals("Keno")) keno = row.findViewById(R.id.count_down_text);
        }
        List<String> countdown = texts(keno);
        // And its old toolbar no longer follows the feed's data (a ticket saved); the new one does.
        View toolbar = toolbar(home);
        toolbar.setBackgroundColor(Color.MAGENTA);
        View newToolbar = toolbar(controller.recreate().get());
        newToolbar.setBackgroundColor(Color.MAGENTA);
        CleverLottoTicketBuilder.forQuickPick(LottoKit.lotteries().lotto(), 1, new ArrayList<>()).save();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.MAGENTA, ((ColorDrawable) toolbar.getBackground()).getColor());
        assertNotEquals(Color.MAGENTA, ((ColorDrawable) newToolbar.getBackground()).getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals(countdown, texts(keno));
    }
}
