/*
 * Provides an abstract activity in which a lottery ticket is created or edited. Subclasses supply
 * the layout, the lottery and the quick-pick panel count, and onCreate reads the intent extras
 * into a CleverLottoTicketBuilder before it builds the toolbar and the option rows. Each option
 * row writes the user's choice into the builder, and the builder reports changes back through
 * listener callbacks, which post to the UI thread and refresh the matching view. The activity
 * registers for these callbacks and for drawing updates in onResume and unregisters in onPause.
 * Root layout listeners show the spending and raffle-number bars while the soft keyboard is open,
 * and updateWhiteSpace pads the two extras columns so content can scroll above the floating submit
 * button. The submit button either saves offline or checks and submits online, and success
 * finishes with RESULT_TICKET_CREATED.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.transition.Transition;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.helper.Tuple;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.CollapsingDrawingDatePicker;
import de.ralbeto.cleverlotto.app.ui.common.DrawingDaySelectionView;
import de.ralbeto.cleverlotto.app.ui.common.DurationSelectionView;
import de.ralbeto.cleverlotto.app.ui.common.EditSpendingView;
import de.ralbeto.cleverlotto.app.ui.common.OnTouchControlListener;
import de.ralbeto.cleverlotto.app.ui.common.RaffleNumberView;
import de.ralbeto.cleverlotto.app.ui.common.SliderSelectionView;
import de.ralbeto.cleverlotto.app.ui.common.StoppableScrollView;
import de.ralbeto.cleverlotto.app.ui.common.SwitchView;
import de.ralbeto.cleverlotto.app.ui.common.actionsheet.ActionSheetAnimation;
import de.ralbeto.cleverlotto.app.ui.common.popover.DialogYesNo;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilderListener;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.DrawingListener;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Submission;
import de.ralbeto.lottokitng.generated.SubmissionCheckResult;
import de.ralbeto.lottokitng.generated.SubmissionItem;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.TicketDuration;
import de.ralbeto.lottokitng.generated.TicketDurationType;
import de.ralbeto.lottokitng.generated.Voucher;
import de.ralbeto.lottokitng.generated.Weekday;

import eu.ralbeto.appkit.helper.FKDoubleHelper;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.classes.ui.EditTextCustomFont;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for four sources: drawing updates (onDrawingsUpdated), builder changes
 * (the on…Changed callbacks), touch start and end on sliders and switches (which lock scrolling),
 * and height changes of the date pickers (onHeightChangedListener).
 */
