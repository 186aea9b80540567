/*
 * Builds and saves a ticket with random games through the shared TicketEditBuilder, with a
 * different setup depending on the lottery passed in. Each path resets the builder before and
 * after use, so no edits carry over between tickets or into later editing.
 */
package de.ralbeto.testing

import de.ralbeto.cleverlotto.app.components.helper.L
import de.ralbeto.cleverlotto.app.ui.ticket.edit.TicketEditBuilder
import de.ralbeto.lottokitng.generated.Lottery
import java.util.Date

class Testing {
    companion object {
        @JvmStatic
        fun createRandomTicket(lottery: Lottery, name: String?, date: Date?) {
            // Any other lottery creates no ticket.
            if (lottery == L.l6()) createRandomTicketL6(name, date)
            else if (lottery == L.gs()) createRandomTicketGS(name, date)
        }

        @JvmStatic
        fun createRandomTicketL6(name: String?, date: Date?) {
            // Reset first so getOrCreate does not hand back a builder still holding earlier edits.
            TicketEditBuilder.reset()
            val builder = TicketEditBuilder.getOrCreate(L.l6())
            if (name != null) builder.setName(name)
            builder.setPlayOnline(false)
            builder.setDrawingDays(L.l6().currentSystem().drawingDays())
            if (date != null)
                builder.setFirstParticipationDate(date)
            // Fills every game slot the builder allows.
            builder.addRandomGames(builder.maxNumberOfGames())
            builder.hasAdditionalLottery(L.s7())
            builder.hasAdditionalLottery(L.s6())
            builder.hasAdditionalLottery(L.gs())
            builder.save()
            TicketEditBuilder.reset()
        }

        @JvmStatic
        private fun createRandomTicketGS(name: String?, date: Date?) {
            TicketEditBuilder.reset()
            val builder = TicketEditBuilder.getOrCreate(L.gs())
            if (name != null) builder.setName(name)
            builder.setPlayOnline(false)
            if (date != null)
                builder.setFirstParticipationDate(date)
            // Adds only one random game, and this path sets no drawing days.
            builder.addRandomGames(1)
            builder.hasAdditionalLottery(L.s7())
            builder.hasAdditionalLottery(L.s6())
            builder.save()
            TicketEditBuilder.reset()
        }
    }
}
