/*
 * Runs the winnings statistics screen: a total amount, a horizontal bar chart fed by the adapter,
 * a popover for choosing the time span, and a blank state when there are no items. onCreateView
 * wires views, the settings popover and the chart in that order. Each onResume records a screen
 * view and pushes the latest statistics through onUpdate. After data changes, span changes or a
 * settled scroll, the visible range is measured again so the bars scale to the tallest visible
 * winning. Taps toggle a single active bar, tracked in activeElement and mirrored into the
 * adapter.
 */
package de.ralbeto.cleverlotto.app.ui.statistics.winnings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.popover.StringOptionsPopOver;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsWinnings;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsWinningsItemSpan;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisticsWinningsFragment extends CLFragment implements View.OnClickListener {
	private       View                            blankState;
	private       View                            nonBlankState;
	private       RecyclerView                    chartRecyclerView;
	private       LinearLayoutManager             chartLayoutManager;
	private       StatisticsWinningsChartAdapter  chartAdapter;
	/**
	 * Layout position of the selected bar, or -1 when none is selected.
	 */
	private       int                             activeElement;
	/**
	 * The visible range last used for scaling; the scroll listener compares against it to skip
	 * work when the range has not changed.
	 */
	private       int                             firstVisibleItem;
	private       int                             lastVisibleItem;
	private       View                            settingsIcon;
	private       StringOptionsPopOver            popupWindow;
	private       TextView                        total;

	/**
	 * Keys are the localized labels shown in the popover; insertion order keeps them listed as
	 * weeks, month, years, overall.
	 */
	private final Map<String, CleverLottoTabStatisticsWinningsItemSpan> itemSpans = new LinkedHashMap<>();
	/**
	 * Label of the chosen span; it stays null until the popover or onUpdate sets it.
	 */
	private       String                                               active    = null;

	private static final String ACTIVE_TIME_SPAN = "ACTIVE_TIME_SPAN";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.screen_statistics_winnings, container, false);

		// The popover listener set up in initSettings uses chartAdapter and chartLayoutManager,
		// which initChart creates, but it only runs on a later click.
		initViewRefs(v);
		initSettings();
		initChart();

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

		CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.STATISTICSWINNINGS());

		onUpdate(CleverLottoHelper.tabStatistics().winnings());
	}

	private void initViewRefs(View v) {
		nonBlankState = v.findViewById(R.id.statistics_winnings_nonblank_state);
		blankState = v.findViewById(R.id.statistics_winnings_blank_state);
		chartRecyclerView = (RecyclerView) v.findViewById(R.id.statistics_winnings_chart);
		settingsIcon = v.findViewById(R.id.statistics_winnings_settings);
		total = (TextView) v.findViewById(R.id.statistics_winnings_total);
		popupWindow = new StringOptionsPopOver(getContext(), 0);
	}

	private void initSettings() {

		settingsIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.show(settingsIcon);
			}
		});

		// Cleared before refilling so a recreated view starts again from the same four entries.
		itemSpans.clear();
		itemSpans.put(CLHelper.getString(R.string.statistics_weeks), CleverLottoTabStatisticsWinningsItemSpan.WEEK());
		itemSpans.put(CLHelper.getString(R.string.statistics_month), CleverLottoTabStatisticsWinningsItemSpan.MONTH());
		itemSpans.put(CLHelper.getString(R.string.statistics_years), CleverLottoTabStatisticsWinningsItemSpan.YEAR());
		itemSpans.put(CLHelper.getString(R.string.statistics_overall), CleverLottoTabStatisticsWinningsItemSpan.OVERALL());

		this.popupWindow.setOptions(itemSpans.keySet(), active);
		popupWindow.enableBackgroundDimming(true);

		this.popupWindow.addStringOptionClickListener(new StringOptionsPopOver.StringOptionClickListener() {
			@Override
			public void onStringOptionClicked(String value) {

				// As in the adapter, only a change of span drops the selected bar.
				if (value != null && !value.equals(active)) {
					activeElement = -1;
				}
				// A null choice stores null and leaves the adapter's span unchanged.
				active = value;

				if (value != null) {
					chartAdapter.setTimeSpan(itemSpans.get(value));
				}

				//go to the chart's left end
				chartLayoutManager.scrollToPosition(0);
				// Rescaling waits for layout because scrolling to position 0 changes which bars
				// are visible.
				asyncResizing(false);
			}
		});
	}

	private void initChart() {
		activeElement = -1;
		// Starting at -1 makes the first idle scroll always differ from the stored range and
		// trigger a recalculation.
		firstVisibleItem = -1;
		lastVisibleItem = -1;

		chartLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		chartRecyclerView.setLayoutManager(chartLayoutManager);

		chartAdapter = new StatisticsWinningsChartAdapter(this);
		chartRecyclerView.setAdapter(chartAdapter);

		//add observer for dynamic up- and down scaling
		chartRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

				// Recalculating only when scrolling has stopped and the visible range differs
				// avoids rescaling on every scroll event.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (chartLayoutManager.findFirstVisibleItemPosition() != firstVisibleItem || chartLayoutManager.findLastVisibleItemPosition() != lastVisibleItem)) {
					recalculateVisibleItems(true);
				}

				super.onScrollStateChanged(recyclerView, newState);
			}
		});

		asyncResizing(false);
	}

	public void onUpdate(CleverLottoTabStatisticsWinnings statistics) {
		// The null checks let onUpdate run before onCreateView has set the view fields without
		// failing.
		if (total != null) {
			try {
				Amount total = statistics.total();
				// Only a positive total is shown in the win colour; zero or a negative total is
				// shown in gray.
				this.total.setTextColor(CLHelper.getColor(total.value() > 0 ? R.color.green_win : R.color.cl5_gray));
				this.total.setText(CLHelper.formatAmount(total));
			}
			catch (Exception e) {
				// If the total cannot be read, the field falls back to a gray zero amount.
				FKLog.e("StatisticsWinningsFragment.onUpdate: cannot get total of CleverLottoTabStatisticsWinnings", e);

				this.total.setText(CLHelper.formatAmount(0.0));
				this.total.setTextColor(CLHelper.getColor(R.color.cl5_gray));
			}
		}

		if (blankState != null && nonBlankState != null) {

			if (statistics.numberOfItems() > 0) {
				// Finds the label whose span equals the span of the data set and, if it differs
				// from the current label, hands it to the popover as the chosen option.
				for (Map.Entry<String, CleverLottoTabStatisticsWinningsItemSpan> entry : itemSpans.entrySet()) {
					if (entry.getValue()
					         .equals(statistics.itemSpan())) {
						if (!entry.getKey()
						          .equals(active)) {
							active = entry.getKey();
							popupWindow.optionClicked(active);
						}

						break;
					}
				}

				nonBlankState.setVisibility(View.VISIBLE);
				blankState.setVisibility(View.GONE);
				chartAdapter.onUpdate(statistics);
				asyncResizing(false);
			}
			else {
				nonBlankState.setVisibility(View.GONE);
				blankState.setVisibility(View.VISIBLE);
			}
		}
	}

	//recalculates the so called highest visible winning and updates ui if necessary
	private void asyncResizing(final boolean animated) {
		// Deferring until the view size updates lets the layout manager report visible positions
		// for the new layout.
		CLHelper.runAfterViewSizeHasUpdated(chartRecyclerView, new Runnable() {
			@Override
			public void run() {
				recalculateVisibleItems(animated);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Taps come from a cell's root view, so its layout position identifies the bar.
		int pos = chartRecyclerView.getChildLayoutPosition(v);

		if (activeElement < 0) { // case 1: no element active
			setItemClickedState(v, true, pos, false);
			activeElement = pos;
		}
		else if (activeElement == pos) { // case 2: clicked element is active
			setItemClickedState(v, false, pos, false); // set active item as not active
			activeElement = -1;
		}
		else { // case 3: another item is active
			//update state of active element
			RecyclerView.ViewHolder holder;
			holder = chartRecyclerView.findViewHolderForLayoutPosition(activeElement);
			// The previously active bar may be off screen, so its holder is null; notify is then
			// true and the adapter rebinds it instead.
			setItemClickedState(holder, false, activeElement, holder == null);

			//update new active element
			setItemClickedState(v, true, pos, false);
			activeElement = pos;
		}
	}

	private void setItemClickedState(View view, boolean state, int pos, boolean notify) {
		setItemClickedState(chartRecyclerView.getChildViewHolder(view), state, pos, notify);
	}

	private void setItemClickedState(RecyclerView.ViewHolder holder, boolean state, int pos, boolean notify) {
		if (holder != null && holder instanceof StatisticsWinningsChartAdapter.ViewHolder) {
			((StatisticsWinningsChartAdapter.ViewHolder) holder).canvas.setActive(state, true);
		}

		chartAdapter.setItemActive(pos, notify);
	}

	private void recalculateVisibleItems(boolean animated) {
		//recalculate highest amount
		firstVisibleItem = chartLayoutManager.findFirstVisibleItemPosition();
		lastVisibleItem = chartLayoutManager.findLastVisibleItemPosition();

		// NO_POSITION means no cell is laid out, for example when the chart has no items, so there
		// is nothing to scale.
		if (firstVisibleItem != RecyclerView.NO_POSITION) {
			Double newHighestVisibleWinning = chartAdapter.recalculateHighestWinning(firstVisibleItem, lastVisibleItem);

			if (newHighestVisibleWinning != null) {
				//update canvasses of visible items
				for (int i = 0; i <= chartRecyclerView.getChildCount(); i++) {
					View child = chartRecyclerView.getChildAt(i);

					// getChildAt returns null for an index past the last child, and this check
					// skips it.
					if (child != null) {
						RecyclerView.ViewHolder holder = chartRecyclerView.getChildViewHolder(child);
						((StatisticsWinningsChartAdapter.ViewHolder) holder).canvas.setHighestVisibleValue(newHighestVisibleWinning, animated);
					}
				}

				//there are invisible items (left and right of the visible ones) that had previously a wrong height
				//we have to update them by notifying the adapter (so their ViewHolders will be rebound)
				if (firstVisibleItem > 0) { //update items from left of visible items
					// With 20 items and bars 5 to 9 visible, this rebinds positions 0 to 4 (count
					// 5) and the next call rebinds 10 to 19 (count 20 - 9 - 1 = 10).
					chartAdapter.notifyItemRangeChanged(0, firstVisibleItem);
				}

				int total = chartAdapter.getItemCount();

				if (lastVisibleItem + 1 < total) { //update items from right of visible items
					chartAdapter.notifyItemRangeChanged(lastVisibleItem + 1, total - lastVisibleItem - 1);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The chosen span is stored by its label under ACTIVE_TIME_SPAN.
		outState.putString(ACTIVE_TIME_SPAN, active);
	}
}
