/*
 * Chooses which ticket editor activity class to launch for a lottery, based on its id string.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.helper.FKLog;

public class TicketEditActivityFinder {

    public static Class<?> forLottery(Lottery lottery) {
        // A switch on a String compares with equals, so ids must match exactly, case included. Any
        // unmatched id is logged and falls back to the L6 editor, so callers always receive a
        // class.
        switch (lottery.id()) {

            case "DE_GS":
                return TicketEditActivityGS.class;
            case "DE_KE":
                return TicketEditActivityKE.class;
            case "DE_L6":
                return TicketEditActivityL6.class;
            case "EU_EM":
                return TicketEditActivityEM.class;
            case "EU_EJ":
                return TicketEditActivityEJ.class;
        }
        FKLog.e("Couldn't found ticket edit activity for lottery '" + lottery.id() + "'! To avoid crash, we choose L6..");
        return TicketEditActivityL6.class;
    }
}
