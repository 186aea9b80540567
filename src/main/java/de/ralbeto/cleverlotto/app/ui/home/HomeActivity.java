/*
 * Runs the home screen. A bottom tab bar swaps one of four fragments into a shared container, and
 * a fifth "play" tab opens a lottery chooser activity instead. onCreate sets up view references,
 * fragments and the tab bar in that order, then picks the selected tab from saved state, from the
 * launching intent, or falls back to the home tab. Deep links come from the intent data or a "url"
 * extra, and two flags keep the next onResume from resetting the ticket builder right after a
 * link. Each resume also consumes a pending ticket-created event to show the new ticket. A user
 * listener re-triggers the e-mail verification pop-over and the banner state.
 */
package de.ralbeto.cleverlotto.app.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.events.custom.GlobalEventStack;
import de.ralbeto.cleverlotto.app.components.helper.DeepLinkHelper;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.popover.DimmableActivity;
import de.ralbeto.cleverlotto.app.ui.common.popover.MailVerificationPopOver;
import de.ralbeto.cleverlotto.app.ui.drawing.overview.DrawingOverviewFragment;
import de.ralbeto.cleverlotto.app.ui.settings.account.profile.ProfileFragment;
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder;
import de.ralbeto.cleverlotto.app.ui.ticket.list.active.ActiveListFragment;
import de.ralbeto.cleverlotto.app.ui.ticket.list.archive.ArchiveActivity;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step1.LotteryChooserActivity;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.lottokitng.generated.UserListener;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.appkit.helper.FKStringHelper;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;

@SuppressWarnings("PMD.ExcessiveClassLength")
public class HomeActivity extends CLActivity implements DimmableActivity, AppUpdater.UpdateVersionListener {

    /**
     * This key has two meanings. In saved state it holds a view id, but as an intent extra
     * handleIntent reads it as a tab index from 0 to 3.
     */
    public static final String EXTRA_CURRENT_VIEW = "EXTRA_CURRENT_VIEW";

    private FrameLayout activityContainer;
    private DrawingOverviewFragment drawingOverviewFragment;
    private HomeFragment homeFragment;
    private ActiveListFragment activeListFragment;
    private ProfileFragment profileFragment;

    /**
     * The selected tab view. It stays null until a tab is restored or switched, and the play tab
     * never becomes the current view.
     */
    private View currentView = null;
    private View tabHome;
    private View tabTickets;
    private View tabDrawings;
    private View tabProfile;
    private View tabPlay;
    private View tabsLayout;

    /**
     * Set by OnDeepLinkReceived and cleared on every onResume. It suppresses one ticket builder
     * reset.
     */
    private boolean deepLinkReceived = false;

    private MailVerificationPopOver popOver;
    /**
     * Mirrors the alpha applied to the container's foreground drawable, so the getter does not
     * have to read the drawable.
     */
    private int foregroundAlpha = 0;
    /**
     * Normally true. handleDeepLink sets it to false so that the following onResume skips
     * TicketEditBuilder.reset, and onResume then sets it back to true.
     */
    private boolean resetTicketBuilder = true;

