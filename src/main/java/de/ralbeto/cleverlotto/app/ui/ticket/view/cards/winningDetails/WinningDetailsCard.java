/*
 * Manages a two-tab card that swaps a winnings-details fragment and a drawn-numbers fragment into
 * the root view's container. The tab bar reports changes to this card and, when given, to an
 * outside listener; each change replaces the fragment in the container. Both fragments are created
 * lazily and reused, and update passes the participations to both, so the hidden one also has the
 * data when it is shown.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.cards.winningDetails;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.common.TabBarView;
import de.ralbeto.lottokitng.generated.Participation;

import eu.ralbeto.cleverlotto.de.R;

import java.util.List;

public class WinningDetailsCard
        implements TabBarView.OnTabChangedListener {

    private final View root;
    private final FragmentManager fragmentManager;
    private final TabBarView.OnTabChangedListener listener;

    private TabBarView tabBar;
    private int activeTab;

    private WinningDetailsFragment winningDetailsFragment;
    private DrawingNumbersFragment drawingNumbersFragment;

    /**
     * The constructor already shows the fragment of the given tab, so the fragment manager must be
     * able to commit when it is called.
     */
    public WinningDetailsCard(View root, FragmentManager fragmentManager, int activeTab,
                              TabBarView.OnTabChangedListener listener) {

        this.root = root;
        this.fragmentManager = fragmentManager;
        this.activeTab = activeTab;
        this.listener = listener;

        initViewRefs();
        initViews();
    }

    private void initViewRefs() {
        tabBar = root.findViewById(R.id.tab_bar);
    }

    private void initViews() {
        this.tabBar.addTab(CLHelper.getString(R.string.screen_ticket_view_winning_details));
        this.tabBar.addTab(CLHelper.getString(R.string.drawing_numbers));
        this.tabBar.setActive(activeTab);

        this.tabBar.addOnTabChangedListener(this);
        // The outside listener is added after this card's, so it is registered second and receives
        // the same tab changes.
        if (this.listener != null) this.tabBar.addOnTabChangedListener(this.listener);

        // The tab bar's setActive call is not relied on to show content; the matching fragment is
        // swapped in directly here.
        onTabChanged(activeTab);
    }

    public void update(List<Participation> participationList) {
        getWinningDetailsFragment().update(participationList);
        getDrawingNumbersFragment().update(L.toDrawings(participationList));
    }

    public void hide() {
        root.setVisibility(View.GONE);
    }

    public void show() {
        root.setVisibility(View.VISIBLE);
    }

    /**
     * Tab 0 shows the winnings details; any other index shows the drawing numbers. The fragment
     * replaces whatever is in the container with the root view's id.
     */
    @Override
    public void onTabChanged(int activeTab) {

        this.activeTab = activeTab;
        fragmentManager.beginTransaction()
                .replace(root.getId(),
                        activeTab == 0 ? getWinningDetailsFragment() : getDrawingNumbersFragment())
                .commit();
    }

    private WinningDetailsFragment getWinningDetailsFragment() {

        if (winningDetailsFragment == null)
            winningDetailsFragment = WinningDetailsFragment.newInstance();
        return winningDetailsFragment;
    }

    private DrawingNumbersFragment getDrawingNumbersFragment() {

        if (drawingNumbersFragment == null)
            drawingNumbersFragment = DrawingNumbersFragment.newInstance();
        return drawingNumbersFragment;
    }

    public int activeTab() {

        return activeTab;
    }
}
