package de.ralbeto.cleverlotto.app.ui.statistics.numbers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.recyclerview.VerticalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactory;
import de.ralbeto.cleverlotto.app.components.ui.factory.drawing.numbers.DrawingNumbersFactoryImpl;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.AdaptiveSizeActivity;
import de.ralbeto.cleverlotto.app.ui.common.charts.PieChart;
import de.ralbeto.cleverlotto.app.ui.statistics.details.StatisticsDetailsFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsLuckyNumbers;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.LotteryL6;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.StatisticsNumberHits;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the six top lucky numbers, a pie chart of hits per number and three achievement cards. A
 * detail click on the chart opens the details screen.
 */
public class StatisticsNumbersFragment extends CLFragment implements PieChart.PieChartClickListener {

    // Screen components.
    private LinearLayout numbersLayout;
    private PieChart pieChart;
    private RecyclerView achievementsRecyclerView;
    private View noHitsLabel;
    private View playLuckyNumbers;

    // Adapters.
    private StatisticsAchievementAdapter achievementsAdapter;

    // Variables.
    private String hitsTitle;
    private ArrayList<Integer> labels;
    private ArrayList<Integer> values;
    private int highlightColor;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.screen_statistics_numbers, container, false);

        // Innitialize the view components.
        this.initViewRefs(view);
        // Data is not filled here; onResume calls onUpdate.
        this.init();

        // Done
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Track screen event.
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.STATISTICSLUCKYNUMBERS());

        // Update data (if any).
        this.onUpdate(CleverLottoHelper.tabStatistics().luckyNumbers());
    }

    //region Initialization.

    /**
     * Initializes the references to the view components.
     * @param view The parent view.
     */
    private void initViewRefs(final View view) {
        this.numbersLayout = (LinearLayout) view.findViewById(R.id.statistics_numbers_top_six_container);
        this.pieChart = (PieChart)view.findViewById(R.id.statistics_numbers_hits_pie);
        this.noHitsLabel = view.findViewById(R.id.statistics_numbers_no_hits_label);
        this.achievementsRecyclerView = (RecyclerView)view.findViewById(R.id.statistics_numbers_achievements);
        this.playLuckyNumbers = view.findViewById(R.id.statistics_numbers_play_lucky_numbers);
    }

    /**
     * Configures the view components.
     */
    private void init() {
        this.highlightColor = CLHelper.getColor(R.color.green_win);
        this.hitsTitle = CLHelper.getString(R.string.statistics_my_hits);

        final Context context = this.getContext();

        // Initialize the adapter.
        final RecyclerView.LayoutManager achievementsLayoutManager = new LinearLayoutManager(context);
        this.achievementsRecyclerView.setLayoutManager(achievementsLayoutManager);
        this.achievementsAdapter = new StatisticsAchievementAdapter();
        this.achievementsRecyclerView.setAdapter(this.achievementsAdapter);
        this.achievementsRecyclerView.addItemDecoration(new VerticalRecyclerViewSpacing((int)context.getResources().getDimension(R.dimen.statistics_divider_height)));

        // Add click listener to listen for user interaction.
        this.pieChart.addPieChartClickListener(this);

        // Add click listener to detect click events on the "Let's play" button.
        CLHelper.addSpringAnimation(this.playLuckyNumbers, new View.OnClickListener() {

            public void onClick(View view) {

                // Track event.
                CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.LUCKYNUMBERSPLAY());

                // Small layouts start the lottery chooser activity. Larger ones start the transfer
                // screen as a dialog, without a transition animation.
                if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
                    // We are on a smaller device and do use a dedicated activity.

                    // Show the transfer screen.
                    final Intent intent = new Intent(getContext(), LotteryChooserActivity.class);
                    intent.putExtra("EXTRA_FOR_LUCKY_NUMBERS", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_bottom_top, R.anim.no_animation);
                } else {
                    // We are on a bigger device and use a dedicated fragment used as part of a dialog.

                    // Show the transfer screen as a dialog.
                    final Intent intent = new Intent(getContext(), TransferActivityAsDialog.class);
                    intent.putExtra("EXTRA_FOR_LUCKY_NUMBERS", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(0, 0);
                }
            }
        });
    }
    //endregion

    //region Data management

    /**
     * This is called whenever we receive new data for a lottery.
     * @param numbers The tab model for the lottery.
     */
    public void onUpdate(final CleverLottoTabStatisticsLuckyNumbers numbers) {
        // Check if the UI elements have been initialized. If not, we are in an early state and don't have to update the UI.
        if (this.numbersLayout != null) {

            // Remove previous lucky numbers to avoid duplicate entries.
            this.numbersLayout.removeAllViews();

            // Create the drawing number factory.
            final DrawingNumbersFactory factory = new DrawingNumbersFactoryImpl(this.getContext());

            // Generate the lucky numbers
            final LotteryL6 lotto = LottoKit.lotteries().lotto();
            // Only the first six entries in model order are kept. subList is a view of the model
            // list, so the sort below reorders those entries in it as well.
            List<StatisticsNumberHits> hitsNumbers = numbers.numberHits();
            if (hitsNumbers.size() > 6) {
                hitsNumbers = hitsNumbers.subList(0, 6);
            }
            
            // Shown in ascending numeric order, with null entries sorted first.
            Collections.sort(hitsNumbers, new Comparator<StatisticsNumberHits>() {
                @Override
                public int compare(StatisticsNumberHits x, StatisticsNumberHits y) {
                    if (x == y) {
                        return 0;
                    }
                    if (x == null) {
                        return -1;
                    }
                    if (y == null) {
                        return 1;
                    }
                    
                    // number() must hold a decimal integer, or parseInt throws
                    // NumberFormatException. For example, "7" sorts before "12", unlike a string
                    // compare.
                    return Integer.compare(
                            Integer.parseInt(x.number()),
                            Integer.parseInt(y.number())
                    );
                }
            });

            int count = 0;
            for (final StatisticsNumberHits statisticsNumberHits : hitsNumbers) {
                factory.createDrawingNumberView(statisticsNumberHits.number(), this.numbersLayout, lotto, DrawingNumbersFactory.Style.DRAWING_TAB, false);
                count++;
                if (count >= 6) {
                    break;
                }
            }
            
            // Fill the remaining places with placeholders if there are fewer than six numbers.
            for (int i=count; i<6; i++) {
                // For example, four numbers get two "?" placeholders, so the row always holds six
                // views.
                factory.createDrawingNumberView("?", this.numbersLayout, lotto, DrawingNumbersFactory.Style.DRAWING_TAB, false);
            }
        }

        // Check if the chart is already initialized, if not, we are in an early state.
        if (this.pieChart != null) {

            // Update the labels and values based on the data model.
            labels = new ArrayList<>();
            values = new ArrayList<>();
            // Unlike the row above, the chart takes every entry, not just six.
            final List<StatisticsNumberHits> hits = numbers.numberHits();
            for (final StatisticsNumberHits hit : hits) {
                labels.add(Integer.parseInt(hit.number()));
                values.add(hit.count());
            }

            // Update the UI (or preserve the same highlighted value)
            this.pieChart.updateDataSet(labels, values, this.highlightColor, this.pieChart.getHighlightedSlice());
            // The current highlighted slice is passed so it survives the update. If none was set,
            // the first slice gets highlighted.
            if (this.pieChart.getHighlightedSlice() == null) {
                this.pieChart.setHighlightedSlice(0);
            }
            // With no hits, the no-hits label replaces the play button.
            this.noHitsLabel.setVisibility(labels.isEmpty() ? View.VISIBLE : View.GONE);
            this.playLuckyNumbers.setVisibility(labels.isEmpty() ? View.GONE : View.VISIBLE);
        } else if (this.playLuckyNumbers != null) {

            // Without a pie chart the play button is hidden.
            this.playLuckyNumbers.setVisibility(View.GONE);
        }

        // Check if the adapter of the second card is already available.
        if (this.achievementsAdapter != null) {

            // Update the data model of the card.
            this.achievementsAdapter.onUpdate(numbers.achievements());
        }
    }
    //endregion

    //region PieChart event handling.

    @Override
    public void onHighlightedPositionChanged(PieChart chart, Integer position) {
        // We are not interested on highlight changes.
    }

    @Override
    public void onPieChartClicked(PieChart.Direction direction, boolean details) {
        if (details) {
            // Only detail clicks open the details screen; the direction is ignored.
            this.showDetails();
        }
    }
    //endregion

    //region Details handling.

    /**
     * Shows the details dialog.
     */
    private void showDetails() {

        final Intent intent = new Intent(this.getContext(), AdaptiveSizeActivity.class);
        intent.putExtra("EXTRA_FRAGMENT", "EXTRA_FRAGMENT_STATISTICS_DETAILS");
        intent.putExtra("EXTRA_TITLE", this.hitsTitle);
        intent.putExtra("EXTRA_COLOR", this.highlightColor);
        // labels and values are set only by onUpdate once the chart exists. Before that, null
        // lists are passed.
        intent.putIntegerArrayListExtra("EXTRA_A_LABELS", this.labels);
        intent.putIntegerArrayListExtra("EXTRA_A_VALUES", this.values);
        // The type travels as an ordinal, so reordering StatisticsDetailsFragment.Type changes
        // what the receiver reads.
        intent.putExtra("EXTRA_TYPE", StatisticsDetailsFragment.Type.LUCKY.ordinal());

        this.getContext().startActivity(intent);
        // Zero animations let the activity replace this screen without a transition.
        this.getActivity().overridePendingTransition(0, 0);
    }

    //endregion
}
