package eu.ralbeto.appkit.components.events.activity.listener;

import android.app.Activity;
import android.content.Intent;

/**
 * This class is used to create Listener for the Activity Statuses
 * Implemented in FKLifeCycleImpl
 *
 */
public interface FKActivityEventListener {

    /**
     * The interface to implement to get notified about the created of an activity.
     *
     * @param activity The activity which was created.
     */
    public void onActivityCreated(Activity activity);

    /**
     * The interface to implement to get notified about the resumed of an activity.
     *
     * @param activity The activity which was resumed.
     */
    public void onActivityResumed(Activity activity);

    /**
     * The interface to implement to get notified about the pause of an activity.
     *
     * @param activity The activity which was paused.
     */
    public void onActivityPaused(Activity activity);

    /**
     * The interface to implement to get notified about the destroyed of an activity.
     *
     * @param activity The activity which was destroyed.
     */
    public void onActivityDestroyed(Activity activity);

    /**
     * The interface to implement to get notified about a call of the startActivity or startActivityForResult method of an activity.
     *
     * @param activity The activity from which another activity will start.
     * @param intent   The intent which will be called.
     */
    public void onStartNewActivity(Activity activity, Intent intent);

    /**
     * The interface to implement to get notified about a call of the onNewIntent of an activity.
     *
     * @param activity The activity which received the new intent.
     * @param intent   The new intent.
     */
    public void onNewIntent(Activity activity, Intent intent);
}
