/*
 * Shows a winnings popup for a ParticipationBundle taken from the winnings-popup helper, or for a
 * test bundle when the USE_DUMMY_TICKET extra is set and no bundle is waiting. It shows the
 * winnings view and a confetti animation. Tapping the background or the close button dismisses the
 * popup, and tapping the winning details opens the ticket screen. The share button flips the
 * winnings view away and a pager of share images in, in two rotation steps; the button then
 * becomes a check mark that shares the current page once storage permission is granted. Each
 * resume marks the bundle as presented and tracks the screen.
 */
package de.ralbeto.cleverlotto.app.ui.popups.won;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.LotteryWinningView;
import de.ralbeto.cleverlotto.app.ui.ticket.view.TicketViewActivity;
import de.ralbeto.lottokitng.generated.Amount;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingEvent;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.Participation;
import de.ralbeto.lottokitng.generated.ParticipationBundle;
import de.ralbeto.lottokitng.generated.TicketBundle;
import de.ralbeto.testing.Testing;

import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.Date;
import java.util.List;

public class YouHaveWonPopupActivity extends CLActivity {

    /**
     * Milliseconds for each half of the flip, so the full flip lasts 1000 ms.
     */
    private static final int ANIMATION_DURATION = 500;
    /**
     * Only the presence of this extra is checked.
     */
    public static final String USE_DUMMY_TICKET = "USE_DUMMY_TICKET";

    /**
     * bundle, participations and lottery are all set in readExtras before any view is set up.
     */
    private TicketBundle bundle;
    private List<Participation> participations;
    private Lottery lottery;

    private View transparentBg;
    private LotteryWinningView lotteryWinning;
    private View winningDetails;
    private View content;
    private View closeBtn;
    private ImageView shareBtn;
    private ViewPager viewPager;
    private TextView title;
    private LottieAnimationView lottie;

