package eu.ralbeto.appkit.components.notification;

import android.content.Intent;

import java.util.List;
import java.util.Map;

/**
 * Content and actions of one notification. createNotification builds it, actions can be added, and
 * showNotification(FKNotification) displays it.
 */
public interface FKNotification {

    public static final String PUSH_ACTION = "PUSH_ACTION";
    public static final String PUSH_START = "PUSH_START";

    /**
     * Adds a new action to an existing notification.
     *
     * @param action_id
     * @param action_icon int resource from icons from res/drawable
     * @param action_text int resource from strings.xml
     * @param actionClass
     * @param params
     */
    void addNotificationAction(String action_id, int action_icon, int action_text, Class actionClass, Map<String, String> params);

    /**
     * Same as the overload above, but also takes an Intent.
     */
    void addNotificationAction(String action_id, int action_icon, int action_text, Class actionClass, Map<String, String> params, Intent backgroundIntent);

    /**
     * @return flag if a sound should be played when receiving the notification
     */
    boolean isPlaySound();

    /**
     * @return Notification resource id for the notification sound
     */
    int getPlaySoundID();

    /**
     * @return Notification resource id
     */
    int getNotificationID();

    /**
     * @return Notification resource icon id
     */
    int getPushIconID();

    /**
     * @return Notification content title
     */
    String getContentTitle();

    /**
     * @return Notification content text
     */
    String getContentText();

    /**
     * Will return the intent information.
     *
     * @return the intent information.
     */
    public Intent getIntent();

    /**
     *
     * Sets the intent which has been associated with a
     * pendingintent. This intent information will be used for
     * the task back stack.
     *
     * @param _intent the intent to be associated with the pendingintent.
     */
    public void setIntent(Intent _intent);

    /**
     * Get the intent to use in the background service.
     *
     * @return the intent which will be used in the onActionNotification function so the user can decide what will happen in this case.
     */
    Intent getBackgroundIntent();

    /**
     * @return list of notification actions
     */
    List<FKNotificationAction> getActions();

    /**
     * Get the default color to use for this notification.
     */
    Integer getAccentColor();
}
