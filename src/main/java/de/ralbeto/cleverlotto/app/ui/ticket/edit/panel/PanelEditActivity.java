/*
 * Edits the games (panels) of a ticket builder in a swipeable pager with one fragment per game,
 * and returns to the caller through a shared-element transition. onCreate reads the lottery id and
 * page indices, binds views, then waits for a hidden placeholder panel to be measured before it
 * sizes the real panels, creates the adapter and sets the page margins. Fragments register in a
 * sparse array of weak references through addToFragmentList, and the activity uses that array to
 * animate or refresh the visible panel. Deleting a panel other than the last is queued and locks
 * paging; the queue is applied in descending index order once every delete animation has finished
 * and the pager is idle. An info label listing the missing numbers slides in after a five-second
 * idle countdown, and closing is refused while any started panel is incomplete.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.LockableViewPager;
import de.ralbeto.cleverlotto.app.ui.common.popover.RandomNumbersPopOverKE;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.GameSystem;
import de.ralbeto.lottokitng.generated.GameSystemKE;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.helper.FKDoubleHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class PanelEditActivity extends CLActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Keys for the launch intent; finishAfterTransition also writes the starting and current
     * indices into the result intent, so the caller learns which page was showing on exit.
     */
    public static final String EXTRA_LOTTERY_ID = "LOTTERY_ID";
    public static final String EXTRA_STARTING_PANEL_INDEX = "STARTING_PANEL_INDEX";
    public static final String EXTRA_CURRENT_PANEL_INDEX = "CURRENT_PANEL_INDEX";
    /**
     * Bundle key for the pager position; readExtras reads it back when the activity is recreated.
     */
    private static final String STATE_CURRENT_PANEL_INDEX = "STATE_CURRENT_PANEL_INDEX";

    private CleverLottoTicketBuilder ticketBuilder;

    private View toolbar;
    private View backButton;
    private TextView title;
    private View viewPagerContainer;
    private LockableViewPager viewPager;
    private View dummyFragment; //fragment = dummy to init panel size when screen is laid out
    private View dummyPanelContainer;
    private TextView infoTextView;
    private RandomNumbersPopOverKE popupWindow;
    private View removeBtn;
    private View randomBtn;
    private TextView sharesBtn;
    private View topSpace;
    private PanelEditAdapter adapter;

    private ObjectAnimator infoAnimation;
    private ValueAnimator fadeInfoAnimation;
    private CountDownTimer checkInfoCountDown;

    /**
     * Keyed by pager position. Entries are weak so a destroyed fragment can be collected, and
     * every reader skips an entry whose referent is gone.
     */
    private SparseArray<WeakReference<PanelEditFragment>> fragments;

    /**
     * Info label height plus its vertical margins, set once the label is measured; it stays 0
     * until then, so getInfoHideTranslation also returns 0 before that point.
     */
    private int panelBottomMargin;
    /**
     * Both limits come from the measured placeholder panel container in initPanelFactory and are 0
     * before that runs.
     */
    private int maxPanelWidth;
    private int maxPanelHeight;

    private int startingPosition;
    /**
     * Follows the selected page through a listener added in initPanelFactory; the shared-element
     * callback compares it with startingPosition on return.
     */
    private int currentPosition;

    private Animation currentAnimation;

    private enum AnimationMode {
        SHOW,
        HIDE
    }

    /**
     * Direction of the last started infoAnimation, so a second request in the same direction while
     * it runs does not restart it.
     */
    private AnimationMode currentAnimationMode;

    /**
     * Position to shake once the pager has settled on it, or -1 when no shake is pending.
     */
    private int shakePanel;
    /**
     * Deletes of panels other than the last, kept here until every animation has finished and the
     * pager is idle.
     */
    private List<DeletePanelInfo> deletingPanels;
    /**
     * Position of the first delete in the current batch; the title shows it while deletes are
     * pending, and the pager jumps to it after they are applied.
     */
    private int moveToPagerAfterDeletion;

    /**
     * Set only in finishAfterTransition, so the shared-element callback remaps views only on the
     * way out.
     */
    private boolean isReturning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_panel_edit);
        // The enter transition is postponed here because the pager pages are built only after
        // layout measurement.
        postponeEnterTransition();
        setEnterSharedElementCallback(mCallback);

        // readExtras must run before initViews, because initToolbar and the later steps read
        // ticketBuilder.
        readExtras(savedInstanceState);
        initViewRefs();
        initViews();
    }

    private final SharedElementCallback mCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

            // On enter nothing is changed; on return the element is dropped or remapped, and if
            // the user is still on the starting page the given mapping stays.
            if (isReturning) {
                PanelEditFragment currentFragment = adapter.getCurrentPanelFragment();
                View sharedElementView = currentFragment.getTransitionView();
                if (sharedElementView == null) {
                    // If shared element is null, then it has been scrolled off screen and
                    // no longer visible.
                    // In this case we clear the shared element list. The names and sharedElements
                    // lists are parallel structures.
                    names.clear();
                    sharedElements.clear();
                } else if (startingPosition != currentPosition) {
                    // If the user has swiped to a different ViewPager page, then we need to
                    // remap the shared element to the current view.
                    // Call clear() and then put the new page to the map.
                    names.clear();
                    names.add(sharedElementView.getTransitionName());
                    sharedElements.clear();
                    sharedElements.put(sharedElementView.getTransitionName(), sharedElementView);
                }
            }
        }
    };


    /**
     * Throws IllegalArgumentException without a lottery id. A saved position wins over the
     * starting index (0 if the key is absent); initPanelFactory clamps it later to the page count.
     */
    private void readExtras(Bundle savedInstanceState) {
        String lotteryID = getIntent().getStringExtra(EXTRA_LOTTERY_ID);
        if (lotteryID == null) {
            throw new IllegalArgumentException("Can not start Panel Edit Activity! There is no lottery Id.");
        }
        ticketBuilder = TicketEditBuilder.getOrCreate(LottoKit.lotteries().byID(lotteryID));
        startingPosition = getIntent().getIntExtra(EXTRA_STARTING_PANEL_INDEX, 0);
        currentPosition = savedInstanceState != null ? savedInstanceState.getInt(STATE_CURRENT_PANEL_INDEX, 0) : startingPosition;
    }

    private void initViewRefs() {
        toolbar = findViewById(R.id.toolbar);
        backButton = findViewById(R.id.back_button);
        title = findViewById(R.id.title);
        viewPagerContainer = findViewById(R.id.view_pager_container);
        viewPager = findViewById(R.id.view_pager);
        dummyFragment = findViewById(R.id.dummy_fragment);
        // Looked up inside the placeholder rather than the whole activity, so the id resolves to
        // the placeholder's own container.
        dummyPanelContainer = dummyFragment.findViewById(R.id.panel_container);
        infoTextView = findViewById(R.id.info);
        removeBtn = findViewById(R.id.remove_btn);
        randomBtn = findViewById(R.id.random_btn);
        sharesBtn = findViewById(R.id.shares_btn);
        topSpace = findViewById(R.id.top_space);
    }

    private void initViews() {
        // Created first because the later init steps and fragment registration all read this
        // array.
        fragments = new SparseArray<>();
        initToolbar();
        // Must come before initPager and initInfoText; the scroll listener restarts this timer and
        // initInfoText starts it.
        initInfoCountdown();
        initPager();
        initInfoText();
        initButtons();
        updateSharesText();
    }

    private void initToolbar() {
        CLHelper.tintStatusBar(getWindow(), L.lotteryColor(ticketBuilder.mainLottery()));
        toolbar.setBackgroundColor(L.lotteryColor(ticketBuilder.mainLottery()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finishAfterTransition(); }
        });
        title.setText(createTitleText());
    }

    private void initInfoCountdown() {
        // Acts as a five-second idle delay with ticks ignored. Scrolling, randomizing and number
        // edits restart it, and only when it runs out does checkInfo show the missing-numbers
        // text.
        checkInfoCountDown = new CountDownTimer(5000, 100) {

            public void onTick(long millisUntilFinished) {}
            public void onFinish() {
                checkInfo();
            }
        };
    }

    private void initPager() {
        deletingPanels = new ArrayList<>();
        // INVISIBLE, unlike GONE, keeps the placeholder in layout so its container still gets
        // measured.
        dummyFragment.setVisibility(View.INVISIBLE);
        shakePanel = -1;
        CLHelper.setOnPageScrolledListener(viewPager, new CLHelper.OnPageScrolledListener() {
            @Override
            public void onPageScrolled(int position) {
                if (position == 0) return; // pager will be initialized with position 0 and this will start the animation on first page scroll
                // Any real scroll hides the label at once and restarts the idle delay.
                infoTextView.setVisibility(View.INVISIBLE);
                restartCheckInfoCountDown();
            }

            @Override
            public void onPageSelected() {
                updateTitle();
                updateSharesText();
                // Runs a shake queued by moveToAndShake once the pager has reached that page, then
                // clears it so the shake happens only once.
                if (shakePanel >= 0) {
                    adapter.startShakeAnimation(shakePanel);
                    shakePanel = -1;
                }
            }
        });
        // Panel sizes depend on the measured placeholder, so the factory and adapter are built
        // only after layout.
        CLHelper.runAfterViewSizeHasUpdated(dummyPanelContainer, new Runnable() {
            @Override public void run() { initPanelFactory(); }
        });
        // The activity itself only reacts to the idle scroll state, which triggers processing of
        // queued deletes.
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * The maximum width is the placeholder width times the max_panel_screen_width fraction, and
     * the maximum height is the placeholder height; the factory picks the actual panel size within
     * these limits.
     */
    private void initPanelFactory() {
        maxPanelWidth = (int) (dummyPanelContainer.getWidth() * CLHelper.getFloat(R.dimen.max_panel_screen_width));
        maxPanelHeight = dummyPanelContainer.getHeight();
        PanelFactory panelFactory = CLM.getUIFactory().panelFactory(ticketBuilder.mainLottery(), maxPanelWidth, maxPanelHeight);

        // The page margin is negative, so halving it with a negated divisor gives a positive
        // per-fragment margin; for example, a page margin of -150 gives 75.
        int margin = getPageMargin(panelFactory.getPanelWidth()) / -2;
        adapter = new PanelEditAdapter(getSupportFragmentManager(), ticketBuilder, margin, startingPosition);
        // Keeps two pages alive on each side so neighbouring panels stay built while they show at
        // the edges.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(getPageMargin(panelFactory.getPanelWidth()));

        // Fragments that registered before the sizes were known get the margin now and rebuild
        // their panel.
        reInitExistingFragments(margin);
        // Swaps the space reserved for the placeholder's full height for the real panel height;
        // for example, a 1200 container with a 900 placeholder and a 700 panel gives 1000.
        final int fragmentHeight = viewPagerContainer.getHeight() - dummyPanelContainer.getHeight() + panelFactory.getPanelHeight();

        // The container is fixed to this height first; the runnable below then runs after that
        // layout pass.
        viewPagerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fragmentHeight));
        CLHelper.runAfterViewSizeHasUpdated(viewPagerContainer, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams topSpaceLayoutParams = (LinearLayout.LayoutParams) topSpace.getLayoutParams();
                // The pager takes over the top spacer's height and margin, and the spacer is
                // hidden, so the pager extends into the space it occupied.
                final int topHeight = topSpaceLayoutParams.topMargin + topSpace.getHeight();
                final int pagerHeight = fragmentHeight + topHeight;
                viewPagerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                params.height = pagerHeight;
                viewPager.setLayoutParams(params);
                topSpace.setVisibility(View.GONE);
                bringViewPagerOnTopOfInfoLabel();
            }
        });

        // Clamps a restored index that is past the end; for example, saved index 5 with three
        // pages becomes 2.
        currentPosition = Math.min(currentPosition, adapter.getCount() - 1);
        viewPager.setCurrentItem(currentPosition, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }
        });

        // No adapter notification is needed because the adapter was just set.
        update(false);
    }

    /**
     * Sizes the pager and info label so they overlap at the bottom of the panel.
     */
    private void bringViewPagerOnTopOfInfoLabel() {
        CLHelper.runAfterViewSizeHasUpdated(infoTextView, new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) infoTextView.getLayoutParams();
                // For example, a 40px label with 8px top and bottom margins gives 56; the pager
                // grows by 56, the label moves up by 56, and its hidden offset becomes -56.
                panelBottomMargin = infoTextView.getHeight() + infoParams.topMargin + infoParams.bottomMargin;
                CLHelper.addHeight(viewPager, panelBottomMargin);
                CLHelper.addTopMargin(infoTextView, -panelBottomMargin);
                // Fragments read the new margin through getPanelBottomMargin, so they are
                // refreshed only after it is set.
                updateBottomMargin();
                infoTextView.setTranslationY(getInfoHideTranslation());
            }
        });
    }

    /**
     * Adds the gap on each side of a centred panel to the visible neighbour width and negates the
     * sum so adjacent pages overlap. For example, a 1000 wide pager with an 800 panel gives a gap
     * of 100; with a 50 neighbour strip the result is -150.
     */
    private int getPageMargin(int panelWidth) {
        float neighbourWidth = dummyPanelContainer.getWidth() * CLHelper.getFloat(R.dimen.visible_neighbour_panel);
        float spaceBetweenBlockAndDisplayEdge = getSpaceBetweenBlockAndDisplayEdge(panelWidth);
        return (int) -(spaceBetweenBlockAndDisplayEdge + neighbourWidth);
    }

    private float getSpaceBetweenBlockAndDisplayEdge(int panelWidth) {
        float viewWidth = viewPager.getWidth();
        float blockWidth = panelWidth;
        return (viewWidth - blockWidth) / 2f;
    }

    /**
     * Starts the first idle countdown. The animator's target is replaced before every start: 0 to
     * show, and the hide offset to hide.
     */
    private void initInfoText() {
        infoTextView.setTextColor(L.lotteryColor(ticketBuilder.mainLottery()));
        infoTextView.setVisibility(View.INVISIBLE);
        checkInfoCountDown.start();
        infoAnimation = ObjectAnimator.ofFloat(infoTextView, "translationY", 0);
        infoAnimation.setInterpolator(new OvershootInterpolator());
        infoAnimation.setDuration(500);
    }

    private void initButtons() {
        initButtonBranding(removeBtn);
        initButtonBranding(randomBtn);
        initButtonBranding(sharesBtn);
        // The shares button appears only when shares per panel are supported.
        if (isSharesPerPanelDisabled()) {
            sharesBtn.setVisibility(View.GONE);
        }
        // Posted so the toolbar has been laid out and its height is known when the popover is
        // created.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
        popupWindow = new RandomNumbersPopOverKE(PanelEditActivity.this, findViewById(R.id.toolbar).getHeight(), new RandomNumbersPopOverKE.OnRandomNumberClickListener() {
            @Override
            public void onRandomNumberClickListener(ArrayList<Integer> randomNumbers) {
                // Only the count of the chosen random numbers is used here: the first KE system
                // whose first field needs that many numbers is set on the current game. If no
                // system matches, the game keeps its system, and the game is then randomized.
                int pos = viewPager.getCurrentItem();
                for(GameSystem system : GameSystemKE.all()) {
                    if (system.selectedNumbersCountAt(0) == randomNumbers.size()) {
                        ticketBuilder.games().get(pos).setSystem(system);
                        break;
                    }
                }

                randomizePanel();
            }
        });
            }
        });
        CLHelper.addSpringAnimation(randomBtn, this);
    }

    /**
     * Returns null when the current page's fragment is not registered or has been collected;
     * doPanelSpringAnimation then skips the chain.
     */
    private Animation doPanelSpringDownAnimation() {
        WeakReference<PanelEditFragment> weakRef = fragments.get(viewPager.getCurrentItem());
        if (weakRef == null) return null;

        PanelEditFragment fragment = weakRef.get();
        if (fragment == null) return null;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.spring_down);
        fragment.getPanelView().startAnimation(animation);
        return animation;
    }

    private Animation doPanelSpringUpAnimation() {
        WeakReference<PanelEditFragment> weakRef = fragments.get(viewPager.getCurrentItem());
        if (weakRef == null) return null;

        PanelEditFragment fragment = weakRef.get();
        if (fragment == null) return null;

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.spring_up);
        animation.setInterpolator(new OvershootInterpolator());
        fragment.getPanelView().startAnimation(animation);
        return animation;
    }

    /**
     * Supported only for KE lotteries that are not played online.
     */
    private boolean isSharesPerPanelSupported() {
        return L.isKE(ticketBuilder.mainLottery()) && ! ticketBuilder.playOnline();
    }

    private boolean isSharesPerPanelDisabled() {
        return ! isSharesPerPanelSupported();
    }

    private void initButtonBranding(View btn) {
        // mutate() gives this button its own drawable state, so tinting it does not change other
        // views that share the background.
        GradientDrawable bgShape = (GradientDrawable) btn.getBackground().mutate();
        bgShape.setColor(L.lotteryColor(ticketBuilder.mainLottery()));
        btn.setBackground(bgShape);
        CLHelper.addSpringAnimation(btn, this);
    }

    private String createTitleText() {
        String text = getString(R.string.block);
        if (viewPager != null && adapter != null) {
            // While deletes are pending, the title shows the first deleted position and a count
            // without the queued panels. For example, 5 pages, 2 queued and target 1 give "2/3"
            // after the block text; before the adapter exists, only the block text is shown.
            int currentPos = deletingPanels.isEmpty() ? viewPager.getCurrentItem() : moveToPagerAfterDeletion;
            text = text + " " + (currentPos + 1) + "/" + (adapter.getCount() - deletingPanels.size());
        }
        return text;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.GAMEEDIT(ticketBuilder.mainLottery()));
        // On the first resume the adapter does not exist yet, so update skips the notification.
        update(true);
    }

    private void update(boolean shouldNotifyAdapter) {
        addEmptyPanelIfNecessary(true);
        updateTitle();
        updateSharesText();
        if (shouldNotifyAdapter && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateTitle() {
        title.setText(createTitleText());
    }

    private void updateSharesText() {
        if (isSharesPerPanelDisabled()) return;
        if (ticketBuilder.games().isEmpty()) return;
        int pos = viewPager.getCurrentItem();
        // Shows 0 when the pager sits past the last game.
        double shares = pos < ticketBuilder.games().size() ? ticketBuilder.games().get(pos).shares() : 0.0;
        String txt = CLHelper.formatAmount(shares, 0, 0);
        sharesBtn.setText(txt);
    }

    @Override
    public void onClick(View v) {
        if (v == randomBtn) {
            randomButtonPressed();
            startHideInfoAnimation();
        }
        if (v == removeBtn) {
            removeCurrentPanel();
            startFadeOutAnimation();
        }
        if (v == sharesBtn) {
            increaseShares();
        }
    }

    /**
     * Steps to the next supported share value and wraps around. For example, with options [1, 2,
     * 4] and current 4 (index 2), it moves to index 0. A value that is not found gives -1, which
     * also leads to index 0.
     */
    private void increaseShares() {
        List<Double> supportedShares = ticketBuilder.supportedShares();
        Game game = ticketBuilder.games().get(viewPager.getCurrentItem());
        int index = currentSharesIndex(game);
        game.setShares(supportedShares.get((index + 1) % supportedShares.size()));
        updateSharesText();
    }

    private int currentSharesIndex(Game game) {
        List<Double> supportedShares = ticketBuilder.supportedShares();
        for (double share : supportedShares) {
            // Compares with FKDoubleHelper.equals rather than ==, then returns the list index of
            // the matching entry.
            if (FKDoubleHelper.equals(share, game.shares())) {
                return supportedShares.indexOf(share);
            }
        }
        return -1;
    }

    private void removeCurrentPanel() {
        adapter.removeAnimated(viewPager.getCurrentItem());
    }

    private void randomButtonPressed() {
        // Ignored while any deletion is queued. KE lotteries first let the user choose a count in
        // the popover; the other lotteries are randomized directly.
        if (! deletingPanels.isEmpty())  return;

        if (L.isKE(ticketBuilder.mainLottery())) {
            popupWindow.show(randomBtn);
        } else {
            randomizePanel();
        }
    }

    private void randomizePanel() {
        int pos = viewPager.getCurrentItem();
        // A randomized game becomes complete, so a new empty panel may be appended right after.
        ticketBuilder.games().get(pos).randomize();
        addEmptyPanelIfNecessary(true);
        boolean wasUpdated = false;
        // Refreshes the visible fragment in place when it is registered; otherwise it falls back
        // to a full adapter notification.
        WeakReference<PanelEditFragment> weakRef = fragments.get(pos);
        if(weakRef != null) {
            PanelEditFragment fragment = weakRef.get();
            if(fragment != null) {
                fragment.updateNumbers();
                wasUpdated = true;
            }
        }
        doPanelSpringAnimation();
        if (adapter != null) {
            if (! wasUpdated) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Cancels any running spring, then chains the down and up animations; the listener is removed
     * after its first end so it does not fire again.
     */
    private void doPanelSpringAnimation() {
        if (currentAnimation != null) {
            currentAnimation.cancel();
        }
        currentAnimation = doPanelSpringDownAnimation();
        if (currentAnimation != null) {
            currentAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {}
                @Override public void onAnimationRepeat(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    currentAnimation = doPanelSpringUpAnimation();
                    animation.setAnimationListener(null);
                }
            });
        }
    }

    private void addEmptyPanelIfNecessary(boolean shouldNotifyAdapter) {
        if (shouldAddEmptyPanel()) {
            ticketBuilder.addGame();
            updateTitle();
            if (adapter != null) {
                adapter.fadeInLastFragment();
                if (shouldNotifyAdapter) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Appends only when below the game limit and the list is empty or its last game is complete.
     * For example, with 3 games and the last complete, a 4th is added, so at most one incomplete
     * game follows the last complete one.
     */
    private boolean shouldAddEmptyPanel() {
        List<Game> games = ticketBuilder.games();
        int panelCount = games.size();
        boolean canAddMore = games.size() < ticketBuilder.maxNumberOfGames();
        boolean emptyListOrLastPanelHasCompletedNumbers = panelCount == 0 || games.get(panelCount - 1).isComplete();
        return canAddMore && emptyListOrLastPanelHasCompletedNumbers;
    }

    private void restartCheckInfoCountDown() {
        checkInfoCountDown.cancel();
        checkInfoCountDown.start();
    }

    private void checkInfo() {
        String infoText = missingNumbersText();
        // Nothing is shown when no numbers are missing.
        if (infoText.isEmpty()) return;
        infoTextView.setText(infoText);
        startShowInfoAnimation();
    }

    /**
     * Builds text such as "still 2 numbers and 1 extra" from resources for the current game. Field
     * 0 uses the singular or plural number string; later fields use the lottery's extra-number
     * name. For example, a system needing 6 and 1 numbers with 4 and 0 picked gives a count of 2
     * for field 0 and 1 for field 1. It returns an empty string when the page is past the last
     * game.
     */
    private String missingNumbersText() {
        String tmpText = "";
        int currentPanelIndex = viewPager.getCurrentItem();
        if (currentPanelIndex >= ticketBuilder.games().size()) return tmpText;
        Game game = ticketBuilder.games().get(viewPager.getCurrentItem());
        for (int i = 0; i < game.numbers().size(); i ++) {
            List<String> gameNumbers = game.numbersAt(i);
            int missingNumbers = game.system().selectedNumbersCountAt(i) - gameNumbers.size();
            if (missingNumbers > 0) {
                if (tmpText.isEmpty()) {
                    tmpText = tmpText + getString(R.string.still) + " ";
                } else {
                    tmpText = tmpText + " " + getString(R.string.and) + " ";
                }
                tmpText = tmpText + missingNumbers + " ";
                if (i == 0) {
                    tmpText = tmpText + getString(missingNumbers == 1 ? R.string.number : R.string.numbers);
                } else {
                    tmpText = tmpText + L.lotteryExtraNumberName(ticketBuilder.mainLottery(), missingNumbers > 1);
                }
            }
        }
        return tmpText;
    }

    private void startShowInfoAnimation() {
        // Returns early when a show is already running or the label is already fully shown.
        if (infoAnimation.isRunning() && currentAnimationMode == AnimationMode.SHOW) return;
        if (infoTextView.getVisibility() == View.VISIBLE && FKDoubleHelper.equals(infoTextView.getTranslationY(), 0.0)) return;
        infoTextView.setVisibility(View.VISIBLE);
        infoTextView.setTranslationY(getInfoHideTranslation());
        // Listeners are removed before cancel because cancelling ends the animator, and a pending
        // hide listener would otherwise make the label invisible.
        infoAnimation.removeAllListeners();
        infoAnimation.cancel();
        infoAnimation.setFloatValues(0f);
        infoAnimation.start();
        currentAnimationMode = AnimationMode.SHOW;
    }

    /**
     * Restarts the idle delay, then slides the label up to its hidden offset and makes it
     * invisible when the slide ends.
     */
    private void startHideInfoAnimation() {
        restartCheckInfoCountDown();
        if (infoAnimation.isRunning() && currentAnimationMode == AnimationMode.HIDE) return;
        infoAnimation.cancel();
        infoAnimation.setFloatValues(getInfoHideTranslation());
        infoAnimation.start();
        infoAnimation.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {}
            @Override public void onAnimationEnd(Animator animation) { infoTextView.setVisibility(View.INVISIBLE); }
            @Override public void onAnimationCancel(Animator animation) {}
            @Override public void onAnimationRepeat(Animator animation) {}
        });
        currentAnimationMode = AnimationMode.HIDE;
    }

    /**
     * Fades the label out over 300 ms. On finish it resets alpha, visibility and offset so the
     * next show starts from the hidden position. The animator is created on the first call and
     * later restarted only if it is not running.
     */
    private void startFadeOutAnimation() {
        restartCheckInfoCountDown();
        if (fadeInfoAnimation != null) {
            if (! fadeInfoAnimation.isRunning()) {
                fadeInfoAnimation.start();
            }
        } else {
            fadeInfoAnimation = CLHelper.alphaAnimation(infoTextView, 0, 300, new AccelerateInterpolator(), new CLHelper.OnAnimationFinishedListener() {
                @Override
                public void onAnimationFinishedListener() {
                    infoTextView.setAlpha(1F);
                    infoTextView.setVisibility(View.INVISIBLE);
                    infoTextView.setTranslationY(getInfoHideTranslation());
                }
            });
        }
    }

    /**
     * Negative, so the label moves up by its own height plus margins into the area the pager
     * overlaps.
     */
    private float getInfoHideTranslation() {
        return -getPanelBottomMargin();
    }

    /**
     * Adds a new empty panel once the last one is complete, and hides the info label while the
     * user edits.
     */
    public void onPanelNumbersChanged() {
        addEmptyPanelIfNecessary(true);
        startHideInfoAnimation();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {
        // Queued deletions are applied only when the pager is idle, after the scroll started in
        // onDeleteFinished has settled.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            checkDeleteAnimationState();
        }
    }

    /**
     * Waits until every queued delete has finished its animation. Removal runs in descending index
     * order so earlier indices stay valid; for example, queued 1 and 3 remove 3 first, then 1.
     * Afterwards it refreshes, jumps to the batch's first position and re-enables paging.
     */
    private void checkDeleteAnimationState() {
        if (deletingPanels.isEmpty()) return;
        /* wait until all deletes have finished */
        for (DeletePanelInfo deletePanelInfo : deletingPanels) {
            if (! deletePanelInfo.animationFinished) return;
        }
        Collections.sort(deletingPanels, new Comparator<DeletePanelInfo>() {
            @Override
            public int compare(DeletePanelInfo deletePanelInfo, DeletePanelInfo otherDeletePanelInfo) {
                return otherDeletePanelInfo.index - deletePanelInfo.index;
            }
        });
        for (DeletePanelInfo deletePanelInfo : deletingPanels) {
            adapter.remove(deletePanelInfo.index);
        }
        deletingPanels.clear();
        update(true);
        viewPager.setCurrentItem(moveToPagerAfterDeletion, false);
        unlockViewPager();
    }

    private void lockViewPager() {
        viewPager.setPagingEnabled(false);
    }

    private void unlockViewPager() {
        viewPager.setPagingEnabled(true);
    }

    public boolean isLastFragment(PanelEditFragment fragment) {
        return fragment.getPosition() == ticketBuilder.games().size() - 1;
    }

    public void onScroll() {
        startFadeOutAnimation();
    }

    /**
     * Negative positions are ignored. The first delete of a batch fixes the page to return to.
     * Deleting the last panel is not queued and does not lock paging; only the title is refreshed.
     */
    public void onDeleteStarted(PanelEditFragment fragment) {
        int position = fragment.getPosition();
        if (position < 0) return;
        boolean isLast = position == ticketBuilder.games().size() - 1;
        DeletePanelInfo deletePanelInfo = new DeletePanelInfo(position);
        if (deletingPanels.isEmpty()) {
            moveToPagerAfterDeletion = position;
        }
        if (! isLast) {
            lockViewPager();
            deletingPanels.add(deletePanelInfo);
        }
        updateTitle();
    }

    public void onDeleteFinished(PanelEditFragment fragment) {
        // An empty queue means no other delete holds the lock, as after deleting the last panel,
        // so paging is re-enabled.
        if (deletingPanels.isEmpty()) {
            unlockViewPager();
        }
        if (isLastFragment(fragment)) return;
        DeletePanelInfo deletePanelInfo = getDeleteInfo(fragment);
        if (deletePanelInfo == null) return;
        // Marks the delete as finished only once, then scrolls to the next page; when that scroll
        // settles, onPageScrollStateChanged applies the queue.
        if (! deletePanelInfo.animationFinished) {
            deletePanelInfo.animationFinished = true;
            viewPager.setCurrentItem(deletePanelInfo.index + 1, true);
        }
    }

    /**
     * When the fragment's position is already queued, the following page is removed with animation
     * instead.
     */
    public void onDeleteAlreadyCalled(PanelEditFragment fragment) {
        DeletePanelInfo deletePanelInfo = getDeleteInfo(fragment);
        if (deletePanelInfo == null) return;

        adapter.removeAnimated(deletePanelInfo.index + 1);
    }

    /**
     * Returns the first queued entry at the fragment's position, or null when the position is
     * negative or not queued.
     */
    private DeletePanelInfo getDeleteInfo(PanelEditFragment fragment) {
        int position = fragment.getPosition();
        if (position < 0) return null;
        DeletePanelInfo deletePanelInfo = null;
        for (DeletePanelInfo tmpInfo : deletingPanels) {
            if (tmpInfo.index == position) {
                deletePanelInfo = tmpInfo;
                break;
            }
        }
        return deletePanelInfo;
    }

    /**
     * Pager index recorded when the delete started, plus whether its animation has ended.
     */
    private class DeletePanelInfo {
        final int index;
        boolean animationFinished;

        DeletePanelInfo(int index) {
            this.index = index;
            this.animationFinished = false;
        }
    }

    public int getPanelBottomMargin() {
        return panelBottomMargin;
    }

    public int getMaxPanelWidth() {
        return maxPanelWidth;
    }

    public int getMaxPanelHeight() {
        return maxPanelHeight;
    }

    /**
     * After a shake, a started but incomplete panel shows its missing-numbers text at once instead
     * of waiting for the countdown.
     */
    public void onShakeAnimationFinished() {
        Game game = ticketBuilder.games().get(viewPager.getCurrentItem());
        if (!isEmpty(game) && !game.isComplete()) {
            checkInfoCountDown.cancel();
            checkInfo();
        }
    }

    /**
     * For L6 lotteries only the first number field decides emptiness; other lotteries use
     * game.isEmpty().
     */
    private boolean isEmpty(Game game) {
        if (L.isL6(game.lottery())) {
            return game.numbersAt(0).isEmpty();
        } else {
            return game.isEmpty();
        }
    }

    /**
     * Shakes at once when already on the page; otherwise it records the page and scrolls, and the
     * onPageSelected listener from initPager runs the shake.
     */
    private void moveToAndShake(int position) {
        if (viewPager.getCurrentItem() == position) {
            shakePanel = -1;
            adapter.startShakeAnimation(position);
        } else {
            shakePanel = position;
            viewPager.setCurrentItem(position, true);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Read back in readExtras when the activity is recreated.
        outState.putInt(STATE_CURRENT_PANEL_INDEX, viewPager.getCurrentItem());
    }

    void addToFragmentList(PanelEditFragment fragment, int position) {
        // Replaces any earlier entry for the same position.
        fragments.put(position, new WeakReference<>(fragment));
    }

    private void reInitExistingFragments(int margin) {
        for (int i = 0; i < fragments.size(); i++) {
            WeakReference<PanelEditFragment> weakRef = fragments.valueAt(i);
            if (weakRef != null) {
                PanelEditFragment f = weakRef.get();
                if (f != null) {
                    f.setMargin(margin);
                    f.initPanel();
                }
            }

        }
    }

    private void updateBottomMargin() {
        for (int i = 0; i < fragments.size(); i++) {
            WeakReference<PanelEditFragment> weakRef = fragments.valueAt(i);
            if (weakRef != null) {
                PanelEditFragment f = weakRef.get();
                if (f != null) {
                    f.updateBottomMargin();
                }
            }
        }
    }

    /**
     * No effect when the visible page's fragment is not registered or has been collected.
     */
    public void setSystem(GameSystem system) {
        WeakReference<PanelEditFragment> weakRef = fragments.get(viewPager.getCurrentItem());
        if (weakRef != null) {
            PanelEditFragment fragment = weakRef.get();
            if (fragment != null) {
                fragment.setSystem(system);
            }
        }
    }

    @Override
    public void finishAfterTransition() {
        // Closing, including through the back button, is refused while any game is started but
        // incomplete; the pager moves to the first such game and shakes it instead.
        for (int i = 0; i < ticketBuilder.games().size(); i++) {
            Game game = ticketBuilder.games().get(i);
            if (! game.isComplete() && ! isEmpty(game)) {
                moveToAndShake(i);
                return;
            }
        }
        prepareCloseTransition();
        // Must be set before the transition starts, so mCallback remaps the shared element to the
        // current page.
        isReturning = true;
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_STARTING_PANEL_INDEX, startingPosition);
        returnIntent.putExtra(EXTRA_CURRENT_PANEL_INDEX, currentPosition);
        setResult(RESULT_OK, returnIntent);
        super.finishAfterTransition();

        // The adapter size is frozen before the empty games are dropped from the ticket builder.
        adapter.freezeSize();
        ticketBuilder.removeEmptyGames();
    }

    /**
     * Lets the visible fragment prepare its shared element; nothing happens if that fragment is
     * not registered or has been collected.
     */
    private void prepareCloseTransition() {
        WeakReference<PanelEditFragment> weakRef = fragments.get(viewPager.getCurrentItem());
        if (weakRef == null) return;
        PanelEditFragment currentFragment = weakRef.get();
        if (currentFragment == null) return;

        currentFragment.prepareTransition();
    }
}
