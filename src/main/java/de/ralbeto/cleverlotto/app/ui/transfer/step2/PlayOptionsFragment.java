/*
 * Builds a play-options screen for one lottery: a two-page pager of offline and online fragments
 * kept in step with a two-option slider, and a sliding layer that holds info pages with
 * page-indicator circles. onCreateView restores the lottery and the chooser flag, looks up the
 * views, then initViews wires everything. The slider and the pager drive each other: slider
 * progress sets the pager's scroll, and pager scrolling sets slider progress. The sliding layer is
 * sized once the logo has been laid out, and it then reports scroll percentages to
 * scrollPercentage, which rotates the arrow, blends colors and moves the navigation buttons. The
 * lottery and the flag are plain fields set by newInstance and carried across recreation only
 * through the saved instance state.
 */
package de.ralbeto.cleverlotto.app.ui.transfer.step2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.external.SlideLayout;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;
import de.ralbeto.cleverlotto.app.ui.common.SliderSelectionView;
import de.ralbeto.cleverlotto.app.ui.transfer.TransferActivityAsDialog;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.fragments.PlayOptionsOfflineFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.fragments.PlayOptionsOnlineFragment;
import de.ralbeto.cleverlotto.app.ui.transfer.step2.info.InfoPageFragment;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.helper.FKDoubleHelper;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.classes.ui.AutoScrollViewPager;
import eu.ralbeto.appkit.helper.classes.ui.FKSemiCircleRectDrawable;
import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the sliding layer, which is registered only after the layer has been sized in
 * setupSlidingLayerPosition.
 */
public class PlayOptionsFragment extends CLFragment implements SlideLayout.SlideScrollListener, ViewPager.OnPageChangeListener {

    private View                    transferLayout;
    private SlideLayout             slidingLayer;
    private AutoScrollViewPager     pager;
    private SliderSelectionView     onlineOfflineSwitch;
    private ImageView               arrowView;
    private ImageView               logoImage;
    /**
     * Screen coordinates of the logo as {x, y}, filled by getLocationOnScreen; only the y value is
     * used to size the layer.
     */
    private int[]                   logoImagePosition;
    private ImageView               closeButton;
    private ImageView               backButton;
    private FrameLayout.LayoutParams rlp;
    private ViewPager   infoPager;
    private LinearLayout circleLayout;
    private TextView    lotteryText;
    private View        closeInfoLayout;
    private View        root;

    /**
     * Y position of the close button after its first layout. It stays 0 until then, so early
     * scroll callbacks place the buttons at 0.
     */
    private float   navigationPosition;

    /**
     * One indicator per info page, in page order; index i matches page i of infoPager.
     */
    private List<ImageView> circles;

    private   boolean comingFromLotteryChooser;
    private   int     lotteryColor;
    private   Lottery lottery;

    // Describes a single info page by its layout
    private class InfoPage {
        final int mLayoutID;
        InfoPage(int layoutID) {
            this.mLayoutID = layoutID;
        }
    }

    /**
     * Layouts of the info pages in display order; the same layout id may appear twice, and the
     * page index passed to InfoPageFragment tells them apart.
     */
    private List<InfoPage> infoPages;

    private static final String LOTTERY = "LOTTERY_ID";
    private static final String COMING_FROM_LOTTERY_CHOOSER = "COMING_FROM_LOTTERY_CHOOSER";

    /**
     * Sets fields directly rather than arguments, so both values survive recreation only through
     * onSaveInstanceState and readExtras.
     */
    public static PlayOptionsFragment newInstance(Lottery lottery, boolean isLotteryChooserInStack) {
        PlayOptionsFragment playOptionsFragment = new PlayOptionsFragment();
        playOptionsFragment.lottery = lottery;
        playOptionsFragment.comingFromLotteryChooser = isLotteryChooserInStack;
        return playOptionsFragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Calls lottery.id(), so lottery must be non-null here; initViews substitutes a default
        // when none was given.
        outState.putString(LOTTERY, lottery.id());
        outState.putBoolean(COMING_FROM_LOTTERY_CHOOSER, comingFromLotteryChooser);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        root = CLHelper.inflate(inflater, R.layout.screen_play_options);

        // Must run before initViews, which reads lottery and comingFromLotteryChooser;
        // initViewRefs must also come first because initViews uses every reference it sets.
        readExtras(savedInstanceState);
        initViewRefs();
        initViews();

        return root;
    }

