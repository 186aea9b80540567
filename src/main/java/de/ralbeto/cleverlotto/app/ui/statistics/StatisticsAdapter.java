/*
 * Supplies the statistics pager with three fixed child pages (winnings, lucky numbers, history)
 * and their tab titles. The constructor builds both lists once, in matching order, so one position
 * indexes the same page in each. instantiateItem swaps in whatever instance the pager actually
 * attached, so later getItem calls return the live page.
 */
package de.ralbeto.cleverlotto.app.ui.statistics;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.statistics.history.StatisticsHistoryFragment;
import de.ralbeto.cleverlotto.app.ui.statistics.numbers.StatisticsNumbersFragment;
import de.ralbeto.cleverlotto.app.ui.statistics.winnings.StatisticsWinningsFragment;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

class StatisticsAdapter extends FragmentPagerAdapter
{
    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    /**
     * Required constructor over super.
     */
    StatisticsAdapter(FragmentManager fm)
    {
        super(fm);

        // Page order must match the title order below: position 0 is winnings, 1 is lucky numbers,
        // 2 is history.
        fragments = new ArrayList<>();
        fragments.add(new StatisticsWinningsFragment());
        fragments.add(new StatisticsNumbersFragment());
        fragments.add(new StatisticsHistoryFragment());

        titles = new ArrayList<>();
        titles.add(CLHelper.getString(R.string.statistics_winnings));
        titles.add(CLHelper.getString(R.string.statistics_lucky_numbers));
        titles.add(CLHelper.getString(R.string.statistics_history));
    }

    @Override
    public Fragment getItem(int position)
    {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Keep the list pointing at the instance the pager actually attached (restored or new).
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // StatisticsFragment routes data updates through getItem. Without this replacement, after
        // recreation those updates would reach the unattached instances made in the constructor
        // instead of the restored ones.
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount()
    {
        // The count comes from the fragment list, which always holds three entries, so titles.get
        // never runs past its end.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return titles.get(position);
    }
}
