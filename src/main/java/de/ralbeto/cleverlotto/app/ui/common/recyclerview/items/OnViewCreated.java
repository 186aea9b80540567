/*
 * Single-method callback that receives a TextView. Items store one to pass along.
 */
package de.ralbeto.cleverlotto.app.ui.common.recyclerview.items;

import android.widget.TextView;

public interface OnViewCreated {
	void onViewCreated(TextView textView);
}
