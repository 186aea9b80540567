package eu.ralbeto.appkit.helper.interfaces;

import android.content.Intent;

/**
 * This interface enables fragments to receive results of calls to {@link #startActivityForResult(android.content.Intent, int)}
 * through registered {@link FKActivityListener} instances.
 */
public interface FKActivityWithListeners {

	/**
	 * Adds a listener. This listener will get notified, if {@link #startActivityForResult(android.content.Intent, int)} was called and returned.
	 *
	 * @param listener The listener to add.
	 */
	void addListener(FKActivityListener listener);

	/**
	 * Removes a listener. The given reference will not get any more calls from this activity, if an {@link #startActivityForResult(android.content.Intent, int)} call was returned.
	 *
	 * @param listener The listener to remove.
	 */
	void removeListener(FKActivityListener listener);

	/**
	 * This method should get called from a fragment, so the called fragment or activity is able to return its results to the calling fragment.
	 * The implementing class has to take care of the request code and push the request to the corresponding fragment.
	 *
	 * @param intent The Intent to start.
	 * @param requestCode The request code returned with the result.
	 */
	void startActivityForResult(Intent intent, int requestCode);
}