public abstract class TicketEditActivity extends CLActivity implements DrawingListener,
        CleverLottoTicketBuilderListener, OnTouchControlListener,
        CollapsingDrawingDatePicker.OnHeightChangedListener {
    /**
     * Its presence marks an existing ticket: readExtras loads the ticket by this id, and
     * saveAndDismiss and submit push ticket-created events only when it is absent.
     */
    public static final String EXTRA_TICKET_ID = "ticket_id";
    /**
     * Only the presence of this extra is checked with hasExtra, so any value, even false, makes
     * readExtras create a copy.
     */
    public static final String EXTRA_CREATE_COPY = "create_copy";
    /**
     * The transition extras are also tested only for presence, and each one switches on its own
     * shared element in initActivityTransition.
     */
    public static final String EXTRA_TRANSITION_ENTER_TICKET = "transition_enter_ticket";
    public static final String EXTRA_TRANSITION_LOTTERY_BUTTON = "transition_lottery_button";
    /**
     * Holds an int resource id, a string for the enter-ticket text and a dimension for its size,
     * read with getIntExtra only when the extra is present.
     */
    public static final String EXTRA_TRANSITION_TEXT_RES = "transition_text_res";
    public static final String EXTRA_TRANSITION_TEXT_SIZE_RES = "transition_text_size_res";
    /**
     * Compared as a string against "true" exactly, so "TRUE" or "1" turns online play off; the
     * light version ignores it.
     */
    public static final String EXTRA_SET_PLAY_ONLINE = "set_play_online";
    /**
     * When present on a fresh start, readExtras builds a quick-pick ticket with
     * getQuickPickPanelCount panels and ignores EXTRA_TICKET_ID.
     */
    public static final String EXTRA_QUICK_PICK = "quick_pick";
    public static final String EXTRA_SAVE_ONLY = "save_only";
    /**
     * Passed to setResult by finishWithSuccess after a ticket is saved or submitted.
     */
    public static final int RESULT_TICKET_CREATED = 1;
    /**
     * True only when an existing ticket id was loaded on a fresh start, so finish() then calls
     * TicketEditBuilder.reset() even when the user leaves without saving.
     */
    private boolean resetBuilderOnFinish;
    private FrameLayout root;
    private View backBtn;
    private View toolbar;
    private View mainLotteryContainer;
    private View horizontalSpace;
    private View ticketNameContainer;
    private EditTextCustomFont ticketName;
    private ImageView ticketNameIcon;
    private StoppableScrollView scrollView;
    private ImageView logo;
    private View lotteryButton;
    private View enterTicketSharedElement;
    private View sharedElement;
    private TextView jackpotText;
    private TextView jackpotAmount;
    private View submitButton;
    private TextView ticketSpending;
    private TextView ticketSpendingOld;
    private LinearLayout extrasLeft;
    private LinearLayout extrasRight;
    /**
     * Set once in readExtras from getLottery() and shared with subclasses in the package. Lambdas
     * in initAdditionalLotteries shadow it with their own loop variable.
     */
    Lottery lottery;
    private CollapsingDrawingDatePicker firstParticipationDateSelection;
    private View finalParticipationDateSelectionSeparator;
    private CollapsingDrawingDatePicker finalParticipationDateSelection;
    private EditSpendingView ticketEditSpending;
    /**
     * Maps an additional lottery's id to its switch, so onAdditionalLotteryChanged can reflect
     * builder changes on the right row.
     */
    private Map<String, SwitchView> additionalLotteries;
    private DrawingDaySelectionView drawingDaySelectionView;
    /**
     * Holds all ticket state. Every row writes into it, and its callbacks drive the views. It is
     * replaced only in readExtras.
     */
    CleverLottoTicketBuilder ticketBuilder;
    /**
     * Both spaces are created lazily by updateWhiteSpaceLeft and updateWhiteSpaceRight and
     * appended as the last child of their column. Later calls only resize them.
     */
    private Space leftWhiteSpace;
    private Space rightWhiteSpace;
    private RaffleNumberView raffleNumberView;
    private View spendingBar;
    private View raffleNumberBar;

    private ValueAnimator submitButtonFadeAnimation;
    private ActionSheetAnimation actionSheetAnimation;
    /**
     * Starts at 0 and is compared on every layout pass in the raffle listener, so updateWhiteSpace
     * runs only when the scroll view's height has changed.
     */
    private int lastScrollViewHeight;

    abstract int getLayoutId();

    abstract Lottery getLottery();

    /**
     * Passed as the panel count to TicketEditBuilder.createForQuickPick when EXTRA_QUICK_PICK is
     * set.
     */
    protected abstract int getQuickPickPanelCount();

    /**
     * Subclasses may return false to hide the share slider even when the builder offers more than
     * one share.
     */
    boolean supportsShares() {
        return true;
    }

    /**
     * setContentView must come first because initViewRefs looks views up in that layout.
     * readExtras must precede the init calls because they all read ticketBuilder and lottery. Any
     * exception during setup is logged and the activity finishes instead of showing a half-built
     * screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        try {
            readExtras(savedInstanceState);
            initViewRefs();
            initToolBar();
            initViews();
        } catch (Exception e) {
            FKLog.e("Can not init ticket edit!", e);
            finish();
        }
    }

    /**
     * A finger-down outside the focused text field's visible screen rect clears its focus and
     * hides the keyboard. Clearing focus fires the fields' focus listeners, which write the ticket
     * name or lot number into the builder.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);

                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm
                            = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(
                                v.getWindowToken(),
                                0
                        );
                    }
                }
            }
        }
        // The event is passed on in every case, so the tap that closed the keyboard still reaches
        // the view under it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Picks one of three ways to get the builder. A quick pick applies only on a fresh start. A
     * ticket id on a fresh start loads the ticket, or a copy of it. Every other case, including a
     * restore after recreation, goes to TicketEditBuilder.getOrCreate.
     */
    private void readExtras(Bundle savedInstanceState) {
        String ticketId = getIntent().getStringExtra(EXTRA_TICKET_ID);
        boolean createCopy = getIntent().hasExtra(EXTRA_CREATE_COPY);
        resetBuilderOnFinish = false;

        lottery = getLottery();
        if (savedInstanceState == null && getIntent().hasExtra(EXTRA_QUICK_PICK)) {
            ticketBuilder = TicketEditBuilder.createForQuickPick(lottery, getQuickPickPanelCount());
        } else if (ticketId != null && savedInstanceState == null) {
            if (createCopy) {
                ticketBuilder = TicketEditBuilder.createCopy(ticketId);
                // A copy keeps the source ticket's games, but its first participation date is
                // moved to the lottery's next drawing date.
                ticketBuilder.setFirstParticipationDate(lottery.nextDrawingDate());
            } else {
                ticketBuilder = TicketEditBuilder.create(ticketId);
            }
            LottoKit.user().settings().setPlayOnlineEnabled(ticketBuilder.playOnline());
            resetBuilderOnFinish = true;
        } else {
            ticketBuilder = TicketEditBuilder.getOrCreate(lottery);
        }

        // The play-online choice is resolved in settings first and then copied to the builder. For
        // example, a ticket loaded with online play and EXTRA_SET_PLAY_ONLINE set to "false" ends
        // with the setting and the builder both false.
        if (CLM.isLightVersion() ) {
            LottoKit.user().settings().setPlayOnlineEnabled(false);
        } else if (getIntent().hasExtra(EXTRA_SET_PLAY_ONLINE)) {
            LottoKit.user().settings().setPlayOnlineEnabled(
                    getIntent().getStringExtra(EXTRA_SET_PLAY_ONLINE).equals(Boolean.TRUE.toString()));
        }
        ticketBuilder.setPlayOnline(LottoKit.user().settings().playOnlineEnabled());

        // The voucher is read from the intent by CLHelper.createVoucher. Only a non-null result is
        // set, so an existing builder voucher is not cleared.
        Voucher voucher = CLHelper.createVoucher(getIntent());
        if(voucher != null) {
            ticketBuilder.setVoucher(voucher);
        }
    }

    /**
     * Looks up only the views every ticket layout shares. It is package-private so subclasses can
     * extend it with their own views.
     */
    void initViewRefs() {
        root = findViewById(R.id.ticket_edit_root);
        toolbar = findViewById(R.id.toolbar);
        backBtn = findViewById(R.id.back_button);
        logo = findViewById(R.id.lottery_logo);
        jackpotText = findViewById(R.id.jackpot_text);
        jackpotAmount = findViewById(R.id.jackpot_amount);
        enterTicketSharedElement = findViewById(R.id.enter_ticket_shared_element);
        lotteryButton = findViewById(R.id.lottery_button_shared_element);
        mainLotteryContainer = findViewById(R.id.main_lottery_container);
        horizontalSpace = findViewById(R.id.horizontal_space);
        ticketNameContainer = findViewById(R.id.ticket_name_container);
        ticketName = findViewById(R.id.ticket_name);
        ticketNameIcon = findViewById(R.id.ticket_name_icon);
        submitButton = findViewById(R.id.submit_button);
        ticketSpending = findViewById(R.id.ticket_spending);
        ticketSpendingOld = findViewById(R.id.ticket_spending_old);
        scrollView = findViewById(R.id.scroll_view);
        extrasLeft = findViewById(R.id.extras_left);
        extrasRight = findViewById(R.id.extras_right);
    }

    private void initToolBar() {
        toolbar.setBackgroundResource(L.lotteryColorRes(lottery));
        CLHelper.tintStatusBar(getWindow(), L.lotteryColor(lottery));
        logo.setImageResource(L.lotteryLogoTransparentRes(lottery));
        // The back button reverses the shared-element fades before finishing, just as
        // onBackPressed does.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActivityTransition(true);
                finishAfterTransition();
            }
        });
    }

    /**
     * The order matters. Each init appends its row and a separator to the end of extrasLeft or
     * extrasRight, so this call order sets the row order. The transition is set up last, once the
     * toolbar and shared elements exist.
     */
    void initViews() {
        initTicketName();
        initShare();
        initRaffleNumber();
        initAdditionalLotteries();
        initDrawingDaySelection();
        initDurationSelection();
        initFirstParticipationSelection();
        initSpending();
        initSubmitButton();
        initGlobalLayoutChangedListener();
        initActivityTransition();
    }

    /**
     * Each shared element is shown only when its extra is present. When both are present, the
     * lottery button's setup runs second and becomes sharedElement.
     */
    private void initActivityTransition() {
        boolean transitionLotteryButton = getIntent().hasExtra(EXTRA_TRANSITION_LOTTERY_BUTTON);
        boolean transitionEnterTicket = getIntent().hasExtra(EXTRA_TRANSITION_ENTER_TICKET);
        enterTicketSharedElement.setVisibility(transitionEnterTicket ? View.VISIBLE : View.GONE);
        if (transitionEnterTicket) {
            initActivityTransitionEnterTicket();
        }
        lotteryButton.setVisibility(transitionLotteryButton ? View.VISIBLE : View.GONE);
        if (transitionLotteryButton) {
            initActivityTransitionLotteryButton();
        }
    }

    private void initActivityTransitionEnterTicket() {
        if (getIntent().hasExtra(EXTRA_TRANSITION_TEXT_RES)) {
            TextView text = enterTicketSharedElement.findViewById(R.id.transfer_create_ticket_text);
            text.setText(getIntent().getIntExtra(EXTRA_TRANSITION_TEXT_RES, R.string.transfer_enter_numbers));
        }
        if (getIntent().hasExtra(EXTRA_TRANSITION_TEXT_SIZE_RES)) {
            TextView text = enterTicketSharedElement.findViewById(R.id.transfer_create_ticket_text);
            CLHelper.setTextSize(text,
                    getIntent().getIntExtra(EXTRA_TRANSITION_TEXT_SIZE_RES, R.dimen.text_headline));
        }
        sharedElement = enterTicketSharedElement;
        setActivityTransition(false);
    }

    private void initActivityTransitionLotteryButton() {
        // Configures the lottery button's look for this lottery and gives it the transition name
        // the calling screen must share for the element transition to match.
        CLHelper.initLotteryView(lotteryButton, lottery, 0);
        lotteryButton.setTransitionName(getString(R.string.transition_name_lottery));
        sharedElement = lotteryButton;
        setActivityTransition(false);
    }

    /**
     * Does nothing unless a shared element was chosen and the window has a shared-element enter
     * transition. The added listener removes itself on its first start, so each call affects only
     * the next run of that Transition object.
     */
    private void setActivityTransition(final boolean reverse) {
        if (sharedElement == null) {
            return;
        }
        final Transition enterTransition = getWindow().getSharedElementEnterTransition();
        if (enterTransition == null) {
            return;
        }

        enterTransition.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                // Entering (reverse false) fades the toolbar from 0 to 1 and the shared element
                // from 1 to 0 over the transition's duration. Reverse swaps both directions so the
                // shared element reappears as the screen closes.
                toolbar.setAlpha(reverse ? 1 : 0);
                toolbar.animate()
                        .alpha(reverse ? 0 : 1)
                        .setDuration(transition.getDuration());
                sharedElement.setAlpha(reverse ? 0 : 1);
                sharedElement.animate()
                        .alpha(!reverse ? 0 : 1)
                        .setDuration(transition.getDuration());
                enterTransition.removeListener(this);
            }

            @Override
            public void onTransitionEnd(Transition transition) {}

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        });

    }

    /**
     * The name field saves to the builder only when it loses focus, whether by a tap outside, an
     * editor action or any other focus change. The container click gives it focus, asks for the
     * keyboard and puts the cursor after the last character.
     */
    private void initTicketName() {
        ticketNameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ticketName.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(ticketName,InputMethodManager.SHOW_IMPLICIT);
                }
                ticketName.setSelection(ticketName.getText().length());
            }
        });

        ticketName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // Loaded once per listener and reused. clearAnimation cancels a running fade before
            // the opposite one starts, and setFillAfter keeps the icon at the fade's end alpha
            // instead of snapping back.
            private final Animation fadeOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
            private final Animation fadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    fadeOut.setFillAfter(true);
                    ticketNameIcon.clearAnimation();
                    ticketNameIcon.startAnimation(fadeOut);
                } else {
                    fadeIn.setFillAfter(true);
                    ticketNameIcon.clearAnimation();
                    ticketNameIcon.startAnimation(fadeIn);
                    ticketBuilder.setName(ticketName.getText().toString());
                }
            }
        });

        // Search, Done, or a hardware Enter key-down each clear focus, which makes the focus
        // listener above store the name. Returning true consumes the action so the IME does not
        // handle it too.
        ticketName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ) {
                    textView.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        // Captures the layout's font before any text is set, so it can be restored whenever the
        // field holds text. An empty field shows the hint in the regular font instead.
        final String initFont = ticketName.getFont();
        ticketName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ticketName.setHint(R.string.edit_ticket_name_hint);
                    ticketName.setCustomFont(TicketEditActivity.this, "SourceSansPro-Regular.otf");
                } else {
                    ticketName.setHint(null);
                    ticketName.setCustomFont(TicketEditActivity.this, initFont);
                }
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });

        // An empty builder name leaves the field untouched. onTextChanged then never fires, so the
        // regular font for the hint is set directly below.
        String ticketNameString = ticketBuilder.name();
        if (!ticketNameString.isEmpty()) {
            ticketName.setText(ticketNameString);
        }
        if (ticketName.getText().length() == 0) {
            ticketName.setCustomFont(this, "SourceSansPro-Regular.otf");
        }
    }

    /**
     * Adds the share slider row only when the builder offers at least two shares and the subclass
     * allows shares. Slider indices match the list order, so with shares [0.5, 1.0, 2.0] index 2
     * calls setShares(2.0).
     */
    private void initShare() {
        final List<Double> shares = ticketBuilder.supportedShares();
        if (shares.size() <= 1 || !supportsShares()) {
            return;
        }

        CLHelper.inflate(this, R.layout.screen_ticket_edit_option_row_shares_row, extrasLeft);
        CLHelper.inflate(this, R.layout.screen_ticket_edit_lottery_extras_separator, extrasLeft);
        TextView text = extrasLeft.findViewById(R.id.share_text);
        text.setText(getShareRowTextRes());
        SliderSelectionView shareSlider = extrasLeft.findViewById(R.id.ticket_edit_share);
        shareSlider.setThumbColor(L.lotteryColor(getLottery()));
        shareSlider.setOptions(getShareTexts(shares));
        shareSlider.setOption(getCurrentSharesIndex());
        shareSlider.addOnOptionChangedListener(new SliderSelectionView.OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int index) {
                ticketBuilder.setShares(shares.get(index));
            }
        });
        // While the slider is dragged, onStartTouch and onFinishTouch turn scrolling off and on
        // again so vertical finger drift does not scroll the page.
        shareSlider.addOnTouchControlListener(TicketEditActivity.this);
    }

    /**
     * An empty lot number means the ticket has no raffle number, so neither the bar nor the row is
     * built. The bar is created before the subclass hook, so it exists even when
     * createRaffleNumberOption returns false.
     */
    private void initRaffleNumber() {
        if (ticketBuilder.lotNumber().isEmpty()) {
            return;
        }

        initRaffleNumberOptionBar();
        if (!createRaffleNumberOption()) {
            return;
        }

        CLHelper.inflate(this, R.layout.screen_ticket_edit_option_row_raffle, extrasLeft);
        CLHelper.inflate(this, R.layout.screen_ticket_edit_lottery_extras_separator, extrasLeft);
        initRaffleNumberView(extrasLeft.findViewById(R.id.raffle_number_row));
    }

    /**
     * The bar is added to the root, not to a column, so it can float above the keyboard. It starts
     * invisible and is shown only by showRaffleNumberOptionBar.
     */
    private void initRaffleNumberOptionBar() {
        CLHelper.inflate(this, R.layout.screen_ticket_edit_raffle_number_bar, root);
        raffleNumberBar = root.findViewById(R.id.ticket_edit_random_raffle_number_layout);
        raffleNumberBar.setVisibility(View.INVISIBLE);
        raffleNumberBar.findViewById(R.id.raffle_number_random_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The builder produces the new number and the view is refreshed from it,
                        // so the builder stays the single source of the value.
                        ticketBuilder.randomizeLotNumber();
                        raffleNumberView.setText(ticketBuilder.lotNumber());
                    }
                });
        raffleNumberBar.findViewById(R.id.raffle_number_done)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (raffleNumberView != null) {
                            raffleNumberView.clearFocusAndCloseKeyboard();
                        }
                    }
                });


        // Runs on every layout pass of the root, alongside the listener from
        // initGlobalLayoutChangedListener. It also watches the scroll view's height, because
        // opening or closing the keyboard changes it and the white space must be recomputed.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // the soft keyboard counts as open when the root has shrunk by more than 200dp
                        int heightDiff = root.getRootView().getHeight()
                                - root.getHeight();
                        // For example, with a root view 2000 px tall, a root 1200 px tall and a
                        // density of 2.0, the difference of 800 px exceeds the 400 px threshold,
                        // so the keyboard counts as open and the submit button is hidden.
                        if (heightDiff >
                                FKHelper.DPtoPixels(200, getResources())) {
                            if (raffleNumberView != null && raffleNumberView.hasFocus()) {
                                showRaffleNumberOptionBar();
                            } else {
                                raffleNumberBar.setVisibility(View.INVISIBLE);
                            }
                            if (submitButton != null) {
                                submitButton.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            raffleNumberBar.setVisibility(View.INVISIBLE);
                            if (submitButton != null) {
                                submitButton.setVisibility(View.VISIBLE);
                            }
                        }

                        if (lastScrollViewHeight != scrollView.getHeight()) {
                            lastScrollViewHeight = scrollView.getHeight();
                            updateWhiteSpace();
                        }
                    }
                });
    }

    /**
     * Subclasses return false to keep the raffle bar and listeners but skip adding the raffle row
     * to extrasLeft.
     */
    boolean createRaffleNumberOption() { return true; }

    /**
     * The edit icon is looked up in the whole activity, not in parent. Focus fades it to 0 over
     * 150 ms, and losing focus fades it back to 1 and stores the view's text as the lot number.
     */
    void initRaffleNumberView(View parent) {
        raffleNumberView = parent.findViewById(R.id.raffle_number);
        final View numberViewEditIcon = findViewById(R.id.raffle_number_edit_icon);
        if (raffleNumberView == null) {
            return;
        }

        raffleNumberView.setLottery(getLottery());
        raffleNumberView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (numberViewEditIcon != null) {
                        CLHelper.alphaAnimation(
                                numberViewEditIcon,
                                1,
                                150,
                                new LinearInterpolator()
                        );
                    }
                    ticketBuilder.setLotNumber(raffleNumberView.getText());
                } else if (numberViewEditIcon != null) {
                    CLHelper.alphaAnimation(
                            numberViewEditIcon,
                            0,
                            150,
                            new LinearInterpolator()
                    );
                }
            }
        });
        // A change in the raffle view's height shifts the column heights, so the padding spaces
        // are recalculated.
        raffleNumberView.addOnHeightChangedListener(new RaffleNumberView.OnHeightChangedListener() {
            @Override
            public void onHeightChangedListener() {
                updateWhiteSpace();
            }
        });
        // A tap on the row toggles editing: it closes the keyboard when the number is focused and
        // starts editing otherwise.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (raffleNumberView.hasFocus()) {
                    raffleNumberView.clearFocusAndCloseKeyboard();
                } else {
                    raffleNumberView.requestFocusForRaffleNumber();
                }
            }
        });
    }

    /**
     * Builds one switch row per additional lottery the builder supports. The loop variable shadows
     * the lottery field, so each listener acts on its own additional lottery, not the main one.
     */
    private void initAdditionalLotteries() {
        additionalLotteries = new HashMap<>();
        for (final Lottery lottery : ticketBuilder.supportedAdditionalLotteries()) {
            CLHelper.inflate(this, R.layout.screen_ticket_edit_option_row_raffle_lottery, extrasLeft);
            CLHelper.inflate(this, R.layout.screen_ticket_edit_lottery_extras_separator, extrasLeft);
            // The row and then a separator were just appended, so the row is the second-to-last
            // child. For example, with 3 children before, the count becomes 5 and the row is at
            // index 3.
            View parent = extrasLeft.getChildAt(extrasLeft.getChildCount()-2);
            TextView lotteryText = parent.findViewById(R.id.raffle_lottery_text);
            SwitchView lotterySwitch = parent.findViewById(R.id.raffle_lottery_switch);
            lotteryText.setText(L.lotteryNameRes(lottery));
            lotterySwitch.addOnCheckedChangeListener(new SwitchView.OnCheckedChangedListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    // When an additional lottery is turned on, the raffle number view highlights
                    // it, if that view exists.
                    ticketBuilder.setAdditionalLottery(lottery, isChecked);
                    if (isChecked && raffleNumberView != null) {
                        raffleNumberView.highlight(lottery);
                    }
                }
            });
            // The listener is attached before the initial state is set, so the stored state and
            // the switch agree from the start.
            lotterySwitch.setChecked(ticketBuilder.hasAdditionalLottery(lottery), false);
            lotterySwitch.setOnColor(L.lotteryColor(lottery));
            lotterySwitch.addOnTouchControlListener(this);
            additionalLotteries.put(lottery.id(), lotterySwitch);
        }
    }

    /**
     * Shows the drawing-day row only when the lottery has between 2 and 6 drawing days. With 1 or
     * 7 days there is nothing to choose. The row goes into the left column for the lottery whose
     * id is "EU_EM" and into the right one otherwise.
     */
    private void initDrawingDaySelection() {
        if (getLottery().currentSystem().drawingDays().size() <= 1 ||
                getLottery().currentSystem().drawingDays().size() >= 7) {
            return;
        }

        ViewGroup target = extrasRight;
        if (getLottery().id().equals("EU_EM")) {
            target = extrasLeft;
        }
        CLHelper.inflate(this, R.layout.screen_ticket_edit_option_row_drawing_days, target);
        CLHelper.inflate(this, R.layout.screen_ticket_edit_lottery_extras_separator, target);
        drawingDaySelectionView = target.findViewById(R.id.drawing_days_selection);
        drawingDaySelectionView.setLottery(getLottery());
        // Seeds the selection through the builder callback. The date pickers are still null here
        // because they are built later in initViews, so only the day view receives the days.
        onDrawingDaysChanged(ticketBuilder.drawingDays());
        drawingDaySelectionView.addOnDrawingDaysChangedListener(new DrawingDaySelectionView.OnDrawingDaysChangedListener() {
            @Override
            public void onDrawingDaysChangedListener(List<Weekday> weekdays) {
                // The list is copied before it is handed to the builder, and the same days limit
                // which dates both pickers offer.
                ticketBuilder.setDrawingDays(new ArrayList<>(weekdays));
                if (firstParticipationDateSelection != null) {
                    firstParticipationDateSelection.setWeekdays(weekdays);
                }
                if (finalParticipationDateSelection != null) {
                    finalParticipationDateSelection.setWeekdays(weekdays);
                }
            }
        });
    }

    /**
     * Always adds the duration row. A subscription duration is pulled out of the list and passed
     * separately as its own labelled option. It is matched by type id, so it is recognised
     * whatever label it carries.
     */
    private void initDurationSelection() {
        ViewGroup target = extrasRight;
        if (L.isEM(getLottery())) {
            target = extrasLeft;
        }
        CLHelper.inflate(this, R.layout.screen_ticket_edit_option_row_duration, target);
        CLHelper.inflate(this, R.layout.screen_ticket_edit_lottery_extras_separator, target);
        DurationSelectionView durationSelection = target.findViewById(R.id.duration_selection);
        List<Tuple<String, Object>> durationList = new ArrayList<>();
        Tuple<String, Object> subscriptionTuple = null;

        for (TicketDuration duration : ticketBuilder.supportedDurations()) {
            if (duration.type().id() == TicketDurationType.SUBSCRIPTION().id()) {
                subscriptionTuple = new Tuple<>(CLHelper.getString(R.string.subscription), TicketDuration.SUBSCRIPTION());
            } else {
                durationList.add(new Tuple<>(L.toString(duration), duration));
            }
        }
        durationSelection.init(getLottery(), durationList, ticketBuilder.duration(), subscriptionTuple);

        durationSelection.addOnItemChangedListener(new DurationSelectionView.OnItemChangedListener() {
            @Override
            public void onItemChangedListener(Object newSelection) {
                // The selection is cast back to TicketDuration, so every tuple value passed to
                // init must be a TicketDuration.
                ticketBuilder.setDuration((TicketDuration) newSelection);
            }
        });
    }

    /**
     * Both date rows exist only when the builder allows editing the first participation date. The
     * final-date row is built from here and only shown later if the builder also supports editing
     * it.
     */
    private void initFirstParticipationSelection() {
        if (!ticketBuilder.supportsEditFirstParticipationDate()) {
            return;
        }

        CLHelper.inflate(this, R.layout.screen_ticket_edit_option_row_first_draw, extrasRight);
        CLHelper.inflate(this, R.layout.screen_ticket_edit_lottery_extras_separator, extrasRight);
        firstParticipationDateSelection = extrasRight.findViewById(R.id.first_drawing_date_picker);
        firstParticipationDateSelection.hideUndetermined();
        // The picker is limited to the builder's min and max dates and to its drawing days. Later
        // changes to these arrive through the on…Changed callbacks.
        firstParticipationDateSelection.init(
                getLottery(),
                ticketBuilder.minFirstParticipationDate(),
                ticketBuilder.maxFirstParticipationDate(),
                ticketBuilder.firstParticipationDate(),
                ticketBuilder.drawingDays()
        );
        firstParticipationDateSelection.addOnDateChangedListener(
                new CollapsingDrawingDatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(Date date) {
                        setFirstParticipationDate(date);
                    }
                });
        firstParticipationDateSelection.addOnHeightChangedListener(this);

        initFinalParticipationSelection();
    }

    /**
     * The separator is captured as the last child right after inflating, so it can be hidden and
     * shown together with the picker. Whether both are visible is decided only after the picker's
     * size has settled.
     */
    private void initFinalParticipationSelection() {
        CLHelper.inflate(this, R.layout.screen_ticket_edit_option_row_final_draw, extrasRight);
        CLHelper.inflate(this, R.layout.screen_ticket_edit_lottery_extras_separator, extrasRight);
        finalParticipationDateSelectionSeparator = extrasRight.getChildAt(extrasRight.getChildCount() - 1);
        finalParticipationDateSelection = extrasRight.findViewById(R.id.final_drawing_date_picker);
        finalParticipationDateSelection.addOnDateChangedListener(
                new CollapsingDrawingDatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(Date date) {
                        setFinalParticipationDate(date);
                    }
                });
        finalParticipationDateSelection.addOnHeightChangedListener(this);
        CLHelper.runAfterViewSizeHasUpdated(finalParticipationDateSelection, new Runnable() {
            @Override
            public void run() {
                updateFinalParticipationVisibility();
            }
        });
    }

    /**
     * Adds the editable spending row and its keyboard bar only when the builder allows editing the
     * spending. Each edit is stored as a new Amount.
     */
    private void initSpending() {
        if (!ticketBuilder.supportsEditSpending()) {
            return;
        }

        CLHelper.inflate(this, R.layout.screen_ticket_edit_option_row_spending, extrasRight);
        CLHelper.inflate(this, R.layout.screen_ticket_edit_lottery_extras_separator, extrasRight);
        ticketEditSpending = extrasRight.findViewById(R.id.ticket_edit_spending);

        final Amount amount = ticketBuilder.spending();
        ticketEditSpending.setSpending(amount);
        ticketEditSpending.addOnSpendingChangeListener(
                new EditSpendingView.OnSpendingChanged() {
                    @Override
                    public void onSpendingChanged(double spending) {
                        ticketBuilder.setSpending(
                                Amount.createWithValue(spending)
                        );

                    }
                }
        );

        iniSpendingOptionBar();
    }

    /**
     * The reset button marks the spending as computed again and then calls updateSpending, which
     * copies the builder's spending back into the edit view because isSpendingComputed is now
     * true.
     */
    private void iniSpendingOptionBar() {
        CLHelper.inflate(this, R.layout.screen_ticket_edit_spending_bar, root);
        spendingBar = root.findViewById(R.id.ticket_edit_spending_bar);
        spendingBar.setVisibility(View.INVISIBLE);
        spendingBar.findViewById(R.id.spending_reset_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ticketBuilder.setIsSpendingComputed(true);
                        if (ticketEditSpending != null) {
                            ticketEditSpending.clearFocusAndCloseKeyboard();
                        }
                        updateSpending();
                    }
                });
        spendingBar.findViewById(R.id.spending_done).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ticketEditSpending != null) {
                            ticketEditSpending.clearFocusAndCloseKeyboard();
                        }
                    }
                });
    }

    /**
     * Decides on each layout pass which floating bar is shown: a bar appears only while the
     * keyboard is open and its own view has focus, and the submit button is hidden for as long as
     * the keyboard is open. The null checks cover rows that were never built.
     */
    private void initGlobalLayoutChangedListener() {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // the soft keyboard counts as open when the root has shrunk by more than 200dp
                        int heightDiff = root.getRootView().getHeight()
                                - root.getHeight();
                        if (heightDiff >
                                FKHelper.DPtoPixels(200, getResources())) {
                            if (ticketEditSpending != null && ticketEditSpending.hasFocus()) {
                                showSpendingOptionBar();
                            } else if (spendingBar != null) {
                                spendingBar.setVisibility(View.INVISIBLE);
                            }
                            if(raffleNumberView != null && raffleNumberView.hasFocus()){
                                showRaffleNumberOptionBar();
                            }else if (raffleNumberBar != null) {
                                raffleNumberBar.setVisibility(View.INVISIBLE);
                            }
                            if (submitButton != null) {
                                submitButton.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            if (spendingBar != null) {
                                spendingBar.setVisibility(View.INVISIBLE);
                            }
                            if (raffleNumberBar != null) {
                                raffleNumberBar.setVisibility(View.INVISIBLE);
                            }
                            if (submitButton != null) {
                                submitButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Scrolls by the amount the spending view's bottom overlaps the bar's top. For example, a view
     * at y 900 with height 100 and a bar at y 950 give a delta of 50. A bar that is already lower
     * gives a negative delta, which is clamped to 0.
     */
    private void showSpendingOptionBar() {
        if (spendingBar != null && ticketEditSpending != null) {
            spendingBar.setVisibility(View.VISIBLE);
            int spendingOptionBarLocation[] = new int[2];
            int spendingViewLocation[] = new int[2];
            spendingBar.getLocationOnScreen(spendingOptionBarLocation);
            ticketEditSpending.getLocationOnScreen(spendingViewLocation);
            int delta = spendingViewLocation[1] + ticketEditSpending.getHeight()
                    - spendingOptionBarLocation[1];
            delta = Math.max(delta, 0);
            scrollView.smoothScrollBy(0, delta);
        }
    }

    /**
     * Same overlap scroll as for spending, measured against the raffle number view.
     */
    private void showRaffleNumberOptionBar(){
        if(raffleNumberBar != null && raffleNumberView != null){
            raffleNumberBar.setVisibility(View.VISIBLE);
            int raffleNumberOptionBarLocation[] = new int[2];
            int raffleNumberViewLocation[] = new int[2];
            raffleNumberBar.getLocationOnScreen(raffleNumberOptionBarLocation);
            raffleNumberView.getLocationOnScreen(raffleNumberViewLocation);
            int delta = raffleNumberViewLocation[1] + raffleNumberView.getHeight()
                    - raffleNumberOptionBarLocation[1];
            delta = Math.max(delta, 0);
            scrollView.smoothScrollBy(0, delta);
        }
    }

    /**
     * Re-initialises the picker with the builder's current range and selection on each call, so a
     * change in the allowed final dates is picked up when the row is shown again.
     */
    private void showFinalParticipationSelection() {
        if (finalParticipationDateSelection == null) {
            return;
        }
        finalParticipationDateSelection.init(
                getLottery(),
                ticketBuilder.minFinalParticipationDate(),
                ticketBuilder.maxFinalParticipationDate(),
                ticketBuilder.finalParticipationDate(),
                ticketBuilder.drawingDays()
        );
        finalParticipationDateSelection.setVisibility(View.VISIBLE);
        finalParticipationDateSelectionSeparator.setVisibility(View.VISIBLE);
        finalParticipationDateSelection.addOnHeightChangedListener(this);
    }

    /**
     * Called by both date pickers when they expand or collapse. It always scrolls so the
     * final-date picker's bottom sits above the submit button, then recomputes the padding.
     */
    @Override
    public void onHeightChangedListener() {
        scrollToShowViewOver(finalParticipationDateSelection, submitButton);
        updateWhiteSpace();
    }

    /**
     * Scrolls only downward, by the distance the view's bottom extends below the top of over. No
     * scroll happens when it is already above.
     */
    private void scrollToShowViewOver(View view, View over) {
        int overLocation[] = new int[2];
        int viewLocation[] = new int[2];
        over.getLocationOnScreen(overLocation);
        view.getLocationOnScreen(viewLocation);
        int delta = viewLocation[1] + view.getHeight() - overLocation[1];
        delta = Math.max(delta, 0);
        scrollView.smoothScrollBy(0, delta);
    }

    /**
     * Hiding changes the column height only after the next layout, so the white space is
     * recomputed once the picker's size has updated.
     */
    private void hideFinalParticipationSelection() {
        if (finalParticipationDateSelection == null) {
            return;
        }
        finalParticipationDateSelection.setVisibility(View.GONE);
        finalParticipationDateSelectionSeparator.setVisibility(View.GONE);
        updateWhiteSpaceAfterViewHasUpdated(finalParticipationDateSelection);
    }

    /**
     * The button is wired first for both modes. Offline tickets get a gray Save button without the
     * cart, separator and price. Online tickets show the crossed-out price only when a voucher is
     * set.
     */
    private void initSubmitButton() {
        setDefaultSubmitButtonBehavior();
        if (!ticketBuilder.playOnline()) {
            submitButton.setBackgroundResource(R.drawable.btn_gray_round_shadow);
            submitButton.findViewById(R.id.cart).setVisibility(View.GONE);
            submitButton.findViewById(R.id.submit_button_separator).setVisibility(View.GONE);
            submitButton.findViewById(R.id.ticket_spending).setVisibility(View.GONE);
            TextView submitText = submitButton.findViewById(R.id.submit_button_text);
            submitText.setText(R.string.save);
            ticketSpendingOld.setVisibility(View.GONE);
        } else {
            if (ticketBuilder.voucher() == null) {
                ticketSpendingOld.setVisibility(View.GONE);
            } else {
                ticketSpendingOld.setVisibility(View.VISIBLE);
            }
            // The width is known only after layout. For example, in the medium layout a button 280
            // dp wide drops the cart icon, while a 320 dp one keeps it.
            CLHelper.runAfterViewSizeHasUpdated(submitButton, new Runnable() {
                @Override
                public void run() {
                    if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.MEDIUM) {
                        if (FKHelper.PixelsToDP(submitButton.getWidth(), getResources()) < 300) {
                            submitButton.findViewById(R.id.cart).setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
    }

    /**
     * The mode is read from the builder at click time, not at setup, so the click follows the
     * current playOnline value.
     */
    private void setDefaultSubmitButtonBehavior() {
        CLHelper.addSpringAnimation(submitButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ticketBuilder.playOnline()) {
                    submit();
                } else {
                    saveAndDismiss();
                }
            }
        });
    }

    /**
     * Saves offline and finishes. A created event is pushed only when the screen was not opened
     * with EXTRA_TICKET_ID. The interstitial starts only in the light version for anonymous users.
     * Any exception is logged, an error dialog is shown, and the screen stays open.
     */
    private void saveAndDismiss() {
        try {
            TicketBundle ticket = ticketBuilder.save();
            CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETSAVEOFFLINE(ticket));
            if (getIntent().getStringExtra(EXTRA_TICKET_ID) == null) {
                CLM.getGlobalEventStack().pushTicketCreated(ticket.id());
            }
            finishWithSuccess();
            if (CLM.getConfig().isLightVersion() && LottoKit.user().isAnonymous()) {
                CLM.getAdvertisingManager().startInterstitial(this);
            }
        } catch (Exception e) {
            FKLog.e("Couldn't save and submit ticket!", e);
            showAlert(CLHelper.getString(R.string.error));
        }
    }

    /**
     * The builder's check runs first, and only a SUCCESS result saves and submits. Each failure
     * result maps to its own message. A result id that matches none of the branches shows nothing,
     * and the activity stays open.
     */
    private void submit() {
        try {
            SubmissionCheckResult result = ticketBuilder.canSaveAndSubmit();
            if (SubmissionCheckResult.SUCCESS().id().equals(result.id())) {
                Submission submission = ticketBuilder.saveAndSubmit();
                if (submission.providerType().isOnline()) {
                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TICKETSUBMIT(submission));
                }
                if (getIntent().getStringExtra(EXTRA_TICKET_ID) == null) {
                    // A submission may hold several items, and each item's ticket bundle gets its
                    // own created event when this is a new ticket.
                    for (SubmissionItem item : submission.items()) {
                        CLM.getGlobalEventStack().pushTicketCreated(item.ticketBundle().id());
                    }
                }
                if (submission.providerType().isOnline()) {
                    // Online providers continue in the checkout page opened here, and the activity
                    // finishes right after.
                    CLHelper.openSubmissionURL(this, submission.checkoutURL(), lottery);
                }
                finishWithSuccess();
            } else if (SubmissionCheckResult.FULLANDVEWGAMESINCOMPATIBLE().id().equals(result.id())) {
                showAlert(CLHelper.getString(R.string.ticket_submission_error_systems_incompatible));
            } else if (SubmissionCheckResult.TOOMANYGAMES().id().equals(result.id())) {
                showAlert(
                        CLHelper.getString(
                                R.string.ticket_submission_error_too_many_games,
                                ticketBuilder.maxNumberOfGames()
                        )
                );
            } else if (SubmissionCheckResult.GAMESEMPTY().id().equals(result.id())) {
                if (ticketBuilder.playOnline()) {
                    showAlert(CLHelper.getString(R.string.ticket_submission_error_games_empty_online));
                } else {
                    showAlert(CLHelper.getString(R.string.ticket_submission_error_games_empty_offline));
                }
            } else if (SubmissionCheckResult.SYSTEMWITHNORMALGAMESINCOMPATIBLE().id().equals(result.id())) {
                // The message is picked by the main lottery: lotto and eurojackpot have their own
                // texts, and any other lottery gets the general one.
                if (ticketBuilder.mainLottery().id().equals(LottoKit.lotteries().lotto().id())) {
                    showAlert(CLHelper.getString(R.string.ticket_submission_error_system_with_normal_l6));
                } else if (ticketBuilder.mainLottery().id().equals(LottoKit.lotteries().eurojackpot().id())) {
                    showAlert(CLHelper.getString(R.string.ticket_submission_error_system_with_normal_ej));
                } else {
                    showAlert(CLHelper.getString(R.string.ticket_submission_error_general));
                }
            } else if (SubmissionCheckResult.FAILUREOTHER().id().equals(result.id())) {
                showAlert(CLHelper.getString(R.string.ticket_submission_error_general));
            }
        } catch (Exception e) {
            FKLog.e("Couldn't submit ticket!", e);
            showAlert(CLHelper.getString(R.string.error));
        }
    }

    /**
     * Shows a single-button error dialog: the yes button is hidden and the no button reads OK. It
     * is used for every save or submit failure.
     */
    private void showAlert(String message) {
        DialogYesNo dialog = new DialogYesNo();
        dialog.setTitle(R.string.error);
        dialog.setBody(message);
        dialog.setNoText(eu.ralbeto.appkit.R.string.ok);
        dialog.setYesBtnHidden(true);
        dialog.show(getSupportFragmentManager(), "TicketSaveErrorDialog");
    }

    /**
     * Resets the builder before finishing, so the next ticket starts fresh. finish() resets again
     * when resetBuilderOnFinish is true.
     */
    private void finishWithSuccess() {
        TicketEditBuilder.reset();
        setResult(RESULT_TICKET_CREATED);
        finish();
    }

    /**
     * In the small layout the columns stack, so only the right space is sized, counting both
     * columns. Otherwise both are sized and the shorter column's space grows by the difference.
     * For example, a left total of 1500 and a right total of 1400 add 100 px to the right space.
     */
    void updateWhiteSpace() {
        if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
            updateWhiteSpaceRight(true);
        } else {
            int left = updateWhiteSpaceLeft();
            int right = updateWhiteSpaceRight(false);
            if (left != right) {
                adjustHeight(left, right);
            }
        }
    }

    /**
     * Subtracts the current space from the column height so repeated calls do not add up. For
     * example, with a scroll view of 1800, a main container of 600, a gap of 20 and a column of
     * 900 that includes a 200 space, content is 1320 and the space becomes 480. The space is at
     * least the submit button's height.
     */
    private int updateWhiteSpaceLeft() {
        if (extrasLeft == null) {
            return 0;
        }
        int oldWhiteSpaceHeight = leftWhiteSpace != null ? leftWhiteSpace.getMeasuredHeight() : 0;
        int contentHeight = mainLotteryContainer.getHeight()
                + horizontalSpace.getHeight()
                + extrasLeft.getMeasuredHeight()
                - oldWhiteSpaceHeight;
        int whiteSpaceHeight = scrollView.getHeight() - contentHeight;
        whiteSpaceHeight = whiteSpaceHeight > submitButton.getHeight() ? whiteSpaceHeight : submitButton.getHeight();

        if (leftWhiteSpace == null) {
            leftWhiteSpace = new Space(this);
            extrasLeft.addView(
                    leftWhiteSpace,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            whiteSpaceHeight
                    )
            );
        } else {
            ViewGroup.LayoutParams params = leftWhiteSpace.getLayoutParams();
            ((LinearLayout.LayoutParams) params).height = whiteSpaceHeight;
            leftWhiteSpace.setLayoutParams(params);
        }
        // Returns the padded total height of the column, which updateWhiteSpace compares with the
        // right column's total.
        return contentHeight + whiteSpaceHeight;
    }

    /**
     * Works like the left version but reads laid-out heights rather than measured ones. Its
     * minimum is the submit button's height plus the button padding on both sides, so the last row
     * can scroll clear of the button.
     */
    private int updateWhiteSpaceRight(boolean isSmall) {
        if (extrasRight == null) {
            return 0;
        }
        int oldWhiteSpaceHeight = rightWhiteSpace != null ? rightWhiteSpace.getHeight() : 0;
        int contentHeight = mainLotteryContainer.getHeight()
                + horizontalSpace.getHeight()
                + extrasRight.getHeight()
                - oldWhiteSpaceHeight;
        // In the small layout both columns sit in one vertical run, so the left column's height is
        // added as well.
        contentHeight += isSmall ? extrasLeft.getHeight() : 0;
        int whiteSpaceHeight = scrollView.getHeight() - contentHeight;
        int minHeight = submitButton.getHeight() + CLHelper.getDimensionInPixel(R.dimen.ticket_edit_submit_button_padding) * 2;
        whiteSpaceHeight = whiteSpaceHeight > minHeight ? whiteSpaceHeight : minHeight;

        if (rightWhiteSpace == null) {
            rightWhiteSpace = new Space(this);
            extrasRight.addView(
                    rightWhiteSpace,
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            whiteSpaceHeight
                    )
            );
        } else {
            ViewGroup.LayoutParams params = rightWhiteSpace.getLayoutParams();
            ((LinearLayout.LayoutParams) params).height = whiteSpaceHeight;
            rightWhiteSpace.setLayoutParams(params);
        }
        return contentHeight + whiteSpaceHeight;
    }

    /**
     * Grows the shorter column's space by the difference so both columns end at the same height.
     * It needs that column's space to exist, which the update calls above create whenever the
     * column exists.
     */
    private void adjustHeight(int left, int right) {
        if (left < right) {
            CLHelper.setHeight(leftWhiteSpace, leftWhiteSpace.getLayoutParams().height
                    + ((right - left)));
        } else {
            CLHelper.setHeight(rightWhiteSpace, rightWhiteSpace.getLayoutParams().height
                    + ((left - right)));
        }
    }

    private void updateWhiteSpaceAfterViewHasUpdated(View view) {
        CLHelper.runAfterViewSizeHasUpdated(view, new Runnable() {
            @Override
            public void run() {
                updateWhiteSpace();
            }
        });
    }

    /**
     * Listeners are registered here and removed in onPause, so builder and drawing changes reach
     * the views only while the screen is in the foreground. updateUI then catches up on anything
     * that changed in between.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.TICKETEDIT(lottery));
        LottoKit.core().addDrawingListener(this);
        ticketBuilder.addListener(this);
        updateUI();
    }

    /**
     * Resets the raffle view from the builder and drops its focus, so a number typed but not
     * committed is replaced by the stored one.
     */
    private void updateRaffleNumber(){
        if(raffleNumberView == null){
            return;
        }
        raffleNumberView.setText(ticketBuilder.lotNumber());
        raffleNumberView.clearFocusAndCloseKeyboard();
    }

    @Override
    protected void onPause() {
        ticketBuilder.removeListener(this);
        LottoKit.core().removeDrawingListener(this);
        super.onPause();
    }

    /**
     * Drawing updates may arrive off the main thread, so the jackpot text is refreshed on the UI
     * thread.
     */
    @Override
    public void onDrawingsUpdated(ArrayList<Drawing> drawings) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                updateJackpot();
            }
        });
    }

    /**
     * Hides the shared element, which is only needed during the enter transition, then refreshes
     * every builder-driven view. The white space is recomputed after the spending text, which can
     * change sizes.
     */
    void updateUI() {
        if (sharedElement != null) {
            sharedElement.setVisibility(View.GONE);
        }
        updateJackpot();
        updateSpending();
        updateWhiteSpace();
        updateRaffleNumber();
        updateFirstParticipationDate();
        updateFinalParticipationDate();
    }

    /**
     * Shows or hides the final-date row to match the builder and then syncs its selected date. It
     * runs after layout at startup and again whenever the builder reports a support change.
     */
    private void updateFinalParticipationVisibility() {
        if (ticketBuilder.supportsEditFinalParticipationDate()) {
            showFinalParticipationSelection();
        } else {
            hideFinalParticipationSelection();
        }
        updateFinalParticipationDate();
    }

    /**
     * Lotteries of the GS kind show a fixed pension text. The rest show the next drawing's jackpot
     * in millions, falling back to the lottery's minimum jackpot when that drawing has none. KE
     * lotteries also change the label text.
     */
    private void updateJackpot() {
        if (L.isGS(lottery)) {
            jackpotText.setText(R.string.home_pension);
            jackpotAmount.setText(getString(R.string.transfer_lottery_info_front_page_jackpot_value_DE_GS));
        } else {
            if (L.isKE(lottery)) {
                jackpotText.setText(R.string.ticket_every_day);
            }
            Drawing drawing = LottoKit.core().queryNextDrawing(lottery);
            Amount minJackpot = lottery.minimumJackpot();
            Amount drawingJackpot = drawing.hasJackpot() ? drawing.jackpot() : minJackpot;
            jackpotAmount.setText(getString(
                    R.string.home_jackpot_description,
                    CLHelper.toMillions(drawingJackpot.value())
            ));
        }
    }

    /**
     * The crossed-out old price shows the builder's default spending whenever a voucher is set.
     * The edit field is overwritten only while spending is computed, so a value the user typed is
     * not replaced.
     */
    private void updateSpending() {
        if (ticketBuilder.voucher() != null) {
            ticketSpendingOld.setText(getString(R.string.ticket_voucher_instead_of, CLHelper.formatAmount(ticketBuilder.defaultSpending())));
        }
        ticketSpending.setText(CLHelper.formatAmount(ticketBuilder.spending()));
        if (ticketEditSpending != null && ticketBuilder.isSpendingComputed()) {
            ticketEditSpending.setSpending(ticketBuilder.spending());
        }
    }

    private void updateFirstParticipationDate() {
        if (firstParticipationDateSelection == null) {
            return;
        }
        firstParticipationDateSelection.setSelected(ticketBuilder.firstParticipationDate());
    }

    private void updateFinalParticipationDate() {
        if (finalParticipationDateSelection == null) {
            return;
        }
        finalParticipationDateSelection.setSelected(ticketBuilder.finalParticipationDate());
    }

    /**
     * Stores the picked date and then re-selects the builder's value, so the picker shows whatever
     * the builder actually kept.
     */
    private void setFirstParticipationDate (Date date) {
        ticketBuilder.setFirstParticipationDate(date);
        updateFirstParticipationDate();
    }

    /**
     * A date later than the builder's maximum is logged and not stored. The re-selection below
     * then moves the picker back to the stored final date.
     */
    private void setFinalParticipationDate(Date date) {
        if (ticketBuilder.maxFinalParticipationDate().compareTo(date) >= 0) {
            ticketBuilder.setFinalParticipationDate(date);
        } else {
            FKLog.e("finalParticipationDate is after maxFinalParticipationDate: " + date.toString() + " / " + ticketBuilder.maxFinalParticipationDate() + " (caught crash)");
        }
        updateFinalParticipationDate();
    }

    /**
     * These builder callbacks can arrive on any thread, so each one posts to the UI thread and
     * null-checks its picker, which exists only when the date rows were built.
     */
    @Override
    public void onFirstParticipationDateChanged(final Date date) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (firstParticipationDateSelection != null) {
                    firstParticipationDateSelection.setSelected(date);
                }
            }
        });
    }

    @Override
    public void onMinFirstParticipationDateChanged(final Date date) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (firstParticipationDateSelection != null) {
                    firstParticipationDateSelection.setMinDate(date);
                }
            }
        });
    }

    @Override
    public void onMaxFirstParticipationDateChanged(final Date date) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (firstParticipationDateSelection != null) {
                    firstParticipationDateSelection.setMaxDate(date);
                }
            }
        });
    }

    /**
     * Reports a change in whether the final date can be edited, which shows or hides the
     * final-date row through the same path used at startup.
     */
    @Override
    public void onSupportsEditFinalParticipationDateChanged(boolean supports) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                updateFinalParticipationVisibility();
            }
        });
    }

    @Override
    public void onFinalParticipationDateChanged(final Date date) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (finalParticipationDateSelection != null) {
                    finalParticipationDateSelection.setSelected(date);
                }
            }
        });
    }

    @Override
    public void onMinFinalParticipationDateChanged(final Date date) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (finalParticipationDateSelection != null) {
                    finalParticipationDateSelection.setMinDate(date);
                }
            }
        });
    }

    @Override
    public void onMaxFinalParticipationDateChanged(final Date date) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (finalParticipationDateSelection != null) {
                    finalParticipationDateSelection.setMaxDate(date);
                }
            }
        });
    }

    /**
     * Updates the day selector and limits both pickers to the new days. It is also called directly
     * from initDrawingDaySelection to seed the selector.
     */
    @Override
    public void onDrawingDaysChanged(final ArrayList<Weekday> drawingDays) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (drawingDaySelectionView != null) {
                    drawingDaySelectionView.setDrawingDays(drawingDays);
                }
                if (firstParticipationDateSelection != null) {
                    firstParticipationDateSelection.setWeekdays(drawingDays);
                }
                if (finalParticipationDateSelection != null) {
                    finalParticipationDateSelection.setWeekdays(drawingDays);
                }
            }
        });
    }

    /**
     * The new amount is ignored, and updateSpending rereads everything from the builder, including
     * the default spending for the voucher text.
     */
    @Override
    public void onSpendingChanged(final Amount spending) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                updateSpending();
            }
        });
    }

    /**
     * Only lotteries with a switch in the map are updated. Others reported by the builder are
     * ignored.
     */
    @Override
    public void onAdditionalLotteryChanged(final Lottery lottery, final boolean isActive) {
        FKHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (additionalLotteries != null && additionalLotteries.containsKey(lottery.id())) {
                    additionalLotteries.get(lottery.id()).setChecked(isActive, false);
                }
            }
        });
    }

    /**
     * Sets up the reversed fades before super starts the return transition.
     */
    @Override
    public void onBackPressed() {
        setActivityTransition(true);
        super.onBackPressed();
    }

    /**
     * Called by sliders and switches while a finger is on them, so dragging a control does not
     * scroll the page.
     */
    @Override
    public void onStartTouch() {
        scrollView.setScrollEnabled(false);
    }

    @Override
    public void onFinishTouch() {
        scrollView.setScrollEnabled(true);
    }

    /**
     * Labels are the plain Java string form of each double, so 0.5 becomes "0.5" and 1 becomes
     * "1.0". Subclasses may override it for other formats.
     */
    List<String> getShareTexts(List<Double> shares) {
        List<String> shareTexts = new ArrayList<>();
        for (double share : shares) {
            shareTexts.add(share + "");
        }
        return shareTexts;
    }

    /**
     * Subclasses may override this to give the share row a different label.
     */
    int getShareRowTextRes() {
        return R.string.ticket_stake_per_panel;
    }

    /**
     * Finds the slider position of the builder's current share using FKDoubleHelper.equals rather
     * than ==. For example, shares [0.5, 1.0, 2.0] with a current share of 1.0 give 1. A share not
     * in the list falls back to index 0.
     */
    private int getCurrentSharesIndex() {
        List<Double> shares = ticketBuilder.supportedShares();
        double defaultShare = ticketBuilder.shares();
        for (int i = 0; i < shares.size(); i++) {
            if (FKDoubleHelper.equals(shares.get(i), defaultShare)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The remaining builder callbacks are left empty, so these changes do not update the screen
     * while it is open.
     */
    @Override
    public void onShopPlayEligibilityChanged(boolean isEligible) { }

    @Override
    public void onSupportsEditSharesChanged(boolean supportsEditShares) { }

    @Override
    public void onDurationChanged(TicketDuration duration) { }

    @Override
    public void onSharesChanged(double shares) { }

    @Override
    public void onSupportedSharesChanged(ArrayList<Double> supportedShares) { }

    @Override
    public void onSupportedDurationsChanged(ArrayList<TicketDuration> supportedDurations) { }

    @Override
    public void onSupportsEditFirstParticipationDateChanged(boolean supportsEditFirstParticipationDate) { }

    @Override
    public void onSupportsEditSpendingChanged(boolean supportsEditSpending) { }

    /**
     * Resets after super.finish() only for a ticket loaded by id, so leaving an edited ticket
     * without saving does not leave its state in the builder for the next screen.
     */
    @Override
    public void finish() {
        super.finish();
        if (resetBuilderOnFinish) {
            TicketEditBuilder.reset();
        }
    }
}
