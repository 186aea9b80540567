/*
 * Supplies a pager with ten ShareFragments, each built from resource names derived from its number
 * in memes_png. It keeps weak references to the fragments it creates or restores, so the popup can
 * ask for the fragment on a given page.
 */
package de.ralbeto.cleverlotto.app.ui.popups.won;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.ralbeto.cleverlotto.app.helper.CLHelper;

import java.lang.ref.WeakReference;

class ShareAdapter extends FragmentStatePagerAdapter {

    /**
     * Position 3 reads 4, giving the resources "meme_4", "meme_4_footer" and "memes_pics_4".
     */
    private static final int[] memes_png = new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };

    /**
     * Weak references let the fragment manager release pages that have been destroyed.
     */
    private final SparseArray<WeakReference<ShareFragment>> fragments = new SparseArray<>();

    ShareAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        int resIdImage = CLHelper.getResId("meme_" + memes_png[position], "drawable");
        int resIdToShare = CLHelper.getResId("meme_" + memes_png[position] + "_footer", "drawable");
        int resIdText = CLHelper.getResId("memes_pics_" + memes_png[position], "string");

        ShareFragment fragment = ShareFragment.newInstance(resIdImage, resIdToShare, resIdText, false);
        fragments.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public int getCount() {
        return memes_png.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A restored adapter can return a saved fragment without calling getItem, so the fragment
        // is recorded here as well.
        Object item = super.instantiateItem(container, position);
        if (item instanceof ShareFragment) {
            fragments.put(position, new WeakReference<>((ShareFragment) item));
        }
        return item;
    }

    ShareFragment getFragment(int position) {
        // Returns the fragment last recorded for this position.
        return fragments.get(position).get();
    }
}
