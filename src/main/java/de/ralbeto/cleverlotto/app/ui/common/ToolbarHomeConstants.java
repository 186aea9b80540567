/*
 * Reads the toolbar height dimension in pixels; the cast to int drops any fraction.
 */
package de.ralbeto.cleverlotto.app.ui.common;

import android.content.Context;

import eu.ralbeto.cleverlotto.de.R;

public class ToolbarHomeConstants {

    static int getToolbarHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.toolbar_height);
    }
}