    private ShareAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_winning_popup);

        try {
            readExtras();

            // Exceptions thrown by readExtras reach the catch below, which also finishes the
            // activity.
            if (participations == null) {
                FKLog.e("Can not show \"you have won\" popup! There are no participations.");
                finish();
                return;
            }

            initViewRefs();
            initViews();
        } catch (Exception ex) {
            FKLog.e("Couldn't init YouHaveWonPopup!", ex);
            finish();
        }
    }

    private void readExtras() {
        // A bundle from the helper always takes precedence; the test path runs only when it
        // returns null.
        ParticipationBundle data = CleverLottoHelper.winningsPopup().bundleToPresent();

        if (data == null && getIntent().hasExtra(USE_DUMMY_TICKET)) {
            Date date = FKDateHelper.getDateFromString("2017-12-16");

            // Queries the bundles for the L.l6 drawing on a fixed date. If there are none, it
            // creates a random test ticket, queries again, and throws if the list is still empty.
            List<ParticipationBundle> list = LottoKit.core().queryParticipationBundles(LottoKit.core().queryDrawing(L.l6(), date));
            if (list.isEmpty()) {
                Testing.createRandomTicketL6("CreatedForWinningPopUp", date);
                list = LottoKit.core().queryParticipationBundles(LottoKit.core().queryDrawing(L.l6(), date));
                if (list.isEmpty()) {
                    throw new RuntimeException("Couldn't create test ticket with participations!");
                }
            }
            data = list.get(0);
        } else if (data == null) {
            throw new RuntimeException("CleverLottoWinningsPopupData is null!");
        }

        bundle = data.ticketBundle();
        participations = data.participations();
        // The detected lottery drives the winnings view and the screen tracking in onResume.
        lottery = L.detectMainLottery(bundle);
    }

    private void initViewRefs() {
        transparentBg = findViewById(R.id.transparent_bg);
        lotteryWinning = findViewById(R.id.lottery_winnings);
        winningDetails = findViewById(R.id.winning_details);
        content = findViewById(R.id.content);
        closeBtn = findViewById(R.id.close_button);
        shareBtn = findViewById(R.id.share_btn);
        viewPager = findViewById(R.id.view_pager);
        title = findViewById(R.id.title);
        lottie = findViewById(R.id.animation_view);
    }

    private void initViews() {
        transparentBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lotteryWinning.setLottery(lottery.id());

        winningDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(YouHaveWonPopupActivity.this, TicketViewActivity.class);
                intent.putExtra("ticket_id", bundle.id());
                // The ticket screen receives the first participation's drawing time in
                // milliseconds, so at least one participation is required here.
                intent.putExtra("participation_date", participations.get(0).drawing().date().getTime());
                startActivity(intent);
                finish();
            }
        });

        lotteryWinning.setWinning(participations);

        // Consume touches on the content so they don't reach the dismissing background
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes every touch on the content.
                return true;
            }
        });

        CLHelper.addSpringAnimation(shareBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the button's touch listener before the flip; step 2 installs a new spring
                // click handler that shares instead.
                shareBtn.setOnTouchListener(null);
                startRotationAnimationStep1();
            }
        });

        adapter = new ShareAdapter(getSupportFragmentManager());

        // The pager stays hidden until the second flip step shows it.
        viewPager.setVisibility(View.INVISIBLE);
        viewPager.setAdapter(adapter);
        // Two pages on each side are kept alive, so neighbouring fragments exist and are recorded
        // in the adapter.
        viewPager.setOffscreenPageLimit(2);
        // Starts in the middle: 10 / 2 = 5, the sixth image.
        viewPager.setCurrentItem(adapter.getCount() / 2);
        // The negative margin of -215 dp pulls neighbouring pages in so they show beside the
        // current one.
        viewPager.setPageMargin(FKHelper.DPtoPixels(-215, getResources()));

        initLottie();
    }

    private void initLottie() {
        lottie.setAnimation(getString(R.string.lottie_confetti_animation));
        lottie.playAnimation();
        lottie.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The confetti plays once and is then removed from the layout.
                lottie.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * First half of the flip: the winnings view turns from 0 to -90 degrees, edge-on, and its end
     * starts step 2.
     */
    private void startRotationAnimationStep1() {
        lotteryWinning.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.INVISIBLE);

        ValueAnimator animator = createRotationAnimation(0, -90, lotteryWinning);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startRotationAnimationStep2();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Swaps the views while both are edge-on, then turns the pager from 90 to 0 degrees so the two
     * halves look like one flip.
     */
    private void startRotationAnimationStep2() {
        lotteryWinning.setVisibility(View.INVISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        title.setText(R.string.share_image);
        shareBtn.setImageResource(R.drawable.check_mark);
        shareBtn.setBackgroundResource(R.drawable.view_winning_popup_share_button_green_bg);

        CLHelper.addSpringAnimation(shareBtn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without permission a request is made and sharing continues in
                // onRequestPermissionsResult.
                if (isStoragePermissionGranted()) {
                    shareImage();
                }
            }
        });

        createRotationAnimation(90, 0, viewPager).start();
    }

    private void shareImage() {
        L.WinningsTexts winningsText = L.winningsText(participations);
        if (winningsText.amount == null) {
            // A missing amount is tracked as zero.
            winningsText.amount = Amount.createWithValue(0);
        }
        // The tracked image number is 1-based: pager item 5 is reported as 6.
        CleverLottoHelper.tracking().trackEvent(CleverLottoTrackingEvent.WINNINGSPOPUPSHARE(bundle, winningsText.amount, viewPager.getCurrentItem() + 1, ""));

        // Reads the current page's fragment through the adapter's weak references.
        ShareFragment fragment = adapter.getFragment(viewPager.getCurrentItem());
        CLHelper.shareImage(this, fragment.getImageResIdToShare(), fragment.getTextResId(), fragment.isGif() ? "image/gif" : "image/png");
    }

    private ValueAnimator createRotationAnimation(int from, int to, final View toAnimate) {
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(from, to);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator updatedAnimation) {
                // ofFloat produces Float values; the int bounds are widened to float.
                toAnimate.setRotationY((Float) updatedAnimation.getAnimatedValue());
            }
        });
        rotationAnimator.setDuration(ANIMATION_DURATION);
        return rotationAnimator;
    }

    private boolean isStoragePermissionGranted() {
        // Runtime permissions apply from API 23; on older versions permissions are granted at
        // install.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The request code is 1; the result handler below does not check it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as when the request is cancelled, leads to no sharing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            shareImage();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        CleverLottoHelper.winningsPopup().didPresentBundle();
        CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.WINNINGSPOPUP(lottery));
    }

    @Override
    protected boolean canShowWinningPopup() {
        // This activity answers false to the CLActivity winnings-popup hook.
        return false;
    }
}
