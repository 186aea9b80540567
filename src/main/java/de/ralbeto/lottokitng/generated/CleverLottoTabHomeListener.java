package de.ralbeto.lottokitng.generated;

/**
 * Carries no payload. Read the new state from CleverLottoTabHome.data() and news().
 */
public interface CleverLottoTabHomeListener {

    /**
     * Called when widget data has been updated.
     */
    void onDataUpdated();
}
