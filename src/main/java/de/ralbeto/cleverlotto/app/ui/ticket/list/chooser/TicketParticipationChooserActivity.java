/*
 * Lists the participation bundles of one lottery drawing under a header row. The drawing is chosen
 * by a lottery id and a participation date passed as intent extras. onCreate checks the extras and
 * sets up the list and a toolbar styled with the lottery's colour; if any step throws, the error
 * is logged and the activity finishes. While resumed it listens to the tickets tab, and update()
 * queries the bundles again on each change.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.chooser;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsListener;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.ParticipationBundle;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.Date;
import java.util.List;

public class TicketParticipationChooserActivity extends CLActivity
                                                implements CleverLottoTabTicketsListener {
    /**
     * Both extras are required: init() rejects a missing lottery id or a date of 0.
     */
    public static final String EXTRA_LOTTERY_ID           = "lottery_id";
    /**
     * The date is passed as epoch milliseconds and read with getLongExtra.
     */
    public static final String EXTRA_PARTICIPATION_DATE   = "participation_date";

    private TicketParticipationChooserAdapter adapter;
    private RecyclerView                      recyclerView;
    private ToolBarWithFilter                 toolbar;

    private String lotteryId;
    private Date participationDate;
    /**
     * Lets onScrolled hide the toolbar filter only for scrolls made by a finger, not for
     * programmatic ones.
     */
    private boolean recyclerViewTouched;

    // Life Cycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_ticket_list_participation_chooser);
        CLHelper.setStatusBar(this, true, false);

        // init has to run first, because initViews uses lotteryId and participationDate for the
        // title, icon and colours.
        try {
            init();
            initViewRefs();
            initViews();
        } catch (Exception e) {
            FKLog.e("Couldn't start TicketParticipationChooserActivity!", e);
            // When finish() is called from onCreate, Android skips onStart and onResume, so
            // update() never runs with missing extras.
            finish();
        }
    }

    private void init() {
        Intent args = getIntent();
        lotteryId = args.getStringExtra(EXTRA_LOTTERY_ID);
        // A missing extra falls back to 0, which the check below treats as missing. For example,
        // with no date extra this gives new Date(0), getTime() returns 0, and init throws.
        participationDate = new Date(getIntent().getLongExtra(EXTRA_PARTICIPATION_DATE, 0));
        if(lotteryId==null || participationDate.getTime()==0) {
            throw new RuntimeException("Lottery ID or Participation Date missing!");
        }
    }

    private void initViewRefs() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolbar      = (ToolBarWithFilter) findViewById(R.id.toolbar);
    }

    private void initViews() {
        CLHelper.initDefaultBehavior(this, recyclerView, R.dimen.card_distance_large);
        recyclerViewTouched = false;

        adapter = new TicketParticipationChooserAdapter(this);

        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE) {
            final GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The header at position 0 spans both columns. For example, with three
                    // bundles, position 0 fills row one, positions 1 and 2 share row two, and
                    // position 3 sits alone on row three.
                    return adapter.hasFullWidth(position) ? manager.getSpanCount() : 1;
                }
            });
            recyclerView.setLayoutManager(manager);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerViewTouched) {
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
                // Not consuming the event keeps scrolling and clicks on the list working.
                return false;
            }
        });

        toolbar.setLeftButtonTo(ToolBarWithFilter.ButtonType.BACK);
        // The toolbar is styled for the lottery: the date as title, the lottery logo and colour,
        // white text, and the filter button hidden.
        toolbar.setTitle(CLHelper.formatDateB(participationDate, true));
        toolbar.setIcon(L.lotteryLogoWithBackgroundRes(lotteryId));
        toolbar.setBackgroundColor(L.lotteryColor(lotteryId));
        toolbar.setTitleColor(R.color.white);
        toolbar.setButtonColor(R.color.white, R.color.light_gray);
        toolbar.hideFilterButton();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only while resumed; the update() below catches changes made
        // while paused.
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
        // Looks up the drawing of this lottery on the participation date, then the bundles that
        // take part in it.
        List<ParticipationBundle> data = LottoKit.core().queryParticipationBundles(
                LottoKit.core().queryDrawing(L.lotteryById(lotteryId), participationDate)
        );
        // This screen has no blank state: an empty result only hides the list, and the adapter
        // keeps its previous data.
        if(data.size()==0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            adapter.update(data);
            // adapter.update only swaps the data and count without notifying, so this full refresh
            // is needed and has to come after it.
            adapter.notifyDataSetChanged();
        }
    }
}
