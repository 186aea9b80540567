/*
 * Seeds a year of drawings for the first lottery, each with the same numbers and no winning rates,
 * then checks the Drawings tab: one card per main lottery with its latest numbers, a card opening
 * the detail screen with numbers, add-ons and rates, and the date picker moving the detail a year
 * back to a seeded drawing that has no rates yet. Each test launches the app, switches to the tab,
 * and builds the detail activity from the intent that a card tap started, idling the main looper
 * so posted work is done before views are read.
 */
package de.ralbeto.cleverlotto.app.ui.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDatePickerDialog;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDetailActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.cleverlotto.de.R;

public class DrawingsTest extends AppTestBase {
    /**
     * Milliseconds in a day, as a long, so products like 400 * DAY do not overflow int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Every Lotto 6aus49 drawing of the year before the latest one: numbers 1 to 6 and Superzahl 0, no rates yet. */
    @BeforeClass
    public static void putTheLottoYear() {
        Lottery lotto = LottoKit.lotteries().lotto();
        Date recent = lotto.recentDrawingDate();
        StringBuilder json = new StringBuilder();
        // Starts 400 days before the most recent drawing and asks for up to 120 dates on the
        // current system's drawing days, more than a year back.
        for (Date d : lotto.nextDrawingDatesFromDate(new Date(recent.getTime() - 400 * DAY), 120, lotto.currentSystem().drawingDays())) {
            // The dates are taken in ascending order, and the first one at or after the most
            // recent drawing ends the loop.
            if (!d.before(recent)) break;
            // A comma goes before every entry but the first, so the entries form a valid JSON
            // array.
            json.append(json.length() == 0 ? "" : ",").append("{\"lottery\":\"DE_L6\",\"date\":\"").append(day(d))
                    .append("\",\"numbers\":[[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\"],[\"0\"]]}");
        }
        sBackend.put("{\"drawings\":[" + json + "]}");
    }

    /** The Drawings tab of the launched app. */
    private static RecyclerView drawingsTab() {
        HomeActivity home = launch().get();
        // Clicking the tab layout switches tabs; idling then lets the fragment and its list come
        // up before the list is looked up.
        home.findViewById(R.id.tab_drawings_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.screen_drawing_overview);
    }

    /** The detail screen that a tap on the card at position opens. */
    private static DrawingDetailActivity openCard(RecyclerView tab, int position) {
        // getChildAt counts laid-out rows, so position matches the adapter position only while the
        // list is scrolled to the top, as it is just after launch.
        tab.getChildAt(position).findViewById(R.id.card_drawing_overview).performClick();
        // The list's context is the HomeActivity, whose shadow holds the intent the tap started.
        Intent intent = shadowOf((HomeActivity) tab.getContext()).getNextStartedActivity();
        DrawingDetailActivity detail = Robolectric.buildActivity(DrawingDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    /** The visible texts of the screen, joined. */
    private static String screen(DrawingDetailActivity detail) {
        return String.join(" | ", texts(detail.getWindow().getDecorView()));
    }

    // E1: the Drawings tab shows one card per lottery with its latest numbers and add-ons.
    @Test
    public void drawingsTabShowsOneCardPerLottery() {
        RecyclerView tab = drawingsTab();
        assertEquals(CleverLottoHelper.mainLotteries().size(), tab.getAdapter().getItemCount());
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < tab.getAdapter().getItemCount(); i++) {
            // Each position is scrolled into view and the looper idled first, since
            // findViewHolderForAdapterPosition returns null for rows not bound.
            tab.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            cards.add(String.join(" ", texts(tab.findViewHolderForAdapterPosition(i).itemView)));
        }
        assertTrue(cards.get(0), cards.get(0).startsWith("Lotto 6aus49 4 11 23 29 38 45 SZ 7 Spiel 77 3920718 Super 6 604231 "));
        assertTrue(cards.get(1), cards.get(1).startsWith("Eurojackpot 3 17 22 36 48 EZ 5 10 "));
        assertTrue(cards.get(2), cards.get(2).startsWith("EuroMillions 8 14 27 33 41 "));
        assertTrue(cards.get(3), cards.get(3).startsWith("GlücksSpirale 4 37 512 9023 61840 305517 802236 4411890 7012345 "));
        assertTrue(cards.get(4), cards.get(4).startsWith("Keno 2 5 9 12 17 21 24 30 33 38 41 44 49 52 55 58 61 64 67 70 plus 5 40271 "));
    }

    // E2: a card opens the drawing in detail: numbers, add-on lotteries and winning rates.
    @Test
    public void aCardOpensTheDrawingWithNumbersAddOnsAndRates() {
        String screen = screen(openCard(drawingsTab(), 0));
        assertTrue(screen, screen.contains("4 | 11 | 23 | 29 | 38 | 45 | SZ | 7 | Spiel 77 | 3920718 | Super 6 | 604231"));
        assertTrue(screen, screen.contains("Quoten Lotto 6aus49 | Gewinnklasse I | 6 Treffer + SZ | 0x | Gewinnklasse II | 6 Treffer | 2x | 512.345,60 €"));
        assertTrue(screen, screen.contains("Gewinnklasse IX | 2 Treffer + SZ | 205.000x | 6,00 €"));
        assertTrue(screen, screen.contains("Quoten Spiel 77 | Gewinnklasse I | 7 richtige Endziffern | Gewinnklasse II | 6 richtige Endziffern | 77.777,00 €"));
        assertTrue(screen, screen.contains("Quoten Super 6 | Gewinnklasse I | 6 richtige Endziffern | 100.000,00 €"));
    }

    // E3: DrawingDatePickerDialog chooses another drawing date, and the detail shows that drawing;
    // one without rates lists its winning classes with only the fixed amounts, and says the rates are not there yet.
    @Test
    public void thePickerShowsAnotherDrawingDate() {
        DrawingDetailActivity detail = openCard(drawingsTab(), 0);
        TextView date = detail.findViewById(R.id.toolbar_drawing_detail_date);
        String shown = date.getText().toString();
        date.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by the tag it was shown under.
        DrawingDatePickerDialog dialog = (DrawingDatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("DrawingDatePickerDialog");
        NumberPicker year = dialog.getView().findViewById(R.id.year);
        // setValue does not call the change listener, so the test calls it by hand with the old
        // value one above the new, as a scroll from year N to N-1 would.
        year.setValue(year.getValue() - 1);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue() + 1, year.getValue());
        shadowOf(Looper.getMainLooper()).idle();

        // The date now ends with a space and the chosen year, and differs from the one shown
        // before.
        assertTrue(shown + " -> " + date.getText(), date.getText().toString().endsWith(" " + year.getValue())
                && !date.getText().toString().equals(shown));
        String screen = screen(detail);
        assertTrue(screen, screen.contains("1 | 2 | 3 | 4 | 5 | 6 | SZ | 0"));
        assertTrue(screen, screen.contains("Gewinnklasse I | 6 Treffer + SZ | Gewinnklasse II | 6 Treffer | Gewinnklasse III"));
        // Without rates, class IX shows only its fixed amount, followed by the notice that the
        // rates are not there yet.
        assertTrue(screen, screen.contains("Gewinnklasse IX | 2 Treffer + SZ | 6,00 € | Quoten noch nicht verfügbar | Quoten Spiel 77"));
    }
}