    /**
     * With no saved state the values from newInstance are kept. A missing id leaves lottery
     * unchanged, and a missing flag keeps the current value.
     */
    private void readExtras(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        String lottery_id = savedInstanceState.getString(LOTTERY);
        if (lottery_id != null) lottery = LottoKit.lotteries().byID(lottery_id);

        if (savedInstanceState.containsKey(COMING_FROM_LOTTERY_CHOOSER)) {
            comingFromLotteryChooser = savedInstanceState.getBoolean(COMING_FROM_LOTTERY_CHOOSER);
        }
    }

    private void initViewRefs() {
        pager = (AutoScrollViewPager) root.findViewById(R.id.fragment_transfer_pager);
        transferLayout = root.findViewById(R.id.transfer_layout);
        onlineOfflineSwitch = (SliderSelectionView) root.findViewById(R.id.online_offline_switch);
        arrowView = (ImageView) root.findViewById(R.id.swipe_button);
        logoImage = (ImageView) root.findViewById(R.id.lottery_logo);
        backButton = (ImageView) root.findViewById(R.id.back_button);
        closeButton = (ImageView) root.findViewById(R.id.close_button);
        infoPager = (ViewPager) root.findViewById(R.id.slide_pager);
        circleLayout = (LinearLayout) root.findViewById(R.id.circle_layout);
        lotteryText = (TextView) root.findViewById(R.id.lottery_text);
        slidingLayer = (SlideLayout) root.findViewById(R.id.slidingLayer1);
        closeInfoLayout = root.findViewById(R.id.close_info_layout);
    }

