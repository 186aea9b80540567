/*
 * Binds one lottery's history statistics into a card with three chart sections: jackpot progress
 * bars, a double pie of numbers by missed value, and draw-frequency bars. onUpdate fills
 * per-section lists from the data, hands them to the chart adapters together with saved highlight
 * indices, and toggles section visibility. Chart listeners wired in init write each user selection
 * into the four-slot highlights array, refresh the matching description text and pass the array to
 * the registered listeners. Clicking the pie or the frequency chart opens a details activity with
 * the same lists packed as intent extras.
 */
package de.ralbeto.cleverlotto.app.ui.statistics.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.helper.recyclerview.HorizontalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.components.helper.recyclerview.VerticalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.common.charts.DoublePieChart;
import de.ralbeto.cleverlotto.app.ui.common.charts.PieChart;
import de.ralbeto.cleverlotto.app.ui.common.charts.SimpleBarChart;
import de.ralbeto.cleverlotto.app.ui.common.charts.SimpleBarChartAdapter;
import de.ralbeto.cleverlotto.app.ui.statistics.details.StatisticsDetailsFragment;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsHistoryData;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.StatisticsNumbers;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * View holder whose view references are looked up once in the constructor and reused on every
 * onUpdate as the RecyclerView rebinds it to other lotteries.
 */
class StatisticHistoryCard extends RecyclerView.ViewHolder {

    /**
     * Receives the card's lottery and its highlights array whenever any chart selection changes;
     * the field itself is passed, not a copy.
     */
    interface OnHighlightedPositionChangedListener {
        void onHighlightedPositionChanged(Lottery lottery, Integer[] highlightedPositions);
    }

    private final Context context;
    private final View root;
    /**
     * Filled only through addListener, where a null listener empties the list instead of being
     * added.
     */
    private final List<OnHighlightedPositionChangedListener> listeners;

    private ImageView logo;
    private TextView lotteryLabel;
    private TextView jackpotsLabel;
    private RecyclerView jackpotsCharts;
    private SimpleBarChartAdapter jackpotsChartsAdapter;
    private TextView missingLabel;
    private DoublePieChart missingCharts;
    private View missingDivider;
    private TextView frequencyLabel;
    private RecyclerView frequencyCharts;
    private SimpleBarChartAdapter frequencyChartsAdapter;
    private TextView chartDescriptionJackpot;
    private TextView chartDescriptionMissed;
    private TextView chartDescriptionFrequency;
    private View frequencyDivider;

    /**
     * Null until the first onUpdate; showJackpots treats a null value as having no jackpot
     * section.
     */
    private CleverLottoTabStatisticsHistoryData data;

    private int lotteryColor;
    private Lottery lottery;

    /**
     * Reused across updates: cleared and refilled with the jackpot amounts on each onUpdate.
     */
    private ArrayList<Integer> jackpotsValues;

    /**
     * Parallel lists for the pie chart, where labels are 1-based number positions and values their
     * missed values, in the descending order produced by sortList. The outer pair comes from the
     * first missing list and the inner pair from the second.
     */
    private ArrayList<Integer> outerLabels;
    private ArrayList<Integer> outerValues;
    private ArrayList<Integer> innerLabels;
    private ArrayList<Integer> innerValues;

    /**
     * Replaced in onUpdate by the data's own frequency lists, so these reference the data rather
     * than copies; the bonus list stays null when there is only one frequency list.
     */
    private ArrayList<Integer> frequencyValues;
    private ArrayList<Integer> frequencyBonusValues;

    /**
     * Used both as the section label and as the details screen title; only the title carries the
     * from-date year appended in onUpdate.
     */
    private String frequencyTitle = null;

    /**
     * Names of the two pie sections for the details screen, sent only when inner data exists.
     */
    private String outerDetailText = null;
    private String innerDetailText = null;

    private Integer highlights[] = new Integer[]{-1, -1, -1, -1}; // jackpot, missed outer, missed inner, frequency

    /**
     * View lookups must come before init, which attaches adapters and listeners to those views.
     */
    StatisticHistoryCard(Context context, View root, OnHighlightedPositionChangedListener listener) {
        super(root);
        this.root = root;
        this.context = context;

        listeners = new ArrayList<>();

        addListener(listener);

        initViewRefs();
        init();
    }

