/*
 * Shows the archived ticket bundles in a RecyclerView, or a blank-state layout when the archive is
 * empty. It can also scroll to one bundle whose id arrives as an intent extra. onCreate reads the
 * extra and wires up the list, the toolbar and the listeners. onResume registers with the tickets
 * tab and refreshes, onPause unregisters, and every data or filter change runs update(). The touch
 * listener sets a flag that the scroll listener reads, so the toolbar filter collapses only while
 * a finger is on the list.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.archive;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.recyclerview.HorizontalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.components.helper.recyclerview.VerticalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.Filter;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.GridLayoutManager;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsListener;

import eu.ralbeto.cleverlotto.de.R;

public class ArchiveActivity extends CLActivity implements CleverLottoTabTicketsListener,
                                                           Filter.OnFilterChangedListener {
    /**
     * Intent extra key for the id of a bundle to scroll to; when it is absent, getStringExtra
     * yields null and no scrolling happens.
     */
    public static final String EXTRA_BUNDLE_ID_TO_PRESENT = "EXTRA_BUNDLE_ID_TO_PRESENT";

    private ArchiveAdapter       adapter;
    private RecyclerView         recyclerView;
    private View                 blankState;
    private ToolBarWithFilter    toolbar;

    /**
     * Set back to null only once the bundle has been found and scrolled to, so later updates do
     * not scroll again.
     */
    private String bundleIdToPresent;
    /**
     * True from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL; it lets onScrolled
     * tell finger scrolls from programmatic ones such as scrollToPosition in update().
     */
    private boolean recyclerViewTouched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_ticket_list_archive);
        // The order matters here, because initViews and update use the extra and the view
        // references set by these first two calls.
        readExtras();
        initViewRefs();
        initViews();
        CLHelper.setStatusBar(this, true, true);
    }

    private void readExtras() {
        bundleIdToPresent = getIntent().getStringExtra(EXTRA_BUNDLE_ID_TO_PRESENT);
    }

    private void initViewRefs() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        blankState   = findViewById(R.id.blank_state_layout);
        toolbar      = (ToolBarWithFilter) findViewById(R.id.toolbar);
    }

    private void initViews() {
        recyclerViewTouched = false;

        adapter = new ArchiveAdapter(this);

        // Two columns in the large layout mode and one otherwise; spanCount is also handed to the
        // vertical spacing below.
        int spanCount = CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE ? 2 : 1;
        if (spanCount > 1) {
            final GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
            layoutManager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            // The horizontal spacing is added only in the two-column case.
            recyclerView.addItemDecoration(
                new HorizontalRecyclerViewSpacing((int) getResources().getDimension(R.dimen.card_distance_large))
            );
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        }

        int spaceBetweenCards     = (int) getResources().getDimension(R.dimen.card_distance_large);
        int spaceUpperLowerBefore = (int) getResources().getDimension(R.dimen.card_distance_doubled);
        recyclerView.addItemDecoration(
                new VerticalRecyclerViewSpacing(spaceBetweenCards, spaceUpperLowerBefore, spaceUpperLowerBefore, spanCount)
        );
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(recyclerViewTouched) {
                    toolbar.hideFilterIfPossible();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        recyclerViewTouched = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        recyclerViewTouched = false;
                        break;
                }
                // Returning false leaves the event unconsumed, so the RecyclerView still scrolls
                // and handles clicks itself.
                return false;
            }
        });

        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
        toolbar.setTitle(R.string.archive);
        toolbar.setOnFilterChangedListener(this);
        toolbar.adaptTop(true);
    }

    // Life Cycle

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while the activity is resumed; the update() call right
        // after it catches any changes made while it was paused.
        CleverLottoHelper.tabTickets().addListener(this);
        toolbar.onResume();
        update();
    }

    @Override
    public void onPause() {
        toolbar.onPause();
        CleverLottoHelper.tabTickets().removeListener(this);
        super.onPause();
    }

    // CleverLottoTabTicketsListener

    @Override
    public void onDataUpdated() {
        update();
    }

    private void update() {
        boolean archiveEmpty = CleverLottoHelper.tabTickets().archived().size() == 0;
        if(archiveEmpty) {
            recyclerView.setVisibility(View.GONE);
            blankState.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            blankState.setVisibility(View.GONE);

            // On the first pass the bundle to present is left out of the list. Once the view has
            // its size, the runnable re-adds it by updating with null, so DiffUtil reports it as
            // an insert, and then scrolls to it. If it is not found, index is -1, the field stays
            // set and the next update tries again.
            adapter.update(CleverLottoHelper.tabTickets(), bundleIdToPresent);
            if(bundleIdToPresent != null) {
                CLHelper.runAfterViewSizeHasUpdated(recyclerView, new Runnable() {
                    @Override
                    public void run() {
                        adapter.update(CleverLottoHelper.tabTickets(), null);
                        int index = adapter.getPosition(bundleIdToPresent);
                        if(index<0) return;

                        recyclerView.scrollToPosition(index);
                        bundleIdToPresent = null;
                    }
                });
            }
        }
    }

    // Filter.OnFilterChangedListener

    @Override
    public void onFilterChanged() {
        update();
    }
}
