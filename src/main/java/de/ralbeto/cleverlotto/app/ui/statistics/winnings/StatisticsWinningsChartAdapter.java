/*
 * Supplies the cells of a horizontal bar chart of winnings statistics. Each position gets a label
 * for its date range and a bar canvas that is scaled against a shared highest visible winning and
 * marked when it is the active item. onUpdate swaps in a new data set and setTimeSpan changes the
 * span of the current one; reads and writes of the data set go through dataSetLock. The fragment
 * passes the visible range to recalculateHighestWinning, which returns a value only when the scale
 * changed, so the caller knows when to refresh the visible canvases itself.
 */
package de.ralbeto.cleverlotto.app.ui.statistics.winnings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.charts.ComponentBarChart;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsWinnings;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsWinningsItem;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsWinningsItemSpan;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.Calendar;
import java.util.Date;

class StatisticsWinningsChartAdapter extends RecyclerView.Adapter<StatisticsWinningsChartAdapter.ViewHolder> {

	private       CleverLottoTabStatisticsWinnings       dataSet;
	private final Object                                 dataSetLock          = new Object();
	private       double                                 highestVisibleWinning = 0; //the winning value that is to be displayed at 100% height in this view
	/**
	 * Position of the bar drawn as active, or -1 for none; setTimeSpan resets it to -1 because
	 * positions then refer to different periods.
	 */
	private       int                                    activeItem            = -1;
	private final View.OnClickListener                   onClickListener;

	StatisticsWinningsChartAdapter(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
		// Starts from the current statistics so getItemCount works before the first onUpdate call.
		this.dataSet = CleverLottoHelper.tabStatistics().winnings();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {

		final TextView              timeSpan;
		final ComponentBarChart canvas;

		public ViewHolder(View v, TextView timeSpan, ComponentBarChart canvas) {
			super(v);
			this.timeSpan = timeSpan;
			this.canvas = canvas;
		}
	}

	@Override
	public StatisticsWinningsChartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
		                       .inflate(R.layout.charts_winnings_bar, parent, false);
		TextView                    timeSpan          = (TextView) v.findViewById(R.id.charts_winnings_bar_timespan);
		ComponentBarChart canvas            = (ComponentBarChart) v.findViewById(R.id.charts_winnings_bar_canvas);
		ViewHolder                  viewHolder        = new ViewHolder(v, timeSpan, canvas);

		// One listener serves every cell's root view; the fragment works out the position from the
		// clicked view.
		v.setOnClickListener(onClickListener);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final CleverLottoTabStatisticsWinningsItem item = getItem(position);

		holder.timeSpan.setText(formatTimeSpan(item.fromDate(),
		                                       item.toDate(),
		                                       dataSet.itemSpan()));

		holder.canvas.initData(item);
		// Passing false lets a freshly bound, possibly recycled bar take the current scale and
		// active state at once, without animating from an old one.
		holder.canvas.setHighestVisibleValue(highestVisibleWinning, false);
		holder.canvas.setActive(position == activeItem, false);

	}

	private String formatTimeSpan(Date from, Date to, CleverLottoTabStatisticsWinningsItemSpan itemSpan) {
		// For a month span, a range inside one calendar month shows a single month label; a range
		// crossing months shows "from - to".
		if (itemSpan.equals(CleverLottoTabStatisticsWinningsItemSpan.MONTH())) {
			Calendar c1 = FKDateHelper.getCalendarFromDate(from);
			Calendar c2 = FKDateHelper.getCalendarFromDate(to);

			if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
			    c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
				return CLHelper.formatDateMonth(from);
			}
			else {
				return CLHelper.formatDateMonth(from) + " - " + CLHelper.formatDateMonth(to);
			}
		}
		else if (itemSpan.equals(CleverLottoTabStatisticsWinningsItemSpan.YEAR())) {
			Calendar c1 = FKDateHelper.getCalendarFromDate(from);
			Calendar c2 = FKDateHelper.getCalendarFromDate(to);

			// For a year span, a range inside one year shows just that year, and a range crossing
			// a year boundary shows both years joined by " - ".
			if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
				return c1.get(Calendar.YEAR) + "";
			}
			else {
				return c1.get(Calendar.YEAR) + " - " + c2.get(Calendar.YEAR);
			}
		}
		else {
			// Every other span, such as week or overall, shows both full dates.
			return CLHelper.formatDateA(from, false) + " - " + CLHelper.formatDateA(to, false);
		}

	}

	@Override
	public int getItemCount() {
		synchronized (dataSetLock) {
			return dataSet.numberOfItems();
		}
	}

	void onUpdate(CleverLottoTabStatisticsWinnings dataSet) {
		// Only the reference swap is guarded; notifyDataSetChanged runs after the lock is released
		// and rebinds all cells.
		synchronized (dataSetLock) {
			this.dataSet = dataSet;
		}

		notifyDataSetChanged();
	}

	private CleverLottoTabStatisticsWinningsItem getItem(int position) {

		synchronized (dataSetLock) {
			return dataSet.itemAtIndex(position);
		}
	}

	void setTimeSpan(CleverLottoTabStatisticsWinningsItemSpan itemSpan) {
		if (!dataSet.itemSpan()
		            .equals(itemSpan)) {
			synchronized (dataSetLock) {
				// The span is changed on the held data set itself rather than on a replacement,
				// and a full rebind follows.
				dataSet.setItemSpan(itemSpan);
			}

			activeItem = -1;
			notifyDataSetChanged();
		}
	}

	//recalculates the so called highest visible winning and returns its value, but only if it was altered, otherwise null
	Double recalculateHighestWinning(int first, int last) {

		// Scans first to last inclusive for the largest winning value; getItemCount and getItem
		// take the same lock again, which Java's reentrant monitors allow.
		synchronized (dataSetLock) {
			if (first >= 0 && last < getItemCount()) {
				// Starting at 1 keeps the scale above zero: visible winnings 0 and 0 give 1, while
				// 0, 3.5 and 2 give 3.5.
				double highestWinning = 1;

				while (first <= last) {
					CleverLottoTabStatisticsWinningsItem winnings = getItem(first);

					if (winnings.winnings()
					            .value() > highestWinning) {
						highestWinning = winnings.winnings()
						                         .value();
					}

					first++;
				}

				// Differences up to 0.0001 count as no change, so null is returned and the caller
				// skips refreshing the canvases.
				if (Math.abs(highestWinning - highestVisibleWinning) > 0.0001) {
					highestVisibleWinning = highestWinning;

					return highestVisibleWinning;
				}
				else {
					return null;
				}
			}
			else {
				// Negative first values and last values at or past the item count end here without
				// changing the scale.
				FKLog.e("StatisticsWinningsChartAdapter.recalculateHighestWinning: arguments are out of bounds: first=" + first + ", last=" + last + ", size: " + getItemCount());

				return null;
			}
		}
	}

	void setItemActive(int position, boolean rebind) {

		synchronized (dataSetLock) {
			// Only the upper bound is checked, so a negative position is stored as is.
			if (getItemCount() > position) {
				activeItem = position;

				if (rebind) {
					// Rebinding is for callers that could not update the cell's canvas directly,
					// such as a bar scrolled off screen.
					notifyItemChanged(position);
				}
			}
			else {
				FKLog.w("StatisticsWinningsChartAdapter.setItemActive: not enough items in data set");
			}
		}

	}

}