    private void initViewRefs() {
        logo = root.findViewById(R.id.statistics_history_card_logo);

        lotteryLabel = root.findViewById(R.id.statistics_history_card_lottery);

        jackpotsLabel = root.findViewById(R.id.statistics_history_card_jackpots_label);
        jackpotsCharts = root.findViewById(R.id.statistics_history_card_jackpots_charts);
        chartDescriptionJackpot = root.findViewById(R.id.jackpot_chart_description);

        missingLabel = root.findViewById(R.id.statistics_history_card_missing_label);
        missingCharts = root.findViewById(R.id.statistics_history_card_missing_charts);
        missingDivider = root.findViewById(R.id.statistics_history_card_missing_divider);
        chartDescriptionMissed = root.findViewById(R.id.missed_chart_description);

        frequencyLabel = root.findViewById(R.id.statistics_history_card_frequency_label);
        frequencyCharts = root.findViewById(R.id.statistics_history_card_frequency_charts);
        frequencyDivider = root.findViewById(R.id.statistics_history_card_frequency_divider);
        chartDescriptionFrequency = root.findViewById(R.id.frequency_chart_description);
    }

    /**
     * Sets up both chart lists and connects each chart's highlight callback to its slot in
     * highlights, so a selection refreshes its description and notifies listeners. Runs once from
     * the constructor, before any data is bound.
     */
    private void init() {
        LinearLayoutManager layoutManager;

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        jackpotsCharts.setLayoutManager(layoutManager);
        jackpotsChartsAdapter = new SimpleBarChartAdapter(context, SimpleBarChart.Orientation.VERTICAL, false, false);
        jackpotsCharts.setAdapter(jackpotsChartsAdapter);
        jackpotsCharts.addItemDecoration(new HorizontalRecyclerViewSpacing((int) context.getResources().getDimension(R.dimen.statistics_history_charts_spacer)));
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        frequencyCharts.setLayoutManager(layoutManager);
        frequencyChartsAdapter = new SimpleBarChartAdapter(context, SimpleBarChart.Orientation.HORIZONTAL, false, 4, false);
        frequencyCharts.setAdapter(frequencyChartsAdapter);
        frequencyCharts.addItemDecoration(new VerticalRecyclerViewSpacing((int) context.getResources().getDimension(R.dimen.statistics_history_charts_spacer)));
        frequencyCharts.setItemAnimator(null);

        jackpotsValues = new ArrayList<>();

        outerLabels = new ArrayList<>();
        outerValues = new ArrayList<>();
        innerLabels = new ArrayList<>();
        innerValues = new ArrayList<>();

        frequencyValues = new ArrayList<>();

        // Only real clicks open the details screen; highlight changes arrive through the
        // DoublePieChart listener registered below.
        missingCharts.addPieChartClickListener(new PieChart.PieChartClickListener() {
            @Override
            public void onPieChartClicked(PieChart.Direction direction, boolean clicked) {
                if (clicked) {
                    showPieDetails(direction);
                }
            }

            @Override
            public void onHighlightedPositionChanged(PieChart pieChart, Integer highlightedIndex) {
                // will be handled by listener of double pie chart
            }
        });

        missingCharts.addListener(new DoublePieChart.OnHighlightChangedListener() {
            @Override
            public void onHighlightedPositionChanged(boolean outerCircle, int highlightedIndex) {
                // A highlight on the outer circle goes to slot 1, one on the inner circle to slot
                // 2.
                if (outerCircle) {
                    highlights[1] = highlightedIndex;
                } else {
                    highlights[2] = highlightedIndex;
                }
                updateChartDescriptionTextMissed();
                notifyHighlightedPositionChanged();
            }
        });

        // Jackpot bars only track the highlight; clicking them opens nothing.
        jackpotsChartsAdapter.addSimpleBarChartClickListener(new SimpleBarChartAdapter.SimpleBarChartClickListener() {
            @Override
            public void onHighlightedPositionChanged(int highlightedIndex) {
                highlights[0] = highlightedIndex;
                updateChartDescriptionTextJackpot();
                notifyHighlightedPositionChanged();
            }

            @Override
            public void onChartClicked(boolean clicked) {
            }
        });

        frequencyChartsAdapter.addSimpleBarChartClickListener(new SimpleBarChartAdapter.SimpleBarChartClickListener() {
            @Override
            public void onHighlightedPositionChanged(int highlightedIndex) {
                highlights[3] = highlightedIndex;
                updateChartDescriptionTextFrequency();
                notifyHighlightedPositionChanged();
            }

            @Override
            public void onChartClicked(boolean clicked) {
                if (clicked) {
                    // Uses frequencyTitle as it stands after onUpdate, i.e. with the from-date
                    // year appended.
                    showBarChartDetails(frequencyTitle, frequencyValues, frequencyBonusValues);
                }
            }
        });

        // Runs before any data is bound; with data still null the jackpot description is set to
        // GONE.
        updateChartDescriptionTextJackpot();
        updateChartDescriptionTextMissed();
        updateChartDescriptionTextFrequency();
    }

