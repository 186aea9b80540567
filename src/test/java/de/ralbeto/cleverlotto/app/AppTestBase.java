package de.ralbeto.cleverlotto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import de.ralbeto.cleverlotto.app.ui.SplashActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.appkit.helper.classes.ui.FKNumberBox;
import stubs.backend.BackendStub;

/**
 * The app against the backend stand-in: the stand-in runs before the app starts (CLApplication
 * fetches the drawings at its start) and holds stubs/backend/drawings.json moved to today.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendStub sBackend;
    /** The screens a test opened (launch() adds Home); they end after the test as Android ends them. */
    protected static final List<ActivityController<?>> sScreens = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws IOException {
        sBackend = BackendStub.start(null, 0);
        sBackend.put(exampleDrawings());
        System.setProperty("lottokit.baseUrl", sBackend.url());
    }

    @AfterClass
    public static void stopBackend() {
        sBackend.stop();
        System.clearProperty("lottokit.baseUrl");
    }

    /** Ends the screens the test opened, so none of them stays registered for what a later test sends. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : sScreens) screen.pause().stop().destroy();
        sScreens.clear();
    }

    /** The day of a date in Berlin, as the stand-in's data names it. */
    public static String day(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Europe/Berlin"));
        return f.format(date);
    }

    /**
     * stubs/backend/drawings.json with each drawing moved to today: one with numbers to its lottery's
     * most recent drawing date, one without (a jackpot still to come) to its next drawing date.
     */
    public static String exampleDrawings() throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/backend/drawings.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("drawings")) {
            JsonObject d = e.getAsJsonObject();
            Lottery lottery = LottoKit.lotteries().byID(d.get("lottery").getAsString());
            d.addProperty("date", day(d.has("numbers") ? lottery.recentDrawingDate() : lottery.nextDrawingDate()));
        }
        return data.toString();
    }

    /** Lets the main looper run (the stand-in answers on other threads) until done, for at most ten seconds. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher's start: SplashActivity, then the HomeActivity it opens, once the drawings have come in. */
    public static ActivityController<HomeActivity> launch() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create();
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // It finished itself in onCreate, so Android destroys it without starting it.
        assertTrue(splash.get().isFinishing());
        splash.destroy();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
        sScreens.add(home);
        Lottery lotto = LottoKit.lotteries().lotto();
        await(() -> LottoKit.core().queryMostRecentDrawingWithNumbers(lotto) != null);
        return home;
    }

    /** The screen that the intent starts, as Android builds it; it ends after the test. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sScreens.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The texts of the visible TextViews and number boxes under view, in the order the view tree holds them. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof FKNumberBox && ((FKNumberBox) view).getText() != null) texts.add(((FKNumberBox) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The last view under view that shows the text. */
    public static View last(View view, String text) {
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View f = last(((ViewGroup) view).getChildAt(i), text);
                if (f != null) found = f;
            }
        }
        return found;
    }

    /**
     * A finger's tap at the middle of the view, as the touch screen delivers it to the view's window
     * (so a view with no size, or under another, is not reached); then a second passes.
     */
    public static void touch(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** The same tap at (dx, dy) from the view's top left corner. */
    public static void touch(View view, float dx, float dy) {
        assertTrue("not shown: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + dx, y = at[1] + dy;
        View window = view.getRootView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger scrolls the view into sight in its scrolling parent and taps it. */
    public static void touchInSight(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        touch(view);
    }
}
