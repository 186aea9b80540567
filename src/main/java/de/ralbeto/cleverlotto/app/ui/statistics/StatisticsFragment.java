/*
 * Hosts the statistics screen: a toolbar, plus a tab bar bound to a non-swipeable pager showing
 * the pages from StatisticsAdapter. While the screen is resumed, it listens to the statistics tab
 * data source and the app updater. Each data callback is posted to the UI thread and handed only
 * to the currently shown page, and only if that page has the matching type. The selected tab index
 * is saved in the bundle and restored once the tabs exist. Tab labels switch between semibold and
 * regular fonts as the selection changes.
 */
package de.ralbeto.cleverlotto.app.ui.statistics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.LockableViewPager;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.cleverlotto.app.ui.statistics.history.StatisticsHistoryFragment;
import de.ralbeto.cleverlotto.app.ui.statistics.numbers.StatisticsNumbersFragment;
import de.ralbeto.cleverlotto.app.ui.statistics.winnings.StatisticsWinningsFragment;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsHistory;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsListener;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsLuckyNumbers;
import de.ralbeto.lottokitng.generated.CleverLottoTabStatisticsWinnings;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

public class StatisticsFragment extends CLFragment implements CleverLottoTabStatisticsListener, AppUpdater.UpdateVersionListener
{
    /**
     * Bundle key under which the selected tab index survives recreation.
     */
    private final String SAVED_INSTANCE_TAB_PAGE_ID = "tab_page_id";

    private View root;
    private ToolBarWithFilter toolbar;
    private TabLayout tabs;
    private LockableViewPager pager;
    private StatisticsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        root = inflater.inflate(R.layout.screen_statistics, container, false);

        initViewRefs();
        initToolbar();
        initTabLayout();

        CLHelper.setStatusBar(getActivity(), true, true);

        // This runs after initTabLayout so the tabs already exist. getInt returns 0 if the key is
        // missing, and the call moves the tab indicator to the saved index.
        if (savedInstanceState != null)
        {
            int tab_id = savedInstanceState.getInt(SAVED_INSTANCE_TAB_PAGE_ID);
            tabs.setScrollPosition(tab_id, 0, true);
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putInt(SAVED_INSTANCE_TAB_PAGE_ID, tabs.getSelectedTabPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Listeners are attached only between onResume and onPause, so no data or update callbacks
        // reach this screen while it is not in front. onPause removes them in reverse order.
        CleverLottoHelper.tabStatistics().addListener(this);
        CLM.getAppUpdater().addListener(this);
    }

    @Override
    public void onPause()
    {
        CLM.getAppUpdater().removeListener(this);
        CleverLottoHelper.tabStatistics().removeListener(this);
        super.onPause();
    }

    private void initViewRefs()
    {
        toolbar = root.findViewById(R.id.screen_tab_toolbar_layout);
        tabs = root.findViewById(R.id.statistics_tablayout);
        pager = root.findViewById(R.id.statistics_viewpager);
    }

    private void initToolbar()
    {
        toolbar.setTitle(R.string.statistics);
        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.CLOSE);
        toolbar.hideFilterButton();
        // This shows update availability at creation time; onNewUpdateVersion refreshes the badge
        // afterwards.
        toolbar.showBadge(CLM.getAppUpdater().updateAvailable());
        toolbar.adaptTop(true);
    }

    private void initTabLayout()
    {
        adapter = new StatisticsAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // With paging and smooth scrolling off, pages change only by tapping a tab, and they jump
        // without animation.
        pager.setPagingEnabled(false);
        pager.setSmoothScrollEnabled(false);
        tabs.setupWithViewPager(pager);

        // set margin for tabs
        ViewGroup slidingTabStrip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < tabs.getTabCount(); i++)
        {
            ViewGroup tab = (ViewGroup) slidingTabStrip.getChildAt(i);
            if (i > 0)
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
                params.setMargins(2, 0, 0, 0);
                tab.requestLayout();
            }

            setTabTextStyle(tabs, i, i == 0);
        }

        // Keeps fonts in sync with later selection changes; reselecting the current tab needs no
        // restyle.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                setTabTextStyle(tabs, tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                setTabTextStyle(tabs, tab.getPosition(), false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {
            }
        });
    }

    /**
     * Sets the font on each TextView that is a direct child of the tab view at the given position.
     * Deeper nested text views are not reached, and the getChildAt(0) cast depends on the same
     * strip structure as initTabLayout.
     */
    private void setTabTextStyle(TabLayout tablayout, int position, boolean selected)
    {
        ViewGroup slidingTabStrip = (ViewGroup) tablayout.getChildAt(0);
        ViewGroup tab = (ViewGroup ) slidingTabStrip.getChildAt(position);

        for (int i = 0; i < tab.getChildCount(); i++)
        {
            View view = tab.getChildAt(i);
            if (view instanceof TextView)
            {
                ((TextView) view).setTypeface(FKHelper.getFont(getContext(), selected ? "SourceSansPro-Semibold.otf" : "SourceSansPro-Regular.otf"));
            }
        }
    }

    @Override
    public void onWinningsUpdated(final CleverLottoTabStatisticsWinnings data)
    {
        FKHelper.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Only the visible page receives data. If, say, the history tab is shown when
                // winnings arrive, the instanceof check fails and the winnings update is dropped.
                Fragment frag = adapter.getItem(pager.getCurrentItem());
                if (frag != null && frag instanceof StatisticsWinningsFragment)
                {
                    ((StatisticsWinningsFragment) frag).onUpdate(data);
                }
            }
        });
    }

    @Override
    public void onLuckyNumbersUpdated(final CleverLottoTabStatisticsLuckyNumbers data)
    {
        FKHelper.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Same rule as for winnings: lucky-number data is delivered only when the numbers
                // page is the current one.
                Fragment frag = adapter.getItem(pager.getCurrentItem());
                if (frag != null && frag instanceof StatisticsNumbersFragment)
                {
                    ((StatisticsNumbersFragment) frag).onUpdate(data);
                }
            }
        });
    }

    @Override
    public void onHistoryUpdated(final CleverLottoTabStatisticsHistory data)
    {
        FKHelper.runOnUIThread(new Runnable()
        {
            @Override
            public void run()
            {
                // History data reaches the history page only while it is the current one;
                // otherwise the update is discarded.
                Fragment frag = adapter.getItem(pager.getCurrentItem());
                if (frag != null && frag instanceof StatisticsHistoryFragment)
                {
                    ((StatisticsHistoryFragment) frag).onUpdate(data);
                }
            }
        });
    }

    @Override
    public void onNewUpdateVersion()
    {
        // Re-reads availability instead of assuming an update exists, so the badge always mirrors
        // the updater's current state.
        toolbar.showBadge(CLM.getAppUpdater().updateAvailable());
    }
}
