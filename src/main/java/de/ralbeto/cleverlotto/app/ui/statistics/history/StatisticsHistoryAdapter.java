/*
 * Feeds a list of per-lottery history data to StatisticHistoryCard holders and keeps each card's
 * chart highlights per lottery, so they are restored when a card is rebound. The data reference is
 * swapped under dataLock and read under it while binding and counting, and every card reports its
 * highlight changes back to this adapter.
 */
package de.ralbeto.cleverlotto.app.ui.statistics.history;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsHistoryData;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class StatisticsHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StatisticHistoryCard.OnHighlightedPositionChangedListener {
    /**
     * Null until the first onUpdate, so getItemCount reports 0 until then.
     */
    private ArrayList<CleverLottoTabStatisticsHistoryData> data = null;
    private final Object dataLock = new Object();

    /**
     * Keyed by lottery; each value is the card's own highlights array, so it changes in place as
     * the user selects.
     */
    private final Map<Lottery, Integer[]> highlightMap = new HashMap<>();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_statistics_history, parent, false);
        return new StatisticHistoryCard(parent.getContext(), cardView, this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CleverLottoTabStatisticsHistoryData d;
        synchronized (dataLock) {
            // Returns without binding when there is no data or the position is past its end.
            if (data == null || data.size() <= position) {
                return;
            }

            d = data.get(position);

            StatisticHistoryCard sc = (StatisticHistoryCard) holder;
            // A lottery with no saved entry passes null, and the card keeps its current
            // highlights.
            sc.onUpdate(d, highlightMap.get(d.lottery()));
        }
    }

    @Override
    public int getItemCount() {
        synchronized (dataLock) {
            if (data == null) {
                return 0;
            }
            return data.size();
        }
    }

    public void onUpdate(ArrayList<CleverLottoTabStatisticsHistoryData> histories) {
        synchronized (dataLock) {
            data = histories;
        }
        // Called outside the lock and rebinds all items.
        notifyDataSetChanged();
    }

    @Override
    public void onHighlightedPositionChanged(Lottery lottery, Integer[] highlightedPositions) {
        highlightMap.put(lottery, highlightedPositions);
    }

    /**
     * Returns the live map, not a copy.
     */
    Map<Lottery, Integer[]> getHighlightMap() {
        return highlightMap;
    }
}
