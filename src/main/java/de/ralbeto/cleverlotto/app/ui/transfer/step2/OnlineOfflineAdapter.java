/*
 * Pager adapter whose pages are the fragments added through addFragment, in insertion order, with
 * the list guarded by the adapter's own lock.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

class OnlineOfflineAdapter extends FragmentPagerAdapter {

    private final List<Fragment> views = new ArrayList<>();

    OnlineOfflineAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public synchronized Fragment getItem(int position) {
        // Positions past the end give null instead of throwing.
        return views.size() > position ? views.get(position) : null;
    }

    @Override
    public synchronized int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are one-based, so position 0 gives "View 1".
        return "View " + (position + 1);
    }

    synchronized void addFragment(Fragment fragment) {
        views.add(fragment);
        notifyDataSetChanged();
    }
}
