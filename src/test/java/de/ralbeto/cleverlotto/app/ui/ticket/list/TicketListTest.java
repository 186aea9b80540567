/*
 * Tests of the Tickets tab and the archive, using kiosk tickets that save() enters through the
 * core's ticket builder, backdated by a number of days. ticketsTab switches Home to the Tickets
 * tab. listTexts and ticketNames lay out a RecyclerView on a fixed 1080 by 20000 pixel area so
 * every row is bound before its text is read. The tests check section order, the blank states, the
 * lottery filter, archive order, the register nudge at ticket thresholds, and where Home goes
 * after an imported ticket is saved. Each step that changes data or the UI idles the main looper
 * before asserting.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.net.Uri;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.common.LotteryToggleButton;
import de.ralbeto.cleverlotto.app.ui.common.bottomdrawer.BottomDrawerActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.list.archive.ArchiveActivity;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityL6;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import eu.ralbeto.cleverlotto.de.R;

/** The Tickets tab and the archive, on tickets entered through the core's ticket builder. */
public class TicketListTest extends AppTestBase {
    /**
     * These are milliseconds per day, 86,400,000, as a long. In daysAgo * DAY the product is
     * therefore long, and 90 days gives 7,776,000,000, which is past the int range.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** A kiosk ticket with one random game, playing one week from the next drawing, or from the drawing on or after that many days ago. */
    public static TicketBundle save(Lottery lottery, int daysAgo, String name) throws Exception {
        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(lottery);
        builder.setPlayOnline(false);
        // With 0 the ticket starts at the next drawing. Otherwise it starts at the drawing the
        // core gives from now minus daysAgo days. With 14 days and one week of play that ticket
        // has already expired, which D1 expects for "Vorbei".
        builder.setFirstParticipationDate(daysAgo == 0 ? lottery.nextDrawingDate() : lottery.nextDrawingDateFromDate(new Date(System.currentTimeMillis() - daysAgo * DAY)));
        builder.addRandomGames(1);
        builder.setName(name);
        TicketBundle bundle = builder.save();
        // Idling lets the screens watching the core update before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return bundle;
    }

    private static View ticketsTab(HomeActivity home) {
        home.findViewById(R.id.tab_ticket_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.home_fragment_container);
    }

    /** The texts the list shows, laid out on a screen tall enough for all its rows. */
    private static List<String> listTexts(View screen) {
        // The one-second idle lets delayed list updates run. The exact 20000-pixel height makes
        // the RecyclerView attach and bind every row, not just the first screenful.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list);
    }

