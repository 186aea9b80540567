/*
 * Checks the lotteries' calendar and drawing data against fixed Europe/Berlin wall-clock moments,
 * so results don't depend on the machine's zone or the real date. The helpers turn a Berlin time
 * string into a Date, ask a lottery for its next or recent drawing, and format the answer back as
 * a weekday-prefixed Berlin string for comparison. The final test builds drawings straight from
 * JSON to see which rate classes, fixed amounts and jackpots exist before the rates are published.
 */
package de.ralbeto.lottokitng.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** Drawing days, drawing and closing times (Europe/Berlin), and what a drawing shows before its rates (or its jackpot) are known. */
public class LotteryRulesTest {
    private static final LotteriesImpl LOTTERIES = LotteriesImpl.INSTANCE;

    /**
     * Parses the text as Berlin wall time; a wrong zone would shift every expected drawing and
     * closing moment by the zone offset.
     */
    private static Date at(String berlinTime) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        f.setTimeZone(CoreContext.BERLIN);
        return f.parse(berlinTime);
    }

    /**
     * Locale.US keeps the weekday abbreviations English ("Wed", "Sat"), which the expected strings
     * rely on.
     */
    private static String text(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("EEE yyyy-MM-dd HH:mm", Locale.US);
        f.setTimeZone(CoreContext.BERLIN);
        return f.format(date);
    }

    /**
     * The closing time is looked up for the weekday of the next drawing itself and then applied to
     * that drawing's date, giving "drawing / closing", e.g. "Wed 2026-12-16 18:25 / Wed 2026-12-16
     * 18:00".
     */
    private static String nextDrawingAndClosing(LotteryImpl lottery, String now) throws Exception {
        Date next = lottery.nextDrawingDateAt(at(now));
        return text(next) + " / " + text(lottery.getClosingTime(Weekday.byDate(next)).dateWithClosingTime(next));
    }

    @Test
    public void nextDrawingIsTheFirstWhoseSalesAreStillOpen() throws Exception {
        // 2026-12-16 is a Wednesday.
        assertEquals("Wed 2026-12-16 18:25 / Wed 2026-12-16 18:00", nextDrawingAndClosing(LOTTERIES.mL6, "2026-12-16 17:59"));
        // At 18:00 Wednesday's sales have closed, so the boundary is exclusive and the next
        // drawing moves on to Saturday.
        assertEquals("Sat 2026-12-19 19:25 / Sat 2026-12-19 19:00", nextDrawingAndClosing(LOTTERIES.mL6, "2026-12-16 18:00"));
        assertEquals("Sat 2026-12-19 19:25 / Sat 2026-12-19 19:00", nextDrawingAndClosing(LOTTERIES.mS6, "2026-12-16 18:10"));
        assertEquals("Fri 2026-12-18 20:00 / Fri 2026-12-18 19:00", nextDrawingAndClosing(LOTTERIES.mEJ, "2026-12-15 19:00"));
        assertEquals("Fri 2026-12-18 21:00 / Fri 2026-12-18 19:30", nextDrawingAndClosing(LOTTERIES.mEM, "2026-12-16 12:00"));
        assertEquals("Thu 2026-12-17 19:10 / Thu 2026-12-17 19:00", nextDrawingAndClosing(LOTTERIES.mKE, "2026-12-17 18:59"));
        assertEquals("Fri 2026-12-18 19:10 / Fri 2026-12-18 19:00", nextDrawingAndClosing(LOTTERIES.mP5, "2026-12-17 19:00"));
        assertEquals("Sat 2026-12-26 19:25 / Sat 2026-12-26 19:00", nextDrawingAndClosing(LOTTERIES.mGS, "2026-12-19 19:30"));
    }

    @Test
    public void recentDrawingIsTheLastThatTookPlace() throws Exception {
        // At 18:24 the Wednesday drawing at 18:25 hasn't happened, so the previous Saturday is
        // recent; at exactly 18:25 it counts as taken place.
        assertEquals("Sat 2026-12-12 19:25", text(LOTTERIES.mL6.recentDrawingDateAt(at("2026-12-16 18:24"))));
        assertEquals("Wed 2026-12-16 18:25", text(LOTTERIES.mL6.recentDrawingDateAt(at("2026-12-16 18:25"))));
        assertEquals("Sat 2026-12-19 19:25", text(LOTTERIES.mGS.recentDrawingDateAt(at("2026-12-25 12:00"))));
    }

    @Test
    public void drawingDaysLimitTheDatesAWeekdayListAsksFor() throws Exception {
        ArrayList<Weekday> days = LOTTERIES.mL6.currentSystem().drawingDays();
        assertEquals(2, days.size());
        assertEquals(java.util.Calendar.WEDNESDAY, days.get(0).id());
        assertEquals(java.util.Calendar.SATURDAY, days.get(1).id());
        ArrayList<Weekday> saturday = new ArrayList<>();
        saturday.add(days.get(1));
        // With only Saturday allowed, three dates from Wednesday 2026-12-16 are 12-19, 12-26 and
        // 2027-01-02.
        ArrayList<Date> dates = LOTTERIES.mL6.nextDrawingDatesFromDate(at("2026-12-16 00:00"), 3, saturday);
        // Between two dates the list runs to the end, however long ago the start lies.
        ArrayList<Date> history = LOTTERIES.mL6.drawingDatesBetween(at("2010-01-02 00:00"), at("2026-12-17 00:00"));
        // The range ends at Thursday 00:00, so the last drawing inside it is Wednesday evening's.
        assertEquals("Wed 2026-12-16 18:25", text(history.get(history.size() - 1)));
        assertEquals("Sat 2026-12-19 19:25", text(dates.get(0)));
        assertEquals("Sat 2027-01-02 19:25", text(dates.get(2)));
        assertEquals(7, LOTTERIES.mKE.currentSystem().drawingDays().size());
        assertTrue(LOTTERIES.isPanel(LOTTERIES.keno()) && LOTTERIES.isRaffle(LOTTERIES.plus5()) && !LOTTERIES.isRaffle(LOTTERIES.lotto()));
    }

    @Test
    public void aDrawingWithoutRatesListsItsClassesWithOnlyTheFixedAmounts() throws Exception {
        // Numbers but no rates: rates() still lists every winning class, with unknown amounts
        // except where a class has a fixed one.
        Drawing numbersOnly = new DrawingImpl(new JSONObject("{\"lottery\":\"DE_L6\",\"date\":\"2026-12-16\",\"numbers\":[[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\"],[\"7\"]]}"));
        ArrayList<Rate> rates = numbersOnly.rates();
        assertEquals(9, rates.size());
        assertFalse(rates.get(0).amountKnown());
        assertFalse(rates.get(0).winningClass().hasFixAmount());
        assertEquals(6.0, rates.get(8).winningClass().fixAmount().value(), 0.001);
        assertEquals("[2, 1]", rates.get(8).winningClass().hits().toString());
        assertFalse(numbersOnly.hasJackpot());

        // Only class 1 of TYPE10 has a published rate; the other six classes of that system are
        // listed from their fixed amounts.
        Drawing keno = new DrawingImpl(new JSONObject("{\"lottery\":\"DE_KE\",\"date\":\"2026-12-16\",\"numbers\":[[\"1\"]],"
                + "\"rates\":[{\"type\":\"TYPE10\",\"class\":1,\"amount\":100000,\"winners\":0}]}"));
        assertEquals(1000000, keno.jackpot().value(), 0.001);
        ArrayList<Rate> type10 = keno.ratesForGameSystem(GameSystemKE.TYPE10());
        assertEquals(7, type10.size());
        assertTrue(type10.get(0).amountKnown());
        assertFalse(type10.get(1).amountKnown());
        assertEquals(1000.0, type10.get(1).winningClass().fixAmount().value(), 0.001);

        // Neither numbers nor rates: no classes are listed, yet the closing date still follows
        // from the date and the Saturday closing time.
        Drawing nothingKnown = new DrawingImpl(new JSONObject("{\"lottery\":\"DE_L6\",\"date\":\"2026-12-19\",\"jackpot\":8000000}"));
        assertTrue(nothingKnown.rates().isEmpty());
        assertEquals("Sat 2026-12-19 19:00", text(nothingKnown.closingDate()));
        assertEquals(8000000, nothingKnown.jackpot().value(), 0.001);
    }
}
