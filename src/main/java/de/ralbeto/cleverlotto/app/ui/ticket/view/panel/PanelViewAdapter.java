/*
 * Supplies one page fragment per game of the ticket to the panel pager, each built from its
 * position, the shared margin and the starting position. Every item reports POSITION_NONE, so each
 * data change notification rebuilds all pages. The adapter records the fragment last made primary,
 * which the activity uses to pick the shared view for the return transition.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.panel;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.ralbeto.lottokitng.generated.Ticket;

class PanelViewAdapter extends FragmentStatePagerAdapter {

	private final int count;
	private final int startingPosition;
	private final int margin;

	private PanelViewFragment currentPanelFragment;

	PanelViewAdapter(FragmentManager supportFragmentManager, Ticket mainTicket, int margin, int startingPosition) {
		super(supportFragmentManager);
		this.margin = margin;
		// Fixed at construction; games added to the ticket later do not change the page count.
		this.count = mainTicket.games().size();
		this.startingPosition = startingPosition;
	}

	@Override
	public Fragment getItem(int position) {
		return PanelViewFragment.newInstance(position, margin, startingPosition);
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be recreated on each change notification, which is how flag changes
		// reach the fragments.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// Null until the pager has made a page primary.
		currentPanelFragment = (PanelViewFragment) object;
	}

	PanelViewFragment getCurrentPanelFragment() {
		return currentPanelFragment;
	}
}
