package de.ralbeto.cleverlotto.app.components.ui.notifications.inapp;

import android.app.Activity;
import android.view.View;

/**
 * A temporary banner shown over an activity. In InAppNotificationImpl, the one- and two-argument
 * show calls delegate with a null listener and uniqueById false. setDuration returns the same
 * instance, so it can be chained before show.
 */
public interface InAppNotification
{
    /**
     * Set the duration of a notification
     * @param duration the duration in millisecond
     * @return the notification for chaining usage
     */
    InAppNotification setDuration(int duration);

    /**
     * Create a notification and show this.
     * @param currentActivity the current activity
     */
    void show(Activity currentActivity);

    /**
     * Create a notification and show this. When a click listener is defined, it is called when a user clicks on the notification.
     * @param currentActivity the current activity
     * @param listener an optional click listener
     */
    void show(Activity currentActivity, View.OnClickListener listener);

    /**
     * Create a notification and show this. When a click listener is defined, it is called when a user clicks on the notification.
     * It ensures that the notification keep active over restart and pause to resume an activity.
     *
     * @param currentActivity the current activity
     * @param listener an optional click listener
     * @param uniqueById TODO implement this
     */
    void show(Activity currentActivity, View.OnClickListener listener, boolean uniqueById);
}
