package de.ralbeto.lottokitng.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import de.ralbeto.cleverlotto.app.HostCLApplication;
import de.ralbeto.cleverlotto.app.components.config.impl.CLConfigManagerImpl;
import stubs.backend.BackendStub;

/**
 * The core as the app's start sets it up (CleverLottoHelper.init with the app's config): drawings
 * and played-ticket counts fetched from the backend stand-in; tickets saved; both read back from
 * the working directory by a new init (an app restart), also when the backend can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostCLApplication.class)
public class CoreStorageTest {
    private static final Lottery L6 = LotteriesImpl.INSTANCE.lotto();
    private static final Date RECENT = L6.recentDrawingDate();
    private static BackendStub sBackend;

    /** The stand-in holds drawings before the app starts and inits the core. */
    @BeforeClass
    public static void startBackend() throws IOException {
        sBackend = new BackendStub(0);
        sBackend.put("{\"drawings\":[" + drawing(L6, RECENT, ",\"numbers\":[[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\"],[\"7\"]],\"rates\":[{\"class\":1,\"amount\":9000000,\"winners\":1}]")
                + "," + drawing(L6, L6.nextDrawingDate(), ",\"jackpot\":15000000,\"participations\":{\"countOnline\":12,\"countOffline\":30}") + "]}");
        System.setProperty(CoreContext.BASE_URL_PROPERTY, sBackend.url());
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
        System.clearProperty(CoreContext.BASE_URL_PROPERTY);
    }

    /** A new start of the app's core: the app's own config, on the same working directory. */
    private static void restart() {
        CleverLottoHelper.init(new CLConfigManagerImpl(RuntimeEnvironment.getApplication()).getCleverLottoConfig());
    }

    /** Lets the main looper run until done says so, for at most five seconds. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String drawing(Lottery lottery, Date date, String rest) {
        return "{\"lottery\":\"" + lottery.id() + "\",\"date\":\"" + CoreContext.formatDay(date) + "\"" + rest + "}";
    }

    @Test
    public void drawingsAndTicketsComeBackAfterARestart() throws Exception {
        await(() -> LottoKit.core().queryDrawing(L6, RECENT).hasNumbers());
        assertTrue(LottoKit.core().queryDrawing(L6, RECENT).hasNumbers());
        assertEquals(15000000, LottoKit.core().queryNextDrawing(L6).jackpot().value(), 0.001);
        assertTrue(CleverLottoHelper.tabDrawings().data().get(0).drawing().hasNumbers());
        int[] played = {-1};
        LottoKit.backend().requestStatisticsParticipations(StatisticsParticipations.create(L6, L6.nextDrawingDate()),
                (successful, data) -> played[0] = successful ? data.statisticsParticipations().count() : 0);
        await(() -> played[0] >= 0);
        assertEquals(42, played[0]);

        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(L6);
        builder.setPlayOnline(false);
        builder.setFirstParticipationDate(RECENT);
        builder.setLotNumber("1234567");
        builder.setAdditionalLottery(LottoKit.lotteries().spiel77(), true);
        builder.addGame().setNumbersAt(0, new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6")));
        builder.setName("Kiosk");
        String id = builder.save().id();

        // A restart with the backend out of reach: everything comes from the working directory.
        System.setProperty(CoreContext.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        restart();
        System.setProperty(CoreContext.BASE_URL_PROPERTY, sBackend.url());
        TicketBundle bundle = LottoKit.core().queryTicketBundleByID(id);
        assertEquals("Kiosk", bundle.name());
        assertEquals("1234567", bundle.lotNumber());
        assertEquals(2, bundle.tickets().size());
        assertEquals("[[1, 2, 3, 4, 5, 6]]", bundle.ticketsForLottery(L6).get(0).games().get(0).numbers().toString());
        ArrayList<ParticipationBundle> participations = LottoKit.core().queryParticipationBundles(LottoKit.core().queryDrawing(L6, RECENT));
        assertEquals(1, participations.size());
        Winnings winnings = participations.get(0).participations().get(0).winnings();
        assertEquals(1, winnings.rateCounts().get(0).rate().winningClass().classNumber());
        assertEquals(9000000, winnings.amount().value(), 0.001);
        assertEquals(6, LottoKit.statistics().queryAchievements().get(0).hits());
        assertEquals("1", LottoKit.statistics().queryNumberHits().get(0).number());
        CleverLottoTabTicketsData data = CleverLottoHelper.tabTickets().dataFor(id);
        assertEquals(9000000, data.results().itemAtDate(RECENT).winnings().amount().value(), 0.001);
        assertEquals(9000000, data.winnings().amount().value(), 0.001);

        LottoKit.core().deleteTicketBundle(bundle);
        restart();
        assertNull(LottoKit.core().queryTicketBundleByID(id));
        assertFalse(LottoKit.core().queryDrawing(L6, RECENT).rates().isEmpty());
    }

    // A setting changed while the backend still makes the anonymous user's session stays: the answer
    // carries the settings the backend was sent, the older ones.
    @Test
    public void aSettingChangedWhileTheSessionIsMadeStays() throws Exception {
        UserImpl user = (UserImpl) LottoKit.user();
        user.settings().setPlayOnlineEnabled(false);
        Thread.sleep(500);
        user.settings().setPlayOnlineEnabled(true);
        await(() -> !user.token().isEmpty());
        assertFalse(user.token().isEmpty());
        assertTrue(user.settings().playOnlineEnabled());
    }
}
