/*
 * Receives change notifications from a ticket builder: each callback carries one new value, typed
 * like the builder's matching getter, such as Amount for spending, ArrayList<Weekday> for drawing
 * days and double for shares. Implementations are registered with addListener and removed with
 * removeListener. With no default methods, an implementation must supply all eighteen callbacks.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;

public interface CleverLottoTicketBuilderListener {
    void onAdditionalLotteryChanged(Lottery additionalLottery, boolean isSelected);

    void onSpendingChanged(Amount spending);

    void onDurationChanged(TicketDuration duration);

    void onDrawingDaysChanged(ArrayList<Weekday> days);

    void onFirstParticipationDateChanged(Date date);

    void onFinalParticipationDateChanged(Date date);

    void onSharesChanged(double shares);

    /**
     * The four bound callbacks and the supportsEdit callbacks report changes to limits and
     * editability, not to the chosen values themselves.
     */
    void onMinFirstParticipationDateChanged(Date date);

    void onMaxFirstParticipationDateChanged(Date date);

    void onMinFinalParticipationDateChanged(Date date);

    void onMaxFinalParticipationDateChanged(Date date);

    void onSupportsEditFirstParticipationDateChanged(boolean supports);

    void onSupportsEditFinalParticipationDateChanged(boolean supports);

    void onSupportsEditSharesChanged(boolean supports);

    void onSupportsEditSpendingChanged(boolean supports);

    void onSupportedDurationsChanged(ArrayList<TicketDuration> durations);

    void onSupportedSharesChanged(ArrayList<Double> shares);

    void onShopPlayEligibilityChanged(boolean isEligible);
}
