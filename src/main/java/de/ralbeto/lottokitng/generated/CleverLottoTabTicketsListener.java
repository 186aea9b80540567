/*
 * Callback with no arguments, so a listener must query CleverLottoTabTickets for the new data.
 */
package de.ralbeto.lottokitng.generated;

public  interface CleverLottoTabTicketsListener
{

    void onDataUpdated();
}
