package de.ralbeto.cleverlotto.app.ui.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.drawing.details.DrawingDetailActivity;
import de.ralbeto.cleverlotto.app.ui.common.DrawingDatePicker;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import eu.ralbeto.appkit.helper.classes.ui.FKNumberBox;
import eu.ralbeto.cleverlotto.de.R;

/** The drawings tab, a drawing in detail and another date picked there, on the stand-in's drawings. */
public class DrawingJobsTest extends AppTestBase {
    private static final Lottery L6 = LottoKit.lotteries().lotto();

    /** The eight Lotto drawings before the most recent one, each with other numbers, for picking another date. */
    @BeforeClass
    public static void putEarlierDrawings() {
        StringBuilder drawings = new StringBuilder();
        Date from = new Date(L6.recentDrawingDate().getTime() - 28 * 24 * 3600 * 1000L);
        ArrayList<Date> dates = L6.nextDrawingDatesFromDate(from, 8);
        for (int i = 0; i < dates.size(); i++) {
            drawings.append(i == 0 ? "" : ",").append("{\"lottery\":\"DE_L6\",\"date\":\"").append(day(dates.get(i))).append("\",\"numbers\":[[\"")
                    .append(i + 1).append("\",\"").append(i + 10).append("\",\"").append(i + 20).append("\",\"").append(i + 30)
                    .append("\",\"").append(i + 40).append("\",\"49\"],[\"").append(i).append("\"]]}");
        }
        sBackend.put("{\"drawings\":[" + drawings + "]}");
    }

    /** Texts and drawn numbers of the visible views under view, in tree order. */
    private static List<String> shown(View view) {
        List<String> shown = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return shown;
        if (view instanceof FKNumberBox) shown.add(((FKNumberBox) view).getText());
        else if (!(view instanceof ViewGroup)) shown.addAll(texts(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shown.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return shown;
    }

    /** The view itself or its first descendant that reacts to a tap. */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static String joined(View view) {
        return String.join(" ", shown(view));
    }

    private static DrawingDetailActivity detail(Intent intent) {
        DrawingDetailActivity activity = Robolectric.buildActivity(DrawingDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // E1
    @Test
    public void drawingsTabShowsOneCardPerLotteryAndOpensItsDetail() {
        HomeActivity home = launch().get();
        home.findViewById(R.id.tab_drawings_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.screen_drawing_overview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        assertEquals(5, list.getAdapter().getItemCount());
        String cards = joined(list);
        assertTrue(cards, cards.contains("Lotto 6aus49 4 11 23 29 38 45 SZ 7 Spiel 77 3920718 Super 6 604231"));
        assertTrue(cards, cards.contains("Keno"));
        assertTrue(cards, cards.contains("plus 5 40271"));
        assertTrue(cards, cards.contains("4411890 7012345"));

        clickable(list.getChildAt(0)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DrawingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DE_L6", next.getStringExtra(DrawingDetailActivity.EXTRA_LOTTERY_ID));
        assertEquals("DE_S7", next.getStringExtra(DrawingDetailActivity.EXTRA_ADDITIONAL_LOTTERY_1_ID));
    }

    // E2
    @Test
    public void drawingDetailShowsNumbersAddOnsAndRates() {
        launch();
        DrawingDetailActivity activity = detail(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DrawingDetailActivity.class)
                .putExtra(DrawingDetailActivity.EXTRA_LOTTERY_ID, "DE_L6")
                .putExtra(DrawingDetailActivity.EXTRA_ORIGIN_DATE_IN_MS, L6.recentDrawingDate().getTime())
                .putExtra(DrawingDetailActivity.EXTRA_ADDITIONAL_LOTTERY_1_ID, "DE_S7"));
        String shown = joined(activity.getWindow().getDecorView());
        assertTrue(shown, shown.contains("4 11 23 29 38 45 SZ 7"));
        assertTrue(shown, shown.contains("Spiel 77 3920718"));
        assertTrue(shown, shown.contains("2x 512.345,60 €"));
        assertTrue(shown, shown.contains("6,00 €"));
    }

    // E3
    @Test
    public void anotherDateFromThePickerShowsThatDrawing() {
        launch();
        DrawingDetailActivity activity = detail(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DrawingDetailActivity.class)
                .putExtra(DrawingDetailActivity.EXTRA_LOTTERY_ID, "DE_L6")
                .putExtra(DrawingDetailActivity.EXTRA_ORIGIN_DATE_IN_MS, L6.recentDrawingDate().getTime()));
        activity.findViewById(R.id.toolbar_drawing_detail_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DrawingDatePickerDialog");
        DrawingDatePicker picker = dialog.getDialog().findViewById(R.id.date_picker);
        NumberPicker wheel = dialog.getDialog().findViewById(R.id.day);
        // The user turns the day wheel back by one drawing, or the month wheel in a month's first drawing.
        if (wheel.getValue() == 0) wheel = dialog.getDialog().findViewById(R.id.month);
        shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, wheel.getValue(), wheel.getValue() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        Date picked = picker.getSelected();
        assertTrue(picked.before(L6.recentDrawingDate()));
        String shown = joined(activity.getWindow().getDecorView());
        String numbers = String.join(" ", LottoKit.core().queryDrawing(L6, picked).numbers().get(0));
        assertTrue(shown, shown.contains(numbers + " SZ"));
        assertFalse(shown, shown.contains("4 11 23 29 38 45"));
    }
}