    /**
     * Added to LottoKit.user() in onCreate and removed in onDestroy.
     */
    private UserListener userListener = new UserListener() {

        @Override
        public void onUserDataUpdated() {
            showVerifyEmailPopOver();
            updateAdvertising();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returning here skips setContentView, so no views, fragments or listeners are set up for
        // this instance.
        if (stopHomeActivity()) {
            return;
        }

        setContentView(R.layout.screen_home_activity);

        initViewRefs();
        initFragments();
        initTabBar();
        setForegroundAlpha(0);

        // On re-creation only the saved tab view is marked selected and no fragment transaction is
        // committed, since FragmentManager restores the fragments it held.
        if (savedInstanceState != null) {
            int id = savedInstanceState.getInt(EXTRA_CURRENT_VIEW);
            View view = findViewById(id);
            if (view != null) {
                currentView = view;
                currentView.setSelected(true);
            }
        } else {
            // handleIntent returns false when the intent has no EXTRA_CURRENT_VIEW, in which case
            // the home tab is selected through its click path.
            if (!handleIntent()) {
                tabHome.performClick();
            }
        }

        FKM.getPasscode().startPassCodeIfNecessary();

        handleDeepLink();
        updateAdvertising();

        LottoKit.user().addListener(userListener);
    }

    private void updateAdvertising() {
        // The banner is only managed in the light version: it is removed for signed-in users and
        // added for anonymous ones.
        if (CLM.isLightVersion()) {
            if (!LottoKit.user().isAnonymous()) {
                CLM.getAdvertisingManager().removeBanner(this);
            } else {
                CLM.getAdvertisingManager().addBanner(this);
            }
        }
    }

    /**
     * @return True -> finish activity.
     */
    private boolean stopHomeActivity() {
        if (CLHelper.forwardToFullVersionIfNecessary(this)) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    public void setForegroundAlpha(int alpha) {
        foregroundAlpha = alpha;
        // Requires initViewRefs to have run and the container to have a foreground drawable, which
        // is why onCreate calls this after initViewRefs.
        activityContainer.getForeground().setAlpha(alpha);
    }

    @Override
    public int getForegroundAlpha() {
        return foregroundAlpha;
    }

    private void handleDeepLink() {
        Intent intent = getIntent();
        Uri data = intent.getData();
        String dataString = intent.getStringExtra("url");

        // The "url" extra is only parsed when the intent carries no data URI and the extra is
        // non-empty.
        if (data == null && FKStringHelper.isNotEmpty(dataString)) {
            data = Uri.parse(dataString);
        }

        if (data != null) {
            resetTicketBuilder = false;
            FKLog.i("We have a deep link: " + data.toString());
            DeepLinkHelper.run(this, data);

            // Clearing both sources stops the same link from being dispatched again from this
            // intent.
            intent.setData(null);
            intent.removeExtra("url");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CURRENT_VIEW, currentView.getId());
    }

    private void initViewRefs() {
        activityContainer = findViewById(R.id.activity_container);
        tabHome = findViewById(R.id.tab_home_layout);
        tabTickets = findViewById(R.id.tab_ticket_layout);
        tabDrawings = findViewById(R.id.tab_drawings_layout);
        tabProfile = findViewById(R.id.tab_profile_layout);
        tabPlay = findViewById(R.id.tab_lottery_chooser_layout);
        tabsLayout = findViewById(R.id.tabs_layout);
    }

    private void initFragments() {
        homeFragment = HomeFragment.newInstance();
        drawingOverviewFragment = new DrawingOverviewFragment();
        // Looks up ActiveListFragment by the same tag switchTab uses. After re-creation the
        // restored instance is reused, so setTicketToPresent reaches the fragment that is actually
        // shown. The other fragments are always created fresh.
        activeListFragment = (ActiveListFragment) getSupportFragmentManager().findFragmentByTag("ActiveListFragment");
        if (activeListFragment == null) {
            activeListFragment = ActiveListFragment.newInstance();
        }
        profileFragment = new ProfileFragment();
    }

    private void initTabBar() {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The play tab tracks an event with the screen of the current tab. It then opens
                // the full-screen chooser on SMALL layouts and the dialog variant otherwise, and
                // it never changes currentView.
                if (view == tabPlay) {
                    CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.TABPLAY(getCurrentFragmentEvent()));
                    if (CLHelper.currentLayoutMode() == CLHelper.LayoutMode.SMALL) {
                        Intent intent = new Intent(HomeActivity.this, LotteryChooserActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_bottom_top, R.anim.no_animation);
                    } else {
                        Intent intent = new Intent(HomeActivity.this, TransferActivityAsDialog.class);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                    }
                } else {
                    switchTab(view);
                }
            }
        };

        tabHome.setOnClickListener(clickListener);
        tabTickets.setOnClickListener(clickListener);
        tabDrawings.setOnClickListener(clickListener);
        tabProfile.setOnClickListener(clickListener);
        tabPlay.setOnClickListener(clickListener);

        tabsLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot listener: it removes itself on the first layout pass, then caps the tab
                // bar at 600dp. For example, at density 2.0 the cap is 1200px, so a 1600px wide
                // bar is narrowed to 1200px.
                tabsLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int maxWidth = FKHelper.DPtoPixels(600, getApplicationContext().getResources());
                if (tabsLayout.getWidth() > maxWidth) {
                    ViewGroup.LayoutParams params = tabsLayout.getLayoutParams();
                    params.width = maxWidth;
                    tabsLayout.setLayoutParams(params);
                }
            }
        });
    }

    private void switchTab(final View view) {
        // Tapping the selected tab again does not replace its fragment.
        if (view == currentView) {
            return; // Ignore, because we already have this tab.
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        {
            if (currentView != null) {
                currentView.setSelected(false);
            }

            // If the view matches none of the four tabs, currentView keeps its old value and is
            // reselected below, so an empty transaction is committed.
            if (view == tabHome) {
                currentView = tabHome;
                transaction.replace(R.id.home_fragment_container, homeFragment, "HomeFragment");
            } else if (view == tabDrawings) {
                currentView = tabDrawings;
                transaction.replace(R.id.home_fragment_container, drawingOverviewFragment, "DrawingOverviewFragment");
            } else if (view == tabTickets) {
                currentView = tabTickets;
                transaction.replace(R.id.home_fragment_container, activeListFragment, "ActiveListFragment");
            } else if (view == tabProfile) {
                currentView = tabProfile;
                transaction.replace(R.id.home_fragment_container, profileFragment, "ProfileFragment");
            }

            if (currentView != null) {
                currentView.setSelected(true);
            }
        }
        transaction.commit();
    }

    /**
     * Maps the current tab to a tracking screen. A null current view or the home tab both give
     * HOME.
     */
    private CleverLottoTrackingScreen getCurrentFragmentEvent() {
        if (currentView == tabDrawings) {
            return CleverLottoTrackingScreen.DRAWINGS();
        } else if (currentView == tabTickets) {
            return CleverLottoTrackingScreen.TICKETS();
        } else if (currentView == tabProfile) {
            return CleverLottoTrackingScreen.ACCOUNTDETAILS();
        } else {
            return CleverLottoTrackingScreen.HOME();
        }
    }

    @Override
    public void onBackPressed() {
        // Forward to FragmentStack.
        if (popOver != null && popOver.isVisible()) {
            popOver.animateOut();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            moveTaskToBack(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with addListener in onResume, so the updater holds this activity only while it is
        // in the foreground.
        CLM.getAppUpdater().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LottoKit.user().removeListener(userListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When forwarding to the full version, listener registration and the ticket and pop-over
        // checks are skipped.
        if (CLHelper.forwardToFullVersionIfNecessary(this)) {
            return;
        }

        CLM.getAppUpdater().addListener(this);

        // The reset is skipped once after a deep link from either source. For example, a link
        // handled in onCreate sets resetTicketBuilder to false, so the first onResume skips the
        // reset and restores both flags, and a later resume resets as usual.
        if (resetTicketBuilder && !deepLinkReceived) {
            TicketEditBuilder.reset();
        }
        resetTicketBuilder = true;
        deepLinkReceived = false;

        checkForTicketCreatedEvent();
        checkForVerifyEmailPopOver();
    }

    @Override
    public void OnDeepLinkReceived(Uri uri) {
        super.OnDeepLinkReceived(uri);
        deepLinkReceived = true;
    }

    @Override
    public void onNewUpdateVersion() {
        // Currently not needed!
    }

    private void checkForTicketCreatedEvent() {
        // The event is popped, so each saved ticket is presented at most once.
        GlobalEventStack.TicketCreatedEvent event = CLM.getGlobalEventStack().pop(GlobalEventStack.TicketCreatedEvent.class, true);
        if (event == null) {
            return;
        }

        TicketBundle ticketBundle = LottoKit.core().queryTicketBundleByID(event.getBundleId());
        if (ticketBundle == null) {
            FKLog.e("Couldn't query recently saved ticket (GlobalEventStack)!");
            return;
        }

        // TicketBundle found - open it in archive or active list!
        ArrayList<Lottery> lotteries = CleverLottoHelper.tabTickets().filterLotteries();
        // Removes the bundle's main lottery from the ticket tab's stored filter list before
        // presenting the bundle.
        lotteries.remove(L.detectMainLottery(ticketBundle));
        CleverLottoHelper.tabTickets().setFilterLotteries(lotteries);
        // An archived bundle opens ArchiveActivity with its id. Otherwise the tickets tab is
        // selected and the active list is asked to present the bundle.
        if (CleverLottoHelper.tabTickets().isArchived(ticketBundle.id())) {
            Intent intent = new Intent(this, ArchiveActivity.class);
            intent.putExtra("EXTRA_BUNDLE_ID_TO_PRESENT", ticketBundle.id());
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_bottom_top, R.anim.slide_out_bottom);
        } else {
            switchTab(tabTickets);
            activeListFragment.setTicketToPresent(ticketBundle.id());
        }
    }

    private void checkForVerifyEmailPopOver() {
        // The pop-over is shown on resume only while the stored "user data updated" flag is set.
        if (CLM.getPreferences().hasUserDataUpdated()) {
            showVerifyEmailPopOver();
        }
    }

    private void showVerifyEmailPopOver() {
        // Runs 500ms later on the calling thread's looper. The flag is cleared after showing so
        // the next resume does not repeat the pop-over, and the returned pop-over is kept so
        // onBackPressed can dismiss it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Show verify e-mail pop over (if necessary)
                popOver = MailVerificationPopOver.showIfNecessary(HomeActivity.this, activityContainer);
                CLM.getPreferences().setUserDataUpdated(false);
            }
        }, 500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        handleDeepLink();
        handleIntent();
    }

    private boolean handleIntent() {
        // Values map to tabs as 3 = profile, 2 = tickets, 1 = drawings, and anything else = home.
        // performClick routes the choice through the normal switchTab path. The method returns
        // true whenever the extra is present.
        if (getIntent().hasExtra(EXTRA_CURRENT_VIEW)) {
            int value = getIntent().getIntExtra(EXTRA_CURRENT_VIEW, 0);
            switch (value) {
                case 3:
                    tabProfile.performClick();
                    break;
                case 2:
                    tabTickets.performClick();
                    break;
                case 1:
                    tabDrawings.performClick();
                    break;
                default:
                    tabHome.performClick();
                    break;
            }

            return true;
        }

        return false;
    }

}