    // D1: the Tickets tab shows a blank state, then active and expired tickets with the archive row.
    @Test
    public void ticketsTabShowsActiveExpiredAndTheArchiveRow() throws Exception {
        HomeActivity home = launch().get();
        View screen = ticketsTab(home);
        // With no tickets, the blank state shows and the list is gone.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blank_state_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.recycler_view).getVisibility());

        // A ticket 90 days old counts as archived only. The tab then shows its archive-only blank
        // state, with the archive button.
        save(LottoKit.lotteries().lotto(), 90, "Ganz alt");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.blank_state_layout_archive_only).getVisibility());
        assertEquals(home.getString(R.string.ticket_archive_btn_ticket), ((android.widget.TextView) screen.findViewById(R.id.archive_button_tickets_no)).getText().toString());

        save(LottoKit.lotteries().lotto(), 0, "Laufend");
        save(LottoKit.lotteries().eurojackpot(), 14, "Vorbei");
        assertEquals(View.GONE, screen.findViewById(R.id.blank_state_layout_archive_only).getVisibility());
        List<String> texts = listTexts(screen);
        // These are the positions of the "current" and "old" section headers; the assertions need
        // them before the ticket names they enclose.
        int current = texts.indexOf(home.getString(R.string.ticket_current)), old = texts.indexOf(home.getString(R.string.ticket_old));
        // The expected order is the current header, then "Laufend", then the old header, then
        // "Vorbei".
        assertTrue(texts.toString(), current >= 0 && current < texts.indexOf("Laufend"));
        assertTrue(texts.toString(), texts.indexOf("Laufend") < old && old < texts.indexOf("Vorbei"));
        // The 90-day ticket is in the archive, not in the list.
        assertFalse(texts.contains("Ganz alt"));
        assertTrue(texts.contains(home.getString(R.string.ticket_archive_btn_ticket)));

        // A ticket opens its overview.
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        touch(list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.ticket_list_item));
        // getNextStartedActivity removes the recorded intent, so the later archive check reads
        // only the next start.
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(TicketViewActivity.class.getName(), view.getComponent().getClassName());
        // The archive row opens the archive.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.archive_button).performClick();
        // The archive row is the adapter's last item, which is why it uses getItemCount() - 1.
        assertEquals(ArchiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    // D2: the toolbar filter leaves a lottery's tickets out, in the list and in the archive.
    @Test
    public void toolbarFilterHidesALotteryInTheListAndTheArchive() throws Exception {
        HomeActivity home = launch().get();
        View screen = ticketsTab(home);
        // These are two current tickets and two 90-day-old ones, one of each per lottery, so the
        // filter can be checked in the list and in the archive.
        save(LottoKit.lotteries().lotto(), 0, "Lotto");
        save(LottoKit.lotteries().eurojackpot(), 0, "Euro");
        save(LottoKit.lotteries().eurojackpot(), 90, "Euro alt");
        save(LottoKit.lotteries().lotto(), 90, "Lotto alt");

        screen.findViewById(R.id.toolbar_filter_button).performClick();
        // Clicking the Eurojackpot toggle in the opened filter bar hides Eurojackpot tickets.
        lotteryButton(screen, LottoKit.lotteries().eurojackpot()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = listTexts(screen);
        assertTrue(texts.contains("Lotto"));
        assertFalse(texts.contains("Euro"));

        // The archive keeps the filter and has its own.
        ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
        // The new archive already applies the tab's filter, so only the Lotto ticket shows.
        assertEquals(List.of("Lotto alt"), ticketNames(archive));
        lotteryButton(archive.findViewById(android.R.id.content), LottoKit.lotteries().eurojackpot()).performClick();
        // Clicking Eurojackpot back on and Lotto off leaves only the Eurojackpot ticket.
        lotteryButton(archive.findViewById(android.R.id.content), LottoKit.lotteries().lotto()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Euro alt"), ticketNames(archive));
    }

    private static LotteryToggleButton lotteryButton(View screen, Lottery lottery) {
        ViewGroup bar = screen.findViewById(R.id.filter_bar);
        // Every child of filter_bar is cast to LotteryToggleButton, and the first whose lottery id
        // matches is returned.
        for (int i = 0; i < bar.getChildCount(); i++) {
            LotteryToggleButton button = (LotteryToggleButton) bar.getChildAt(i);
            if (button.getLotteryId().equals(lottery.id())) return button;
        }
        // No matching button fails the test with the lottery id in the message.
        throw new AssertionError("no filter button for " + lottery.id());
    }

    /** The names on the archive's ticket cards. */
    private static List<String> ticketNames(ArchiveActivity archive) {
        RecyclerView list = archive.findViewById(R.id.recycler_view);
        List<String> names = new java.util.ArrayList<>();
        // An invisible list means the archive shows its blank state, so an empty list is returned.
        if (list.getVisibility() != View.VISIBLE) return names;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // getChildCount counts only attached rows, which the tall layout above makes all rows.
        // Rows without a ticket_name view are skipped, and names keep display order.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = list.getChildAt(i).findViewById(R.id.ticket_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    // D3: the archive lists archived tickets, newest first, or its blank state.
    @Test
    public void archiveListsTheArchivedTickets() throws Exception {
        // launch() starts the app before the archive is built directly.
        launch();
        ArchiveActivity empty = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.blank_state_layout).getVisibility());

        // These tickets start 120, 60 and 14 days back.
        save(LottoKit.lotteries().lotto(), 120, "Älter");
        save(LottoKit.lotteries().eurojackpot(), 60, "Alt");
        save(LottoKit.lotteries().lotto(), 14, "Abgelaufen");
        ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class).setup().get();
        assertEquals(View.GONE, archive.findViewById(R.id.blank_state_layout).getVisibility());
        // The assertion expects "Alt" (60 days) before "Älter" (120 days), newest first. The
        // 14-day ticket is not listed.
        assertEquals(List.of("Alt", "Älter"), ticketNames(archive));
    }

    // D16: an anonymous user who enters tickets is asked on the Tickets tab to register at 1, 10, 25 and 50 tickets; closing marks each threshold.
    @Test
    public void registerNudgeAtTheThresholds() throws Exception {
        HomeActivity home = launch().get();
        // The nudge applies only to an anonymous user, so this is checked first.
        assertTrue(LottoKit.user().isAnonymous());
        int count = 0;
        // 51 is a control threshold: no nudge is expected after the 50 mark.
        for (int threshold : new int[]{1, 10, 25, 50, 51}) {
            // Tickets are entered away from the Tickets tab, which then shows them.
            home.findViewById(R.id.tab_drawings_layout).performClick();
            while (count < threshold) save(LottoKit.lotteries().lotto(), 0, "Schein " + ++count);
            View screen = ticketsTab(home);
            List<String> texts = listTexts(screen);
            // The nudge is expected as adapter row 0. A null close button means that row is no
            // nudge.
            View close = ((RecyclerView) screen.findViewById(R.id.recycler_view)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_close);
            if (threshold == 51) {
                assertTrue(texts.toString(), close == null);
                break;
            }
            // The level-zero text at one ticket takes no argument. The texts for 10, 25 and 50 are
            // formatted with the threshold.
            String expected = threshold == 1 ? home.getString(R.string.accounts_do_register_info_level_zero)
                    : home.getString(threshold == 10 ? R.string.accounts_do_register_info_level_two
                    : threshold == 25 ? R.string.accounts_do_register_info_level_three : R.string.accounts_do_register_info_level_four, threshold);
            assertTrue(texts.toString(), close != null && texts.contains(expected));
            if (threshold == 1) {
                // Only the first nudge's action is checked; it starts BottomDrawerActivity.
                screen.findViewById(R.id.notification_action).performClick();
                Intent register = shadowOf(home).getNextStartedActivity();
                assertEquals(BottomDrawerActivity.class.getName(), register.getComponent().getClassName());
            }
            close.performClick();
            // After close, the list no longer holds that nudge text. Its absence in the next round
            // shows the threshold was marked.
            assertFalse(listTexts(screen).contains(expected));
        }
    }

    /** Imports a Lotto ticket through the app's link and saves it in the editor the link opens; the app comes back to HomeActivity. */
    private static void importAndSave(ActivityController<HomeActivity> home, String name, Date first, Date last) throws Exception {
        // This is a Lotto bundle with the given name and first and final drawing days. It has the
        // duration string "WEEKS:1" and one game of six numbers.
        String bundle = "{\"name\":\"" + name + "\",\"lotNumber\":\"1234567\",\"tickets\":[{\"lottery\":\"DE_L6\",\"first\":\"" + day(first)
                + "\",\"final\":\"" + day(last) + "\",\"duration\":\"WEEKS:1\",\"drawingDays\":[4,7],"
                + "\"games\":[{\"system\":\"NORMAL\",\"shares\":1,\"numbers\":[[\"3\",\"9\",\"17\",\"28\",\"33\",\"41\"]]}]}]}";
        // newIntent delivers the link to the running Home, which starts the Lotto editor.
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("cleverlotto://action/import?bundle=" + URLEncoder.encode(bundle, "UTF-8"))));
        Intent edit = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(TicketEditActivityL6.class.getName(), edit.getComponent().getClassName());
        // Home is paused while the editor is on top and resumed after submit. Idling then runs
        // what Home does on returning: selecting the Tickets tab, or starting the archive.
        home.pause();
        TicketEditActivityL6 editor = Robolectric.buildActivity(TicketEditActivityL6.class, edit).setup().get();
        editor.findViewById(R.id.submit_button).performClick();
        assertTrue(editor.isFinishing());
        home.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // A9: a saved ticket is shown on the Tickets tab, or in the archive when it has expired; the filter no longer hides its lottery.
    @Test
    public void savedTicketIsShownOnTheTicketsTabOrInTheArchive() throws Exception {
        ActivityController<HomeActivity> home = launch();
        Lottery lotto = LottoKit.lotteries().lotto();
        // A Lotto-only filter is set before the import; the test expects saving to clear it.
        ArrayList<Lottery> filter = new ArrayList<>(List.of(lotto));
        CleverLottoHelper.tabTickets().setFilterLotteries(filter);
        Date next = lotto.nextDrawingDate();
        // The final drawing is the second of the next two drawings from next, index 1, so the
        // ticket covers two upcoming drawings.
        importAndSave(home, "Neu", next, lotto.nextDrawingDatesFromDate(next, 2).get(1));
        assertTrue(home.get().findViewById(R.id.tab_ticket_layout).isSelected());
        assertTrue(listTexts(home.get().findViewById(R.id.home_fragment_container)).contains("Neu"));
        assertTrue(CleverLottoHelper.tabTickets().filterLotteries().isEmpty());

        // A first and final drawing about 90 days back make the imported ticket expired.
        Date old = lotto.nextDrawingDateFromDate(new Date(System.currentTimeMillis() - 90 * DAY));
        importAndSave(home, "Importiert alt", old, old);
        // An expired ticket makes Home start ArchiveActivity, with the new bundle's id as the
        // extra to present.
        Intent archive = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ArchiveActivity.class.getName(), archive.getComponent().getClassName());
        String id = archive.getStringExtra(ArchiveActivity.EXTRA_BUNDLE_ID_TO_PRESENT);
        assertEquals("Importiert alt", LottoKit.core().queryTicketBundleByID(id).name());
        ArchiveActivity shown = Robolectric.buildActivity(ArchiveActivity.class, archive).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Importiert alt"), ticketNames(shown));
    }
}
