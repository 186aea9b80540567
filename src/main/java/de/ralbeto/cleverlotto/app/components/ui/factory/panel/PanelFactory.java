/*
 * Contract for a panel of numbered boxes: it exposes the panel view and its pixel size, attaches
 * click listeners to main and extra number boxes, and renders the panel to a bitmap with checked,
 * hit and, optionally, missed numbers marked.
 */
package de.ralbeto.cleverlotto.app.components.ui.factory.panel;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public interface PanelFactory {
	LinearLayout getPanelLayout();

	Bitmap createBitmap(List<String> numbers, List<String> extraNumbers);

	Bitmap createBitmap(List<String> numbers, List<String> extraNumbers, List<String> hits, List<String> extraHits);

	Bitmap createBitmap(List<String> numbers, List<String> extraNumbers, List<String> hits, List<String> extraHits, boolean missedCheckedNumbers);

	void setOnNumberClickListener(View.OnClickListener listener);

	void setOnExtraNumberClickListener(View.OnClickListener listener);

	int getPanelWidth();

	int getPanelHeight();
}
