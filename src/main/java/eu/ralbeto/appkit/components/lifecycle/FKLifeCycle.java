package eu.ralbeto.appkit.components.lifecycle;

import eu.ralbeto.appkit.components.lifecycle.listener.FKLifeCycleListener;

/**
 * This class is used to gather information about the application lifecycle currently going on.
 */
public interface FKLifeCycle {

    /**
     * Returns if the application is currently in the background.
     *
     * @return Returns true if the application is currently in the background, otherwise false.
     */
    public boolean isInBackground();

    /**
     * Returns if the application is currently in the foreground.
     *
     * @return Returns true if the application is currently in the foreground, otherwise false.
     */
    public boolean isInForeground();

    /**
     * The interface to implement in order to get notifications about the
     * lifecycle status change.
     *
     * @param listener The listener to subscribe to the lifecycle change.
     */
    public void addLifecycleListener(FKLifeCycleListener listener);

    /**
     * The interface to implement in order to stop getting the notifications
     * about the lifecycle status change.
     *
     * @param listener The listener to unsubscribe from the lifecycle change.
     */
    public void removeLifecycleListener(FKLifeCycleListener listener);

    /**
     * Returns if the "custom lifecycle" is enabled or not.
     *
     * @return false if the activity lifecycle callbacks of the android framework
     * could be registered, otherwise true.
     * @see android.app.Application#registerActivityLifecycleCallbacks(android.app.Application.ActivityLifecycleCallbacks)
     */
    public boolean isCustomLifecycleEnabled();
}
