/*
 * Feeds achievement cards to a RecyclerView that always shows three rows, filled from the latest
 * list passed to onUpdate. onBindViewHolder picks, per position, a filled card, a placeholder or
 * an empty row, under a lock shared with onUpdate.
 */
package de.ralbeto.cleverlotto.app.ui.statistics.numbers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.lottokitng.generated.StatisticsAchievement;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

/**
 * Adapter for achievement cards.
 */
class StatisticsAchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Model & Lock.
    private ArrayList<StatisticsAchievement> data = null;
    /**
     * Guards data so that a bind never reads a list that onUpdate is replacing.
     */
    private final Object dataLock = new Object();

    //region Cards.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_statistics_achievement, parent, false);
        return new StatisticsAchievementCard(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        synchronized (this.dataLock) {
            if (this.data != null && this.data.size() > position) {
                ((StatisticsAchievementCard)holder).onUpdate(position, this.data.get(position));
            } else {
                // With a one-item list, row 0 is filled, row 1 is blank because size equals
                // position, and row 2 is empty; with null data only row 0 is blank.
                final boolean blank = position == 0 || (this.data != null && this.data.size() == position);
                ((StatisticsAchievementCard)holder).onUpdate(position, blank);
            }
        }
    }

    /**
     * Event callback method if a new data set is available.
     * @param data The new data set.
     */
    public void onUpdate(final ArrayList<StatisticsAchievement> data) {
        synchronized (this.dataLock) {
            this.data = data;
        }
        // Called outside the lock, so the rebinding it triggers takes the lock afresh.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The row count is fixed, so rows beyond the data show placeholders or stay empty.
        return 3;
    }
    //endregion
}
