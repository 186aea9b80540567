package eu.ralbeto.appkit.components.notification;

import android.content.Intent;

import java.util.Map;

/**
 * The action id is what identifies the action when it returns through the background service.
 * getActionClassType says how getActionClass is meant to be started.
 */
public interface FKNotificationAction {

    /**
     * @return the unique identifier of the action which will also be used to identify the action from the call from the background service
     */
    String getActionID();

    /**
     * @return the text to be used for the action
     */
    int getActionTextID();

    /**
     * @return the icon to be used for the action
     */
    int getActionIconID();

    /**
     * @return the target class of the action
     */
    Class getActionClass();

    /**
     * Tells whether the target class of an action is an Activity or a Service.
     */
    enum ActionClassType {
        ACTIVITY,
        SERVICE
    }

    /**
     * @return the target class type (Activity or Service) you could implement in your Application
     */
    ActionClassType getActionClassType();

    /**
     * @return the map of all the parameters which should be added in te intent
     */
    Map<String, String> getIntentParams();

    /**
     * @return the intent for the action
     */
    Intent getBackgroundIntent();
}
