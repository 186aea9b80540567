/*
 * Receives each receipt search result that CameraHelper computes from a preview frame.
 */
package de.ralbeto.cleverlotto.app.ui.scan;

import eu.ralbeto.scankit.generated.ReceiptSearchResult;

interface ReceiptSearchCallback {
	public void onSearchResultUpdated(ReceiptSearchResult result);
}
