package de.ralbeto.cleverlotto.app.ui.ticket.view;

import android.animation.Animator;
import android.app.SharedElementCallback;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.TabBarView;
import de.ralbeto.cleverlotto.app.ui.common.actionsheet.ActionSheetAnimation;
import de.ralbeto.cleverlotto.app.ui.common.popover.DialogYesNo;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditActivityFinder;
import de.ralbeto.cleverlotto.app.ui.ticket.view.cards.nextDrawing.NextDrawingCard;
import de.ralbeto.cleverlotto.app.ui.ticket.view.cards.notification.NotificationArea;
import de.ralbeto.cleverlotto.app.ui.ticket.view.cards.ticket.TicketCard;
import de.ralbeto.cleverlotto.app.ui.ticket.view.cards.winningDetails.WinningDetailsCard;
import de.ralbeto.cleverlotto.app.ui.ticket.view.cards.winnings.WinningsCard;
import de.ralbeto.cleverlotto.app.ui.ticket.view.toolbar.OnParticipationSelectedListener;
import de.ralbeto.cleverlotto.app.ui.ticket.view.toolbar.ParticipationItem;
import de.ralbeto.cleverlotto.app.ui.ticket.view.toolbar.ParticipationSelectionAdapter;
import de.ralbeto.lottokitng.generated.BackendResponseData;
import de.ralbeto.lottokitng.generated.BackendResponseHandler;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsData;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsDataResults;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsDataResultsItem;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsListener;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.Submission;
import de.ralbeto.lottokitng.generated.SubmissionStatus;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.Winnings;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.FKStringHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * This activity is used to view the details of a ticket bundle of a lottery
 * Please note that this layout is used for the overview too
 */
public class TicketViewActivity extends CLActivity implements OnParticipationSelectedListener, TabBarView.OnTabChangedListener, CleverLottoTabTicketsListener {

    /**
     * Holds epoch milliseconds. A missing value or 0 opens the overview.
     */
    public static final String EXTRA_PARTICIPATION_DATE = "participation_date";

    public static final String EXTRA_TICKET_ID = "ticket_id";
    private static final String EXTRA_ACTIVE_TAB = "active_tab";
    /**
     * Preference key shared by all ticket bundles.
     */
    private static final String PAYOUT_INFO_SHOWN = "PAYOUT_INFO_SHOWN";
    private static final int TICKET_EDIT_REQUEST = 1001;
    private static final int FADE_ANIMATION_DURATION = 300;

    // the data of the currently observed ticket bundle
    private CleverLottoTabTicketsData data;
    // the current results
    private CleverLottoTabTicketsDataResults dataResults;
    // the current ticket
    private TicketBundle ticketBundle;
    // the current lottery
    private Lottery lottery;

    // the selected participation date, null for the overview
    private Date participationDate;

    // the toolbar view
    private View toolbar;

    // the back button of the toolbar
    private View backBtn;
    // the options button used to open the action sheet
    private View optionsBtn;
    // this button toggles the sorting of the results between date and winnings
    private ImageView sortBtn;
    // the context menu action sheet
    private View actionSheetContextMenu;
    private ActionSheetAnimation actionSheetAnimationContextMenu;
    // the loading animation shown in place of the options button
    private LottieAnimationView optionsBtnAnimation;

    // the toggle button that allows you to switch to a different participation date of the ticket and its results
    private ToggleButton dateSelection;
    // the view allowing a large hit box area for the date selection
    private View dateSelectionHitBoxExtension;
    // the RecyclerView containing the list of participation dates
    private RecyclerView participationSelection;
    // the RecyclerView adapter for the participation selection
    private ParticipationSelectionAdapter adapter;
    // the container of the participation selection recycler view
    private View participationSelectionContainer;
    // the animation for the date selection area
    private Animator participationSelectionAnimation;
    // the compound drawables of the date selection - unchecked
    private Drawable[] drawablesUnchecked;
    // the compound drawables of the date selection - checked
    private Drawable[] drawablesChecked;

    // the ScrollView containing all the cards
    private ScrollView scrollView;

    // the card container of the winnings card
    private WinningsCard winningsCard;
    // whether the next winnings update should play the bounce animation
    private boolean doWinningBounce;

