/*
 * Shows the panels (games) of one ticket in a swipeable pager with a shared element enter and
 * return transition, a title with the page count and an optional info bar for missed drawing
 * numbers. onCreate reads the intent and saved state, loads the ticket data, and throws and
 * finishes if it is missing; the pager is set up only after a hidden dummy panel has been
 * measured, because panel size and page margins derive from it. The adapter builds one fragment
 * per game, and the fragments call back into the activity for the ticket, drawing, participation,
 * panel size limits and the missed-hits flag. The current page index is tracked for the title,
 * saved state and the result returned on finish.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.view.panel;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SharedElementCallback;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.ui.factory.panel.PanelFactory;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.LockableViewPager;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsData;
import de.ralbeto.lottokitng.generated.CleverLottoTabTicketsDataResults;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Drawing;
import de.ralbeto.lottokitng.generated.Game;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.Ticket;
import de.ralbeto.lottokitng.generated.TicketBundle;

import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class PanelViewActivity extends CLActivity {

	public static final String EXTRA_TICKET_BUNDLE_ID = "TICKET_BUNDLE_ID";
	public static final String EXTRA_RESULT_INDEX = "RESULT_INDEX";
	public static final String EXTRA_STARTING_PANEL_INDEX = "STARTING_PANEL_INDEX";
	/**
	 * Result key for the page the user ends on; starting and current index together let the caller
	 * map the return transition.
	 */
	private static final String EXTRA_CURRENT_PANEL_INDEX = "CURRENT_PANEL_INDEX";
	private static final String STATE_CURRENT_PANEL_INDEX = "STATE_CURRENT_PANEL_INDEX";
	public static final String SHOW_MISSED_HITS = "SHOW_MISSED_HITS";

	public static final String EXTRA_RESULT_SORTED_BY_WINNINGS = "RESULT_SORTED_BY_WINNINGS";

	private View toolbar;
	private View backButton;
	private View topSpace;
	private TextView title;
	private ImageView showDrawingNumbersBtn;
	private View viewPagerContainer;
	private LockableViewPager viewPager;
	private View dummyFragment;
	private View dummyPanelContainer;
	private PanelViewAdapter adapter;
	private Lottery mainLottery;
	private Ticket mainTicket;
	private boolean offlineTicket;
	private int maxPanelWidth;
	private int maxPanelHeight;
	private Participation participation;

	private Drawing drawing;

	private boolean showMissedHits;

	private View missedDrawingNumbersInfo;
	private ObjectAnimator missedDrawingNumbersAnimation;
	private int currentPosition;
	private int startingPosition;
	private boolean isReturning;
	/**
	 * Weak references by page position, so this list never keeps a fragment alive.
	 */
	private SparseArray<WeakReference<PanelViewFragment>> fragments;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.screen_panel_view);
			// Defers the enter transition until the shared panel view is ready; the callback below
			// only changes the mapping on return.
			postponeEnterTransition();
			setEnterSharedElementCallback(mCallback);
			// The order matters: the extras set the positions and flag, the ticket data must be
			// loaded before the views are tinted and titled, and the view refs must exist before
			// initViews uses them.
			readExtras(savedInstanceState);
			intiVars();
			initViewRefs();
			initViews();
		} catch (final Exception ex) {
			FKLog.e("Couldn't start activity!", ex);
			finish();
		}
	}

	private void readExtras(final Bundle savedInstanceState) {
		startingPosition = getIntent().getIntExtra(EXTRA_STARTING_PANEL_INDEX, 0);
		// A restored page index takes priority over the intent's starting index; the starting
		// index itself stays as the intent gave it, for the transition result.
		currentPosition = savedInstanceState == null ? startingPosition : savedInstanceState.getInt(
				STATE_CURRENT_PANEL_INDEX, 0);
		showMissedHits = getIntent().getBooleanExtra(SHOW_MISSED_HITS, false);
		if (savedInstanceState != null) {
			// The saved flag overrides the intent flag, keeping the toggle state across
			// recreation.
			showMissedHits = savedInstanceState.getBoolean(SHOW_MISSED_HITS, showMissedHits);
		}
	}

	private void intiVars() {
		final String ticketBundleId = getIntent().getStringExtra(EXTRA_TICKET_BUNDLE_ID);
		final int resultIndex = getIntent().getIntExtra(EXTRA_RESULT_INDEX, -1);

		final CleverLottoTabTicketsData data = CleverLottoHelper.tabTickets().dataFor(ticketBundleId);
		if (data == null) {
			throw new RuntimeException("Can not open panel view activity! TicketData for bundle ID '"
					+ ticketBundleId + "' is null.");
		}
		mainLottery = data.mainLottery();
		final TicketBundle ticketBundle = data.ticketBundle();
		offlineTicket = CLHelper.queryStatusForTicketBundleIfOnline(ticketBundle) == null;
		mainTicket = L.firstMainTicket(ticketBundle);
		final CleverLottoTabTicketsDataResults results = data.results();
		// Only the presence of the extra counts, not its value.
		results.setIsSortedByWinnings(getIntent().hasExtra(EXTRA_RESULT_SORTED_BY_WINNINGS));
		// An index of -1 or one beyond the result count leaves participation and drawing null,
		// which hides the missed-numbers button and tracks the screen as details rather than
		// result.
		if (resultIndex >= 0 && resultIndex < results.itemCount()) {
			participation = L.getFirstParticipationForLottery(results.itemAt(resultIndex).participations(), mainLottery);
		}
		if (mainTicket == null) {
			throw new IllegalArgumentException("There is no ticket!");
		}
		if (participation != null) {
			drawing = participation.drawing();
		}
	}

	private void initViewRefs() {
		toolbar = findViewById(R.id.toolbar);
		backButton = findViewById(R.id.back_button);
		title = (TextView) findViewById(R.id.title);
		showDrawingNumbersBtn = (ImageView) findViewById(R.id.show_missed_drawing_numbers_button);
		viewPagerContainer = findViewById(R.id.view_pager_container);
		viewPager = (LockableViewPager) findViewById(R.id.view_pager);
		dummyFragment = findViewById(R.id.dummy_fragment);
		dummyPanelContainer = dummyFragment.findViewById(R.id.panel_container);
		topSpace = findViewById(R.id.top_space);
		missedDrawingNumbersInfo = findViewById(R.id.missed_drawing_numbers_info);
	}

	private void initViews() {
		fragments = new SparseArray<>();
		initToolbar();
		initPager();
	}

	private void initToolbar() {
		CLHelper.tintStatusBar(getWindow(), L.lotteryColor(mainLottery));
		toolbar.setBackgroundColor(L.lotteryColor(mainLottery));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				finishAfterTransition();
			}
		});
		title.setText(createTitleText());
		showDrawingNumbersBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Taps during a running show or hide are ignored so the bar cannot be toggled
				// mid-slide.
				if (missedDrawingNumbersAnimation.isRunning()) {
					return;
				}
				showMissedHits = !showMissedHits;
				if (showMissedHits) {
					showDrawingNumbersBtn.setImageResource(R.drawable.tabs_ziehungen_full);
					startShowMissedDrawingNumberAnimation();
				} else {
					showDrawingNumbersBtn.setImageResource(R.drawable.tabs_ziehungen_line);
					startHideMissedDrawingNumbersAnimation();
				}
				// The adapter answers POSITION_NONE for every page, so this rebuilds all page
				// fragments and they read the new flag.
				adapter.notifyDataSetChanged();
			}
		});
		missedDrawingNumbersInfo.setVisibility(View.INVISIBLE);
		if (drawing == null) {
			showDrawingNumbersBtn.setVisibility(View.INVISIBLE);
		}
		// The animator must exist before the initial show call below, which uses it.
		missedDrawingNumbersAnimation = ObjectAnimator.ofFloat(missedDrawingNumbersInfo, "translationY", 0);
		missedDrawingNumbersAnimation.setInterpolator(new OvershootInterpolator());
		missedDrawingNumbersAnimation.setDuration(500);
		if (showMissedHits) {
			showDrawingNumbersBtn.setImageResource(R.drawable.tabs_ziehungen_full);
			startShowMissedDrawingNumberAnimation();
		}
	}

	private void initPager() {
		// The dummy fragment is laid out but not visible; it only serves to measure the space a
		// panel may take.
		dummyFragment.setVisibility(View.INVISIBLE);
		CLHelper.setOnPageScrolledListener(viewPager, new CLHelper.OnPageScrolledListener() {
			@Override
			public void onPageSelected() {
				updateTitle();
			}

			@Override
			public void onPageScrolled(int position) {
			}
		});
		// Panel sizes need the dummy's measured size, so adapter creation waits until layout has
		// given it one.
		CLHelper.runAfterViewSizeHasUpdated(dummyPanelContainer, new Runnable() {
			@Override
			public void run() {
				initPanelFactory();
			}
		});
	}

	private void initPanelFactory() {
		// Width is capped at a fraction of the available width; height may use all of it.
		maxPanelWidth = (int) (dummyPanelContainer.getWidth() *CLHelper.getFloat(R.dimen.max_panel_screen_width));
		maxPanelHeight = dummyPanelContainer.getHeight();
		final PanelFactory panelFactory = CLM.getUIFactory().panelFactory(mainLottery, maxPanelWidth, maxPanelHeight);

		// The page margin is negative and halved with the sign flipped for each fragment: with a
		// dummy width of 1000, a neighbour fraction of 0.1, a pager width of 1000 and a panel
		// width of 800, the page margin is -(100 + 100) = -200 and each fragment margin is 100.
		final int margin = getPageMargin(panelFactory.getPanelWidth()) / -2;
		adapter = new PanelViewAdapter(getSupportFragmentManager(), mainTicket, margin, startingPosition);
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(adapter);

		final int pageMargin = getPageMargin(panelFactory.getPanelWidth());
		viewPager.setPageMargin(pageMargin);
		// Fragments that registered before the adapter existed, such as ones restored by the
		// fragment manager, get the margin and rebuild their panel now that sizes are known.
		reInitExistingFragments(margin);

		// Swaps the dummy panel height for the real panel height: a container of 1200 with a dummy
		// of 1000 and a panel of 800 becomes 1000.
		final int viewPagerContainerHeight = (viewPagerContainer.getHeight() - dummyPanelContainer.getHeight()) + panelFactory.getPanelHeight();
		viewPagerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewPagerContainerHeight));
		CLHelper.runAfterViewSizeHasUpdated(viewPagerContainer, new Runnable() {
			@Override
			public void run() {
				final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topSpace.getLayoutParams();
				// Once the container has that height, the pager absorbs the top spacer's height
				// and margin, and the spacer is removed.
				final int viewPagerHeight = viewPagerContainerHeight + layoutParams.topMargin + topSpace.getHeight();

				viewPagerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
				pagerParams.height = viewPagerHeight;
				viewPager.setLayoutParams(pagerParams);

				topSpace.setVisibility(View.GONE);
			}
		});
		// Clamps a restored index that may be past the last game.
		currentPosition = Math.min(currentPosition, adapter.getCount() - 1);
		viewPager.setCurrentItem(currentPosition, false);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps currentPosition in step with swipes for saved state, the shared element
				// mapping and the finish result.
				currentPosition = position;
			}
		});
		updateTitle();
	}

	/**
	 * Negative so neighbouring pages overlap the current one and a slice of each stays visible
	 * next to the centred panel.
	 */
	private int getPageMargin(int panelWidth) {
		final float visiblePartOfNeighbourPanel = (dummyPanelContainer.getWidth() * CLHelper.getFloat(R.dimen.visible_neighbour_panel));
		return (int) -(visiblePartOfNeighbourPanel + getSpaceBetweenBlockAndDisplayEdge(panelWidth));
	}

	private float getSpaceBetweenBlockAndDisplayEdge(int panelWidth) {
		float spaceBetween = viewPager.getWidth() - panelWidth;
		spaceBetween /= 2.0f;
		return spaceBetween;
	}

	private String createTitleText() {
		String text = getString(R.string.block);
		if (viewPager != null && adapter != null) {
			// Before the adapter exists only the label is shown; on the third of five pages the
			// suffix is " 3/5".
			text += " " + (1 + viewPager.getCurrentItem()) + "/" + adapter.getCount();
		}
		return text;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a participation the screen counts as game details, with one as a game result.
		if (participation == null) {
			CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.GAMEDETAILS(mainLottery));
		} else {
			CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.GAMERESULT(mainLottery));
		}
		update();
	}

	private void update() {
		updateTitle();
		if(adapter!=null) {
			adapter.notifyDataSetChanged();	
		}
	}

	private void updateTitle() {
		title.setText(createTitleText());
	}

	public int getMaxPanelWidth() {
		return maxPanelWidth;
	}

	public int getMaxPanelHeight() {
		return maxPanelHeight;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Reads the pager directly, so the saved index matches the visible page.
		outState.putInt(STATE_CURRENT_PANEL_INDEX, viewPager.getCurrentItem());
		outState.putBoolean(SHOW_MISSED_HITS, showMissedHits);
	}

	Ticket getTicket() {
		return mainTicket;
	}

	Drawing getDrawing() {
		return drawing;
	}

	public boolean isShowMissedHits() {
		return showMissedHits;
	}

	/**
	 * A later call for the same position replaces the earlier reference.
	 */
	void addToFragmentList(PanelViewFragment panelViewFragment, int position) {
		fragments.put(position, new WeakReference<PanelViewFragment>(panelViewFragment));
	}

	private void reInitExistingFragments(final int margin) {
		for (int i = 0; i < fragments.size(); i++) {
			final WeakReference<PanelViewFragment> value = fragments.valueAt(i);
			if(value != null){
				final PanelViewFragment fragment = value.get();
				if (fragment != null) {
					fragment.setMargin(margin);
					fragment.initPanel();
				}
			}
		}
	}

	Participation getParticipation() {
		return participation;
	}

	/**
	 * Moves the bar up by its height plus its top margin so it sits fully above its slot: height
	 * 60 and margin 10 give -70.
	 */
	private float getMissedDrawingNumbersHideTranslation() {
		final int topMargin = ((ViewGroup.MarginLayoutParams) missedDrawingNumbersInfo.getLayoutParams()).topMargin;
		return -(missedDrawingNumbersInfo.getHeight() + topMargin);
	}

	private void startShowMissedDrawingNumberAnimation() {
		if (missedDrawingNumbersAnimation.isRunning()) {
			return;
		}
		// Placed at the hidden offset first so it slides down into view from above.
		missedDrawingNumbersInfo.setVisibility(View.VISIBLE);
		missedDrawingNumbersInfo.setTranslationY(getMissedDrawingNumbersHideTranslation());
		missedDrawingNumbersAnimation.cancel();
		missedDrawingNumbersAnimation.setFloatValues(0.0F);
		missedDrawingNumbersAnimation.start();
		// Drops the listener the hide animation added, so this run's end does not make the bar
		// invisible again.
		missedDrawingNumbersAnimation.removeAllListeners();
	}

	private void startHideMissedDrawingNumbersAnimation() {
		if (missedDrawingNumbersAnimation.isRunning()) {
			return;
		}
		missedDrawingNumbersAnimation.cancel();
		missedDrawingNumbersAnimation.setFloatValues(getMissedDrawingNumbersHideTranslation());
		missedDrawingNumbersAnimation.start();
		// Each hide adds a listener that makes the bar invisible once it has slid out; the next
		// show removes it.
		missedDrawingNumbersAnimation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
				missedDrawingNumbersInfo.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});
	}

	private final SharedElementCallback mCallback = new SharedElementCallback() {
		@Override
		public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
			// isReturning is set only in finishAfterTransition, so on entry the default mapping is
			// kept.
			if (isReturning) {
				View sharedView = adapter.getCurrentPanelFragment().getTransitionView();
				if (sharedView == null) {
					// No view to share: drop all shared elements
					names.clear();
					sharedElements.clear();
				} else if (startingPosition != currentPosition) {
					// Returning from another panel than the starting one: map the shared element to the current panel's view
					names.clear();
					names.add(sharedView.getTransitionName());
					sharedElements.clear();
					sharedElements.put(sharedView.getTransitionName(), sharedView);
				}
			}
		}
	};

	/**
	 * True as soon as any game uses a system other than normal; a ticket with no games gives
	 * false.
	 */
	public boolean showSystem() {
		for(final Game game: mainTicket.games()) {
			if(!game.system().isNormal()) {
				return true;
			}
		}
		return false;
	}

	public boolean isOfflineTicket() {
		return offlineTicket;
	}

	@Override
	public void finishAfterTransition() {
		// Must be set before the superclass call so the shared element callback maps the return to
		// the current panel.
		isReturning = true;
		Intent data = new Intent();
		data.putExtra(EXTRA_STARTING_PANEL_INDEX, startingPosition);
		data.putExtra(EXTRA_CURRENT_PANEL_INDEX, currentPosition);
		setResult(RESULT_OK, data);
		super.finishAfterTransition();
	}
}
