/*
 * Feeds a RecyclerView with one SimpleBarChart per value and tracks which bar is highlighted. The
 * onUpdate methods rebuild the value and label lists under a lock, compute the maximum that scales
 * every bar, and refresh the whole list. onBindViewHolder then gives each bar its numbers,
 * highlight state and width. Clicking a bar moves the highlight unless all bars are highlighted,
 * plays the pulse animation once on the new bar, and notifies registered listeners.
 */
package de.ralbeto.cleverlotto.app.ui.common.charts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.charts.SimpleBarChart.Orientation;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Adapter that displays the bars of a bar chart and keeps track of the highlighted bar.
 */
public class SimpleBarChartAdapter extends RecyclerView.Adapter<SimpleBarChartAdapter.ViewHolder> {

	/**
	 * Sentinel for "no explicit highlight"; onBindViewHolder and getHighlightedPosition replace it
	 * with the orientation's default position.
	 */
	public static final int DEFAULT_POSITION = -1;

	/**
	 * Gives the highlighted bar its own view type, so RecyclerView recycles it separately from
	 * ordinary bars.
	 */
	private static final int VIEW_TYPE_HIGHLIGHTED = 42;

	/**
	 * Guards values, labels and highestValue, which onUpdate rebuilds and onBindViewHolder and
	 * getItemCount read.
	 */
	private final Object amountsLock = new Object();

	private final Context context;

	private Orientation orientation;

	private final boolean fillSpace;

	private final ArrayList<Integer> values = new ArrayList<>(), labels = new ArrayList<>();

	private int highestValue = 0;

	private int highlightPosition = DEFAULT_POSITION;

	private int highlightColor;

	private boolean highlightAll, animateNextHighlighted = false;

	/**
	 * When set, the lists stop after this many entries and the last kept entry gets a null label.
	 */
	private Integer maxItems;

	private int chartsWidth, chartsHeight, chartsBarMaxWidth;

	private List<SimpleBarChartClickListener> clickListeners;

	public SimpleBarChartAdapter(Context context, Orientation orientation, boolean highlightAll,
	                             int maxItems, boolean fillSpace) {

		this.context = context;
		this.fillSpace = fillSpace;
		init(orientation, highlightAll, maxItems);
	}

	public SimpleBarChartAdapter(Context context, Orientation orientation, boolean highlightAll,
	                             boolean fillSpace) {

		this.context = context;
		this.fillSpace = fillSpace;
		init(orientation, highlightAll, null);
	}

	/**
	 * Vertical bars get a fixed width and a height that is either a fixed dimension or
	 * MATCH_PARENT when fillSpace is set; horizontal bars get the reverse. chartsBarMaxWidth is
	 * set only for vertical bars.
	 */
	private void init(Orientation orientation, boolean highlightAll, Integer maxItems) {

		this.highlightColor = CLHelper.getColor(R.color.light_gray);
		this.orientation = orientation;
		this.highlightAll = highlightAll;
		this.maxItems = maxItems;

		if (orientation == Orientation.VERTICAL) {
			chartsWidth = CLHelper
					.getDimensionInPixel(R.dimen.statistics_history_barchart_vertical_width);
			chartsHeight = fillSpace ? ViewGroup.LayoutParams.MATCH_PARENT :
					CLHelper.getDimensionInPixel(R.dimen.statistics_history_barchart_vertical_height);
			chartsBarMaxWidth = CLHelper
					.getDimensionInPixel(R.dimen.statistics_history_barchart_vertical_maxwidth);
		} else {
			chartsWidth = fillSpace ? ViewGroup.LayoutParams.MATCH_PARENT :
					CLHelper.getDimensionInPixel(R.dimen.statistics_history_barchart_horizontal_width);
			chartsHeight = CLHelper
					.getDimensionInPixel(R.dimen.statistics_history_barchart_horizontal_height);
		}

		clickListeners = new LinkedList<SimpleBarChartClickListener>();
	}