    // the card showing the tab bar and all necessary info for winning details
    private WinningDetailsCard winningDetailsCard;
    // the active tab ID
    private int activeTab;

    // the card for the next drawing
    private NextDrawingCard nextDrawingCard;

    // a view that acts as top spacer for the next drawing card
    private View nextDrawingTopSpacer;

    // shows either the payout info or the push notification info
    private NotificationArea notificationArea;

    // tracking if this activity is in the foreground
    private boolean isActive;
    // reenter state that is passed to the shared element callback
    private Bundle mTmpReenterState;
    // remaps the shared panel element when the user moved to another panel before returning to this activity
    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mTmpReenterState != null) {
                // The reenter extras carry the panel index the detail screen started on and the
                // index it ended on. A remap is only needed when these two differ.
                int startingPageNum = mTmpReenterState.getInt("STARTING_PANEL_INDEX");
                int currentPageNum = mTmpReenterState.getInt("CURRENT_PANEL_INDEX");
                if (startingPageNum != currentPageNum) {
                    ViewGroup panelsContainer = ticketCard.getPanelsContainer();
                    if (null != panelsContainer) {
                        // Remaps only when the index is within the container's children. Otherwise
                        // the default shared element mapping is kept.
                        if (currentPageNum >= 0 && currentPageNum < panelsContainer.getChildCount()) {
                            String newTransitionName = getString(R.string.transition_name_panel) + '_' + currentPageNum;
                            View newSharedElement = panelsContainer.getChildAt(currentPageNum);
                            names.clear();
                            names.add(newTransitionName);
                            sharedElements.clear();
                            sharedElements.put(newTransitionName, newSharedElement);
                        }
                    }
                }
                // Cleared on every callback, so a reenter state is applied to at most one
                // transition.
                mTmpReenterState = null;
            }
        }
    };
    // the card showing the ticket panels
    private TicketCard ticketCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the layout is set so it is in place for any exit or reenter
        // transition.
        setExitSharedElementCallback(mCallback);

        setContentView(R.layout.screen_ticket_view);

        // Any failure while reading extras or building views logs the error and closes the screen
        // instead of showing a partly set up view.
        try {
            readExtras(savedInstanceState);

            initViewRefs();
            initViews();
            updateViews();

        } catch (Exception e) {
            FKLog.e("Couldn't start TicketViewActivity!", e);
            finish();
        }
    }

    /**
     * the extras are read
     *
     * @param savedInstanceState
     *         the saved instance state
     */
    private void readExtras(Bundle savedInstanceState) {
        String ticketBundleId = getIntent().getStringExtra(EXTRA_TICKET_ID);
        if (FKStringHelper.isEmpty(ticketBundleId)) {
            throw new IllegalArgumentException("Ticket ID is empty.");
        }
        data = CleverLottoHelper.tabTickets().dataFor(ticketBundleId);
        if (data == null) {
            throw new RuntimeException("Invalid ticket bundle ID!");
        }

        dataResults = data.results();
        ticketBundle = data.ticketBundle();
        lottery = data.mainLottery();
        activeTab = 0;

        if (savedInstanceState != null) {
            // Saved state wins over the intent extra, so a restored screen keeps the date and tab
            // chosen before recreation. The date travels as epoch milliseconds.
            participationDate = savedInstanceState.containsKey(EXTRA_PARTICIPATION_DATE) ? new Date(savedInstanceState.getLong(EXTRA_PARTICIPATION_DATE)) : null;
            activeTab = savedInstanceState.getInt(EXTRA_ACTIVE_TAB, 0);
        } else {
            participationDate = getIntent().hasExtra(EXTRA_PARTICIPATION_DATE) ? new Date(getIntent().getLongExtra(EXTRA_PARTICIPATION_DATE, 0)) : null;
        }

        // a participation date of 0 means the overview
        if (participationDate != null && participationDate.getTime() == 0) {
            participationDate = null;
        }
    }

    private void initViewRefs() {
        toolbar = findViewById(R.id.toolbar);

        dateSelection = findViewById(R.id.date_selection);
        dateSelectionHitBoxExtension = findViewById(R.id.hit_box_date_selection);
        backBtn = findViewById(R.id.back_button);
        optionsBtn = findViewById(R.id.options_button);
        sortBtn = findViewById(R.id.sort_button);

        scrollView = findViewById(R.id.scroll_view);

        participationSelectionContainer = findViewById(R.id.participation_selection_container);
        participationSelection = findViewById(R.id.participation_selection);
        // Layout variants without a separate container use the list itself for show and hide.
        if (participationSelectionContainer == null) {
            participationSelectionContainer = participationSelection;
        }
        actionSheetContextMenu = findViewById(R.id.action_sheet_context_menu);
        optionsBtnAnimation = findViewById(R.id.options_button_animation);
    }

    private void initViews() {
        initToolBar();
        initScrollView();
        initParticipationSelection();
        initNotificationArea();
        initWinnings();
        initNextDrawing();
        initWinningDetails();
        initTicket();
    }

    private void updateViews() {
        updateToolBar();
        updateNotificationArea();
        updateWinnings();
        updateNextDrawing();
        updateWinningDetails();
        updateNextDrawingTopSpacer();
        updateTicket();
    }

    /**
     * the toolbar is initialized
     */
    private void initToolBar() {
        // the status bar is tinted
        CLHelper.tintStatusBar(getWindow(), L.lotteryColor(lottery));

        // the toolbar is colored depending on selected lottery
        toolbar.setBackgroundColor(L.lotteryColor(lottery));

        // the click listener is added
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar back button closes an open action sheet before leaving.
                if (actionSheetAnimationContextMenu.isVisible()) {
                    actionSheetAnimationContextMenu.animateOut();
                } else {
                    finish();
                }
            }
        });

        // drawables are configured
        drawablesUnchecked = dateSelection.getCompoundDrawables();
        // Checked drawables mirror the unchecked slots. Empty slots stay null, and the caret is
        // tinted and turned 180 degrees to show the open state.
        drawablesChecked = new Drawable[drawablesUnchecked.length];
        for (int i = 0; i < drawablesUnchecked.length; i++) {
            Drawable drawable = drawablesUnchecked[i];
            if (drawable != null) {
                // tint the dropdown caret
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTintList(drawable, L.toggleButtonColorSelector(lottery.id(), R.color.white));
                // rotate the caret, when panel opens
                drawablesChecked[i] = CLHelper.rotate(drawable, 180);
            }
        }

        // the options button toggles the context menu action sheet
        optionsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionSheetAnimationContextMenu.isVisible()) {
                    actionSheetAnimationContextMenu.animateOut();
                } else {
                    actionSheetAnimationContextMenu.animateIn();

                    // adjust all other interactive elements of view that might be open
                    if (dateSelection.isChecked()) {
                        dateSelection.setChecked(false);
                    }
                }
            }
        });

        // the sort button toggles between sorting the results by date and by winnings
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle the sorting state and update the results
                dataResults.setIsSortedByWinnings(!dataResults.isSortedByWinnings());
                updateSortImage();
                // Toggling the sort order changes the result order, so the whole list is rebound.
                adapter.notifyDataSetChanged();
            }
        });

        optionsBtn.setVisibility(View.VISIBLE);
        sortBtn.setVisibility(View.GONE);

        // The spinner stays invisible until a share is started.
        optionsBtnAnimation.setAnimation("loading_spinner_vert.json");
        optionsBtnAnimation.setVisibility(View.INVISIBLE);

        initActionSheetContextMenu();
    }

    /**
     * @return does this ticket bundle have winnings at all?
     */
    private boolean hasWinnings() {
        Winnings winnings = data.winnings();
        return winnings != null && winnings.hasWinnings();
    }

    /**
     * the context menu action sheet is initialized
     */
    private void initActionSheetContextMenu() {
        actionSheetAnimationContextMenu = new ActionSheetAnimation(actionSheetContextMenu);

        // a ticket bundle submitted online and not canceled can't be edited
        Submission submission = data.submission();
        SubmissionStatus status = submission != null ? submission.statusOfTicketBundle(data.ticketBundle()) : null;
        // An online submission counts as submitted unless its status is CANCELED. A missing
        // submission or status allows editing.
        boolean submittedOnline = status != null && status != SubmissionStatus.CANCELED() && submission.providerType().isOnline();

        if (submittedOnline) {
            // the edit button should be hidden
            actionSheetContextMenu.findViewById(R.id.edit).setVisibility(View.GONE);
            actionSheetContextMenu.findViewById(R.id.edit_divider).setVisibility(View.GONE);
            // With edit hidden, copy becomes the first entry and takes the top-rounded background.
            actionSheetContextMenu.findViewById(R.id.copy).setBackgroundResource(R.drawable.action_sheet_top_selector);
        } else {
            // else, make the button clickable
            actionSheetContextMenu.findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionSheetAnimationContextMenu.animateOut(new Runnable() {
                        @Override
                        public void run() {
                            edit();
                        }
                    });
                }
            });
        }

        actionSheetContextMenu.findViewById(R.id.copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wait for the closing action sheet to be swapped out to trigger the action
                actionSheetAnimationContextMenu.animateOut(new Runnable() {
                    @Override
                    public void run() {
                        copy();
                    }
                });
            }
        });

        actionSheetContextMenu.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wait for the closing action sheet to be swapped out to trigger the action
                actionSheetAnimationContextMenu.animateOut(new Runnable() {
                    @Override
                    public void run() {
                        share();
                    }
                });
            }
        });

        actionSheetContextMenu.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // wait for the closing action sheet to be swapped out to trigger the action
                actionSheetAnimationContextMenu.animateOut(new Runnable() {
                    @Override
                    public void run() {
                        showDeletePopUp();
                    }
                });
            }
        });

        // Only the small layout has a cancel entry. Other layouts drop the slide animation of the
        // sheet.
        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
            actionSheetContextMenu.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionSheetAnimationContextMenu.animateOut();
                }
            });
        } else {
            actionSheetAnimationContextMenu.disableSlideAnimation();
        }
    }


    /**
     * the current ticket is opened for editing - the track event is executed
     */
    public void edit() {
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETEDIT(ticketBundle, hasWinnings()));
        Intent intent = new Intent(TicketViewActivity.this, TicketEditActivityFinder.forLottery(lottery));
        intent.putExtra(EXTRA_TICKET_ID, ticketBundle.id());
        startActivityForResult(intent, TICKET_EDIT_REQUEST);
        // The sheet is hidden at once so it is not visible when the user returns from editing.
        actionSheetContextMenu.setVisibility(View.GONE);
    }

    /**
     * the current ticket is copied - the track event is executed
     */
    private void copy() {
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETCOPY(ticketBundle, hasWinnings()));
        Intent intent = new Intent(TicketViewActivity.this, TicketEditActivityFinder.forLottery(lottery));
        intent.putExtra(EXTRA_TICKET_ID, ticketBundle.id());
        intent.putExtra("create_copy", true);
        startActivity(intent);
        // Copy hands over to the edit screen and closes this one, so returning does not show the
        // source ticket.
        finish();
    }

    /**
     * the share option was selected
     */
    private void share() {
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETSHARE(ticketBundle, ""));

        // animate options button with loading spinner
        optionsBtn.setVisibility(View.INVISIBLE);
        optionsBtnAnimation.loop(true);
        optionsBtnAnimation.playAnimation();
        optionsBtnAnimation.setVisibility(View.VISIBLE);

        actionSheetContextMenu.setVisibility(View.GONE);

        LottoKit.backend().shareTicketBundle(ticketBundle, new BackendResponseHandler() {
            @Override
            public void handle(boolean success, BackendResponseData responseData) {
                // check if app is still alive or the user destroyed the activity meanwhile
                if (isDestroyed()) {
                    return;
                }

                // remove loading indicator
                optionsBtn.setVisibility(View.VISIBLE);
                optionsBtnAnimation.loop(false);
                optionsBtnAnimation.setVisibility(View.INVISIBLE);

                // the result is only presented while this screen is in the foreground
                if (!isActive) {
                    return;
                }

                if (success) {
                    CLHelper.shareTicket(responseData.ticketBundleShortId());
                } else {
                    // display error
                    CLM.getUIFactory().createInAppNotification(false, getString(R.string.screen_ticket_view_share_error)).show(TicketViewActivity.this);
                }
            }
        });
    }

    /**
     * the delete pop up is displayed
     */
    private void showDeletePopUp() {
        DialogYesNo dialog = new DialogYesNo();
        dialog.setTitle(R.string.screen_ticket_view_delete_title);
        dialog.setBody(R.string.screen_ticket_view_delete_message);
        dialog.setNoText(eu.ralbeto.appkit.R.string.cancel);
        dialog.setYesText(R.string.delete);
        dialog.setYesListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETDELETE(ticketBundle, hasWinnings()));
                    // The listener is detached before deleting so the resulting data update does
                    // not trigger a reload on this closing screen.
                    CleverLottoHelper.tabTickets().removeListener(TicketViewActivity.this);
                    LottoKit.core().deleteTicketBundle(ticketBundle);
                    finish();
                } catch (Exception e) {
                    FKLog.e("Couldn't delete ticket", e);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "YesNoDialog");
        actionSheetContextMenu.setVisibility(View.GONE);
    }

    private void initScrollView() {
        if (CLHelper.currentLayoutMode() != CLHelper.LayoutMode.LARGE) {
            return;
        }

        // Large layout only. Each touch on the outer scroll view lets it intercept again for the
        // horizontal scrollers, which may have blocked interception. Returning false keeps normal
        // scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // allow interception of touch events for all horizontal elements again
                View winningDetailsScrollView = findViewById(R.id.winning_details_scroll_view);
                if (winningDetailsScrollView != null) {
                    winningDetailsScrollView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                View drawingNumbersScrollView = findViewById(R.id.drawing_numbers_scroll_view);
                if (drawingNumbersScrollView != null) {
                    drawingNumbersScrollView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
    }

    private void initParticipationSelection() {

        participationSelectionContainer.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        participationSelection.setLayoutManager(layoutManager);

        adapter = new ParticipationSelectionAdapter(this, this);
        participationSelection.setAdapter(adapter);

        participationSelectionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelection.setChecked(false);
            }
        });
    }

    private void updateToolBar() {
        dateSelection.setTextColor(L.toggleButtonColorSelector(lottery.id(), R.color.white));
        dateSelection.setBackgroundResource(R.drawable.screen_ticket_view_date_selection_bg_selector);
        dateSelection.setCompoundDrawablesRelativeWithIntrinsicBounds(drawablesUnchecked[0], drawablesUnchecked[1], drawablesUnchecked[2], drawablesUnchecked[3]);

        CLHelper.addSpringAnimation(dateSelection, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelection.setChecked(!dateSelection.isChecked());
            }
        });

        // Evaluated once per toolbar update. With no result items there is nothing to sort, so the
        // sort button is never faded in.
        final boolean noResults = dataResults.itemCount() <= 0;

        // handle the activation/deactivation of the date selection drop down
        dateSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // disable the context menu actions sheet as soon as date selection is activated
                if (isChecked && actionSheetContextMenu.getVisibility() == View.VISIBLE) {
                    actionSheetContextMenu.setVisibility(View.GONE);
                }
                // A running fade is cancelled first so quick toggling does not leave two
                // animations on the same container.
                if (participationSelectionAnimation != null) {
                    participationSelectionAnimation.cancel();
                }
                if (isChecked) {
                    participationSelectionAnimation = CLHelper.fadeInFromTransparent(participationSelectionContainer, 150);
                    dateSelection.setCompoundDrawablesRelativeWithIntrinsicBounds(drawablesChecked[0], drawablesChecked[1], drawablesChecked[2], drawablesChecked[3]);
                    updateSortImage();
                    CLHelper.fadeOutAndSetGone(optionsBtn, FADE_ANIMATION_DURATION);
                    if (!noResults) {
                        CLHelper.fadeInFromTransparent(sortBtn, FADE_ANIMATION_DURATION);
                    }
                } else {
                    participationSelectionAnimation = CLHelper.fadeOutAndSetGone(participationSelectionContainer, 150);
                    dateSelection.setCompoundDrawablesRelativeWithIntrinsicBounds(drawablesUnchecked[0], drawablesUnchecked[1], drawablesUnchecked[2], drawablesUnchecked[3]);
                    CLHelper.fadeOutAndSetGone(sortBtn, FADE_ANIMATION_DURATION);
                    CLHelper.fadeInFromTransparent(optionsBtn, FADE_ANIMATION_DURATION);
                }
            }
        });

        // handle hit box expansion of date selection
        dateSelectionHitBoxExtension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateSelection.setChecked(!dateSelection.isChecked());
            }
        });


        // A date label shows the weekday abbreviation, then the two-digit day, month and year.
        String dateSelectionText = participationDate == null ? CLHelper.getString(R.string.overview) : FKDateHelper.getStringFromDate(participationDate, "EE dd.MM.yy");
        // only the overview text is shown in capitals
        dateSelection.setAllCaps(participationDate != null ? false : true);
        dateSelection.setTextOff(dateSelectionText);
        dateSelection.setTextOn(dateSelectionText);
        // Every update starts with the dropdown closed, so picking a participation date also
        // closes the list.
        dateSelection.setChecked(false);

        // the items are updated
        adapter.update(data.winnings(), dataResults);
        adapter.setSelectedDate(participationDate);

        // update sort image
        updateSortImage();
    }

    private void updateSortImage() {
        if (dataResults.isSortedByWinnings()) {
            sortBtn.setImageResource(R.drawable.date_down);
        } else {
            sortBtn.setImageResource(R.drawable.euro_down);
        }
    }

    private void initWinnings() {
        doWinningBounce = true;
        winningsCard = new WinningsCard(findViewById(R.id.winnings_container));
    }

    private void updateWinnings() {
        // No result items means no drawing has been evaluated yet, so the winnings card is hidden.
        if (dataResults.itemCount() <= 0) {
            // no results are available so far - hide winnings
            winningsCard.hide();
            return;
        }

        winningsCard.show();

        int index = indexOfParticipationDate();

        if (index == -1) {
            // Without a selected date the card shows total winnings. One or fewer result items is
            // passed as the single-result case.
            winningsCard.updateTotalWinnings(data.winnings(), dataResults.itemCount() <= 1, doWinningBounce);
        } else {
            winningsCard.updateForParticipationDate(dataResults.itemAt(index).participations(), doWinningBounce);
        }

        // The bounce plays only on the first winnings update after creation, not on later reloads
        // or selections.
        doWinningBounce = false;
    }

    private void initNotificationArea() {
        notificationArea = new NotificationArea(this, findViewById(R.id.notification_area));
    }

    private void updateNotificationArea() {
        if (notificationArea == null) {
            return;
        }
        boolean visible = false;
        if (data != null) {
            // Offered only in the overview, with no winnings data and with app notifications
            // disabled.
            if (participationDate == null && data.winnings() == null && !NotificationManagerCompat.from(CLHelper.context).areNotificationsEnabled()) {
                // don't display the push notification info container more than once in 3 months
                DateTime lastSuppression = CLM.getPreferences().getLastPushNotificationSupression();
                // The push notification info is shown at most once every three months. A
                // suppression exactly three months ago still hides it; one day later it shows
                // again.
                if (lastSuppression == null || lastSuppression.plusMonths(3).isBeforeNow()) {
                    // we are in the overview without winnings and notifications are disabled - we can offer the push notification feature
                    notificationArea.setPushNotificationInfo();
                    visible = true;
                }
            } else if (shouldShowPayoutInfo()) {
                // This reads the first ticket, so the bundle must contain at least one ticket
                // here.
                notificationArea.setPayoutInfo(L.lotteryColor(data.ticketBundle().tickets().get(0).lottery()));
                // remember that we showed the pop up
                setHasPayoutInfoShown(true);
                visible = true;
            }
        }
        if (visible) {
            notificationArea.show();
        } else {
            notificationArea.hide();
        }
    }

    private boolean shouldShowPayoutInfo() {
        // if we have no details (participations) we don't want to show this to the user
        if (participationDate == null) {
            return false;
        }

        if (hasPayoutInfoShown() || notificationArea.payoutInfoVisible()) {
            return false;
        }

        CleverLottoTabTicketsDataResultsItem item = data.results().itemAtDate(participationDate);
        if (item == null) {
            return false;
        }

        Submission submission = data.submission();
        boolean isOnline = submission != null && submission.providerType().isOnline();

        // the payout info is only shown for winnings of tickets submitted online
        return item.winnings().hasWinnings() && isOnline;
    }

    private boolean hasPayoutInfoShown() {
        return FKM.getPreferences().getBoolean(PAYOUT_INFO_SHOWN, false);
    }

    private void setHasPayoutInfoShown(boolean payoutInfoShown) {
        FKM.getPreferences().putBoolean(PAYOUT_INFO_SHOWN, payoutInfoShown);
    }

    private void initNextDrawing() {
        nextDrawingCard = new NextDrawingCard(findViewById(R.id.next_draw_container), this);
        nextDrawingTopSpacer = findViewById(R.id.next_drawing_top_spacer);
    }

    private void updateNextDrawing() {
        boolean hideCard = false;
        if (participationDate != null) {
            boolean hasOlderResults = dataResults.itemCount() > 0;
            boolean hasNextDrawing = data.nextParticipation() != null;
            boolean isLandscapeOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

            // if results are available and there is a next drawing or the orientation is landscape, hide the card
            if (hasOlderResults && (hasNextDrawing || isLandscapeOrientation)) {
                hideCard = true;
            }
        }

        if (hideCard) {
            nextDrawingCard.hide();
        } else {
            Participation nextParticipation = data.nextParticipation();
            Drawing nextDrawing = nextParticipation != null ? nextParticipation.drawing() : null;
            nextDrawingCard.update(nextDrawing, ticketBundle, data.mainLottery(), hasWinnings());
            // Full versions offer playing again online for tickets that were not submitted online.
            if (CLM.isFullVersion() && !data.wasSubmittedOnline()) {
                nextDrawingCard.changeButtonText(R.string.screen_ticket_view_play_again_online);
            }
            nextDrawingCard.show();
        }
    }

    private void initWinningDetails() {
        winningDetailsCard = new WinningDetailsCard(findViewById(R.id.winning_details_container), getSupportFragmentManager(), activeTab, this);
    }

    private void updateWinningDetails() {
        if (participationDate == null) {
            winningDetailsCard.hide();
            return;
        }

        // getItem throws if the date has no result item. Callers rely on reload resetting such a
        // date to the overview.
        CleverLottoTabTicketsDataResultsItem item = getItem(participationDate);
        winningDetailsCard.update(item.participations());
        winningDetailsCard.show();
    }

    private void updateNextDrawingTopSpacer() {
        if (nextDrawingTopSpacer == null) return;
        // In the small layout the spacer is only needed above the next drawing card when the
        // winnings card is visible.
        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL && !winningsCard.isVisible()) {
            nextDrawingTopSpacer.setVisibility(View.GONE);
        } else {
            nextDrawingTopSpacer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @return the index of the selected date in the data model
     */
    private int getItemIndex(Date date) {
        // Bound view holders are searched first. Adapter position 0 is the overview row, so
        // adapter position i maps to result index i - 1. Only rows that currently have a laid-out
        // view holder can match here.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = participationSelection.findViewHolderForLayoutPosition(i);
            if (holder instanceof ParticipationItem) {
                Date refDate = ((ParticipationItem) holder).getDate();
                if (refDate != null && refDate.getTime() == date.getTime()) {
                    return i - 1; // first item is 'overview' with date=null
                }
            }
        }

        // If no bound row matched, this falls back to a linear search of the results by date
        // equality. When the date is in neither place, the lookup throws instead of returning -1.
        for (int i = 0; i < dataResults.itemCount(); i++) {
            if (dataResults.itemAt(i).date().equals(date)) {
                return i;
            }
        }
        throw new RuntimeException("Couldn't find CleverLottoTabTicketsDataResultsItem by participation date!");
    }

    private CleverLottoTabTicketsDataResultsItem getItem(Date date) {
        // Retries the search by date equality when the index lookup throws or returns an index
        // that itemAt rejects. The original exception is rethrown if no item has that date.
        try {
            return dataResults.itemAt(getItemIndex(date));
        } catch (Exception e) {
            // exception was caught, use more lenient approach to find the data
            for (int i = 0; i < dataResults.itemCount(); i++) {
                CleverLottoTabTicketsDataResultsItem item = dataResults.itemAt(i);
                if (item.date().equals(date)) {
                    return item;
                }
            }
            throw e;
        }
    }

    private void initTicket() {
        ticketCard = new TicketCard(findViewById(R.id.ticket_block), this, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On a touch outside the focused text field, focus is cleared and the keyboard hidden. The
        // event is still dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * this method updates the currently selected ticket panel
     */
    private void updateTicket() {

        if (participationDate == null) {
            // Index -1 and null participations tell the ticket card to show the overview.
            ticketCard.update(-1, null, false, data, false);

        } else {

            int index = getItemIndex(participationDate);

            // fetch valid participation data and update panel
            ticketCard.update(index, dataResults.itemAt(index).participations(), activeTab == 1, data, dataResults.isSortedByWinnings());
        }
    }

    @Override
    public void onParticipationSelected(Date date) {
        // True only when switching between the overview and a single date. Moving from one date to
        // another keeps the same tracked screen, so it is not tracked again.
        boolean dateChanged = (date == null && participationDate != null) || (date != null && participationDate == null);
        participationDate = date;

        if (dateChanged) {
            trackScreen();
        }

        updateViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is stored for the overview, so the restore path reads no key and yields null.
        if (participationDate != null) {
            outState.putLong(EXTRA_PARTICIPATION_DATE, participationDate.getTime());
        }
        if (winningDetailsCard != null) {
            // The tab is read from the card rather than the field, because the card holds the tab
            // the user actually chose.
            outState.putInt(EXTRA_ACTIVE_TAB, winningDetailsCard.activeTab());
        }
    }

    @Override
    public void onBackPressed() {
        // close the participation selection popover
        if (dateSelection.isChecked()) {
            // Back closes the date dropdown first, then the action sheet, and only then leaves the
            // screen.
            dateSelection.setChecked(false);

        } else if (actionSheetAnimationContextMenu.isVisible()) {
            actionSheetAnimationContextMenu.animateOut();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so every exit path, including copy and delete, slides out to the
        // right.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // result code 1 is returned by the edit screen when the ticket was changed
        if (requestCode == TICKET_EDIT_REQUEST && resultCode == 1) {
            reload();
        }
    }

    @Override
    public void onTabChanged(int newPosition) {
        activeTab = newPosition;
        updateTicket();
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackScreen();
        isActive = true;
        updateNotificationArea();
        // subscription for ticket updates
        CleverLottoHelper.tabTickets().addListener(this);
    }

    /**
     * the current screen is tracked
     */
    private void trackScreen() {
        // track different screens
        if (participationDate == null) {
            CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.TICKETDETAILS(lottery));
        } else {
            CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.TICKETRESULT(lottery));
        }
    }

    @Override
    protected void onPause() {
        // Paired with addListener in onResume, so ticket updates are only received while this
        // screen is in the foreground.
        CleverLottoHelper.tabTickets().removeListener(this);
        isActive = false;
        super.onPause();
    }

    @Override
    public void onDataUpdated() {
        reload();
    }

    private void reload() {
        String ticketBundleId = getIntent().getStringExtra(EXTRA_TICKET_ID);
        if (FKStringHelper.isEmpty(ticketBundleId)) {
            throw new IllegalArgumentException("Ticket ID is empty.");
        }
        CleverLottoTabTicketsData newData = CleverLottoHelper.tabTickets().dataFor(ticketBundleId);
        // The bundle can vanish between updates, for example after deletion, so the screen closes
        // instead of throwing.
        if (newData == null) {
            FKLog.w("couldn't find ticket data, maybe it was deleted?");
            finish();
            return;
        }
        data = newData;
        dataResults = data.results();
        ticketBundle = data.ticketBundle();

        // If the selected date no longer exists in the refreshed results, the screen falls back to
        // the overview and the first tab. This keeps getItemIndex from throwing in updateViews.
        if (indexOfParticipationDate() == -1) {
            participationDate = null;
            activeTab = 0;
        }

        updateViews();
    }

    /**
     * Returns -1 both for the overview and for a date that has no result item.
     */
    private int indexOfParticipationDate() {
        if (participationDate == null) {
            return -1;
        }
        for (int i = 0; i < dataResults.itemCount(); i++) {
            if (dataResults.itemAt(i).date().equals(participationDate)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * hook for shared element transitions (when panels change their position after detail view was closed)
     *
     * @param resultCode
     *         the result code
     * @param data
     *         the optional passed data
     */
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        mTmpReenterState = new Bundle(data.getExtras());

        // The enter transition waits until the panels are laid out. Without this,
        // onMapSharedElements could run before the target panel view exists at its new position.
        postponeEnterTransition();

        final ViewGroup panelsContainer = ticketCard.getPanelsContainer();

        panelsContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the postponed transition is started exactly once.
                // Returning true lets this frame draw.
                panelsContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });
    }
}
