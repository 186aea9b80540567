package de.ralbeto.lottokitng.generated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import stubs.backend.BackendStub;

/**
 * The core as CleverLottoHelper.init sets it up: drawings and played-ticket counts fetched from the
 * backend stand-in, at init and on coming to the foreground; tickets saved; both read back from the
 * working directory by a new init (an app restart), also when the backend can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreStorageTest {
    @Rule public TemporaryFolder mFolder = new TemporaryFolder();
    private BackendStub mBackend;

    @Before
    public void startBackend() throws IOException {
        mBackend = new BackendStub(0);
    }

    @After
    public void stopBackend() {
        mBackend.stop();
        System.clearProperty(CoreContext.BASE_URL_PROPERTY);
    }

    /** The config the app hands in, reduced to what the core uses; HTTP runs off the main thread and answers on it, as the app's does. */
    private CleverLottoConfig config(String directory) {
        Handler main = new Handler(Looper.getMainLooper());
        HttpService http = new HttpService() {
            @Override public void executeRequest(HttpRequest request, HttpResponseHandler handler) {
                new Thread(() -> {
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(request.url()).openConnection();
                        c.setRequestMethod(request.method());
                        for (String k : request.headers().keySet()) c.setRequestProperty(k, request.headers().get(k));
                        if (!request.body().isEmpty()) {
                            c.setDoOutput(true);
                            try (OutputStream out = c.getOutputStream()) { out.write(request.body().getBytes(StandardCharsets.UTF_8)); }
                        }
                        int status = c.getResponseCode();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) { if (in != null) in.transferTo(body); }
                        main.post(() -> handler.handleResponse(status, body.toString(StandardCharsets.UTF_8)));
                    } catch (IOException e) {
                        handler.handleResponse(503, String.valueOf(e.getMessage()));
                    }
                }).start();
            }

            @Override public void executeDataRequest(HttpRequest request, HttpDataResponseHandler handler) { throw new UnsupportedOperationException(); }
        };
        return new CleverLottoConfig() {
            @Override public int build() { return 154; }
            @Override public String version() { return "5.6.0"; }
            @Override public String submissionAdvertisementID() { return ""; }
            @Override public boolean isLightApp() { return false; }
            @Override public boolean isDebugMode() { return false; }
            @Override public String workingDirectory() { return directory; }
            @Override public Log log() { return null; }
            @Override public HttpService httpService() { return http; }
            @Override public UUIDGenerator uuidGenerator() { return () -> UUID.randomUUID().toString(); }
            @Override public SecureKeyValueStore secureKeyValueStore() { return null; }
            @Override public CleverLottoTrackingConfig trackingConfig() { return null; }
        };
    }

    /** Lets the main looper run until done says so, for at most five seconds. */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The drawings the next sync reports to the drawing listeners. */
    private static ArrayList<Drawing> awaitDrawings() throws InterruptedException {
        ArrayList<Drawing> received = new ArrayList<>();
        DrawingListener listener = received::addAll;
        LottoKit.core().addDrawingListener(listener);
        await(() -> !received.isEmpty());
        LottoKit.core().removeDrawingListener(listener);
        return received;
    }

    private static String drawing(Lottery lottery, Date date, String rest) {
        return "{\"lottery\":\"" + lottery.id() + "\",\"date\":\"" + CoreContext.formatDay(date) + "\"" + rest + "}";
    }

    @Test
    public void drawingsAndTicketsComeBackAfterARestart() throws Exception {
        String directory = mFolder.newFolder().getAbsolutePath() + "/";
        Lottery l6 = LottoKit.lotteries().lotto();
        Date recent = l6.recentDrawingDate();
        mBackend.put("{\"drawings\":[" + drawing(l6, recent, ",\"numbers\":[[\"1\",\"2\",\"3\",\"4\",\"5\",\"6\"],[\"7\"]],\"rates\":[{\"class\":1,\"amount\":9000000,\"winners\":1}]")
                + "," + drawing(l6, l6.nextDrawingDate(), ",\"jackpot\":15000000,\"participations\":{\"countOnline\":12,\"countOffline\":30}") + "]}");
        System.setProperty(CoreContext.BASE_URL_PROPERTY, mBackend.url());
        CleverLottoHelper.init(config(directory));
        assertEquals(2, awaitDrawings().size());

        Drawing drawn = LottoKit.core().queryDrawing(l6, recent);
        assertTrue(drawn.hasNumbers());
        assertEquals(15000000, LottoKit.core().queryNextDrawing(l6).jackpot().value(), 0.001);
        CleverLottoTabHomeData first = CleverLottoHelper.tabHome().data().get(0);
        assertSame(CleverLottoTabHomeDataType.WAITING(), first.type());
        assertTrue(CleverLottoHelper.tabDrawings().data().get(0).drawing().hasNumbers());
        int[] played = {-1};
        LottoKit.backend().requestStatisticsParticipations(StatisticsParticipations.create(l6, l6.nextDrawingDate()),
                (successful, data) -> played[0] = successful ? data.statisticsParticipations().count() : 0);
        await(() -> played[0] >= 0);
        assertEquals(42, played[0]);

        CleverLottoTicketBuilder builder = CleverLottoTicketBuilder.forLottery(l6);
        builder.setPlayOnline(false);
        builder.setFirstParticipationDate(recent);
        builder.setLotNumber("1234567");
        builder.setAdditionalLottery(LottoKit.lotteries().spiel77(), true);
        builder.addGame().setNumbersAt(0, new ArrayList<>(java.util.Arrays.asList("1", "2", "3", "4", "5", "6")));
        builder.setName("Kiosk");
        String id = builder.save().id();

        // A restart with the backend gone: everything comes from the working directory.
        mBackend.stop();
        CleverLottoHelper.init(config(directory));
        TicketBundle bundle = LottoKit.core().queryTicketBundleByID(id);
        assertEquals("Kiosk", bundle.name());
        assertEquals("1234567", bundle.lotNumber());
        assertEquals(2, bundle.tickets().size());
        assertEquals("[[1, 2, 3, 4, 5, 6]]", bundle.ticketsForLottery(l6).get(0).games().get(0).numbers().toString());
        ArrayList<ParticipationBundle> participations = LottoKit.core().queryParticipationBundles(LottoKit.core().queryDrawing(l6, recent));
        assertEquals(1, participations.size());
        Winnings winnings = participations.get(0).participations().get(0).winnings();
        assertEquals(1, winnings.rateCounts().get(0).rate().winningClass().classNumber());
        assertEquals(9000000, winnings.amount().value(), 0.001);
        assertEquals(6, LottoKit.statistics().queryAchievements().get(0).hits());
        assertEquals("1", LottoKit.statistics().queryNumberHits().get(0).number());
        CleverLottoTabTicketsData data = CleverLottoHelper.tabTickets().dataFor(id);
        assertEquals(9000000, data.results().itemAtDate(recent).winnings().amount().value(), 0.001);
        assertEquals(9000000, data.winnings().amount().value(), 0.001);

        LottoKit.core().deleteTicketBundle(bundle);
        CleverLottoHelper.init(config(directory));
        assertNull(LottoKit.core().queryTicketBundleByID(id));
        assertFalse(LottoKit.core().queryDrawing(l6, recent).rates().isEmpty());
    }

    @Test
    public void comingToTheForegroundFetchesNewDrawings() throws Exception {
        Lottery keno = LottoKit.lotteries().keno(), plus5 = LottoKit.lotteries().plus5();
        mBackend.put("{\"drawings\":[" + drawing(plus5, plus5.recentDrawingDate(), ",\"numbers\":[[\"12345\"]]") + "]}");
        System.setProperty(CoreContext.BASE_URL_PROPERTY, mBackend.url());
        CleverLottoHelper.init(config(mFolder.newFolder().getAbsolutePath() + "/"));
        assertEquals(1, awaitDrawings().size());
        mBackend.put("{\"drawings\":[" + drawing(keno, keno.recentDrawingDate(), ",\"numbers\":[[\"1\",\"2\",\"3\"]]") + "]}");
        LottoKit.applicationDidEnterForeground();
        assertEquals(1, awaitDrawings().size());
        assertTrue(LottoKit.core().queryDrawing(keno, keno.recentDrawingDate()).hasNumbers());
    }
}
