/*
 * Pairs a ticket bundle with its participations; winnings sums every participation's winnings into
 * a new WinningsImpl on each call.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;

/**
 * Java core: a ticket bundle's participations in the drawings of one day.
 */
class ParticipationBundleImpl implements ParticipationBundle {
    private final TicketBundle mBundle;
    private final ArrayList<Participation> mParticipations;

    ParticipationBundleImpl(TicketBundle bundle, ArrayList<Participation> participations) {
        mBundle = bundle;
        // Stored as passed; participations() hands out a copy.
        mParticipations = participations;
    }

    @Override public TicketBundle ticketBundle() { return mBundle; }
    @Override public ArrayList<Participation> participations() { return new ArrayList<>(mParticipations); }

    @Override public Winnings winnings() {
        WinningsImpl total = new WinningsImpl();
        for (Participation p : mParticipations) total.add(p.winnings());
        return total;
    }
}
