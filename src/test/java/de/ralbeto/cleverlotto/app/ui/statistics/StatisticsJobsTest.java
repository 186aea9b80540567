/*
 * Tests the statistics screen and the Profile tab's lucky numbers on top of one saved ticket.
 * profile() launches the app, saves a two-game ticket for the most recent Lotto drawing with
 * playLastDrawing(), and opens the Profile tab. statistics() and the other helpers tap views, pick
 * up the Activity the app started from Robolectric's intent queue, and build it. After each UI
 * step, idle() drains the main looper so that queued work has run before anything is asserted.
 * paintedBars() counts the rectangles a chart draws on a blank Canvas, and allViews() flattens a
 * view tree so a text can be found.
 */
package de.ralbeto.cleverlotto.app.ui.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.ProfileScreensTest;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.common.charts.PieChart;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.cleverlotto.de.R;

/**
 * The statistics screen and the Profile tab's lucky numbers, on a Lotto 6aus49 ticket the test
 * enters for the last drawing of the stand-in's example data (4 11 23 29 38 45, 3 hits win 11,40 €).
 */
public class StatisticsJobsTest extends AppTestBase {

    /**
     * Robolectric's main looper runs posted tasks only when it is idled, so adapter updates,
     * fragment transactions and callbacks queued by a tap or a save happen here and not before.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Two games for the last drawing, one with 3 hits, a lot number whose Superzahl (0) isn't drawn. */
    static void playLastDrawing() throws Exception {
        Lottery lotto = LottoKit.lotteries().lotto();
        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(lotto);
        // The ticket is marked as not played online.
        builder.setPlayOnline(false);
        builder.setLotNumber("1234560");
        // The first participation is the recent drawing date, so that drawing is evaluated against
        // the ticket.
        builder.setFirstParticipationDate(lotto.recentDrawingDate());
        // Game 1 shares 4, 11 and 23 with the drawing and has 3 hits; game 2 (5 to 10) has none.
        // Together they play 12 different numbers, each once: 1 to 11 and 23.
        for (String[] numbers : new String[][]{{"4", "11", "23", "1", "2", "3"}, {"5", "6", "7", "8", "9", "10"}}) {
            Game game = builder.addGame();
            // The numbers are copied into an ArrayList because Arrays.asList gives a fixed-size
            // view that cannot be added to or removed from.
            game.setNumbersAt(0, new ArrayList<>(Arrays.asList(numbers)));
        }
        // The save is followed by idle() so its queued work has run before the tests read
        // statistics.
        builder.save();
        idle();
    }

    /** The app with the ticket, on its Profile tab. */
    static HomeActivity profile() throws Exception {
        HomeActivity home = launch().get();
        playLastDrawing();
        // The ticket is saved before the tab is opened, so the Profile tab is built with it.
        touch(home.findViewById(R.id.tab_profile_layout));
        return home;
    }

    /** Statistics opened from the Profile tab, as Android builds it. */
    static StatisticsActivity statistics(HomeActivity home) {
        touch(home.findViewById(R.id.statistics));
        // The tap only queues an intent; startedController builds the StatisticsActivity it names,
        // the way Android would.
        return ProfileScreensTest.startedController(StatisticsActivity.class).get();
    }

