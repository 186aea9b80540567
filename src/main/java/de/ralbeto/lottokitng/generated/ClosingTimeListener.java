package de.ralbeto.lottokitng.generated;

/**
 * Listener that is notified when the closing time of a lottery changes.
 */
public interface ClosingTimeListener {

    /**
     * @param oldClosingTime the closing time before the change
     * @param newClosingTime the updated closing time.
     */
    public void onClosingTimeChanged(
        Lottery lottery, Weekday weekday, ClosingTime oldClosingTime, ClosingTime newClosingTime);
}
