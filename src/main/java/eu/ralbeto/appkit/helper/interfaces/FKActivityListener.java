package eu.ralbeto.appkit.helper.interfaces;

import android.content.Intent;

/**
 * Listener for activity results delivered through an {@link FKActivityWithListeners}.
 */
public interface FKActivityListener {
	/**
	 * Called with the result of an activity started for a result.
	 *
	 * @param requestCode Request code the Intent was started with.
	 * @param resultCode Result code from the Intent.
	 * @param data Data returned by the result Intent.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