    /**
     * GONE when the card has no jackpot data, INVISIBLE (keeping its space) when there is data but
     * no highlighted bar, otherwise a text with the highlighted amount in millions.
     */
    private void updateChartDescriptionTextJackpot() {
        if (chartDescriptionJackpot == null) {
            return;
        }

        if (jackpotsChartsAdapter != null && showJackpots()) {
            Integer value = jackpotsChartsAdapter.getHighlightedValue();

            if (value == null) {
                chartDescriptionJackpot.setVisibility(View.INVISIBLE);
                return;
            }

            chartDescriptionJackpot.setVisibility(View.VISIBLE);

            String text;

            // The last bar is the current jackpot; any other bar is named by its 1-based position,
            // e.g. highlighted position 2 is shown as 3.
            if (jackpotsChartsAdapter.isLastBarHighlighted()) {
                text = CLHelper.getString(R.string.statistics_chart_description_jackpot_current, CLHelper.toMillions(value));
            } else {
                text = CLHelper.getString(R.string.statistics_chart_description_jackpot_old, jackpotsChartsAdapter.getHighlightedPosition() + 1, CLHelper.toMillions(value));
            }

            chartDescriptionJackpot.setText(text);
        } else {
            chartDescriptionJackpot.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the highlighted slice's label and value, or stays INVISIBLE while the pie reports no
     * highlight.
     */
    private void updateChartDescriptionTextMissed() {
        if (missingCharts == null || chartDescriptionMissed == null) {
            return;
        }

        Integer value = missingCharts.getHighlightedValue();
        Integer label = missingCharts.getHighlightedLabel();

        if (value == null || label == null) {
            chartDescriptionMissed.setVisibility(View.INVISIBLE);
            return;
        }

        chartDescriptionMissed.setVisibility(View.VISIBLE);
        chartDescriptionMissed.setText(CLHelper.getString(R.string.statistics_chart_description_missed, label, value));
    }

    /**
     * GONE only when there is no adapter; otherwise INVISIBLE until a bar with both label and
     * value is highlighted.
     */
    private void updateChartDescriptionTextFrequency() {
        if (chartDescriptionFrequency == null) {
            return;
        }

        if (frequencyChartsAdapter == null) {
            chartDescriptionFrequency.setVisibility(View.GONE);
            return;
        }

        Integer value = frequencyChartsAdapter.getHighlightedValue();
        Integer label = frequencyChartsAdapter.getHighlightedLabel();

        if (value == null || label == null) {
            chartDescriptionFrequency.setVisibility(View.INVISIBLE);
            return;
        }

        chartDescriptionFrequency.setVisibility(View.VISIBLE);
        chartDescriptionFrequency.setText(CLHelper.getString(R.string.statistics_chart_description_frequency, label, value));
    }


    /**
     * Rebinds the card to currData. Sections are filled in the order jackpots, missed, frequency,
     * and the three descriptions are refreshed last so they read the highlights just handed to the
     * charts.
     */
    public void onUpdate(CleverLottoTabStatisticsHistoryData currData, Integer[] highlightedPositions) {
        data = currData;
        lottery = data.lottery();
        lotteryColor = L.lotteryColor(lottery);

        if (highlightedPositions != null) {
            // When highlightedPositions is null the current array is kept. Otherwise the card and
            // the caller's map share this array, so later highlight writes also change the stored
            // entry.
            highlights = highlightedPositions;
        }

        logo.setImageDrawable(L.lotteryLogoWithBackground(lottery));
        lotteryLabel.setText(L.lotteryNameRes(lottery));
        lotteryLabel.setTextColor(lotteryColor);

        jackpotsLabel.setTextColor(lotteryColor);

        if (showJackpots()) {
            // Must run before setFrequencyVisibility, which reads the jackpot chart's visibility
            // in the large layout.
            setJackpotsVisibility(View.VISIBLE);
            ArrayList<Amount> jackpotValues = data.jackpots().progress();

            jackpotsValues.clear();

            for (Amount a : jackpotValues) {
                // Each Amount value is narrowed to int by the cast.
                jackpotsValues.add((int) a.value());
            }

            jackpotsChartsAdapter.onUpdate(lotteryColor, jackpotsValues, false, highlights[0]);
        } else {
            setJackpotsVisibility(View.GONE);
        }

        StatisticsNumbers numbers = data.numbers();

        missingLabel.setTextColor(lotteryColor);

        outerLabels.clear();
        outerValues.clear();
        innerLabels.clear();
        innerValues.clear();

        String innerOriginLabel = L.extraNumberAbbreviation(lottery, 1, null);
        outerDetailText = CLHelper.getString(R.string.numbers);
        innerDetailText = L.lotteryExtraNumberName(lottery, !L.isL6(lottery));

        // Missing lists: index 0 feeds the outer circle and index 1, if present, the inner circle.
        // sortList turns each into label/value pairs by descending value, e.g. [3, 5, 3] gives
        // labels 2, 1, 3 with values 5, 3, 3.
        if (numbers != null && numbers.missing().size() > 0) {

            for (Map.Entry<Integer, List<Integer>> entry : sortList(numbers.missing().get(0)).entrySet()) {
                for (Integer v : entry.getValue()) {
                    outerLabels.add(v);
                    outerValues.add(entry.getKey());
                }
            }

            if (numbers.missing().size() > 1) {
                for (Map.Entry<Integer, List<Integer>> entry : sortList(numbers.missing().get(1)).entrySet()) {
                    for (Integer v : entry.getValue()) {
                        innerLabels.add(v);
                        innerValues.add(entry.getKey());
                    }
                }
            }

            missingCharts.updateOuterDataSet(outerLabels, outerValues, lotteryColor, highlights[1]);
            missingCharts.updateInnerDataSet(innerLabels, innerValues, lotteryColor, innerOriginLabel, highlights[2]);

            // If neither circle kept a highlight, slice 0 is highlighted with the flag false so
            // the description has a selection to show.
            if (missingCharts.getHighlightedSlice(true) == null && missingCharts.getHighlightedSlice(false) == null) {
                missingCharts.setHighlightedSlice(false, 0);
            }
        } else {
            // Without missing data the outer set gets the just-cleared empty lists and the inner
            // set gets null.
            missingCharts.updateOuterDataSet(outerLabels, outerValues, lotteryColor, highlights[1]);
            missingCharts.updateInnerDataSet(null, null, lotteryColor, null, highlights[2]);
        }

        frequencyLabel.setTextColor(lotteryColor);

        Calendar firstDrawing = new GregorianCalendar();
        firstDrawing.setTime(lottery.firstDrawingDate());

        // L6 uses a fixed year in the title; other lotteries use the year of their first drawing
        // date.
        if (L.isL6(lottery)) {
            frequencyTitle = CLHelper.getString(R.string.statistics_history_frequency) + " 1955";
        } else {
            frequencyTitle = CLHelper.getString(R.string.statistics_history_frequency) + " " + firstDrawing.get(Calendar.YEAR);
        }

        // The label is set before the from-date year is appended below, so only the details title
        // includes that year.
        frequencyLabel.setText(frequencyTitle);
        if (numbers != null && numbers.frequencies().size() > 0) {
            Calendar fromDate = Calendar.getInstance();
            fromDate.setTime(numbers.fromDate());
            frequencyTitle += " " + fromDate.get(Calendar.YEAR);

            // Index 0 holds the bars shown on the card; index 1, if present, holds bonus values
            // that only the details screen receives.
            frequencyValues = numbers.frequencies().get(0);
            frequencyBonusValues = numbers.frequencies().size() > 1 ? numbers.frequencies().get(1) : null;
            frequencyChartsAdapter.onUpdate(lotteryColor, frequencyValues, true, highlights[3]);

            setFrequencyVisibility(View.VISIBLE);
        } else {
            setFrequencyVisibility(View.GONE);
        }

        updateChartDescriptionTextJackpot();
        updateChartDescriptionTextMissed();
        updateChartDescriptionTextFrequency();
    }

    private boolean showJackpots() {
        return data != null && data.jackpots() != null;
    }

    private void setJackpotsVisibility(int visibility) {
        jackpotsLabel.setVisibility(visibility);
        jackpotsCharts.setVisibility(visibility);
        missingDivider.setVisibility(visibility);
    }

    /**
     * In the large layout the missing divider also serves as this section's divider and stays GONE
     * while the jackpot chart is hidden; otherwise the frequency divider follows the given
     * visibility.
     */
    private void setFrequencyVisibility(int visibility) {
        View bottomDivider;

        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE) {
            bottomDivider = missingDivider;
        } else {
            bottomDivider = frequencyDivider;
        }

        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE && jackpotsCharts.getVisibility() == View.GONE) {
            bottomDivider.setVisibility(View.GONE);
        } else {
            bottomDivider.setVisibility(visibility);
        }

        frequencyLabel.setVisibility(visibility);
        frequencyCharts.setVisibility(visibility);
    }

