/*
 * Shows a full-screen horizontal bar chart for one statistic, configured entirely through the
 * argument bundle. The bundle carries a title and color, up to two data sets A and B with optional
 * labels and option names, and a type and lottery ID used only for screen tracking. onCreateView
 * reads the arguments, then sets up the toolbar, slider and chart list, and finally draws the
 * chosen set. When both option names are present, a two-position slider switches between A and B
 * and redraws. onResume logs a tracking screen that depends on the type.
 */
package de.ralbeto.cleverlotto.app.ui.statistics.details;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.recyclerview.VerticalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.SliderSelectionView;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.cleverlotto.app.ui.common.charts.SimpleBarChart;
import de.ralbeto.cleverlotto.app.ui.common.charts.SimpleBarChartAdapter;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Arrays;

public class StatisticsDetailsFragment extends CLFragment
{
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_COLOR = "EXTRA_COLOR";
    public static final String EXTRA_A = "EXTRA_A";
    public static final String EXTRA_A_LABELS = "EXTRA_A_LABELS";
    public static final String EXTRA_A_VALUES = "EXTRA_A_VALUES";
    public static final String EXTRA_SHOW_B = "EXTRA_SHOW_B";
    public static final String EXTRA_B = "EXTRA_B";
    public static final String EXTRA_B_LABELS = "EXTRA_B_LABELS";
    public static final String EXTRA_B_VALUES = "EXTRA_B_VALUES";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_LOTTERY_ID = "EXTRA_LOTTERY_ID";

    /**
     * Passed in the bundle as its ordinal under EXTRA_TYPE and turned back into a constant by
     * byInt.
     */
    public enum Type
    {
        LUCKY,
        DRAW_COUNT,
        NOT_DRAWN;

        /**
         * A linear scan over the constants maps an ordinal back to its enum value. An out-of-range
         * value, including the default of -1 when the extra is missing, yields null, and
         * trackScreen then does nothing.
         */
        public static Type byInt(int t)
        {
            for (Type i : values())
                if (i.ordinal() == t)
                    return i;

            return null;
        }
    }

    private View root;
    private ToolBarWithFilter toolbar;
    private String title;
    private Integer color;
    private SliderSelectionView slider;
    private boolean showB;
    private RecyclerView recyclerView;
    private SimpleBarChartAdapter adapter;
    private ArrayList<Integer> labelsA;
    private ArrayList<Integer> valuesA;
    private ArrayList<Integer> labelsB;
    private ArrayList<Integer> valuesB;
    private String optionA;
    private String optionB;
    private Type type;
    private Lottery lottery;

    /**
     * The bundle must be filled with the EXTRA_ keys above before this is called; readExtras
     * dereferences getArguments() without a null check.
     */
    public static StatisticsDetailsFragment newInstance(Bundle args)
    {
        StatisticsDetailsFragment fragment = new StatisticsDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = CLHelper.inflate(inflater, R.layout.fragment_statistics_details);
        readExtras();
        initViewRefs();
        initViews();
        update();
        return root;
    }

    private void readExtras()
    {
        // A missing title falls back to the generic full-statistic text, and a missing color falls
        // back to gray.
        title = getArguments().getString(EXTRA_TITLE, CLHelper.getString(R.string.statistics_full_statistic));
        color = getArguments().getInt(EXTRA_COLOR, CLHelper.getColor(R.color.cl5_gray));
        optionA = getArguments().getString(EXTRA_A);
        labelsA = getArguments().getIntegerArrayList(EXTRA_A_LABELS);
        valuesA = getArguments().getIntegerArrayList(EXTRA_A_VALUES);
        showB = getArguments().getBoolean(EXTRA_SHOW_B, false);
        optionB = getArguments().getString(EXTRA_B);
        labelsB = getArguments().getIntegerArrayList(EXTRA_B_LABELS);
        valuesB = getArguments().getIntegerArrayList(EXTRA_B_VALUES);
        // With no EXTRA_TYPE, the default of -1 makes type null.
        type = Type.byInt(getArguments().getInt(EXTRA_TYPE, -1));

        String name = getArguments().getString(EXTRA_LOTTERY_ID);
        // The lottery stays null when no ID is given; the lookup result is used only for
        // DRAW_COUNT and NOT_DRAWN tracking.
        lottery = name != null ? LottoKit.lotteries().byID(name) : null;
    }

    private void initViewRefs()
    {
        slider = root.findViewById(R.id.statistics_details_slider);
        recyclerView = root.findViewById(R.id.statistics_details_chart);
        toolbar = root.findViewById(R.id.statistics_details_toolbar_layout);
    }

    private void initViews()
    {
        toolbar.setTitle(title);
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.CLOSE);
        toolbar.hideFilterButton();

        // The slider appears only when both option names exist. Otherwise it is hidden, but a
        // showB of true from the arguments still selects set B in update.
        if (optionA != null && optionB != null)
        {
            slider.setOptions(Arrays.asList(optionA, optionB));
            // Slider position 1 stands for set B and position 0 for set A, matching the position
            // == 1 test in the listener.
            if (showB)
                slider.setOption(1);

            slider.addOnOptionChangedListener(new SliderSelectionView.OnOptionChangedListener()
            {
                @Override
                public void onOptionChanged(int position)
                {
                    showB = position == 1;
                    update();
                }
            });
        }
        else
        {
            slider.setVisibility(View.GONE);
        }

        Context context = getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SimpleBarChartAdapter(context, SimpleBarChart.Orientation.HORIZONTAL, true, true);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new VerticalRecyclerViewSpacing((int)context.getResources().getDimension(R.dimen.statistics_history_charts_spacer)));
        // Removing the item animator stops the bars from animating each time update replaces the
        // data on a slider switch.
        recyclerView.setItemAnimator(null);
    }

    private void update()
    {
        // Without A values nothing is drawn at all, even if B has data.
        if (valuesA == null)
            return;

        // B is taken when it is selected or when A is empty. If showB is false and A is empty, the
        // inner check returns without drawing. If showB is true but B is missing or empty, no
        // onUpdate call is made either.
        if (showB || valuesA.isEmpty())
        {
            if (!showB || valuesB == null || valuesB.isEmpty())
                return;

            // When labels exist, they are shown next to the values. Otherwise the values-only
            // overload is used, with the same color.
            if (labelsB != null)
                adapter.onUpdate(color, labelsB, valuesB);
            else
                adapter.onUpdate(color, valuesB, true, -1);
        }
        else
        {
            // Set A is drawn when B is not selected and A has at least one value.
            if (labelsA != null)
                adapter.onUpdate(color, labelsA, valuesA);
            else
                adapter.onUpdate(color, valuesA, true, -1);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        trackScreen();
    }

    /**
     * DRAW_COUNT and NOT_DRAWN need a lottery to build their screen. Without one, or without a
     * type, nothing is tracked, while LUCKY is tracked regardless of the lottery.
     */
    private void trackScreen()
    {
        if (type == null)
            return;

        switch (type)
        {
            case LUCKY:
                CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.STATISTICSLUCKYNUMBERSDETAILS());
                break;

            case DRAW_COUNT:
                if (lottery == null)
                    return;

                CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.STATISTICSDRAWCOUNT(lottery));
                break;

            case NOT_DRAWN:
                if (lottery == null)
                    return;

                CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.STATISTICSNOTDRAWNCOUNT(lottery));
                break;

            default:
                break;
        }
    }
}
