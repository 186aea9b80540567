package de.ralbeto.cleverlotto.app.ui.drawing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import de.ralbeto.cleverlotto.app.HostCLApplication;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDetailActivity;
import de.ralbeto.lottokitng.generated.Lottery;
import eu.ralbeto.appkit.helper.classes.ui.FKNumberBox;
import de.ralbeto.lottokitng.generated.LottoKit;
import stubs.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = HostCLApplication.class)
public class DrawingJobsTest {
    private static final Lottery L6 = LottoKit.lotteries().lotto();
    private static final Date RECENT = L6.recentDrawingDate();
    private static BackendStub sBackend;

    private static String day(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        return f.format(date);
    }

    @BeforeClass
    public static void startBackend() throws IOException {
        sBackend = new BackendStub(0);
        String d = day(RECENT);
        sBackend.put("{\"drawings\":[{\"lottery\":\"DE_L6\",\"date\":\"" + d + "\",\"numbers\":[[\"4\",\"11\",\"23\",\"29\",\"38\",\"45\"],[\"7\"]],"
                + "\"rates\":[{\"class\":2,\"amount\":512345.6,\"winners\":2}]},"
                + "{\"lottery\":\"DE_S7\",\"date\":\"" + d + "\",\"numbers\":[[\"3920718\"]]}]}");
        System.setProperty("lottokit.baseUrl", sBackend.url());
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
        System.clearProperty("lottokit.baseUrl");
    }

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        if (v instanceof FKNumberBox) return ((FKNumberBox) v).getText() + " ";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    // E2
    @Test
    public void drawingDetailShowsNumbersAddOnsAndRates() throws Exception {
        await(() -> LottoKit.core().queryDrawing(L6, RECENT).hasNumbers());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DrawingDetailActivity.class)
                .putExtra(DrawingDetailActivity.EXTRA_LOTTERY_ID, "DE_L6")
                .putExtra(DrawingDetailActivity.EXTRA_ORIGIN_DATE_IN_MS, RECENT.getTime())
                .putExtra(DrawingDetailActivity.EXTRA_ADDITIONAL_LOTTERY_1_ID, "DE_S7");
        DrawingDetailActivity activity = Robolectric.buildActivity(DrawingDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("4 11 23 29 38 45 SZ 7 "));
        assertTrue(shown, shown.contains("3920718"));
        assertTrue(shown, shown.contains("2x 512.345,60 €"));
        assertTrue(shown, shown.contains("6,00 €"));
    }
}