	@Override
	public int getItemViewType(int position) {
		return position == highlightPosition ? VIEW_TYPE_HIGHLIGHTED : 0;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		return new ViewHolder((orientation == Orientation.VERTICAL) ? (SimpleBarChart) (LayoutInflater
				.from(this.context).inflate(R.layout.charts_simple_bar_vertical, parent, false))
				: (SimpleBarChart) (LayoutInflater.from(this.context)
				.inflate(R.layout.charts_simple_bar_horizontal, parent, false)));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int attachPosition) {

		final Integer label;
		int value;
		synchronized (amountsLock) {
			// Skips a position beyond the current list, which can be requested while the data is
			// being replaced.
			if (getItemCount() <= attachPosition) {
				return;
			}

			label = labels.get(attachPosition);
			value = values.get(attachPosition);
		}

		// Lazily replaces the sentinel: the last bar for vertical charts, the first for horizontal
		// ones.
		if (!highlightAll) {
			if (highlightPosition < 0) { // init highlightposition
				highlightPosition = getDefaultHighlightPosition();
			}
		}

		// highlightAll is passed as semiHighlighted, so in that mode every bar is coloured and
		// shows its texts, but none gets an arrow.
		holder.chart
				.initData(value, label, highestValue, highlightAll,
						!highlightAll && attachPosition == highlightPosition, highlightColor);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				calcWidth(attachPosition == highlightPosition), chartsHeight);
		holder.chart.setLayoutParams(params);

		// highlightElement sets the flag and this code clears it, so the pulse plays only on the
		// next bind of the newly highlighted bar.
		if (!highlightAll && attachPosition == highlightPosition) {
			if (animateNextHighlighted) {
				holder.chart.startAnimation();
				animateNextHighlighted = false;
			}
		}

