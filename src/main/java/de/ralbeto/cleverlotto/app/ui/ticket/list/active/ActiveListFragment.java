/*
 * Hosts the tickets tab and switches among three states: the ticket list, a blank state for users
 * without tickets, and an archive-only state with a button to the archive. The RecyclerView is
 * filled by ActiveListAdapter and uses one column, or two in the large layout. update reads
 * CleverLottoHelper.tabTickets() to choose the state; it runs on resume, whenever the tab tickets
 * listener reports new data and when the toolbar filter changes. Listeners for ticket data and app
 * updates are added in onResume and removed in onPause. A bundle id passed to setTicketToPresent
 * is scrolled to once the list is shown.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.list.active;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.recyclerview.HorizontalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.components.helper.recyclerview.VerticalRecyclerViewSpacing;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.CountDownTextView;
import de.ralbeto.cleverlotto.app.ui.common.Filter;
import de.ralbeto.cleverlotto.app.ui.common.ToolBarWithFilter;
import de.ralbeto.cleverlotto.app.ui.common.recyclerview.GridLayoutManager;
import de.ralbeto.cleverlotto.app.ui.ticket.list.archive.ArchiveActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabTickets;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsListener;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.cleverlotto.de.R;

public class ActiveListFragment extends CLFragment implements CleverLottoTabTicketsListener, CountDownTextView.CountDownFinishedListener, Filter.OnFilterChangedListener, AppUpdater.UpdateVersionListener {

    private View root;
    private View blankState;
    private View blankStateArchiveOnly;
    private View archiveBtn;
    private TextView archiveBtnTicketNo;
    private ActiveListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Bundle id to scroll to on the next update that shows the list; cleared once that scroll has
     * been tried.
     */
    @Nullable
    private String bundleIdToPresent;
    /**
     * True between a finger going down and lifting or cancelling, so the scroll listener hides the
     * filter only during touch-driven scrolls and not during programmatic ones.
     */
    private boolean recyclerViewTouched;
    private ToolBarWithFilter toolbar;

    public static ActiveListFragment newInstance() {
        return new ActiveListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_ticket_list);

        initViewRefs();
        initViews();

        return root;
    }

    private void initViewRefs() {
        toolbar = root.findViewById(R.id.view_toolbar);
        recyclerView = root.findViewById(R.id.recycler_view);
        blankState = root.findViewById(R.id.blank_state_layout);
        blankStateArchiveOnly = root.findViewById(R.id.blank_state_layout_archive_only);
        archiveBtn = blankStateArchiveOnly.findViewById(R.id.archive_button);
        archiveBtnTicketNo = blankStateArchiveOnly.findViewById(R.id.archive_button_tickets_no);
    }

    private void initViews() {
        // Without an attached activity nothing below is set up, the adapter included.
        if (getActivity() == null) {
            return;
        }

        CLHelper.setStatusBar(getActivity(), true, true);

        recyclerViewTouched = false;
        adapter = new ActiveListAdapter((CLActivity) getActivity(), this);

        final Context context = getContext();
        final boolean largeLayout = CLHelper.currentLayoutMode() == CLHelper.LayoutMode.LARGE;
        // Two columns only in the large layout.
        final int numColumns = largeLayout ? 2 : 1;
        if (numColumns > 1) {
            final GridLayoutManager manager = new GridLayoutManager(context, numColumns);

            manager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(final int position) {
                    // Full-width rows take every span (2 of 2), so headers and the archive row sit
                    // alone on their line while tickets take one column each.
                    return adapter.hasFullWidth(position) ? manager.getSpanCount() : 1;
                }
            });

            recyclerView.setLayoutManager(manager);
            // Horizontal spacing is added only in the multi-column case.
            recyclerView.addItemDecoration(new HorizontalRecyclerViewSpacing((int) context.getResources().getDimension(R.dimen.card_distance_large)));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, 1));
        }

        final int distance = (int) context.getResources().getDimension(R.dimen.card_distance_large);
        // Vertical spacing applies in both modes and is given the column count.
        recyclerView.addItemDecoration(new VerticalRecyclerViewSpacing(distance, 0, distance, numColumns));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                if (recyclerViewTouched) {
                    toolbar.hideFilterIfPossible();
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Masking strips the pointer index bits, so multi-touch events still match these
                // cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        recyclerViewTouched = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        recyclerViewTouched = false;
                        break;
                }

                // Returning false leaves the event to the RecyclerView, so scrolling and clicks
                // work as usual.
                return false;
            }
        });

        CLHelper.addSpringAnimation(archiveBtn, new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                startActivity(new Intent(getActivity(), ArchiveActivity.class));
            }
        });

        toolbar.setTitle(R.string.tickets);
        toolbar.setOnFilterChangedListener(this);
        toolbar.showBadge(CLM.getAppUpdater().updateAvailable());
        toolbar.adaptTop(true);

        // Turns the action phrase inside the blank-state message into a tappable link without
        // underline.
        final TextView textView = root.findViewById(R.id.blank_state_layout).findViewById(android.R.id.text1);
        final String actionText = CLHelper.getString(R.string.ticket_blank_state_new_user_action);
        final SpannableString spannableString = new SpannableString(CLHelper.getString(R.string.ticket_blank_state_new_user));

        // The span covers the first occurrence of the action text, end exclusive; for example, a
        // 5-character action found at index 10 spans 10 to 15.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull final View v) {
                final Activity activity = getActivity();

                if (activity != null) {
                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETEMPTYSTATEPLAYNOW());

                    // Small layouts open the full-screen lottery chooser sliding up from the
                    // bottom; other layouts open the transfer flow as a dialog with no transition.
                    if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
                        final Intent intent = new Intent(activity, LotteryChooserActivity.class);
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.slide_in_bottom_top, R.anim.no_animation);
                    } else {
                        final Intent intent = new Intent(activity, TransferActivityAsDialog.class);
                        startActivity(intent);
                        activity.overridePendingTransition(0, 0);
                    }
                }
            }
        }, spannableString.toString().indexOf(actionText), (spannableString.toString().indexOf(actionText) + actionText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // LinkMovementMethod routes taps to the ClickableSpan; the transparent highlight hides the
        // press background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setLinkTextColor(CLHelper.getColor(R.color.green_win_light));
    }

    @Override
    public void onResume() {
        super.onResume();
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.TICKETS());
        // The ticket listener is registered before update(), so the list is refreshed now and
        // again on each later data change while resumed.
        CleverLottoHelper.tabTickets().addListener(this);

        toolbar.onResume();
        CLM.getAppUpdater().addListener(this);

        update();
    }

    @Override
    public void onPause() {
        // Undoes the registrations made in onResume, in reverse order.
        CLM.getAppUpdater().removeListener(this);
        toolbar.onPause();
        CleverLottoHelper.tabTickets().removeListener(this);
        super.onPause();
    }

    @Override
    public void onCountDownFinished() {
    }

    @Override
    public void onDataUpdated() {
        update();
    }

    private void update() {
        final CleverLottoTabTickets tabTickets = CleverLottoHelper.tabTickets();
        // Archived tickets alone do not count as tickets. With no active, no expired and 3
        // archived tickets, the archive-only state shows 3 in the plural label; with 0 archived,
        // the plain blank state shows instead.
        final boolean hasTickets = !tabTickets.active().isEmpty() || !tabTickets.expired().isEmpty();
        final int archivedTicketCount = tabTickets.archivedCount();
        final boolean hasArchivedTickets = archivedTicketCount > 0;
        final boolean showArchiveOnlyState = !hasTickets && hasArchivedTickets;

        if (showArchiveOnlyState) {
            // Exactly one archived ticket uses the singular label, which takes no count.
            if (archivedTicketCount == 1) {
                archiveBtnTicketNo.setText(CLHelper.getString(R.string.ticket_archive_btn_ticket));
            } else {
                archiveBtnTicketNo.setText(CLHelper.getString(R.string.ticket_archive_btn_tickets, archivedTicketCount));
            }

            recyclerView.setVisibility(View.GONE);
            blankStateArchiveOnly.setVisibility(View.VISIBLE);
            blankState.setVisibility(View.GONE);
        } else if (!hasTickets) {
            recyclerView.setVisibility(View.GONE);
            blankStateArchiveOnly.setVisibility(View.GONE);
            blankState.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            blankStateArchiveOnly.setVisibility(View.GONE);
            blankState.setVisibility(View.GONE);

            // Only this branch refreshes the adapter; while a blank state is visible, the adapter
            // keeps its previous rows.
            adapter.update(CleverLottoHelper.tabTickets());

            if (bundleIdToPresent != null) {
                // The position is looked up when the task runs, 300 ms later, against the
                // adapter's data at that moment.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final int position = adapter.getPosition(bundleIdToPresent);

                        // Cleared before scrolling, so an id missing from the list is tried only
                        // once.
                        bundleIdToPresent = null;

                        // -1 from getPosition means the bundle is not in the list.
                        if (position >= 0) {
                            recyclerView.scrollToPosition(position);
                        }
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onFilterChanged() {
        update();
    }

    @Override
    public void onNewUpdateVersion() {
        // Refreshes the toolbar badge to match the updater's current state.
        toolbar.showBadge(CLM.getAppUpdater().updateAvailable());
    }

    public void setTicketToPresent(@Nullable final String bundleId) {
        // Takes effect only on the next update() that reaches the list branch.
        bundleIdToPresent = bundleId;
    }
}
