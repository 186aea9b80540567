package eu.ralbeto.appkit.components.lifecycle.impl;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import eu.ralbeto.appkit.components.events.activity.listener.FKActivityEventListener;
import eu.ralbeto.appkit.components.lifecycle.FKLifeCycle;
import eu.ralbeto.appkit.components.lifecycle.listener.FKLifeCycleListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to gather information about the application lifecycle
 * currently going on and to track it itself when the framework callbacks
 * are not available.
 *
 */
class FKLifeCycleImpl implements FKLifeCycle, FKLifeCycleAdmin,
		FKActivityEventListener {

	private final Object LIST_LOCK = new Object();

	private List<FKLifeCycleListener> mListeners = new ArrayList<FKLifeCycleListener>();

	/**
	 * Starts in background, so the first switchToForeground notifies listeners.
	 */
	private boolean mIsInBackground = true;

	private boolean mIsCustomLifecycleEnabled = false;

	/**
	 * Static, so the count is shared by all instances. It is the number of created activities
	 * minus destroyed ones.
	 */
	private static int activityCounter = 0;

	/**
	 * Set by onStartNewActivity and cleared on every resume. It lets onActivityPaused tell a pause
	 * caused by starting another activity from other pauses.
	 */
	private boolean mStartNewActivity = false;

	/**
	 * True when the last started intent names a component whose package starts with
	 * "eu.ralbeto.".
	 */
	private boolean mStartOwnActivity = false;

	public FKLifeCycleImpl() {
	}

	@Override
	public boolean isInBackground() {
		return mIsInBackground;
	}

	@Override
	public boolean isInForeground() {
		return !mIsInBackground;
	}

	@Override
	public boolean isCustomLifecycleEnabled() {
		return mIsCustomLifecycleEnabled;
	}

	@Override
	public void addLifecycleListener(FKLifeCycleListener listener) {
		synchronized (LIST_LOCK) {
			if (listener == null) {
				// a null listener clears the list
				mListeners.clear();
			}
			else {
				mListeners.add(listener);
			}
		}
	}

	@Override
	public void removeLifecycleListener(FKLifeCycleListener listener) {
		synchronized (LIST_LOCK) {
			if (mListeners.contains(listener)) {
				mListeners.remove(listener);
			}
		}
	}

	@Override
	public void setCustomLifecycle(boolean customLifecycle) {
		mIsCustomLifecycleEnabled = customLifecycle;
	}

	@Override
	public void switchToForeground() {

		// do nothing if the current state is already the new state
		if (mIsInBackground == false) {
			return;
		}

		// The flag is set before notifying, so listeners already see the new state. Repeated calls
		// notify only once.
		mIsInBackground = false;

		List<FKLifeCycleListener> tempListeners;
		synchronized (LIST_LOCK) {
			tempListeners = new ArrayList<FKLifeCycleListener>(mListeners);
		}
		for (FKLifeCycleListener item : tempListeners) {
			item.applicationDidGoToForeground();
		}

	}

	@Override
	public void switchToBackground() {

		// do nothing if the current state is already the new state
		if (mIsInBackground) {
			return;
		}

		mIsInBackground = true;

		List<FKLifeCycleListener> tempListeners;
		synchronized (LIST_LOCK) {
			tempListeners = new ArrayList<FKLifeCycleListener>(mListeners);
		}
		for (FKLifeCycleListener item : tempListeners) {
			item.applicationDidGoToBackground();
		}

	}

	@Override
	public void onActivityCreated(Activity activity) {
		activityCounter++;
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		activityCounter--;
	}

	@Override
	public void onActivityResumed(Activity activity) {
		mStartNewActivity = false;
		mStartOwnActivity = false;

		// In custom mode a resume is what brings the application to foreground, for example after
		// a pause that switched to background.
		if (isCustomLifecycleEnabled() && isInBackground()) {
			switchToForeground();
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// only handle the activity if the current state is foreground
		if (!isInBackground() && isCustomLifecycleEnabled()) {
			// a new Activity will be started and it's not an activity
			// of the appkit library
			if (mStartNewActivity && !mStartOwnActivity) {
				// When an "eu.ralbeto." activity was started, neither branch applies, so the
				// state stays foreground across the switch.
				switchToBackground();
			}
			// but also check if a new activity was not been called
			else if (!mStartNewActivity) {
				// A finishing activity with others still alive keeps foreground. For example,
				// going back from a second activity gives a counter of 2, so there is no switch.
				if (!activity.isFinishing()) {
					// the activity is only paused, switch to background;
					// a following resume switches back to foreground
					switchToBackground();
				} else if (activity.isFinishing() && activityCounter == 1) {
					// if this activity is the last activity and we should
					// have no more activities open, switch to background
					switchToBackground();
				}
			}
		}

	}

	@Override
	public void onStartNewActivity(Activity activity, Intent intent) {
		// check if the started activity belongs to the sdk
		checkIsOwnActivity(intent);
		// checkIsOwnActivity runs for every start, so mStartOwnActivity always reflects the latest
		// intent.
		mStartNewActivity = true;
	}

	/**
	 * An implicit intent (no component) or a component without package counts as foreign, so the
	 * following pause switches to background.
	 */
	private void checkIsOwnActivity(Intent intent) {
		ComponentName comp = intent.getComponent();
		if (comp != null) {
			if (comp.getPackageName() != null) {
				if (comp.getPackageName().startsWith("eu.ralbeto.")) {
					mStartOwnActivity = true;
				} else {
					mStartOwnActivity = false;
				}
			} else {
				mStartOwnActivity = false;
			}
		} else {
			mStartOwnActivity = false;
		}
	}

	@Override
	public void onNewIntent(Activity activity, Intent intent) {

	}
}