    //View methods
    private void initViews() {

        // Falls back to lotteries().lotto() when no lottery was set or restored. lotteryColor must
        // be set before initLotteryViews and the info pager read it.
        if(lottery == null) lottery = LottoKit.lotteries().lotto();
        lotteryColor = L.lotteryColor(lottery);
        lotteryText.setText(L.lotteryNameRes(lottery));

        initOfflineOnlinePager();
        initOnOfflineSwitch();
        initLotteryViews(); // apply lottery colors and logo
        // Allocated before the layout listener below writes into it.
        logoImagePosition = new int[2];
        navigationPosition = 0;
        slidingLayer.setOffsetDistance(0);
        slidingLayer.setPreviewOffsetDistance(-1);

        rlp = (FrameLayout.LayoutParams) slidingLayer.getLayoutParams();

        // Sizing the layer needs the logo's on-screen position, which is only valid after layout,
        // so the listener runs once and removes itself.
        logoImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                CLHelper.removeOnGlobalLayoutListener(logoImage, this);
                logoImage.getLocationOnScreen(logoImagePosition);
                setupSlidingLayerPosition();
            }
        });

        // Records the close button's resting Y once, as the target that scrollPercentage moves
        // both navigation buttons back to.
        closeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                CLHelper.removeOnGlobalLayoutListener(closeButton, this);
                navigationPosition = closeButton.getY();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside the dialog activity only this fragment is popped; otherwise the activity
                // finishes with a slide-out transition.
                if (isShownAsDialog()) {
                    ((TransferActivityAsDialog) getActivity()).popPlayOptionsFragment();
                } else {
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.slide_in_left_right, R.anim.slide_out_right);
                }
            }
        });
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consumes clicks so they don't reach the views underneath
            }
        });

        // Show the back button instead of the close button when coming from the lottery chooser
        if (comingFromLotteryChooser) {
            backButton.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }

        // Invisible layout that toggles the info layer on click
        closeInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping this layout, which scrollPercentage makes visible only while the layer
                // is almost fully open, switches the layer to the other state with animation.
                if (slidingLayer.isClosed())
                    slidingLayer.openLayer(true);
                else
                    slidingLayer.closeLayer(true);
            }
        });

        // Builds the info pages for the current lottery, which must already be resolved above.
        initInfoSlidePager(lottery);
    }



    private void initOfflineOnlinePager() {
        OnlineOfflineAdapter adapter = new OnlineOfflineAdapter(getChildFragmentManager());

        // Page order matters: the offline fragment is page 0 and the online fragment is page 1,
        // which matches the progress mapping in onPageScrolled and scrollViewPager.
        adapter.addFragment(PlayOptionsOfflineFragment.newInstance(lottery.id()));
        adapter.addFragment(PlayOptionsOnlineFragment.newInstance(lottery.id()));

        pager.setAdapter(adapter);

        // Update switch on page change
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Scroll callbacks are ignored until the first scroll state change, so a callback at
            // position 0 during setup cannot push the switch to progress 1 and override the option
            // taken from settings.
            boolean _init_complete = false;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                if (!_init_complete)
                    return;

                // First page -> progress one
                // Second page -> progress zero
                float progress = 1.0f - (position + positionOffset);

                // Writing only when the value differs stops the loop in which switch progress
                // scrolls the pager and the pager scroll sets the progress again.
                if (!FKDoubleHelper.equals(onlineOfflineSwitch.progress(), progress))
                    onlineOfflineSwitch.progress(progress);

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                _init_complete = true;
            }
        });

        // scrollViewPager needs a measured pager width, so the first sync waits until the pager
        // has a size.
        CLHelper.runAfterViewSizeHasUpdated(pager, new Runnable() {
            @Override
            public void run() {
                scrollViewPager();
            }
        });
    }

    private void initOnOfflineSwitch() {
        List<String> options = new ArrayList<String>();

        options.add(getString(R.string.online).toUpperCase());
        options.add(getString(R.string.kiosk).toUpperCase());

        onlineOfflineSwitch.setThumbColor(L.lotteryColor(lottery));
        onlineOfflineSwitch.setOffTextColor(L.lotteryColor(lottery));
        onlineOfflineSwitch.setOptions(options);
        // Option 0 is shown when playing online is enabled, otherwise option 1.
        onlineOfflineSwitch.setOption(!LottoKit.user().settings().playOnlineEnabled() ? 1 : 0);
        onlineOfflineSwitch.addOnProgressChangedListener(new SliderSelectionView.OnProgressChangedListener() {

            @Override
            public void onProgressChanged() {
                // Every progress step moves the pager, so the pages follow the thumb as it is
                // dragged.
                scrollViewPager();
            }
        });

        onlineOfflineSwitch.addOnOptionChangedListener(new SliderSelectionView.OnOptionChangedListener() {

            @Override
            public void onOptionChanged(int index) {
                // Playing online is stored as enabled only when option 0 is chosen and
                // CLM.isFullVersion() is true; choosing option 1 always stores false.
                LottoKit.user().settings().setPlayOnlineEnabled(index == 0 && CLM.isFullVersion());
            }
        });
    }

    private void initLotteryViews() {
        transferLayout.setBackgroundColor(lotteryColor);
        arrowView.setColorFilter(lotteryColor);
        logoImage.setImageDrawable(L.lotteryLogoWithBackground(lottery));
    }

    private void initInfoSlidePager(final Lottery lottery) {

        infoPages = new ArrayList<InfoPage>();

        initInfoFragmentLayouts(lottery);

        List<Fragment> pages = initFragments();
        final InfoPagerAdapter adapter = new InfoPagerAdapter(getChildFragmentManager(), pages);

        infoPager.setAdapter(adapter);
        infoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Circles are only faded out when L24 supports this lottery
                if (!LottoKit.submissions().providerL24().supportsLottery(lottery)) return;

                // Index of the last page, which is always the ticket page.
                int lastPosition = circles.size() - 1;

                // While moving from the second-to-last page to the last, the circles fade between
                // offsets 0.4 and 0.5. For example, offset 0.45 gives alpha (0.05 / 0.1) = 0.5 and
                // a layout alpha of 0.5, while 0.6 gives a layout alpha of 0.
                if (position == (lastPosition - 1)) {
                    float alpha;
                    if (positionOffset < 0.4f) {
                        alpha = 0;
                    } else if (positionOffset > 0.5f) {
                        alpha = 1;
                    } else {
                        alpha = (positionOffset - 0.4f) / (0.5f - 0.4f);
                    }

                    circleLayout.setAlpha(1.0f - alpha);

                } else {
                    circleLayout.setAlpha(1f);
                }

                // On the last page the circles are hidden rather than only transparent.
                if (position >= lastPosition) {
                    circleLayout.setVisibility(View.INVISIBLE);
                } else {
                    circleLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageSelected(int position) {

                // Tracks the page number counting from 1, not from 0.
                CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.TRANSFERINFO(lottery, position + 1));

                for (int i = 0; i < circles.size(); i++) {

                    ImageView circle = circles.get(i);

                    // The selected circle gets the index drawable tinted with the lottery color;
                    // every other circle gets the lottery's off drawable and loses its tint.
                    if (i == position) {

                        circle.setImageDrawable(CLHelper.getDrawable(R.drawable.tutorial_page_index_circle));
                        circle.setColorFilter(lotteryColor);

                    } else {
                        circle.setImageDrawable(CLHelper.getCircleOffDrawable(lottery));
                        circle.clearColorFilter();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        infoPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are not consumed
                return false;
            }
        });

        initializeTintableButtons();
    }

    /**
     * Builds the page list in a fixed order: title, optional instructions, info_1 (twice for
     * gluecksspirale), info_2 for lotto and keno (twice for keno), then ticket. For example, keno
     * gives title, info_1, info_2, info_2 and ticket, five pages in all.
     */
    private void initInfoFragmentLayouts(Lottery lottery) {

        String id = lottery.id();


        infoPages.add(new InfoPage(getTitleLayout(lottery)));

        // Lotto, Eurojackpot and EuroMillions get an additional instructions page
        if (id.equals(LottoKit.lotteries().lotto().id()) ||
            id.equals(LottoKit.lotteries().eurojackpot().id()) ||
            id.equals(LottoKit.lotteries().euromillions().id()))
        {
            infoPages.add(new InfoPage(R.layout.screen_lottery_info_instructions));
        }

        // Every lottery gets title, info_1 and ticket, so the list always holds at least three
        // pages.
        infoPages.add(new InfoPage(R.layout.screen_lottery_info_1));

        if (id.equals(LottoKit.lotteries().gluecksspirale().id())) {
            infoPages.add(new InfoPage(R.layout.screen_lottery_info_1));
        }


        if (id.equals(LottoKit.lotteries().lotto().id()) || id.equals(LottoKit.lotteries().keno().id())) {
            // Lotto and Keno get a second info layout
            infoPages.add(new InfoPage(R.layout.screen_lottery_info_2));
        }

        if (id.equals(LottoKit.lotteries().keno().id())) {
            infoPages.add(new InfoPage(R.layout.screen_lottery_info_2));
        }

        // Last page is always ticket page
        infoPages.add(new InfoPage(R.layout.screen_lottery_info_ticket));
    }

    /**
     * Maps the lottery id to an index first, then the index to a layout. Only indexes 0 and 1 have
     * their own title layouts; indexes 2 to 4 and any unknown id use the default title layout.
     */
    private int getTitleLayout(Lottery lottery) {

        int title_layout = -1;

        switch (lottery.id()) {
            case "EU_EM":
                title_layout = 0;
                break;
            case "DE_GS":
                title_layout = 1;
                break;
            case "DE_L6":
                title_layout = 2;
                break;
            case "EU_EJ":
                title_layout = 3;
                break;
            case "DE_KE":
                title_layout = 4;
                break;
        }

        switch (title_layout) {

            case 0:
                return R.layout.screen_lottery_info_title_em;

            case 1:
                return R.layout.screen_lottery_info_title_gs;

            default:
                return R.layout.screen_lottery_info_title;
        }

    }

    /**
     * Serves the prebuilt fragment list by index. The list is never changed after the adapter is
     * built, so getCount stays fixed.
     */
    private class InfoPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments;

        public InfoPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;

        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    private void initializeTintableButtons() {
        FKSemiCircleRectDrawable unpressedDrawable = new FKSemiCircleRectDrawable(CLHelper.getColor(R.color.white), FKHelper.DPtoPixels(1, getResources()), CLHelper.getColor(R.color.transparent));
        FKSemiCircleRectDrawable pressedDrawable = new FKSemiCircleRectDrawable(CLHelper.getColor(R.color.yellow_actionbar_background), FKHelper.DPtoPixels(1, getResources()), CLHelper.getColor(R.color.yellow_actionbar_background));

        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        listDrawable.addState(StateSet.WILD_CARD, unpressedDrawable);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Tracked on every resume, not only when the fragment is first created.
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.TRANSFER(lottery));

        // Re-applies the stored setting on each resume, so the switch matches the current setting
        // rather than the one read at creation.
        onlineOfflineSwitch.setOption(!LottoKit.user().settings().playOnlineEnabled() ? 1 : 0);
    }

    /**
     * percent is the layer's scroll as a percentage; signs are dropped, so only its magnitude
     * matters. An offset of 0 is taken as the info layer being shown and tracks the current info
     * page, numbered from 1.
     */
    @Override
    public void scrollPercentage(float percent, int offset) {

        if (offset == 0) {
            CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.TRANSFERINFO(lottery, infoPager.getCurrentItem() + 1));
        }

        float absolutePercent = Math.abs(percent);

        final int white = CLHelper.getColor(R.color.white);

        // Maps 0..100 percent to 180..0 degrees; for example, 50 percent gives 90 degrees.
        float arrowRotation = (100f - absolutePercent) * 1.8f;

        // blend colors while the offset is small
        int absoluteOffset = Math.abs(offset);
        // progress falls by 0.004 per pixel of offset: offset 0 gives 1, so the text takes the
        // lottery color and the arrow turns white, while offset 125 gives 0.5, a mid blend. From
        // 250 pixels on, the colors are set directly to the values that progress 0 would give.
        if (absoluteOffset < 250) {
            float progress = 1.0f - absoluteOffset * 0.4f / 100f;

            lotteryText.setTextColor(changeColor(white, lotteryColor, progress));
            arrowView.setColorFilter(changeColor(lotteryColor, white, progress));

        } else {
            lotteryText.setTextColor(white);
            arrowView.setColorFilter(lotteryColor);
        }

        // move up back + close button until navigation position is reached
        if (absolutePercent <= 75) {
            // The factor is 2 per percent: at 75 percent the move is 0 and the buttons rest at
            // navigationPosition. At 25 percent the move is 100, putting them at 0, and at 0
            // percent it is 150, putting them at minus half of navigationPosition, above the top.
            float movePercentage = (75f - absolutePercent) * (4f / 3f) * 1.5f;
            float buttonPosition = navigationPosition - (navigationPosition / 100f * movePercentage);

            backButton.setY(buttonPosition);
            closeButton.setY(buttonPosition);

            // Alpha grows at 0.0125 per percent, reaching 0.9375 at 75 percent before the branch
            // below sets it to 1.
            float buttonAlpha = 0.0125f * absolutePercent;
            backButton.setAlpha(buttonAlpha);
            closeButton.setAlpha(buttonAlpha);

        } else {
            backButton.setY(navigationPosition);
            closeButton.setY(navigationPosition);

            backButton.setAlpha(1f);
            closeButton.setAlpha(1f);
        }

        // set invisible layout clickable when layer was opened
        if (absolutePercent <= 1) {
            backButton.setVisibility(View.INVISIBLE);
            closeInfoLayout.setVisibility(View.VISIBLE);
        } else {
            if (comingFromLotteryChooser) {
                backButton.setVisibility(View.VISIBLE);
            }
            closeInfoLayout.setVisibility(View.INVISIBLE);
        }

        // maximum offset reached, no rotation needed
        if (absolutePercent == 100) {
            arrowView.setRotation(0f);
        } else {
            arrowView.setRotation(arrowRotation);
        }
    }

    /**
     * Blends linearly per channel: progress 1 returns color2, 0 returns color1, and 0.5 returns
     * the midpoint. Alpha is dropped because Color.rgb makes the result fully opaque.
     */
    private int changeColor(int color1, int color2, float progress) {
        float dprogress = 1.0f - progress;
        int r = (int) (Color.red(color2) * progress + Color.red(color1) * dprogress);
        int g = (int) (Color.green(color2) * progress + Color.green(color1) * dprogress);
        int b = (int) (Color.blue(color2) * progress + Color.blue(color1) * dprogress);
        return Color.rgb(r, g, b);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        for (int i = 0; i < circles.size(); i++) {
            ImageView circle = circles.get(i);
            if (position == i) {
                circle.setImageDrawable(CLHelper.getDrawable(R.drawable.tutorial_page_index_circle));
            } else {
                circle.setImageDrawable(CLHelper.getDrawable(R.drawable.tutorial_page_index_circle_off));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Progress 1 scrolls to 0, the first page, and progress 0 scrolls to the full width, the
     * second page. For example, a width of 1080 at progress 0.25 gives 810.
     */
    private void scrollViewPager() {
        int scrollX = pager.getScrollX();
        float progress = onlineOfflineSwitch.progress();

        int newScrollX = (int) (pager.getWidth() * (1f - progress));

        if (newScrollX != scrollX)
            pager.setScrollX(newScrollX);
    }

    /**
     * Runs from the logo's one-shot layout listener, so the logo already has its position and
     * height. The scroll listener is attached only here, after the layer has its size.
     */
    private void setupSlidingLayerPosition() {

        rlp.width = FrameLayout.LayoutParams.MATCH_PARENT;

        logoImage.getLocationOnScreen(logoImagePosition);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int screenHeight;

        // In the dialog the bottom edge is the dialog height plus half the leftover screen height.
        // For example, a 1200 px dialog on a 1920 px screen gives 1200 + 360 = 1560.
        if (isShownAsDialog()) {
            screenHeight = CLHelper.getDimensionInPixel(R.dimen.dialog_height);
            screenHeight = screenHeight + ((dm.heightPixels - screenHeight) / 2);
        } else
            screenHeight = dm.heightPixels;

        // This is the distance from 7.5% down the logo to the layer's bottom edge (its bottom margin
        // above the bottom edge), both in screen coordinates. For example, bottom 1920, margin 0,
        // logo top 400, logo height 200 give 1920 - 415 = 1505. It is used as both the layer
        // height and its maximum scroll.
        int layerHeight = (int) (screenHeight - rlp.bottomMargin - (logoImagePosition[1] + (logoImage.getHeight() * 0.075f)));

        rlp.height = layerHeight;

        slidingLayer.setLayoutParams(rlp);
        slidingLayer.setMaximumScroll(layerHeight);
        slidingLayer.setSlideScrollListener(this);

    }

    /**
     * Page numbers follow infoPages order starting at 0, and one circle is inflated into
     * circleLayout for each page.
     */
    private List<Fragment> initFragments() {

        List<Fragment> pages = new ArrayList<>();

        int page_number = 0;
        for (InfoPage page : infoPages) {
            pages.add(InfoPageFragment.newInstance(page_number, page.mLayoutID, lottery));
            page_number++;
        }

        circles = new ArrayList<ImageView>(pages.size());

        for (Fragment f : pages) {

            ImageView circle = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.info_pager_circle, circleLayout, false);
            circle.setBackground(CLHelper.getCircleOffDrawable(lottery));

            circles.add(circle);
            circleLayout.addView(circle);

        }

        // Marks the first circle active so the starting page shows as selected before any page
        // change. get(0) cannot fail because at least three pages are always built.
        Drawable d = CLHelper.getDrawable(R.drawable.tutorial_page_index_circle);
        circles.get(0).setImageDrawable(d);
        circles.get(0).setColorFilter(lotteryColor);

        return pages;
    }

    /**
     * Decides both how the back button leaves and which height is used to size the sliding layer.
     */
    private boolean isShownAsDialog() {
        return getActivity() instanceof TransferActivityAsDialog;
    }
}
