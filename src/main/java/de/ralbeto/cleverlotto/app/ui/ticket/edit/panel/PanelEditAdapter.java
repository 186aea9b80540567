/*
 * Supplies one PanelEditFragment per game of a ticket builder to a view pager and tracks the
 * created pages through weak references keyed by pager position. Removals update the builder and
 * shift the positions of later fragments. The removed and removeAnimation lists hold pending
 * removals until notifyDataSetChanged clears them and the pager rebuilds every page. freezeSize
 * pins the page count at its current value, so later builder changes no longer alter it.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit.panel;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;

import eu.ralbeto.appkit.helper.FKLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class PanelEditAdapter extends FragmentStatePagerAdapter
{

  private boolean freezeSize;
  private int frozenSize;

  private final CleverLottoTicketBuilder ticketBuilder;
  private final int margin;
  /**
   * Weak references keep the adapter from holding destroyed fragments alive; entries whose
   * fragment was collected are pruned in remove.
   */
  private final SparseArray<WeakReference<PanelEditFragment>> fragments;
  private final List<Integer> removed;
  private final List<Integer> removeAnimation;
  private boolean animateLastFragment;
  private PanelEditFragment currentPanelFragment;
  private final int startingPosition;

  PanelEditAdapter(FragmentManager fm, CleverLottoTicketBuilder ticketBuilder, int margin, int startingPosition)
  {
    super(fm);
    this.ticketBuilder = ticketBuilder;
    this.margin = margin;
    this.removed = new ArrayList<>();
    this.removeAnimation = new ArrayList<>();
    this.fragments = new SparseArray<>();
    this.startingPosition = startingPosition;
  }

  @Override
  public Fragment getItem(int position)
  {
    // Only the last page fades in, and the flag is reset, so one call to fadeInLastFragment
    // animates one page once.
    final boolean animate = animateLastFragment && position == getCount() - 1;

    if (animate)
      animateLastFragment = false;

    PanelEditFragment fragment = PanelEditFragment.newInstance(indexFor(position), animate, margin, removeAnimation.contains(position), this.startingPosition);


    fragments.put(position, new WeakReference<>(fragment));

    return fragment;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    // Pages restored after the screen is made anew come without getItem, so they are kept here.
    Object item = super.instantiateItem(container, position);
    if (item instanceof PanelEditFragment)
      fragments.put(position, new WeakReference<>((PanelEditFragment) item));
    return item;
  }

  @Override
  public int getCount()
  {
    return freezeSize ? frozenSize : ticketBuilder.games().size();
  }

  @Override
  public int getItemPosition(Object object)
  {
    // Returning POSITION_NONE for every page makes the pager recreate all pages on
    // notifyDataSetChanged, so indices are mapped afresh.
    return POSITION_NONE;
  }

  void fadeInLastFragment()
  {
    this.animateLastFragment = true;
  }

  // Shifts the pager position down for every removed game in front of it.
  private int indexFor(int position)
  {
    int index = position;
    // Order matters: with removed holding 1 then 3, position 4 drops to 3 at the first entry, and
    // 3 is not below 3, so the result is 3.
    for (Integer removedIndex : this.removed)
      if (removedIndex < index)
        index--;

    return index;
  }

  public void remove(int index)
  {
    FKLog.d("removing " + index);

    this.removed.add(index);
    this.ticketBuilder.removeGame(index);

    // The loop walks a clone because stale entries are removed from fragments inside it.
    SparseArray<WeakReference<PanelEditFragment>> temp = fragments.clone();

    for (int i = 0; i < temp.size(); ++i)
    {
      PanelEditFragment fragment = temp.valueAt(i).get();

      if (fragment == null)
      {
        fragments.remove(temp.keyAt(i));
        continue;
      }

      // Later fragments move down one, matching the builder's shifted game list.
      if (fragment.getPosition() > index)
        fragment.decreasePosition();
    }
  }

  void removeAnimated(int index)
  {
    FKLog.d("removeAnimated " + index);
    // The index is recorded even without a live fragment, so a page created later still gets the
    // flag through getItem.
    this.removeAnimation.add(index);
    WeakReference<PanelEditFragment> fragmentRef = this.fragments.get(index);
    if (fragmentRef == null) return;
    PanelEditFragment fragment = fragmentRef.get();
    if (fragment == null) return;
    fragment.deletePanel();
  }

  @Override
  public void notifyDataSetChanged()
  {
    // Cleared before the rebuild, so new pages use plain positions and no pending remove
    // animation.
    this.removed.clear();
    this.removeAnimation.clear();
    super.notifyDataSetChanged();
  }

  void startShakeAnimation(int index)
  {
    WeakReference<PanelEditFragment> fragmentRef = this.fragments.get(index);
    if (fragmentRef == null) return;
    PanelEditFragment fragment = fragmentRef.get();
    if (fragment == null) return;
    fragment.startShakeAnimation();
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object)
  {
    super.setPrimaryItem(container, position, object);

    this.currentPanelFragment = ((PanelEditFragment) object);
  }

  PanelEditFragment getCurrentPanelFragment()
  {
    return currentPanelFragment;
  }

  void freezeSize()
  {
    // getCount runs before the flag is set, so it reads the builder's size.
    this.frozenSize = this.getCount();
    this.freezeSize = true;
  }
}
