package de.ralbeto.cleverlotto.app.ui.common.popover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.Window;
import android.view.animation.OvershootInterpolator;

import de.ralbeto.cleverlotto.app.components.helper.L;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.cleverlotto.de.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Overlay that fades in a backdrop and slides content up from below. Root and backdrop start
 * hidden. The slide animations use the backdrop, so one must exist unless disableSlideAnimation()
 * is called first.
 */
public abstract class FadingPopOver {

    protected View root;
    private View fadingBackground;
    protected View content;
    private Window window;
    private Lottery lottery;

    private AnimatorSet animation;

    private boolean fadeStatusBar;
    private boolean slideAnimationEnabled;

    private List<OnAnimationStartedListener> outAnimationStartedListeners;
    private List<OnBackgroundClickedListener> onBackgroundClickedListeners;

    public FadingPopOver(View root, Integer contentId, Integer fadingBackgroundId) {
        this.root = root;

        initViewRefs(contentId, fadingBackgroundId);
        initView();
    }

    public FadingPopOver(View root, Integer contentId, View fadingBackground) {
        this.root = root;
        this.fadingBackground = fadingBackground;

        initViewRefs(contentId, null);
        initView();
    }

    public FadingPopOver(View root, View content, View fadingBackground) {
        this.root = root;
        this.content = content;
        this.fadingBackground = fadingBackground;

        initView();
    }

    private void initViewRefs(Integer contentId, Integer fadingBackgroundId) {
        content = root.findViewById(contentId);

        // A null fadingBackgroundId leaves the backdrop unset, so backdrop taps cannot close the
        // pop-over.
        if (fadingBackgroundId != null) {
            fadingBackground = root.findViewById(fadingBackgroundId);
        }
    }

