package de.ralbeto.lottokitng.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rules of the tickets tab on the core the app's start sets up: a ticket is active while a
 * drawing is still to come, expired for 30 days after its last drawing, archived after that; the
 * filter leaves lotteries out.
 */
@RunWith(RobolectricTestRunner.class)
public class TabTicketsRulesTest {
    private static final long DAY = 24 * 3600 * 1000L;
    private static final Lottery L6 = LotteriesImpl.INSTANCE.lotto(), EJ = LotteriesImpl.INSTANCE.eurojackpot();

    /** A kiosk ticket of one random game from the next drawing, or the drawing on or after that many days ago; a subscription has no end. */
    private static TicketBundle save(Lottery lottery, int daysAgo, String name, boolean subscription) throws Exception {
        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(lottery);
        builder.setPlayOnline(false);
        if (subscription) {
            ArrayList<TicketDuration> durations = builder.supportedDurations();
            builder.setDuration(durations.get(durations.size() - 1));
        }
        builder.setFirstParticipationDate(daysAgo == 0 ? lottery.nextDrawingDate() : lottery.nextDrawingDateFromDate(new Date(System.currentTimeMillis() - daysAgo * DAY)));
        builder.addRandomGames(1);
        builder.setName(name);
        return builder.save();
    }

    private static List<String> names(ArrayList<CleverLottoTabTicketsData> data) {
        List<String> names = new ArrayList<>();
        for (CleverLottoTabTicketsData d : data) names.add(d.ticketBundle().name());
        return names;
    }

    @Test
    public void activeWhileADrawingIsToComeThenExpiredThenArchived() throws Exception {
        CleverLottoTabTickets tab = CleverLottoHelper.tabTickets();
        TicketBundle running = save(L6, 0, "running", false);
        save(L6, 90, "subscription", true);
        TicketBundle expired = save(L6, 10, "expired", false);
        save(EJ, 30, "expired earlier", false);
        TicketBundle archived = save(L6, 45, "archived", false);
        save(EJ, 200, "archived earlier", false);

        assertEquals(List.of("subscription", "running"), names(tab.active()));
        assertEquals(List.of("expired", "expired earlier"), names(tab.expired()));
        assertEquals(List.of("archived", "archived earlier"), names(tab.archived()));
        assertEquals(2, tab.archivedCount());
        assertTrue(tab.isArchived(archived.id()));
        assertFalse(tab.isArchived(expired.id()));

        // The next drawing of a running ticket, none for an expired one.
        assertEquals(L6.nextDrawingDate(), tab.dataFor(running.id()).nextParticipation().drawing().date());
        assertNull(tab.dataFor(expired.id()).nextParticipation());
        assertEquals(new Date(0), tab.dataFor(tab.active().get(0).ticketBundle().id()).finalParticipationDate());

        LottoKit.core().deleteTicketBundle(running);
        assertNull(tab.dataFor(running.id()));
        assertEquals(List.of("subscription"), names(tab.active()));
    }

    @Test
    public void filterLeavesItsLotteriesOutAndTellsTheListenersOnTheMainThread() throws Exception {
        CleverLottoTabTickets tab = CleverLottoHelper.tabTickets();
        save(L6, 0, "lotto", false);
        save(EJ, 0, "euro", false);
        save(EJ, 60, "euro archived", false);
        List<Boolean> calls = new ArrayList<>();
        tab.addListener(() -> calls.add(Looper.myLooper() == Looper.getMainLooper()));

        ArrayList<Lottery> filter = tab.filterLotteries();
        filter.add(EJ);
        assertTrue(tab.filterLotteries().isEmpty());
        tab.setFilterLotteries(filter);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), calls);
        assertEquals(List.of("lotto"), names(tab.active()));
        assertEquals(0, tab.archivedCount());
        assertEquals(List.of(EJ), tab.filterLotteries());

        // A ticket saved on another thread reaches the listeners on the main thread.
        Thread saving = new Thread(() -> {
            try {
                save(L6, 0, "lotto 2", false);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        saving.start();
        saving.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true, true), calls);

        tab.setFilterLotteries(new ArrayList<>());
        assertEquals(3, tab.active().size());
        assertEquals(1, tab.archivedCount());
    }
}
