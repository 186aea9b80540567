package de.ralbeto.lottokitng.generated;

/**
 * Observer that can be notified about new winning ticket bundles.
 */
public interface CleverLottoWinningsPopupListener {

    /**
     * Implement this callback to present a winning ticket bundle in the client.
     */
    void onShouldPresentBundle(ParticipationBundle topWinningBundle);
}
