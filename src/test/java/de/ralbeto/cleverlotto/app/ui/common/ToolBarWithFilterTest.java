/*
 * Builds the lottery filter toolbar on its own, without an activity, after CLHelper and the core
 * are set up with a minimal config whose working directory is a new temporary folder for each
 * test, so no filter state carries over between tests. Each click on a lottery button adds its
 * lottery to, or removes it from, the core's list of left-out lotteries, in click order, and calls
 * the toolbar's filter listener once. Opening and then closing the filter bar empties that list,
 * checks every button again and calls the listener once more.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.CleverLottoConfig;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingConfig;
import de.ralbeto.lottokitng.generated.HttpDataResponseHandler;
import de.ralbeto.lottokitng.generated.HttpRequest;
import de.ralbeto.lottokitng.generated.HttpResponseHandler;
import de.ralbeto.lottokitng.generated.HttpService;
import de.ralbeto.lottokitng.generated.Log;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.SecureKeyValueStore;
import de.ralbeto.lottokitng.generated.Tracker;
import de.ralbeto.lottokitng.generated.UUIDGenerator;

import eu.ralbeto.cleverlotto.de.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The lottery filter of the ticket lists: a lottery button that is switched off leaves its lottery
 * out of the list (the core keeps the lotteries left out), and closing the filter bar shows every
 * lottery again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolBarWithFilterTest {
    /**
     * The rule makes a fresh temporary directory before each test and deletes it afterwards.
     */
    @Rule public TemporaryFolder mFolder = new TemporaryFolder();

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        CLHelper.init(app);
        // The working directory is handed in with a trailing slash.
        CleverLottoHelper.init(config(mFolder.newFolder().getAbsolutePath() + "/"));
    }

    /** The config the app hands in, reduced to what the core uses; no backend and no trackers here. */
    private static CleverLottoConfig config(String directory) {
        HttpService http = new HttpService() {
            // Every request gets status 503 with an empty body at once, on the calling thread, so
            // the core's network calls fail without reaching any network; a data request throws
            // and fails the test.
            @Override public void executeRequest(HttpRequest request, HttpResponseHandler handler) { handler.handleResponse(503, ""); }
            @Override public void executeDataRequest(HttpRequest request, HttpDataResponseHandler handler) { throw new UnsupportedOperationException(); }
        };
        CleverLottoTrackingConfig tracking = new CleverLottoTrackingConfig() {
            // All three trackers are null, so nothing is tracked.
            @Override public Tracker trackerAdjust() { return null; }
            @Override public Tracker trackerCleverTap() { return null; }
            @Override public Tracker trackerFacebook() { return null; }
            @Override public boolean canDisplayPushNotifications() { return true; }
            @Override public boolean isDarkmodeEnabled() { return false; }
            @Override public boolean isPasscodeEnabled() { return false; }
            @Override public boolean isThemeSetManually() { return false; }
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
            // Each call to the generator yields a new random UUID string.
            @Override public UUIDGenerator uuidGenerator() { return () -> UUID.randomUUID().toString(); }
            @Override public SecureKeyValueStore secureKeyValueStore() { return null; }
            @Override public CleverLottoTrackingConfig trackingConfig() { return tracking; }
        };
    }

    private static List<String> filteredIds() {
        List<String> ids = new ArrayList<>();
        // filterLotteries lists the lotteries left out, in the order they were switched off; it is
        // empty when every lottery is shown.
        for (Lottery lottery : CleverLottoHelper.tabTickets().filterLotteries()) ids.add(lottery.id());
        return ids;
    }

    // D2: filter the ticket list by lottery
    @Test
    public void lotteryButtonsChooseTheLotteriesShown() {
        ToolBarWithFilter toolbar = new ToolBarWithFilter(RuntimeEnvironment.getApplication());
        // A one-element array lets the lambda count listener calls, since a captured local must be
        // effectively final.
        int[] changes = {0};
        toolbar.setOnFilterChangedListener(() -> changes[0]++);
        // After onResume the bar holds one button per main lottery, all checked.
        toolbar.onResume();

        View filterButton = toolbar.findViewById(R.id.toolbar_filter_button);
        ViewGroup bar = toolbar.findViewById(R.id.filter_bar);
        assertEquals(View.VISIBLE, filterButton.getVisibility());
        assertEquals(CleverLottoHelper.mainLotteries().size(), bar.getChildCount());
        LotteryToggleButton first = (LotteryToggleButton) bar.getChildAt(0);
        LotteryToggleButton second = (LotteryToggleButton) bar.getChildAt(1);
        assertTrue(first.isChecked());

        first.performClick();
        assertFalse(first.isChecked());
        // Trace: first off gives [first]; second off gives [first, second]; first back on gives
        // [second]; three clicks, three listener calls.
        assertEquals(List.of(first.getLotteryId()), filteredIds());
        second.performClick();
        assertEquals(List.of(first.getLotteryId(), second.getLotteryId()), filteredIds());
        first.performClick();
        assertEquals(List.of(second.getLotteryId()), filteredIds());
        assertEquals(3, changes[0]);

        // Opening and closing the bar: closing shows every lottery again.
        filterButton.performClick();
        // The first click opens the bar and the second closes it; only the closing one counts as a
        // change, bringing the count from three to four.
        filterButton.performClick();
        assertTrue(filteredIds().isEmpty());
        assertTrue(second.isChecked());
        assertEquals(4, changes[0]);

        toolbar.hideFilterButton();
        // hideFilterButton takes the button out of the layout with GONE, not just invisible.
        assertEquals(View.GONE, filterButton.getVisibility());
    }
}
