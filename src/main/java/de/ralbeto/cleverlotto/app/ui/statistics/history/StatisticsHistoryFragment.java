/*
 * Shows a yearly millionaire count and a per-lottery history list, swapping a blank placeholder
 * for the content once data arrives. onCreateView inflates the layout, looks up the views, wires
 * the RecyclerView to a StatisticsHistoryAdapter and then hands any saved highlight positions to
 * that adapter. onResume tracks the screen and pushes the current history model through onUpdate.
 * Highlight positions travel through the adapter's map both ways: onSaveInstanceState writes
 * MAX_DRAWINGS ints per lottery under keys "<id>_<index>", and restore reads them back.
 */
package de.ralbeto.cleverlotto.app.ui.statistics.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.recyclerview.VerticalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsHistory;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

import java.util.Calendar;
import java.util.Map;
import java.util.Set;

public class StatisticsHistoryFragment extends CLFragment {

    // App components.
    private RecyclerView historyRecyclerView;
    /**
     * Only one of blankState and nonBlankState is visible at a time; init shows the blank one and
     * onUpdate switches to the other.
     */
    private View blankState;
    private View nonBlankState;

    // Header elements.
    private TextView millionairesValue;
    private TextView millionairesLabel;

    // Adapters.
    private StatisticsHistoryAdapter historyAdapter;

    // Counter.
    private final static int MAX_DRAWINGS = 4;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.screen_statistics_history, container, false);

        // Initialize view components.
        this.initViewRefs(view);
        // init must run before restore, because restore passes saved positions to the adapter that
        // init creates.
        this.init();
        this.restore(savedInstanceState);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track screen event.
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.STATISTICSHISTORY());

        // Update data.
        this.onUpdate(CleverLottoHelper.tabStatistics().history());
    }

    //region Initialization

    /**
     * Initializes the references to the view components.
     * @param view The parent view.
     */
    private void initViewRefs(final View view) {
        this.blankState = view.findViewById(R.id.statistics_history_blank_state);
        this.nonBlankState = view.findViewById(R.id.statistics_history_non_blank_state);
        this.historyRecyclerView = (RecyclerView) view.findViewById(R.id.statistics_history_container);
        this.millionairesLabel = (TextView) view.findViewById(R.id.statistics_history_millionairs_label);
        this.millionairesValue = (TextView) view.findViewById(R.id.statistics_history_millionairs_value);
    }

    /**
     * Configures the view components.
     */
    private void init() {
        final Context context = this.getContext();

        // Initialize the adapter.
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
        this.historyRecyclerView.setLayoutManager(layoutManager);
        this.historyAdapter = new StatisticsHistoryAdapter();
        this.historyRecyclerView.setAdapter(this.historyAdapter);
        // getDimension returns a float in pixels; the cast drops the fraction before it is used as
        // the gap between rows.
        this.historyRecyclerView.addItemDecoration(new VerticalRecyclerViewSpacing((int)context.getResources().getDimension(R.dimen.statistics_divider_height)));

        // Initialize the visibility of the states.
        this.blankState.setVisibility(View.VISIBLE);
        this.nonBlankState.setVisibility(View.GONE);
    }

    /**
     * Restores the previous UI states.
     * @param savedInstanceState The saved state, may be null.
     */
    private void restore(Bundle savedInstanceState) {
        // The bundle is null on first creation, so nothing is restored then.
        if (savedInstanceState != null) {

            //Check for all lotteries if states are available.
            for (final Lottery lottery : LottoKit.lotteries().all()) {
                // The key with index 0 marks a lottery that was saved; for a lottery whose id is
                // "x", keys "x_0" to "x_3" are then read.
                if (savedInstanceState.containsKey(lottery.id() + "_0")) {
                    final Integer[] positions = new Integer[MAX_DRAWINGS];
                    for (int i=0; i<MAX_DRAWINGS; i++) {
                        // A missing key yields -1 instead of failing.
                        positions[i] = savedInstanceState.getInt(lottery.id() + "_" + i, -1);
                    }
                    this.historyAdapter.onHighlightedPositionChanged(lottery, positions);
                }
            }
        }
    }
    //endregion

    //region Data management
    public void onUpdate(final CleverLottoTabStatisticsHistory history) {
        // onUpdate is public and may be called before onCreateView; the null check skips the UI
        // work until the views exist.
        if (this.millionairesValue != null) {
            this.blankState.setVisibility(View.GONE);
            this.nonBlankState.setVisibility(View.VISIBLE);
            this.millionairesValue.setText(CLHelper.getString(R.string.placeholder, Integer.valueOf(history.millionaires())));
            // The label uses the current year from the device's default calendar, not a year taken
            // from the data.
            this.millionairesLabel.setText(CLHelper.getString(R.string.statistics_history_millionaires, Calendar.getInstance().get(Calendar.YEAR)));
            this.historyAdapter.onUpdate(history.data());
        }
    }
    //endregion

    //region Highlighted position management
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Save the current UI state.
        if (this.historyAdapter != null) {
            final Map<Lottery, Integer[]> highlightMap = this.historyAdapter.getHighlightMap();
            final Set<Lottery> lotteries = highlightMap.keySet();
            for (final Lottery lottery : lotteries) {
                final Integer[] positions = highlightMap.get(lottery);
                for (int i=0; i<MAX_DRAWINGS; i++) {
                    // Exactly MAX_DRAWINGS entries are read from each lottery's array, matching
                    // the keys that restore reads back.
                    outState.putInt(lottery.id() + "_" + i, positions[i]);
                }
            }
        }
    }
    //endregion
}
