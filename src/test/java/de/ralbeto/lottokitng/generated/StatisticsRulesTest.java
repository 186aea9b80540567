/*
 * Checks the statistics layer of the core set up by the host application against a backend stub
 * that holds three Lotto drawings: one five weeks back, the most recent one, and the next one with
 * only a jackpot. Each test first waits until the drawings have arrived and the millionaires
 * statistics exist. It then saves two one-drawing tickets and checks three things: winnings summed
 * per span, the lucky-number and achievement rankings, and the history of drawn numbers, jackpots
 * and millionaires. The stub's URL reaches the core through a system property, which is set before
 * the first test and cleared after the last.
 */
package de.ralbeto.lottokitng.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import de.ralbeto.cleverlotto.app.HostCLApplication;
import stubs.backend.BackendStub;

/**
 * The statistics the jobs F2 to F5 and B7 rest on, over two Lotto tickets of one drawing each: five
 * weeks ago 1 2 3 4 5 6 (6 hits, 1 000 €), at the last drawing 1 2 3 4 11 23 (3 hits, 11,40 €).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostCLApplication.class)
public class StatisticsRulesTest {
    private static final Lottery L6 = LotteriesImpl.INSTANCE.lotto();
    /**
     * Five weeks keep the weekday, and since no month has 35 days, EARLIER always falls in an
     * earlier calendar month than RECENT, which the per-month test relies on; the L suffix makes
     * the product a long.
     */
    private static final Date RECENT = L6.recentDrawingDate(), EARLIER = new Date(RECENT.getTime() - 35 * 24 * 3600 * 1000L);
    private static BackendStub sBackend;

    @BeforeClass
    public static void startBackend() throws IOException {
        sBackend = new BackendStub(0);
        // The played 1 2 3 4 5 6 matches all six numbers at EARLIER but not its Superzahl 7, which
        // is why class 2 pays the 1000; 1 2 3 4 11 23 shares 4 11 23 with RECENT, which is why
        // class 8 pays 11.4; the jackpots 5e6, 6e6 and 7e6 rise in date order.
        sBackend.put("{\"drawings\":["
                + drawing(EARLIER, "\"1\",\"2\",\"3\",\"4\",\"5\",\"6\"", "{\"class\":2,\"amount\":1000,\"winners\":4}", 5e6) + ","
                + drawing(RECENT, "\"4\",\"11\",\"23\",\"29\",\"38\",\"45\"", "{\"class\":1,\"amount\":2000000,\"winners\":2},{\"class\":8,\"amount\":11.4,\"winners\":900}", 6e6)
                + ",{\"lottery\":\"DE_L6\",\"date\":\"" + CoreContext.formatDay(L6.nextDrawingDate()) + "\",\"jackpot\":7000000}]}");
        System.setProperty(CoreContext.BASE_URL_PROPERTY, sBackend.url());
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
        // Clearing it keeps any later test class in the same JVM from reading the stopped stub's
        // URL.
        System.clearProperty(CoreContext.BASE_URL_PROPERTY);
    }

    private static String drawing(Date date, String numbers, String rates, double jackpot) {
        // Every drawing here draws 7 as its Superzahl, and the jackpot is appended as a Java
        // double, so 5e6 becomes 5000000.0 in the JSON.
        return "{\"lottery\":\"DE_L6\",\"date\":\"" + CoreContext.formatDay(date) + "\",\"numbers\":[[" + numbers + "],[\"7\"]],\"rates\":[" + rates + "],\"jackpot\":" + jackpot + "}";
    }

    /**
     * Polls up to 200 times at 25 ms, so about five seconds, and idles the main looper each round
     * so that work posted to the main thread runs; on a timeout it returns silently and the
     * assertion that follows fails.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** One game for one drawing, with a Superzahl (0) that isn't drawn. */
    private static void play(Date date, String... numbers) throws Exception {
        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(L6);
        // The lot number's last digit, 0, serves as the Superzahl.
        builder.setLotNumber("1234560");
        builder.setFirstParticipationDate(date);
        // A duration of one drawing keeps each ticket to the drawing on its first participation
        // date, so the EARLIER ticket never counts at RECENT.
        builder.setDuration(TicketDurationImpl.of(ConstantImpl.DurationTypeImpl.DRAWINGS, 1));
        builder.addGame().setNumbersAt(0, new ArrayList<>(Arrays.asList(numbers)));
        builder.save();
    }

    private static void played() throws Exception {
        // Tickets are saved only once both drawings and the millionaires statistics exist, so
        // their results are known when they are evaluated.
        await(() -> LottoKit.core().queryDrawing(L6, RECENT).hasNumbers() && LottoKit.statistics().millionaires(L6) != null);
        play(EARLIER, "1", "2", "3", "4", "5", "6");
        play(RECENT, "1", "2", "3", "4", "11", "23");
    }

    private static List<String> numbers(List<StatisticsNumberHits> hits) {
        List<String> result = new ArrayList<>();
        for (StatisticsNumberHits h : hits) result.add(h.number());
        return result;
    }

    @Test
    public void spendingAndWinningsAreSummedPerSpan() throws Exception {
        played();
        CleverLottoTabStatisticsWinnings winnings = CleverLottoHelper.tabStatistics().winnings();
        assertSame(CleverLottoTabStatisticsWinningsItemSpan.MONTH(), winnings.itemSpan());
        // Two items, one per calendar month, because the two tickets lie 35 days apart.
        assertEquals(2, winnings.numberOfItems());
        CleverLottoTabStatisticsWinningsItem newest = winnings.itemAtIndex(0), oldest = winnings.itemAtIndex(1);
        assertEquals(11.4, newest.winnings().value(), 0.001);
        // A single game costs 1.2 here; the OVERALL item below doubles that to 2.4.
        assertEquals(1.2, newest.spending().value(), 0.001);
        assertEquals(11.4, newest.winningsPerLottery().get("DE_L6").value(), 0.001);
        assertEquals(1000, oldest.winnings().value(), 0.001);
        assertEquals(1, oldest.numberOfTickets());
        Calendar from = CoreContext.calendar(newest.fromDate());
        assertEquals(1, from.get(Calendar.DAY_OF_MONTH));
        // The total is winnings minus spending: 1000 + 11.4 - 1.2 - 1.2 = 1009.0.
        assertEquals(1009.0, winnings.total().value(), 0.001);

        // A one-element array lets the anonymous listener store what it was given.
        final CleverLottoTabStatisticsWinnings[] told = new CleverLottoTabStatisticsWinnings[1];
        CleverLottoHelper.tabStatistics().addListener(new CleverLottoTabStatisticsListener() {
            @Override public void onWinningsUpdated(CleverLottoTabStatisticsWinnings w) { told[0] = w; }
            @Override public void onLuckyNumbersUpdated(CleverLottoTabStatisticsLuckyNumbers n) { }
            @Override public void onHistoryUpdated(CleverLottoTabStatisticsHistory h) { }
        });
        winnings.setItemSpan(CleverLottoTabStatisticsWinningsItemSpan.WEEK());
        // The check follows setItemSpan without idling the looper, so the listener has run before
        // that call returned.
        assertSame(winnings, told[0]);
        assertEquals(2, winnings.numberOfItems());
        // Week items start on a Monday.
        assertEquals(Calendar.MONDAY, CoreContext.calendar(winnings.itemAtIndex(0).fromDate()).get(Calendar.DAY_OF_WEEK));
        winnings.setItemSpan(CleverLottoTabStatisticsWinningsItemSpan.OVERALL());
        assertEquals(1, winnings.numberOfItems());
        assertEquals(2.4, winnings.itemAtIndex(0).spending().value(), 0.001);
        // One OVERALL item sums both tickets: 1000 + 11.4.
        assertEquals(1011.4, winnings.itemAtIndex(0).winnings().value(), 0.001);
        assertEquals(2, winnings.itemAtIndex(0).numberOfTickets());
        // The tab keeps the span last chosen.
        assertSame(CleverLottoTabStatisticsWinningsItemSpan.OVERALL(), CleverLottoHelper.tabStatistics().winnings().itemSpan());
    }

    @Test
    public void luckyNumbersRankByGamesAndAchievementsByHits() throws Exception {
        played();
        // 1 to 4 appear in both games and lead the ranking; the numbers played once follow.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "11", "23"), numbers(CleverLottoHelper.tabStatistics().luckyNumbers().numberHits()));
        assertEquals(2, LottoKit.statistics().queryNumberHits().get(0).count());
        // Eurojackpot takes five of them, and two extra numbers at random.
        Game game = CleverLottoTicketBuilder.forLuckyNumbers(LotteriesImpl.INSTANCE.byID("EU_EJ")).games().get(0);
        // The first five entries of the ranking above fill field 0 in ranking order.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), game.numbersAt(0));
        assertEquals(true, game.isComplete());

        // 6 and 3 hits reached, 4 and 5 not.
        ArrayList<StatisticsAchievement> achievements = LottoKit.statistics().queryAchievements();
        assertEquals(2, achievements.size());
        assertEquals(6, achievements.get(0).hits());
        // Compared as formatted days, so the time of day held in either Date doesn't matter.
        assertEquals(CoreContext.formatDay(EARLIER), CoreContext.formatDay(achievements.get(0).recentDate()));
        assertEquals(3, achievements.get(1).hits());
        // Achievements are ordered by hits, highest first; the 3-hit one was reached once.
        assertEquals(1, achievements.get(1).count());
    }

    @Test
    public void historyCountsDrawsNotDrawnJackpotsAndMillionaires() throws Exception {
        played();
        StatisticsNumbers numbers = LottoKit.statistics().numbers(L6);
        // 4 was drawn twice, 1 once (one drawing ago), 7 never; the Superzahl 7 both times.
        assertEquals(Arrays.asList(1, 2, 0), Arrays.asList(numbers.frequencies().get(0).get(0), numbers.frequencies().get(0).get(3), numbers.frequencies().get(0).get(6)));
        // Field 0 is indexed by number minus one, so indexes 0, 3 and 6 stand for 1, 4 and 7;
        // missing counts the drawings since each was last drawn.
        assertEquals(Arrays.asList(1, 0, 2), Arrays.asList(numbers.missing().get(0).get(0), numbers.missing().get(0).get(3), numbers.missing().get(0).get(6)));
        // Field 1 holds the Superzahl, indexed by its digit.
        assertEquals(2, (int) numbers.frequencies().get(1).get(7));
        assertEquals(2, (int) numbers.missing().get(1).get(0));
        // One jackpot per drawing in date order, the last taken from the upcoming drawing.
        assertEquals(Arrays.asList(5e6, 6e6, 7e6), Arrays.asList(
                StatisticsImpl.INSTANCE.jackpots(L6).progress().get(0).value(), StatisticsImpl.INSTANCE.jackpots(L6).progress().get(1).value(), StatisticsImpl.INSTANCE.jackpots(L6).progress().get(2).value()));
        // The only rate of a million or more is RECENT's class 1, with 2 winners.
        assertEquals(2, LottoKit.statistics().millionaires(L6).count());
        assertEquals(2, CleverLottoHelper.tabStatistics().history().millionaires());
        // A raffle has no numbers; a lottery without drawings no jackpots.
        assertNull(LottoKit.statistics().numbers(LotteriesImpl.INSTANCE.byID("DE_GS")));
        assertNull(StatisticsImpl.INSTANCE.jackpots(LotteriesImpl.INSTANCE.byID("EU_EM")));
    }
}