    static void tab(StatisticsActivity screen, int index) {
        TabLayout tabs = screen.findViewById(R.id.statistics_tablayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        idle();
    }

    static Intent started() {
        // Robolectric removes the intent it returns from the queue, so each call gives the next
        // Activity started, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // F1
    @Test
    public void statisticsOpenFromProfileAndLinkWithThreeTabs() throws Exception {
        HomeActivity home = profile();
        StatisticsActivity screen = statistics(home);
        TabLayout tabs = screen.findViewById(R.id.statistics_tablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("Gewinne", "Glückszahlen", "Historie"),
                Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        tab(screen, 2);
        // The tab click moved the ViewPager too, so the tab strip and the pages stay in step.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.statistics_viewpager)).getCurrentItem());

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("cleverlotto://view/statistics"));
        // The deep link is delivered as a new intent to the first tracked screen, and it must
        // start the statistics screen from there.
        sScreens.get(0).newIntent(link);
        idle();
        assertEquals(StatisticsActivity.class.getName(), started().getComponent().getClassName());
    }

    // F2
    @Test
    public void winningsAgainstSpendingByMonthYearWeekAndOverall() throws Exception {
        StatisticsActivity screen = statistics(profile());
        // 11,40 € won, 2 games at 1,20 € spent.
        assertEquals("9,00 €", ((TextView) screen.findViewById(R.id.statistics_winnings_total)).getText().toString());
        RecyclerView chart = screen.findViewById(R.id.statistics_winnings_chart);
        // Both games are in one period, so the default grouping yields a single bar.
        assertEquals(1, chart.getAdapter().getItemCount());

        screen.findViewById(R.id.statistics_winnings_settings).performClick();
        PopupWindow options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View years = null;
        for (View v : allViews(options.getContentView())) {
            if (v instanceof TextView && ((TextView) v).getText().toString().equals("Jahre")) years = v;
        }
        ((View) years.getParent()).performClick();
        idle();
        // Measuring and laying out give the RecyclerView a size, so it binds child views; without
        // this, texts(chart) would find no labels.
        chart.measure(0, 0);
        chart.layout(0, 0, 1000, 1000);
        Calendar c = Calendar.getInstance();
        c.setTime(LottoKit.lotteries().lotto().recentDrawingDate());
        // With grouping by year, the drawing's year must appear among the chart labels.
        assertTrue(texts(chart).contains(String.valueOf(c.get(Calendar.YEAR))));
        // Changing the grouping leaves the total unchanged, because it covers all periods.
        assertEquals("9,00 €", ((TextView) screen.findViewById(R.id.statistics_winnings_total)).getText().toString());
    }

    static List<View> allViews(View view) {
        // The list is built depth-first in pre-order, with the root first, so a search finds a
        // view anywhere in the popup's tree.
        List<View> views = new ArrayList<>();
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views.addAll(allViews(((ViewGroup) view).getChildAt(i)));
        }
        return views;
    }

    // F3
    @Test
    public void luckyNumbersPieAchievementsDetailsAndPlay() throws Exception {
        StatisticsActivity screen = statistics(profile());
        tab(screen, 1);
        // The numbers played, most first, the first six in order.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), texts(screen.findViewById(R.id.statistics_numbers_top_six_container)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.statistics_numbers_play_lucky_numbers).getVisibility());
        RecyclerView achievements = screen.findViewById(R.id.statistics_numbers_achievements);
        // Three cards: the 3 hits of the last drawing, then the blank ones.
        assertEquals(1, texts(achievements).stream().filter(t -> t.startsWith("Zuletzt ")).count());

        // Past its first six numbers the pie holds one rest slice, which ends at 12 o'clock: a finger on its ring at 11 o'clock.
        PieChart pie = screen.findViewById(R.id.statistics_numbers_hits_pie);
        // The chart finds its centre when drawn, which Robolectric's default graphics don't do by themselves.
        pie.draw(new Canvas());
        // r is the radius of the middle of the ring: half the height minus half the stroke width,
        // so the touch lands inside the slice's band.
        float r = pie.getHeight() / 2f - pie.getCompleteStrokeWidth() / 2f;
        // Worked numbers: 0.5 and 0.866 are sin 30° and cos 30°, so the point lies 30° left of 12
        // o'clock, which is 11 o'clock, inside the rest slice for numbers 7 and up.
        touch(pie, pie.getWidth() / 2f - r * 0.5f, pie.getHeight() / 2f - r * 0.866f);
        Intent details = started();
        // The details get one label per number played: the 12 different numbers from
        // playLastDrawing().
        assertEquals(12, details.getIntegerArrayListExtra("EXTRA_A_LABELS").size());
        // "Meine Treffer": a bar per number that the screen has room for, each painted.
        RecyclerView hits = start(AdaptiveSizeActivity.class, details).findViewById(R.id.statistics_details_chart);
        // Each bar the chart shows as a child view must draw one rectangle.
        assertEquals(hits.getChildCount(), paintedBars(hits));

        touch(screen.findViewById(R.id.statistics_numbers_play_lucky_numbers));
        // The play button starts the next screen with the lucky-numbers flag set.
        assertTrue(started().getBooleanExtra("EXTRA_FOR_LUCKY_NUMBERS", false));
    }

    // F4
    @Test
    public void drawingHistoryPerLotteryWithMillionaires() throws Exception {
        Lottery euro = LottoKit.lotteries().byID("EU_EJ");
        // The backend is given one drawing for the lottery with id EU_EJ on its recent drawing
        // date, with 3 winners in class 1 at 2,500,000, which counts as 3 millionaires.
        sBackend.put("{\"drawings\":[{\"lottery\":\"EU_EJ\",\"date\":\"" + day(euro.recentDrawingDate()) + "\",\"numbers\":[[\"3\",\"17\",\"22\",\"36\",\"48\"],[\"5\",\"10\"]],"
                + "\"rates\":[{\"class\":1,\"amount\":2500000,\"winners\":3}]}]}");
        StatisticsActivity screen = statistics(profile());
        // The statistics load asynchronously, so the test waits until the core reports 3
        // millionaires before opening the history tab.
        await(() -> LottoKit.statistics().millionaires(euro) != null && LottoKit.statistics().millionaires(euro).count() == 3);
        tab(screen, 2);
        assertEquals("3", ((TextView) screen.findViewById(R.id.statistics_history_millionairs_value)).getText().toString());
        RecyclerView cards = screen.findViewById(R.id.statistics_history_container);
        // The history shows one card per main lottery.
        assertEquals(CleverLottoHelper.mainLotteries().size(), cards.getAdapter().getItemCount());
        View lotto = cards.getChildAt(0);
        assertTrue(texts(lotto).contains("Lotto 6aus49"));
        // Lotto: 4 is drawn once, and not missing; 1 not drawn in the one drawing held.
        ArrayList<Integer> missing = LottoKit.statistics().numbers(LottoKit.lotteries().lotto()).missing().get(0);
        assertEquals(0, (int) missing.get(3));
        assertEquals(1, (int) missing.get(0));
        // A height above zero shows the missing-numbers chart was laid out with content.
        assertTrue(lotto.findViewById(R.id.statistics_history_card_missing_charts).getHeight() > 0);

        // The jackpots, the current one highlighted: a tap on the one before moves highlight and description there.
        RecyclerView jackpots = lotto.findViewById(R.id.statistics_history_card_jackpots_charts);
        TextView jackpot = lotto.findViewById(R.id.jackpot_chart_description);
        // Two jackpots are painted: the one before and the current one.
        assertEquals(2, paintedBars(jackpots));
        assertEquals("Aktueller Jackpot: 7 Mio. €", jackpot.getText().toString());
        touch(jackpots.getChildAt(0));
        // Tapping the bar before the current one moves the highlight and rewrites the description
        // to name that jackpot.
        assertEquals("Jackpot 1: 6 Mio. €", jackpot.getText().toString());

        // The most drawn numbers; the last bar opens all of them, with the Superzahlen beside them.
        RecyclerView frequency = lotto.findViewById(R.id.statistics_history_card_frequency_charts);
        // Four bars are painted, and the fourth, at index 3, is the one tapped next.
        assertEquals(4, paintedBars(frequency));
        touchInSight(frequency.getChildAt(3));
        AdaptiveSizeActivity details = start(AdaptiveSizeActivity.class, started());
        RecyclerView counts = details.findViewById(R.id.statistics_details_chart);
        assertTrue(paintedBars(counts) > 0);
        // After switching the details to the Superzahlen entry, the chart holds 10 items and each
        // visible one is painted.
        touch(last(details.findViewById(R.id.statistics_details_slider), "Superzahlen"));
        assertEquals(10, counts.getAdapter().getItemCount());
        assertEquals(counts.getChildCount(), paintedBars(counts));
    }

    /** How many bars the chart paints, drawn as Android draws a window: a view that will not draw is skipped. */
    static int paintedBars(RecyclerView chart) {
        Canvas canvas = new Canvas();
        // A new Canvas is used on each call, so its shadow's rect count starts at zero and counts
        // only this chart's drawRect calls.
        chart.draw(canvas);
        return shadowOf(canvas).getRectPaintHistoryCount();
    }

    // F5
    @Test
    public void profileShowsTheTopSixLuckyNumbers() throws Exception {
        HomeActivity home = profile();
        // The Profile tab shows the same top six as the statistics tab, for the same reason of
        // equal counts.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), texts(home.findViewById(R.id.lucky_numbers_container)));
    }

    // B7
    @Test
    public void playMyLuckyNumbersOpensTheEditorWithThem() throws Exception {
        HomeActivity home = profile();
        touch(home.findViewById(R.id.play_lucky_numbers));
        ActivityController<LotteryChooserActivity> chooser = ProfileScreensTest.startedController(LotteryChooserActivity.class);
        ViewGroup lotteries = chooser.get().findViewById(R.id.lottery_chooser_lottery_block);
        // The first entry in the lottery block leads to the 6aus49 editor, checked by the class
        // name suffix below.
        touch(lotteries.getChildAt(0));
        Intent editor = shadowOf(chooser.get()).getNextStartedActivity();
        assertTrue(editor.getComponent().getClassName().endsWith("TicketEditActivityL6"));
        // TicketEditBuilder.get() returns the builder the editor opened with, and its first game
        // is prefilled with the top six lucky numbers.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6"), TicketEditBuilder.get().games().get(0).numbersAt(0));
    }
}
