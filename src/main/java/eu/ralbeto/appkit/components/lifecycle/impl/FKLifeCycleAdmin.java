package eu.ralbeto.appkit.components.lifecycle.impl;

/**
 * This class is used to manage the lifecycle events.
 *
 */
interface FKLifeCycleAdmin {

	void switchToBackground();
	void switchToForeground();
	/**
	 * Only when true do the activity callbacks of FKLifeCycleImpl switch the state.
	 */
	void setCustomLifecycle(boolean customLifecycle);

}
