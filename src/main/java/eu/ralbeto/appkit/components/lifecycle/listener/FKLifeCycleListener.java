package eu.ralbeto.appkit.components.lifecycle.listener;

/**
 * The interface to implement to get notified about the changes in the lifecycle in the
 * manner background / foreground.
 *
 */
public interface FKLifeCycleListener {

	/**
	 * The interface to implement to get notified over the application enters
	 * the background.
	 */
	public void applicationDidGoToBackground();

	/**
	 * The interface to implement to get notified over the application enters
	 * the foreground.
	 */
	public void applicationDidGoToForeground();

}
