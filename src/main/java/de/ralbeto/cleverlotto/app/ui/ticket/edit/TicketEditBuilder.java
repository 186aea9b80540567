/*
 * Holds one static CleverLottoTicketBuilder shared by the editing screens. Every create variant
 * replaces it, get returns it, and it is null until something creates it or after reset.
 * getOrCreate reuses the current builder only when its main lottery id equals the requested one.
 * Because the field is static, any create call drops the reference to the builder an earlier
 * screen was using.
 */
package de.ralbeto.cleverlotto.app.ui.ticket.edit;

import de.ralbeto.lottokitng.generated.CleverLottoTicketBuilder;
import de.ralbeto.lottokitng.generated.Lottery;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.TicketBundle;

import java.util.ArrayList;

public class TicketEditBuilder {

    private static CleverLottoTicketBuilder ticketBuilder;

    private static CleverLottoTicketBuilder create(Lottery lottery) {
        ticketBuilder = CleverLottoTicketBuilder.forLottery(lottery);
        return ticketBuilder;
    }

    /**
     * If no bundle with this id is found, the field keeps its previous value and a
     * RuntimeException is thrown.
     */
    public static CleverLottoTicketBuilder create(String ticketBundleId) {
        TicketBundle ticketBundle = LottoKit.core().queryTicketBundleByID(ticketBundleId);
        if (ticketBundle != null) {
            ticketBuilder = CleverLottoTicketBuilder.editTicketBundle(ticketBundle);
            return ticketBuilder;
        }
        throw new RuntimeException("Can not init ticket builder with ticket bundle! Ticket bundle ist null.");
    }

    public static CleverLottoTicketBuilder create(TicketBundle ticketBundle) {
        ticketBuilder = CleverLottoTicketBuilder.editTicketBundle(ticketBundle);
        return ticketBuilder;
    }

    /**
     * The assignment happens only after fromJson returns, so a parse exception propagates and
     * leaves the previous builder in place.
     */
    public static CleverLottoTicketBuilder createFromJson(String json) throws Exception {
        ticketBuilder = CleverLottoTicketBuilder.fromJson(json);
        return ticketBuilder;
    }

    /**
     * Same lookup and null handling as create(String), but the builder starts from
     * cloneTicketBundle instead of editTicketBundle.
     */
    public static CleverLottoTicketBuilder createCopy(String ticketBundleId) {
        TicketBundle ticketBundle = LottoKit.core().queryTicketBundleByID(ticketBundleId);
        if (ticketBundle != null) {
            ticketBuilder = CleverLottoTicketBuilder.cloneTicketBundle(ticketBundle);
            return ticketBuilder;
        }
        throw new RuntimeException("Can not init ticket builder with copy of ticket bundle! Ticket bundle ist null.");
    }

    public static CleverLottoTicketBuilder getOrCreate(Lottery lottery) {
        // Lotteries are compared by id string. A builder for a different lottery is replaced by a
        // fresh forLottery builder, and its games are no longer held here.
        if (ticketBuilder != null && ticketBuilder.mainLottery().id().equals(lottery.id())) {
            return ticketBuilder;
        }
        return create(lottery);
    }

    public static CleverLottoTicketBuilder get() {
        return ticketBuilder;
    }

    public static void reset() {
        ticketBuilder = null;
    }

    /**
     * Unlike the other factories, this one returns nothing; callers read the new builder through
     * get().
     */
    public static void createForLuckyNumbers(Lottery lottery) {
        ticketBuilder = CleverLottoTicketBuilder.forLuckyNumbers(lottery);
    }

    /**
     * Package-private, so only this package's editors use it. viewCount is passed on together with
     * a new empty list.
     */
    static CleverLottoTicketBuilder createForQuickPick(Lottery lottery, int viewCount) {
        ticketBuilder = CleverLottoTicketBuilder.forQuickPick(lottery, viewCount, new ArrayList<>());
        return ticketBuilder;
    }
}
