/*
 * Callbacks for reporting progress as a percentage, completion, or failure.
 */
package eu.ralbeto.appkit.helper.interfaces;

public interface FKProgressListener {
	void onProgressChanged(float percent);

	void onProgressFinished();

	void onProgressFailed();
}
