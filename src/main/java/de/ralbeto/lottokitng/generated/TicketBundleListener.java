/*
 * Callback pair that receives a bundle when it is saved or deleted.
 */
package de.ralbeto.lottokitng.generated;

public interface TicketBundleListener {
    void onTicketBundleSaved(TicketBundle ticketBundle);
    void onTicketBundleDeleted(TicketBundle ticketBundle);
}
