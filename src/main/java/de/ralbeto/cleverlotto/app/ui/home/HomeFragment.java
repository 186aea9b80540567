/*
 * Shows the home tab as a RecyclerView of cards fed by the shared tab-home data and news, with a
 * toolbar that follows list scrolling and shows an update badge. onCreateView builds the adapter
 * and toolbar. onResume registers for tab-home and app-updater changes and refreshes the adapter,
 * and onPause undoes those registrations. The toolbar's scrolled distance is kept across pauses in
 * a field and across recreation in the saved state bundle, so the toolbar can be put back where
 * the list left it.
 */
package de.ralbeto.cleverlotto.app.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.ReloadListener;
import de.ralbeto.cleverlotto.app.ui.common.ToolbarHome;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabHome;
import de.ralbeto.lottokitng.generated.CleverLottoTabHomeListener;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

public class HomeFragment extends CLFragment implements ReloadListener, CleverLottoTabHomeListener, AppUpdater.UpdateVersionListener {

    /**
     * Bundle key under which onSaveInstanceState stores the toolbar's scrolled distance.
     */
    private static final String TOTAL_SCROLLED_DISTANCE = "TOTAL_SCROLLED_DISTANCE";

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    private RecyclerView    recyclerView;
    private HomeAdapter     adapter;
    private ToolbarHome     toolbar;
    /**
     * Toolbar scroll distance captured in onPause or read from saved state; zero means there is
     * nothing to restore.
     */
    private int             totalScrollDistance = 0;
    /**
     * Reset to false by each onCreateView, so the first onResume of a new view skips the one-pixel
     * nudge and only later resumes perform it.
     */
    private boolean         scrollWorkaround = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.screen_home_fragment, container, false);
        initViewRefs(view);
        // Must run after initViewRefs, because it uses recyclerView and toolbar.
        initViews();
        CLHelper.setStatusBar(getActivity(), true, false);
        scrollWorkaround = false;
        return view;
    }

    private void initViewRefs(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        toolbar = (ToolbarHome) view.findViewById(R.id.toolbar);
    }

    private void initViews() {
        CLHelper.initDefaultBehavior(getActivity(), recyclerView, R.dimen.home_card_distance);
        // A new adapter is built with each view and receives data only through update(), which is
        // first called from onResume.
        adapter = new HomeAdapter((CLActivity) getActivity(), this, CLM.getUICache());
        recyclerView.setAdapter(adapter);
        toolbar.listenToRecyclerView(recyclerView);
        // Badge state is read once here; onNewUpdateVersion refreshes it afterwards.
        toolbar.showBadge(CLM.getAppUpdater().updateAvailable());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh toolbar starts at zero, so the distance from the last onPause or from saved
        // state is pushed back onto it.
        if (totalScrollDistance > 0) {
            toolbar.setTotalScrolledDistance(totalScrollDistance);
        }
        // Registration here pairs with removal in onPause, so these callbacks arrive only while
        // the fragment is resumed.
        CleverLottoHelper.tabHome().addListener(this);
        CLM.getAppUpdater().addListener(this);
        // Refreshes on every resume, because data changes made while paused were not heard.
        update();
        if(scrollWorkaround) {
            // nudge the list by one pixel when resuming again
            recyclerView.scrollBy(0, 1);
        }
        scrollWorkaround = true;

        // tracking
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.HOME());
    }

    @Override
    public void onPause() {
        // Stops the adapter's played-ticket updates and drops both listeners. It captures the
        // toolbar distance while the view still exists.
        adapter.stopUpdatingPlayedTickets();
        CLM.getAppUpdater().removeListener(this);
        CleverLottoHelper.tabHome().removeListener(this);
        totalScrollDistance = toolbar.getTotalScrolledDistance();
        super.onPause();
    }

    /**
     *  Listener for reload
     */

    @Override
    public void onReload() {
        update();
    }

    /**
     *  Save scroll state
     */

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the field, which onPause refreshes from the toolbar.
        outState.putInt(TOTAL_SCROLLED_DISTANCE, totalScrollDistance);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // The bundle is null on first creation. Bundle.getInt returns 0 for a missing key, and the
        // > 0 check then ignores it.
        if (savedInstanceState != null) {
            totalScrollDistance = savedInstanceState.getInt(TOTAL_SCROLLED_DISTANCE);
            if (totalScrollDistance > 0) {
                toolbar.setTotalScrolledDistance(totalScrollDistance);
            }
        }
    }

    /**
     * Updating
     */

    private void update() {
        CleverLottoTabHome tabHome = CleverLottoHelper.tabHome();
        // Reads the current data and news from the shared tab-home object on each call, so the
        // adapter always gets the latest snapshot.
        adapter.update(tabHome.data(), tabHome.news());
    }

    @Override
    public void onDataUpdated() {
        // tab home data changed, update on the UI thread
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    @Override
    public void onNewUpdateVersion() {
        // toolbar is null until onCreateView has run.
        if(toolbar != null) {
            toolbar.showBadge(CLM.getAppUpdater().updateAvailable());
        }
    }

}