    /**
     * Groups 1-based positions by their value in a TreeMap sorted from highest to lowest value.
     * Equal values keep ascending position order because each list is appended to, and empty input
     * gives an empty map.
     */
    private TreeMap<Integer, List<Integer>> sortList(ArrayList<Integer> values) {
        TreeMap<Integer, List<Integer>> sortedValues = new TreeMap<>(Collections.reverseOrder());

        for (int i = 0; i < values.size(); i++) {
            int value = values.get(i);
            List<Integer> l = sortedValues.get(value);

            if (l == null) {
                l = new LinkedList<>();
            }

            l.add(i + 1);
            sortedValues.put(value, l);
        }

        return sortedValues;
    }

    /**
     * Opens the details activity with the missed lists as extras. The second-section extras are
     * added only when inner data exists, and EXTRA_SHOW_B is true when the click direction is IN.
     */
    private void showPieDetails(PieChart.Direction direction) {
        Intent intent = new Intent(context, AdaptiveSizeActivity.class);
        intent.putExtra("EXTRA_FRAGMENT", "EXTRA_FRAGMENT_STATISTICS_DETAILS");
        intent.putExtra("EXTRA_TITLE", missingLabel.getText());
        intent.putExtra("EXTRA_COLOR", lotteryColor);

        intent.putIntegerArrayListExtra("EXTRA_A_LABELS", outerLabels);
        intent.putIntegerArrayListExtra("EXTRA_A_VALUES", outerValues);

        if (!innerLabels.isEmpty()) {
            intent.putExtra("EXTRA_A", outerDetailText);
            intent.putExtra("EXTRA_SHOW_B", direction == PieChart.Direction.IN);
            intent.putExtra("EXTRA_B", innerDetailText);
            intent.putIntegerArrayListExtra("EXTRA_B_LABELS", innerLabels);
            intent.putIntegerArrayListExtra("EXTRA_B_VALUES", innerValues);
        }

        intent.putExtra("EXTRA_LOTTERY_ID", lottery.id());
        intent.putExtra("EXTRA_TYPE", StatisticsDetailsFragment.Type.NOT_DRAWN.ordinal());

        // Transition animations are switched off after starting, but only when root resolves to an
        // Activity.
        context.startActivity(intent);

        Activity activity = CLHelper.getActivity(root);

        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    private void showBarChartDetails(ArrayList<Integer> values, String title) {
        showBarChartDetails(title, values, null);
    }

    /**
     * Frequency details: the A values are always sent, while the section names and B values are
     * added only when valuesB is non-empty, with the B values read from frequencyBonusValues.
     */
    private void showBarChartDetails(String title, ArrayList<Integer> valuesA, ArrayList<Integer> valuesB) {
        Intent intent = new Intent(context, AdaptiveSizeActivity.class);
        intent.putExtra("EXTRA_FRAGMENT", "EXTRA_FRAGMENT_STATISTICS_DETAILS");
        intent.putExtra("EXTRA_COLOR", lotteryColor);
        intent.putExtra("EXTRA_TITLE", title);

        intent.putIntegerArrayListExtra("EXTRA_A_VALUES", valuesA);

        if (valuesB != null && !valuesB.isEmpty()) {
            intent.putExtra("EXTRA_A", CLHelper.getString(R.string.numbers));
            intent.putExtra("EXTRA_B", L.lotteryExtraNumberName(lottery, true));
            intent.putIntegerArrayListExtra("EXTRA_B_VALUES", frequencyBonusValues);
        }

        intent.putExtra("EXTRA_LOTTERY_ID", lottery.id());
        intent.putExtra("EXTRA_TYPE", StatisticsDetailsFragment.Type.DRAW_COUNT.ordinal());

        context.startActivity(intent);

        Activity activity = CLHelper.getActivity(root);

        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }

    private void addListener(StatisticHistoryCard.OnHighlightedPositionChangedListener listener) {
        if (listener == null) {
            listeners.clear();
        } else {
            listeners.add(listener);
        }
    }

    /**
     * Every listener gets the same highlights array instance.
     */
    private void notifyHighlightedPositionChanged() {
        for (StatisticHistoryCard.OnHighlightedPositionChangedListener listener : listeners) {
            listener.onHighlightedPositionChanged(lottery, highlights);
        }
    }
}
