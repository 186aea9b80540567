package de.ralbeto.cleverlotto.app.ui.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.util.List;

import de.ralbeto.cleverlotto.app.AppTestBase;
import eu.ralbeto.cleverlotto.de.R;

public class HomeJobsTest extends AppTestBase {
    /** All rows of a list laid out at once, as on a very tall screen. */
    static List<String> allRows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 30000);
        shadowOf(Looper.getMainLooper()).idle();
        return texts(list);
    }

    @Test
    public void dump() {
        HomeActivity home = launch().get();
        System.out.println("HOME ROWS " + allRows(home.findViewById(R.id.recycler_view)));
        home.findViewById(R.id.tab_drawings_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("DRAW ROWS " + allRows(home.findViewById(R.id.screen_drawing_overview)));
        assertTrue(true);
    }
}
