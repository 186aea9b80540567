/*
 * Shows the drawings tab: a toolbar with a title and an app update badge above a vertical list fed
 * by DrawingOverviewAdapter. While resumed, the fragment is registered with the tab drawings
 * source and with the app updater. onResume loads the current data at once, and onPause
 * unregisters both, so callbacks arrive only while the screen is resumed. Data callbacks are
 * posted to the UI thread before they reach the adapter.
 */
package de.ralbeto.cleverlotto.app.ui.drawing.overview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabDrawingsData;
import de.ralbeto.lottokitng.generated.CleverLottoTabDrawingsListener;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

public class DrawingOverviewFragment extends CLFragment implements CleverLottoTabDrawingsListener, AppUpdater.UpdateVersionListener {
  private View root;
  private RecyclerView recyclerView;
  private DrawingOverviewAdapter adapter;
  private ToolBarWithFilter toolbar;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    root = inflater.inflate(R.layout.screen_drawing_overview, container, false);
    // View references must be looked up before initViews, which uses toolbar and recyclerView.
    initViewRefs();
    initViews();
    CLHelper.setStatusBar(getActivity(), true, true);
    return root;
  }

  private void initViewRefs() {
    toolbar = root.findViewById(R.id.screen_drawing_overview_toolbar);
    recyclerView = root.findViewById(R.id.screen_drawing_overview);
  }

  private void initViews() {
    //init toolbar
    toolbar.setTitle(R.string.drawings);
    toolbar.hideFilterButton();
    //init recycler view
    LinearLayoutManager llm = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(llm);
    // The adapter is created here, and onResume uses it, relying on onCreateView running earlier
    // in the lifecycle.
    adapter = new DrawingOverviewAdapter((CLActivity) getActivity());
    recyclerView.setAdapter(adapter);
    //set app update badge
    toolbar.showBadge(CLM.getAppUpdater().updateAvailable());
    toolbar.adaptTop(true);
  }

  @Override
  public void onResume() {
    super.onResume();
    CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.DRAWINGS());
    CleverLottoHelper.tabDrawings().addListener(this);
    // Pulls the current data right after registering, so the list is filled without waiting for
    // the next onDataUpdated call.
    adapter.updateDrawings(CleverLottoHelper.tabDrawings().data());
    CLM.getAppUpdater().addListener(this);
  }

  @Override
  public void onPause() {
    // Pairs with the registrations in onResume, so a paused fragment gets no data or version
    // callbacks.
    CLM.getAppUpdater().removeListener(this);
    CleverLottoHelper.tabDrawings().removeListener(this);
    super.onPause();
  }

  @Override
  public void onDataUpdated(final ArrayList<CleverLottoTabDrawingsData> data) {
    // RecyclerView adapter notifications have to run on the main thread, so the new list is
    // applied there rather than on the calling thread.
    FKHelper.runOnUIThread(new Runnable() {
      @Override
      public void run() {
        adapter.updateDrawings(data);
      }
    });
  }

  /**
   * Called by the app updater while the fragment is resumed; the badge follows updateAvailable at
   * that moment.
   */
  @Override
  public void onNewUpdateVersion() {
    //update app update badge
    toolbar.showBadge(CLM.getAppUpdater().updateAvailable());
  }
}