		// Reads the adapter position at click time instead of using the bound position, since rows
		// can shift after binding. Listeners receive true when the clicked bar's label is null,
		// which marks the capped last bar.
		holder.chart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!highlightAll) {
					highlightElement(holder.getAdapterPosition());
					notifyHighlightPositionChanged();

				}
				informObservers(label == null);
			}
		});
	}

	private int getDefaultHighlightPosition() {
		// With no items, the vertical default is -1.
		return orientation == Orientation.VERTICAL ? getItemCount() - 1 : 0;
	}

	@Override
	public int getItemCount() {
		synchronized (amountsLock) {
			return values.size();
		}
	}

	/**
	 * @param sorted            if set to true the bars are ordered by descending value and labelled
	 *                          with their original (1-based) position.
	 * @param highlightPosition the position of the highlighted bar.
	 */
	public void onUpdate(int highlightColor, ArrayList<Integer> amounts, boolean sorted,
	                     int highlightPosition) {

		// The highlight position and colour are set outside the lock.
		this.highlightPosition = highlightPosition;
		this.highlightColor = highlightColor;

		synchronized (amountsLock) {
			highestValue = 0;
			values.clear();
			labels.clear();

			int i = 0;
			if (amounts != null && amounts.size() > 0) {

				// Example: amounts [3, 7, 3] build the descending map {7: [2], 3: [1, 3]}, giving
				// values [7, 3, 3] and labels [2, 1, 3]. Tied values keep their input order. With
				// maxItems 2, the result is values [7, 3] and labels [2, null].
				if (sorted) {

					TreeMap<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>(
							Collections.<Integer>reverseOrder());
					while (i < amounts.size()) {
						int value = amounts.get(i);
						List<Integer> list = map.get(value);
						if (list == null) {
							list = new LinkedList<Integer>();
						}
						list.add(++i);
						map.put(value, list);
					}
					// Because of the reverse ordering, the first key is the largest amount.
					highestValue = map.firstKey();

					int counter = 0;
					for (Map.Entry<Integer, List<Integer>> entry : map.entrySet()) {
						List<Integer> list = entry.getValue();
						for (Integer integer : list) {
							counter++;
							values.add(entry.getKey());
							if (maxItems != null && counter == maxItems.intValue()) {
								labels.add(null);
								break;
							}
							labels.add(integer);
						}
						// Repeats the cap check so the inner break also ends the outer loop.
						if (maxItems != null && counter == maxItems.intValue()) {
							break;
						}
					}
				} else {

					// Example: [5, 9, 2] with maxItems 2 gives values [5, 9], labels [1, null] and
					// highestValue 9. The maximum covers only the entries that are kept.
					for (i = 1; i <= amounts.size(); i++) {
						int value = amounts.get(i - 1);
						values.add(value);
						highestValue = Math.max(value, highestValue);
						if (maxItems != null && i == maxItems.intValue()) {
							labels.add(null);
							break;
						}
						labels.add(i);
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Takes labels directly instead of deriving them from positions, and leaves the highlight
	 * position unchanged. Lists of unequal length are logged and leave the chart empty; maxItems
	 * still caps the lists with a null last label.
	 */
	public void onUpdate(int highlightColor, ArrayList<Integer> labels, ArrayList<Integer> values) {

		this.highlightColor = highlightColor;

		synchronized (amountsLock) {
			highestValue = 0;
			this.values.clear();
			this.labels.clear();

			if (values != null && labels != null) {
				if (values.size() != labels.size()) {
					FKLog.w("SimpleBarChartAdapter.onUpdate: sizes of labels and values are not equal!");
				} else {

					for (int i = 0; i < values.size(); i++) {
						int value = values.get(i);
						this.values.add(value);
						highestValue = Math.max(value, highestValue);
						if (maxItems != null && (i + 1) == maxItems.intValue()) {
							this.labels.add(null);
							break;
						}
						this.labels.add(labels.get(i));
					}
				}
			}
		}

		notifyDataSetChanged();
	}

	public void addSimpleBarChartClickListener(SimpleBarChartClickListener clickListener) {
		clickListeners.add(clickListener);
	}

	/**
	 * Returns without notifying when the same bar is clicked again. Otherwise the old and new rows
	 * are both rebound, and the animation flag is set before the new row's notification so that
	 * its bind sees it.
	 */
	private void highlightElement(int position) {
		if (this.highlightPosition == position) {
			return;
		}
		int oldPos = highlightPosition;
		highlightPosition = position;

		notifyItemChanged(oldPos);
		animateNextHighlighted = !highlightAll;
		notifyItemChanged(position);
	}

	private void informObservers(boolean lastButtonClicked) {
		for (SimpleBarChartClickListener listener : clickListeners) {
			listener.onChartClicked(lastButtonClicked);
		}
	}

	private void notifyHighlightPositionChanged() {
		for (SimpleBarChartClickListener listener : clickListeners) {
			listener.onHighlightedPositionChanged(highlightPosition);
		}
	}

	/**
	 * Example for vertical bars: chartsWidth 300, maximum 40 and 11 bars give (300 - 40) / 10 = 26
	 * for each ordinary bar. With 6 bars, the computed 52 is capped at 40. Horizontal bars take
	 * chartsWidth, which may be MATCH_PARENT.
	 */
	private int calcWidth(boolean highlighted) {
		if (orientation == Orientation.VERTICAL) {
			int size = getItemCount();
			if (size == 0 || highlighted) {
				return chartsBarMaxWidth;
			}
			if (size == 1) {
				return chartsBarMaxWidth;
			}
			return Math.min(chartsBarMaxWidth, (chartsWidth - chartsBarMaxWidth) / (size - 1));
		}
		return chartsWidth;
	}

	/**
	 * onChartClicked receives true when the clicked bar has a null label.
	 * onHighlightedPositionChanged fires only when highlightAll is false.
	 */
	public interface SimpleBarChartClickListener {

		void onChartClicked(boolean isLastSelected);

		void onHighlightedPositionChanged(int newPosition);

	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		final SimpleBarChart chart;

		public ViewHolder(final SimpleBarChart chart) {
			super(chart);
			this.chart = chart;
		}
	}

	/**
	 * Falls back to the default position when no highlight has been set.
	 */
	public boolean isLastBarHighlighted() {
		return getHighlightedPosition() == getItemCount() - 1;
	}

	public int getHighlightedPosition() {
		return highlightPosition < 0 ? getDefaultHighlightPosition() : highlightPosition;
	}

	/**
	 * Returns null when the position lies outside the list, for example when the chart is empty.
	 */
	public Integer getHighlightedValue() {
		if (values == null) {
			return null;
		}
		int i = getHighlightedPosition();
		if (i < 0 || i >= values.size()) {
			return null;
		}
		return values.get(i);
	}

	public Integer getHighlightedLabel() {
		if (labels == null) {
			return null;
		}
		int i = getHighlightedPosition();
		if (i < 0 || i >= labels.size()) {
			return null;
		}
		return labels.get(i);
	}
}
