/*
 * Shows a banner with a success or error icon and a message, slides it down over the top of an
 * activity's content view, holds it for a set time and slides it back out. show stores the
 * activity and the optional click listener, registers for activity events and, unless uniqueById
 * is set, builds the view. If a different activity resumes before the slide-in ends, the banner is
 * torn down and rebuilt there. Registration ends when the slide-in finishes or the banner is
 * clicked; the countdown, slide-out and removal then run on their own. currentActivity, root,
 * notificationView and currentAnimation are shared across all these steps.
 */
package de.ralbeto.cleverlotto.app.components.ui.notifications.inapp.impl;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import eu.ralbeto.appkit.helper.classes.ui.TextViewCustomFont;
import de.ralbeto.cleverlotto.app.components.ui.notifications.inapp.InAppNotification;
import de.ralbeto.cleverlotto.app.helper.CLHelper;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.events.activity.listener.FKActivityEventListener;
import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

public class InAppNotificationImpl implements InAppNotification, FKActivityEventListener
{
    private static final int ANIMATION_DURATION = 300;
    /**
     * The slide distance in dp, converted to pixels for each activity in both animations.
     */
    private static final int HEIGHT = 100;

    private final boolean success;
    private final String message;
    private Activity currentActivity;
    private ViewGroup notificationView;
    private ViewGroup root;
    private Animator currentAnimation;
    private View.OnClickListener listener;
    /**
     * The display time in ms, 5 s unless setDuration changes it. It is read when the countdown
     * starts, so a change made before the slide-in ends still applies.
     */
    private long duration;

    public InAppNotificationImpl(boolean success, String message)
    {
        this.success = success;
        this.message = message;
        this.duration = FKDateHelper.secToMs(5);
    }

    @Override
    public InAppNotification setDuration(int duration)
    {
        this.duration = duration;
        return this;
    }

    @Override
    public void show(Activity currentActivity)
    {
        show(currentActivity, null);

    }

    @Override
    public void show(Activity currentActivity, View.OnClickListener listener)
    {
        show(currentActivity, listener, false);
    }

    @Override
    public void show(Activity currentActivity, View.OnClickListener listener, boolean uniqueById)
    {
        this.currentActivity = currentActivity;
        this.listener = listener;

        // Registered before the view is built so that a switch to another activity during the
        // slide-in reaches onActivityResumed. With uniqueById true nothing is shown now; the
        // banner appears only when a different activity resumes.
        FKM.getActivityEventsRegistration().addListener(this);

        // TODO implement unique by id (when user switch between two or more activities, we need to create only one notification object)
        if (!uniqueById)
            createNotificationForCurrentActivity();
    }

    private void createNotificationForCurrentActivity()
    {
        // Top padding keeps the text clear of the status bar when the window is drawn behind it.
        int topPadding = CLHelper.isStatusBarTranslucent(currentActivity.getWindow().getAttributes().flags) ? CLHelper.getStatusBarHeight() : 0;
        // On API 22 and lower, a fixed 25 dp replaces the computed padding.
        topPadding = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ? FKHelper.DPtoPixels(25, currentActivity.getResources()) : topPadding;

        notificationView = (ViewGroup) CLHelper.inflate(currentActivity, R.layout.view_inapp_message);
        notificationView.setPadding(0, topPadding, 0, 0);

        // A failure swaps the success icon for the error icon; a success keeps the visibility as
        // inflated.
        if (!success)
        {
            notificationView.findViewById(R.id.icon_success).setVisibility(View.GONE);
            notificationView.findViewById(R.id.icon_error).setVisibility(View.VISIBLE);
        }

        ((TextViewCustomFont) notificationView.findViewById(R.id.message)).setText(message);

        if (listener != null)
        {
            // A click first unregisters from activity events, so a later resume does not rebuild
            // the banner, and then forwards to the caller's listener.
            notificationView.getChildAt(0).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    FKM.getActivityEventsRegistration().removeListener(InAppNotificationImpl.this);
                    listener.onClick(v);
                }
            });
        }

        // The view is added last, so it draws above the content's existing children.
        root = (ViewGroup) currentActivity.findViewById(android.R.id.content);
        root.addView(notificationView);

        startSlideInAnimation();
    }

    private void startSlideInAnimation()
    {
        // Animates y from −HEIGHT dp in pixels up to 0; at density 2 that is −200 px to 0.
        Animator slideFlightInfoIn = ObjectAnimator.ofFloat(notificationView, "y", -FKHelper.DPtoPixels(HEIGHT, currentActivity.getResources()), 0);
        currentAnimation = slideFlightInfoIn;
        slideFlightInfoIn.setDuration(ANIMATION_DURATION);

        slideFlightInfoIn.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // The countdown starts only once the banner is fully in. Unregistering here stops
                // later resumes from moving it.
                startCountDown();
                FKM.getActivityEventsRegistration().removeListener(InAppNotificationImpl.this);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

        slideFlightInfoIn.start();
    }

    private void startCountDown()
    {
        // The Handler binds to the looper of the thread running this callback, so the slide-out is
        // posted there after duration ms.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                startSlideOutAnimation();
            }
        }, duration);
    }

    private void startSlideOutAnimation()
    {
        // With a single value, the animator starts from the current y and ends at −HEIGHT dp, off
        // the top.
        Animator slideFlightInfoOut =
            ObjectAnimator.ofFloat(notificationView, "y", -FKHelper.DPtoPixels(HEIGHT, currentActivity.getResources()));

        currentAnimation = slideFlightInfoOut;
        slideFlightInfoOut.setDuration(ANIMATION_DURATION);

        slideFlightInfoOut.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Removes the view from the root it was added to.
                root.removeView(notificationView);
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
            }
        });

        slideFlightInfoOut.start();
    }

    @Override
    public void onActivityCreated(Activity activity)
    {
        // This and the other lifecycle callbacks besides onActivityResumed only log.
        FKLog.d("onActivityCreated");
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        FKLog.d("onActivityResumed");
        // Only a different activity triggers a rebuild; resuming the same one leaves the banner as
        // it is.
        if (activity != currentActivity)
        {
            if (currentAnimation != null)
            {
                // Listeners are removed before cancel so that the old animation's end callback
                // cannot start a countdown or unregister.
                currentAnimation.removeAllListeners();
                currentAnimation.cancel();
            }
            if (root != null && notificationView != null)
                root.removeView(notificationView);
            // The new activity gets a fresh view and a new slide-in from the top.
            this.currentActivity = activity;
            createNotificationForCurrentActivity();
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        FKLog.d("onActivityPaused");
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
        FKLog.d("onActivityDestroyed");
    }

    @Override
    public void onStartNewActivity(Activity activity, Intent startingIntent)
    {
        FKLog.d("onStartNewActivity");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent)
    {

    }
}
