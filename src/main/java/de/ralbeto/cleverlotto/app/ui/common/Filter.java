/*
 * Controls the ticket list's lottery filter bar: one toggle button per main lottery, a toolbar
 * button that animates the bar open or closed, and a list of lotteries kept in
 * CleverLottoHelper.tabTickets(). syncFilterButtons reloads that list from the store and sets each
 * button. Each check change edits the list, writes it back and calls the OnFilterChangedListener.
 * Closing the bar clears the list. onResume must run before the bar is closed or
 * hideFilterIfPossible is called, since currentFilters is first assigned in syncFilterButtons.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

public class Filter implements LotteryToggleButton.OnCheckedChangeListener {
    private final OnFilterChangedListener listener;

    public interface OnFilterChangedListener {
        void onFilterChanged();
    }

    private List<LotteryToggleButton> filterButtons;

    /**
     * Holds the lotteries whose buttons are unchecked. It is the list returned by the store,
     * edited in place and passed back to it.
     */
    private ArrayList<Lottery> currentFilters;

    private ValueAnimator filterBarAnimation;
    private View filterBarAnimationView;
    private View filterBtn;

    private ViewGroup btnContainer;
    private boolean filterVisible;
    /**
     * Height of the animated view with the bar fully shown; the hidden height is this minus the
     * bar height.
     */
    private final int animationHeight;
    private final Context context;


    Filter(View rootView, int animationHeight, OnFilterChangedListener listener) {
        this.animationHeight = animationHeight;
        this.listener = listener;
        context = rootView.getContext();
        initViewRefs(rootView);
        initViews();
    }

    private void initViewRefs(View rootView) {
        filterBtn = rootView.findViewById(R.id.toolbar_filter_button);
        filterBarAnimationView = rootView.findViewById(R.id.drop_down_animation);
        btnContainer = (ViewGroup) rootView.findViewById(R.id.filter_bar);
        // Clears the container so it ends up holding only the buttons generated below.
        btnContainer.removeAllViews();
    }

    private void initViews() {
        filterVisible = false;

        // The bar starts collapsed without animation.
        CLHelper.setHeight(filterBarAnimationView, getHeightHide());

        filterButtons = new ArrayList<>();

        final int size = FKHelper.DPtoPixels(24, context.getResources());
        final int margin = FKHelper.DPtoPixels(10.5f, context.getResources());

        for (Lottery lotto : CleverLottoHelper.mainLotteries()) {
            LotteryToggleButton lottoBtn = new LotteryToggleButton(context);
            lottoBtn.setLotteryId(lotto.id());
            lottoBtn.setPadding(margin, 0, margin, 0);
            filterButtons.add(lottoBtn);

            // Each button is 2 * margin + size wide and size tall; 10.5dp padding on each side of
            // a 24dp icon gives 45dp by 24dp.
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    (margin * 2) + size, size);
            btnContainer.addView(lottoBtn, layout);
        }

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETSFILTER());
                toggleFilter();
            }
        });

        filterBarAnimation = ValueAnimator.ofInt();
        filterBarAnimation.setInterpolator(new OvershootInterpolator());
        filterBarAnimation.setDuration(250);
        filterBarAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The overshoot interpolator can push values past the target. The clamp keeps the
                // height from going negative when the hidden height is near zero.
                int animatedValue = Math.max(0, (Integer) valueAnimator.getAnimatedValue());
                CLHelper.setHeight(filterBarAnimationView, animatedValue);
            }
        });
    }

    private void toggleFilter() {
        // Cancelling first lets a new animation start from the current, possibly mid-animation
        // height, which is read as its start value.
        filterBarAnimation.cancel();
        if (filterVisible) {
            filterBarAnimation.setIntValues(filterBarAnimationView.getHeight(), getHeightHide());
            filterBarAnimation.start();
            // Closing the bar also clears any active filters, so no filter stays in effect while
            // its buttons are hidden.
            resetFilter();
        } else {
            filterBarAnimation.setIntValues(filterBarAnimationView.getHeight(), getHeightVisible());
            filterBarAnimation.start();
        }
        filterVisible = !filterVisible;
    }

    /**
     * Collapses only the bar's own height. For example, animationHeight 200px with a 48px bar
     * gives 152px.
     */
    private int getHeightHide() {
        return animationHeight - CLHelper.getDimensionInPixel(R.dimen.ticket_list_filter_bar_height);
    }

    private int getHeightVisible() {
        return animationHeight;
    }

    private void resetFilter() {
        // Does nothing if no filter is set, which avoids a redundant store write and listener
        // call.
        if (currentFilters.isEmpty()) return;
        currentFilters.clear();
        CleverLottoHelper.tabTickets().setFilterLotteries(currentFilters);
        syncFilterButtons();
        listener.onFilterChanged();
    }

    private void checkFilterVisibility() {
        // If the store already holds filters on resume, the bar is shown at once without
        // animation, so the active filters are visible.
        if (!currentFilters.isEmpty()) {
            CLHelper.setHeight(filterBarAnimationView, animationHeight);
            filterVisible = true;
        }
    }

    private void syncFilterButtons() {
        for (LotteryToggleButton btn : filterButtons) {
            // Listeners are detached first so that setChecked below does not call onCheckedChange
            // and write the list back to the store.
            btn.removeOnCheckedChangeListener(this);
        }

        currentFilters = CleverLottoHelper.tabTickets().filterLotteries();
        for (LotteryToggleButton btn : filterButtons) {
            // A button is checked exactly when its lottery is not in the filter list.
            boolean isFilterLottery = L.missing(currentFilters, btn.getLotteryId());
            btn.setChecked(isFilterLottery);
            btn.addOnCheckedChangeListener(this);
        }
    }

    @Override
    public void onCheckedChange(LotteryToggleButton btn, boolean isChecked) {
        // Checking removes the lottery from the list and unchecking adds it, matching the rule
        // used in syncFilterButtons.
        if (isChecked) {
            L.removeLottery(currentFilters, btn.getLotteryId());
        } else {
            L.addLottery(currentFilters, btn.getLotteryId());
        }
        CleverLottoHelper.tabTickets().setFilterLotteries(currentFilters);
        listener.onFilterChanged();
    }

    public void onResume() {
        syncFilterButtons();
        checkFilterVisibility();
    }

    public void onPause() {
        // While paused, button changes do not reach the list or store; onResume re-attaches the
        // listeners through syncFilterButtons.
        for (LotteryToggleButton filterButton : filterButtons) {
            filterButton.removeOnCheckedChangeListener(this);
        }
    }

    void hideFilterIfPossible() {
        // Closes the bar only when it is open, not already animating, and has no active filters,
        // so clearing filters is never a side effect here.
        if (filterVisible && !filterBarAnimation.isRunning() && currentFilters.isEmpty()) {
            toggleFilter();
        }
    }
}
