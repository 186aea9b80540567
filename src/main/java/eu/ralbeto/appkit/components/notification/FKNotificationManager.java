package eu.ralbeto.appkit.components.notification;

import android.content.Intent;

/**
 * The int overloads take string resource ids for title and text. The String overloads take the
 * literal text. showNotification with ids builds and shows in one step. createNotification only
 * builds, so actions can be added with addNotificationAction before passing the result to
 * showNotification(FKNotification). Only the overload with backgroundIntent sets the intent later
 * handed to onActionNotification, and only it sets an accent colour. The colour is a boxed
 * Integer, unlike the other numeric parameters. The intent given to every variant is the one the
 * notification fires when selected.
 */
public interface FKNotificationManager {

    /**
     * Show a local notification.
     *
     * @param notificationID  The id of the notification to be shown
     * @param pushIconID      icon id from drawable folder for the notification-small-icon
     * @param contentTitleID  resource id from strings.xml for the notification-title
     * @param contentTextID   resource id from strings.xml for the notification-text
     * @param intent          the intent which this notification should fire. This intent should lead to the specific fragment or activity.
     * @param playSound       true to play sound when the device will receive the notification
     * @param notificationSND resource sound id (1) (raw folder in res)
     */
    void showNotification(int notificationID, int pushIconID, int contentTitleID, int contentTextID, Intent intent, boolean playSound, int notificationSND);

    /**
     * Create a local notification.
     *
     * @param notificationID  The id of the notification to be created
     * @param pushIconID      icon id from drawable folder for the notification-small-icon
     * @param contentTitleID  resource id from strings.xml for the notification-title
     * @param contentTextID   resource id from strings.xml for the notification-text
     * @param intent          the intent which this notification should fire. This intent should lead to the specific fragment or activity.
     * @param playSound       true to play sound when the device will receive the notification
     * @param notificationSND resource sound id (1) (raw folder in res)
     * @return the created notification
     */
    FKNotification createNotification(int notificationID, int pushIconID, int contentTitleID, int contentTextID, Intent intent, boolean playSound, int notificationSND);

    /**
     * Creates a local notification and a corresponding notification object.
     *
     * @param notificationID     The id of the notification to be created
     * @param pushIconID         icon id from drawable folder for the notification-small-icon
     * @param contentTitle       The actual title of the notification.
     * @param contentText        The actual message of the notification.
     * @param intent             The intent which this notification should fire. This intent will lead to the specific fragment or activity .
     * @param backgroundIntent   The intent which will be delivered to the onActionNotification method. This intent can be used to start a background service, for example.
     * @param playSound          True to play sound when the device will receive the notification.
     * @param notificationSND    Resource sound id (1) (raw folder in res)
     * @param notificationColour Accent color for the notification (affects, for example, text color)
     * @return the created notification
     */
    FKNotification createNotification(int notificationID, int pushIconID, String contentTitle, String contentText, Intent intent, Intent backgroundIntent, boolean playSound, int notificationSND, Integer notificationColour);

    /**
     * Creates a local notification without shipping a background intent.
     *
     * @param notificationID  The id of the notification to be created
     * @param pushIconID      icon id from drawable folder for the notification-small-icon
     * @param contentTitle    The actual title of the notification.
     * @param contentText     The actual message of the notification.
     * @param intent          The intent which this notification should fire. This intent will lead to the specific fragment or activity.
     * @param playSound       True to play sound when the device will receive the notification
     * @param notificationSND Resource sound id (1) (raw folder in res)
     * @return the created notification
     */
    FKNotification createNotification(int notificationID, int pushIconID, String contentTitle, String contentText, Intent intent, boolean playSound, int notificationSND);

    /**
     * Shows the configured notification.
     *
     * @param notification the notification to be shown
     */
    void showNotification(FKNotification notification);
}
