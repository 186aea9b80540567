/*
 * Stacks two PieChart views from a layout, with the inner chart sized to fit inside the outer
 * chart's ring. Clicks from either chart clear the highlight on the other chart, according to the
 * reported direction, and are then passed on to the registered click listeners. Highlight changes
 * are passed on to OnHighlightChangedListener with a flag telling whether the outer chart changed
 * and -1 for no highlight. Data updates, highlight queries and setters are routed to one chart
 * chosen by a flag.
 */
package de.ralbeto.cleverlotto.app.ui.common.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import de.ralbeto.cleverlotto.app.ui.common.CustomView;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DoublePieChart extends CustomView implements PieChart.PieChartClickListener
{
	private PieChart outerPieChart;
	private PieChart innerPieChart;

	/**
	 * One parameter object reused on every measure pass for the inner chart.
	 */
	private FrameLayout.LayoutParams innerPieParams;

	private List<PieChart.PieChartClickListener> clickListeners;
	private List<OnHighlightChangedListener> listeners;

	public DoublePieChart(final Context context)
	{
		super(context);
	}

	public DoublePieChart(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
	}

	public DoublePieChart(final Context context, final AttributeSet attrs, final int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void init()
	{
		setContentView(R.layout.view_double_pie_chart);

		innerPieChart = (PieChart) findViewById(R.id.double_pie_chart_inner);
		outerPieChart = (PieChart) findViewById(R.id.double_pie_chart_outer);

		innerPieChart.addPieChartClickListener(this);
		outerPieChart.addPieChartClickListener(this);

		clickListeners = new LinkedList<>();
		listeners = new ArrayList<>();

		innerPieParams = new FrameLayout.LayoutParams(0, 0);
	}

	/**
	 * The inner chart's side is the smaller dimension minus the outer chart's stroke on both
	 * sides, e.g. 300 by 400 with stroke 40 gives 220; the step is skipped while the charts are
	 * not yet looked up.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		if (innerPieChart != null)
		{
			final int size = Math.min(widthSize, heightSize) - outerPieChart.getCompleteStrokeWidth() * 2;
			innerPieParams.width = size;
			innerPieParams.height = size;
			innerPieParams.gravity = Gravity.CENTER;

			innerPieChart.setLayoutParams(innerPieParams);
		}

		// Takes the spec sizes as measured size whatever the spec mode.
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	public void onPieChartClicked(final PieChart.Direction direction, final boolean isSlice)
	{
		// An IN click clears the outer chart's highlight, any other direction clears the inner
		// one, before listeners are told.
		if (direction == PieChart.Direction.IN)
		{
			outerPieChart.setHighlightedSlice(null);
		}
		else
		{
			innerPieChart.setHighlightedSlice(null);
		}

		informObservers(direction, isSlice);
	}

	@Override
	public void onHighlightedPositionChanged(final PieChart chart, final Integer position)
	{
		for (final OnHighlightChangedListener listener : listeners)
		{
			// A null position becomes -1, and the flag is true only when the outer chart reported
			// the change.
			listener.onHighlightedPositionChanged(chart == outerPieChart, position == null ? -1 : position);
		}
	}

	public void updateOuterDataSet(final ArrayList<Integer> labels, final ArrayList<Integer> values, final int highlightColor, final int highlightedSlice)
	{
		// A negative highlightedSlice means no highlighted slice.
		outerPieChart.updateDataSet(labels, values, highlightColor, highlightedSlice < 0 ? null : highlightedSlice);
	}

	public void updateInnerDataSet(final ArrayList<Integer> labels, final ArrayList<Integer> values, final int highlightColor, final String centeredText, final int highlightedSlice)
	{
		// Null or empty labels or values hide the inner chart; its data and centered text are
		// updated only when it is shown.
		if (labels == null || labels.isEmpty() || values == null || values.isEmpty())
		{
			innerPieChart.setVisibility(GONE);
		}
		else
		{
			innerPieChart.setVisibility(VISIBLE);

			innerPieChart.updateDataSet(labels, values, highlightColor, highlightedSlice < 0 ? null : highlightedSlice);
			innerPieChart.setCenteredText(centeredText);
		}
	}

	/**
	 * The flag picks the inner or outer chart; a chart that is not yet set is skipped.
	 */
	public void setHighlightedSlice(final boolean inner, final Integer position)
	{
		if (inner && innerPieChart != null)
		{
			innerPieChart.setHighlightedSlice(position);
		}
		else if (!inner && outerPieChart != null)
		{
			outerPieChart.setHighlightedSlice(position);
		}
	}

	public Integer getHighlightedSlice(final boolean inner)
	{
		if (inner && innerPieChart != null)
		{
			return innerPieChart.getHighlightedSlice();
		}
		else if (!inner && outerPieChart != null)
		{
			return outerPieChart.getHighlightedSlice();
		}
		// Also returned when the chosen chart is not set.
		return null;
	}

	/**
	 * Listeners are kept in insertion order, duplicates included, and each one is called for every
	 * click.
	 */
	public void addPieChartClickListener(final PieChart.PieChartClickListener clickListener)
	{
		clickListeners.add(clickListener);
	}

	private void informObservers(final PieChart.Direction direction, final boolean isSlice)
	{
		for (final PieChart.PieChartClickListener clickListener : clickListeners)
		{
			clickListener.onPieChartClicked(direction, isSlice);
		}
	}

	public void addListener(final OnHighlightChangedListener listener)
	{
		listeners.add(listener);
	}

	public Integer getHighlightedValue()
	{
		final PieChart activeField = getHighlightedPieChart();
		return activeField == null ? null : activeField.getHighlightedValue();
	}

	public Integer getHighlightedLabel()
	{
		final PieChart activeField = getHighlightedPieChart();
		return activeField == null ? null : activeField.getHighlightedLabel();
	}

	/**
	 * The outer chart is checked first, so it wins when both charts report a highlight.
	 */
	private PieChart getHighlightedPieChart()
	{
		if (outerPieChart.hasHighlightedSlice())
		{
			return outerPieChart;
		}
		else if (innerPieChart.hasHighlightedSlice())
		{
			return innerPieChart;
		}
		return null;
	}

	/**
	 * Position is -1 when the reporting chart has no highlighted slice.
	 */
	public interface OnHighlightChangedListener
	{
		void onHighlightedPositionChanged(boolean outerCircle, int position);
	}
}
