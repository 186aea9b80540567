/*
 * Holds a list of activity-event listeners and sends each fire call to them in the order they were
 * registered. Adding, removing and copying the list all lock on this handler. The fire methods
 * loop over a copy taken under that lock, so a listener can add or remove listeners during a
 * dispatch without breaking the loop, and such changes only take effect from the next event.
 */
package eu.ralbeto.appkit.components.events.activity.impl;

import android.app.Activity;
import android.content.Intent;

import eu.ralbeto.appkit.components.events.activity.FKActivityEventAdmin;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;
import eu.ralbeto.appkit.components.events.activity.listener.FKActivityEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used to manage the activity lifecycle events.
 *
 */
class FKActivityEventHandler implements FKActivityEventRegistration,
		FKActivityEventAdmin {

	private List<FKActivityEventListener> mListOfListeners = new ArrayList<FKActivityEventListener>();

	@Override
	public void addListener(FKActivityEventListener listener) {
		synchronized (this) {
			if (listener == null) {
				// Passing null empties the whole list instead of storing a null entry.
				mListOfListeners.clear();
			} else {
				// Duplicates are allowed, so a listener added twice is called twice per event.
				mListOfListeners.add(listener);
			}
		}
	}

	private List<FKActivityEventListener> getSafeCopyOfListeners() {
		synchronized (this) {
			return new ArrayList<FKActivityEventListener>(mListOfListeners);
		}
	}

	@Override
	public void removeListener(FKActivityEventListener listener) {
		synchronized (this) {
			// List.remove drops only the first occurrence, so a listener added twice is still
			// called once afterwards.
			mListOfListeners.remove(listener);
		}
	}

	@Override
	public void fireOnActivityCreated(Activity activity) {
		// Listeners run outside the lock. If one throws, the listeners after it miss this event.
		for (FKActivityEventListener listener : getSafeCopyOfListeners()) {
			listener.onActivityCreated(activity);
		}
	}

	@Override
	public void fireOnActivityResumed(Activity activity) {
		for (FKActivityEventListener listener : getSafeCopyOfListeners()) {
			listener.onActivityResumed(activity);
		}

	}

	@Override
	public void fireOnActivityPaused(Activity activity) {
		for (FKActivityEventListener listener : getSafeCopyOfListeners()) {
			listener.onActivityPaused(activity);
		}
	}

	@Override
	public void fireOnActivityDestroyed(Activity activity) {
		for (FKActivityEventListener listener : getSafeCopyOfListeners()) {
			listener.onActivityDestroyed(activity);
		}
	}

	@Override
	public void fireStartNewActivity(Activity activity, Intent intent) {
		for (FKActivityEventListener listener : getSafeCopyOfListeners()) {
			listener.onStartNewActivity(activity, intent);
		}
	}

	@Override
	public void fireOnNewIntent(Activity activity, Intent intent) {
		for (FKActivityEventListener listener : getSafeCopyOfListeners()) {
			listener.onNewIntent(activity, intent);
		}
	}
}