    private void initView() {
        setVisibility(View.GONE);

        // Are we supposed to tint the status bar at all?
        fadeStatusBar = false;

        if (fadingBackground != null) {
            fadingBackground.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A backdrop tap hides the pop-over before the click listeners are told.
                    animateOut();
                    notifyBackgroundClicked();
                }
            });
        }

        outAnimationStartedListeners = new ArrayList<OnAnimationStartedListener>();
        onBackgroundClickedListeners = new ArrayList<OnBackgroundClickedListener>();

        slideAnimationEnabled = true;
    }

    public void animateIn() {
        setVisibility(View.VISIBLE);

        List<Animator> animationSet = new ArrayList<Animator>();

        if (fadeStatusBar) {
            if (slideAnimationEnabled) {
                // Add "animate status bar color" to animation set
                animationSet.add(CLHelper.createTintStatusBarAnimation(window, L.lotteryColor(lottery),
                        getStatusBarFadingColor(), 200));
            }
            else {
                CLHelper.tintStatusBar(window, getStatusBarFadingColor());
            }
        }

        // With sliding disabled, showing is immediate: the status bar was tinted above and no
        // animation runs.
        if (!slideAnimationEnabled) {
            return;
        }

        // This cancels a running out animation. Its canceled flag then keeps it from hiding the
        // views that are being shown again.
        if (animation != null) {
            animation.cancel();
        }

        // Before layout the height is 0, so the slide would have no distance. The method retries
        // once the size is known, and the status bar animation is rebuilt then.
        if (content.getHeight() == 0) {
            // The content's height has not been updated yet
            CLHelper.runAfterViewSizeHasUpdated(content, new Runnable() {

                @Override
                public void run() {
                    animateIn();
                }
            });

            // Early exit
            return;
        }

        // Apply starting alpha of zero to outer view
        fadingBackground.setAlpha(0f);

        // Add "alpha fading" to animation set
        Animator alphaAnimation = ObjectAnimator.ofFloat(fadingBackground, "alpha", 1f);
        alphaAnimation.setDuration(200);

        animationSet.add(alphaAnimation);

        // Add "Slide-up" animation to animation set
        Animator translateAnimation = ObjectAnimator.ofFloat(content, "translationY", content.getHeight(), 0);
        // Slight "overshoot" of animation end state
        translateAnimation.setInterpolator(new OvershootInterpolator(1.2f));
        translateAnimation.setDuration(300);

        animationSet.add(translateAnimation);

        // Create animator set which will be used to play animations
        this.animation = new AnimatorSet();
        // Play animations simultaneously
        this.animation.playTogether(animationSet);
        this.animation.start();
    }

    public void animateOut() {
        animateOut(null);
    }

    public void animateOut(final Runnable runAfter) {
        List<Animator> animationSet = new ArrayList<Animator>();

        if (fadeStatusBar) {
            if (slideAnimationEnabled) {
                // Add "animate status bar color" to animation set
                animationSet.add(CLHelper.createTintStatusBarAnimation(window, getStatusBarFadingColor(),
                        L.lotteryColor(lottery), 250));
            }
            else {
                CLHelper.tintStatusBar(window, L.lotteryColor(lottery));
            }
        }

        // With sliding disabled, hiding is instant, and listeners and runAfter are called
        // synchronously, in that order.
        if (!slideAnimationEnabled) {
            setVisibility(View.GONE);
            notifyOutAnimationStarted();

            if (runAfter != null) {
                runAfter.run();
            }

            return;
        }

        if (animation != null) {
            animation.cancel();
        }

        fadingBackground.setAlpha(1f);

        // Add "alpha fading" to animation set
        Animator alphaAnimation = ObjectAnimator.ofFloat(fadingBackground, "alpha", 0f);
        alphaAnimation.setDuration(250);

        animationSet.add(alphaAnimation);

        // Add "Slide-down" animation to animation set
        Animator translateAnimation = ObjectAnimator.ofFloat(content, "translationY", 0, content.getHeight());
        translateAnimation.setDuration(250);

        animationSet.add(translateAnimation);

        // Create animator set which will be used to play animations
        this.animation = new AnimatorSet();
        this.animation.addListener(new AnimatorListenerAdapter() {

            // AnimatorSet still calls onAnimationEnd after onAnimationCancel. This flag stops a
            // cancelled out animation from hiding the views or running runAfter. It is reset on
            // each start.
            private boolean canceled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                canceled = false;
                // Notify listeners about start of "out" animation
                notifyOutAnimationStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }

                super.onAnimationEnd(animation);
                setVisibility(View.GONE);

                if (runAfter != null) {
                    runAfter.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
            }
        });
        // Play animations simultaneously
        this.animation.playTogether(animationSet);
        this.animation.start();
    }

    /**
     * Returns whether the pop-over's root view is visible.
     *
     * @return True, if view is visible, false otherwise.
     */
    public boolean isVisible() {
        return root.getVisibility() == View.VISIBLE;
    }

    /**
     * Adds an {@link OnAnimationStartedListener} which will be notified when the pop-over starts
     * to animate out (hide).
     *
     * @param listener The {@link OnAnimationStartedListener} to be notified.
     */
    public void addOutAnimationStartedListener(OnAnimationStartedListener listener) {
        outAnimationStartedListeners.add(listener);
    }

    /**
     * Adds an {@link OnBackgroundClickedListener} which will be notified when the pop-over's
     * background / backdrop has been clicked.
     *
     * @param listener The {@link OnBackgroundClickedListener} to be notified.
     */
    public void addBackgroundClickedListener(OnBackgroundClickedListener listener) {
        onBackgroundClickedListeners.add(listener);
    }

    private void notifyOutAnimationStarted() {
        for (OnAnimationStartedListener listener : outAnimationStartedListeners) {
            listener.OnAnimationStarted();
        }
    }

    private void notifyBackgroundClicked() {
        for (OnBackgroundClickedListener listener : onBackgroundClickedListeners) {
            listener.onBackgroundClicked();
        }
    }

    private void setVisibility(int visibility) {
        root.setVisibility(visibility);

        if (fadingBackground != null) {
            fadingBackground.setVisibility(visibility);
        }
    }

    /**
     * Must be called before animateIn or animateOut to take effect.
     */
    public void disableSlideAnimation() {
        this.slideAnimationEnabled = false;
    }

    /**
     * Both window and lottery must be set for the tinting. Hiding restores the plain lottery
     * color.
     */
    public void enableStatusBarFading(Window window, Lottery lottery) {
        this.fadeStatusBar = true;
        this.window = window;
        this.lottery = lottery;
    }

    private int getStatusBarFadingColor() {
        // The lottery color blended with the fade-out overlay color, so the status bar matches the
        // dimmed backdrop.
        return CLHelper.blendColors(L.lotteryColor(lottery), CLHelper.getColor(R.color.screen_fade_out_bg));
    }

    public interface OnAnimationStartedListener {

        void OnAnimationStarted();
    }

    public interface OnBackgroundClickedListener {

        void onBackgroundClicked();
    }
}
