/*
 * Activity whose foreground alpha PopOver animates for background dimming.
 */
package de.ralbeto.cleverlotto.app.ui.common.popover;

public interface DimmableActivity {

    int getForegroundAlpha();
    void setForegroundAlpha(int alpha);
}
