/*
 * Holds one achievement row and switches it between a filled card, one of two placeholder layouts,
 * or nothing but its position label. The constructor looks up the child views and caches colours
 * and strings once, so each rebind only sets texts and visibility. The adapter calls one of two
 * onUpdate overloads; both set the position label, and each leaves at most one of the three
 * sections visible.
 */
package de.ralbeto.cleverlotto.app.ui.statistics.numbers;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.StatisticsAchievement;

import eu.ralbeto.cleverlotto.de.R;

/**
 * ViewHolder for an individual achievement card.
 */
class StatisticsAchievementCard extends RecyclerView.ViewHolder {

    // App components.
    private TextView positionLabel;
    private TextView numberLabel;
    private TextView hitLabel;
    private TextView dateLabel;

    // Custom components.
    private View blankStateA;
    private View blankStateB;
    private View nonBlankState;

    // Color values.
    private int activeTextColor;
    /**
     * The active colour marks filled rows; the inactive one marks placeholder and empty rows.
     */
    private int inactiveTextColor;

    // Labels.
    private String lastAchievement;
    private String hit;
    /**
     * setHitLabel picks hit or hits depending on whether the count is exactly one.
     */
    private String hits;

    /**
     * Default constructor with a default view component.
     * The default view component is actually the card.
     *
     * @param itemView A view component.
     */
    StatisticsAchievementCard(View itemView) {
        super(itemView);

        // Initialisierung.
        this.initViewRefs(itemView);
        this.init();
    }

    //region Initialization

    /**
     * Initializes the references to the view components.
     * @param view The parent view.
     */
    private void initViewRefs(final View view) {
        this.blankStateA = view.findViewById(R.id.statistics_achievements_blank_state_a);
        this.blankStateB = view.findViewById(R.id.statistics_achievements_blank_state_b);
        this.nonBlankState = view.findViewById(R.id.statistics_achievements_non_blank_state);
        this.positionLabel = (TextView) view.findViewById(R.id.statistics_achievements_position);
        this.numberLabel = (TextView) view.findViewById(R.id.statistics_achievements_number);
        this.hitLabel = (TextView) view.findViewById(R.id.statistics_achievements_hit);
        this.dateLabel = (TextView) view.findViewById(R.id.statistics_achievements_date);
    }

    /**
     * The method is responsible for initializing colors, strings, etc.
     */
    private void init() {
        this.activeTextColor = CLHelper.getColor(R.color.cl5_gray);
        this.inactiveTextColor = CLHelper.getColor(R.color.warm_gray);
        this.lastAchievement = CLHelper.getString(R.string.statistics_achievements_last);
        this.hit = CLHelper.getString(R.string.block_hit);
        this.hits = CLHelper.getString(R.string.block_hits);
    }
    //endregion

    //region Update
    public void onUpdate(final int position, final boolean blank) {
        // Placeholder and empty rows show their number in the inactive colour.
        this.setPositionLabel(position, false);
        if (blank) {
            // Row 0 shows placeholder A and any other blank row shows placeholder B, so position 0
            // gives A and position 1 gives B.
            this.blankStateA.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            this.blankStateB.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            this.nonBlankState.setVisibility(View.GONE);
        } else {
            this.blankStateA.setVisibility(View.GONE);
            this.blankStateB.setVisibility(View.GONE);
            // A row that is neither filled nor blank hides all three sections and shows only its
            // position number.
            this.nonBlankState.setVisibility(View.GONE);
        }
    }

    public void onUpdate(final int position, final StatisticsAchievement achievement) {
        this.setPositionLabel(position, true);
        // The date is prefixed by the cached label and a space.
        this.dateLabel.setText(this.lastAchievement + " " + CLHelper.formatDateA(achievement.recentDate(), false));
        this.numberLabel.setText(CLHelper.formatWinners(achievement.count(), false));
        this.setHitLabel(achievement.hits());
        this.blankStateA.setVisibility(View.GONE);
        this.blankStateB.setVisibility(View.GONE);
        this.nonBlankState.setVisibility(View.VISIBLE);
    }

    private void setPositionLabel(final int position, final boolean active) {
        // Positions are zero-based, so position 0 is shown as "1." and position 2 as "3.".
        this.positionLabel.setText((position + 1) + ".");
        this.positionLabel.setTextColor(active ? this.activeTextColor : this.inactiveTextColor);
    }

    private void setHitLabel(final int hits) {
        // Only a count of exactly one takes the singular word; 0 gives "0 " plus the plural and 3
        // gives "3 " plus the plural.
        if (hits == 1) {
            this.hitLabel.setText(hits + " " + this.hit);
        } else {
            this.hitLabel.setText(hits + " " + this.hits);
        }
    }
    //endregion
}
