/*
 * Holds the tickets of one bundle together with its identity, lot number, spending and flags, and
 * converts the whole bundle to and from the JSON object described below. fromJson builds each
 * ticket through TicketImpl.fromJson. When no spending is stored, it derives the spending from the
 * tickets with computedSpending. toJson writes every field fromJson reads, so clone works as a
 * JSON round trip. The interface setters this core does not support throw
 * UnsupportedOperationException.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Java core: a ticket bundle, one ticket per lottery played (the main lottery and its add-ons), with
 * the shared lot number. JSON form (working directory, import links, ticket builder JSON):
 * {"id":"...","name":"...","lotNumber":"1234567","modifiedTimestamp":0,"playOnline":false,
 * "spending":12.5,"isSpendingComputed":true,"tickets":[{"lottery":"DE_L6","first":"2026-12-19",
 * "final":"2027-01-09","duration":"WEEKS:4","drawingDays":[4,7],"games":[{"system":"NORMAL",
 * "shares":1,"numbers":[["1","2","3","4","5","6"]]}]}]}; "final" is "" for an open end, and id,
 * name, modifiedTimestamp, playOnline, sourceNewsId and spending are optional.
 */
class TicketBundleImpl implements TicketBundle {
    private String mId, mName, mLotNumber;
    /**
     * Owned list: callers of tickets() get a copy, so they change it only through addTicket and
     * removeTicket.
     */
    private final ArrayList<TicketImpl> mTickets = new ArrayList<>();
    private long mModifiedTimestamp;
    private double mSpending;
    /**
     * Starts as true until setSpending says otherwise, so a bundle built by the constructor treats
     * its spending as derived from the tickets.
     */
    private boolean mSpendingComputed = true;
    boolean mPlayOnline;
    /** The news that led to this ticket, "" if none. */
    String mSourceNewsId = "";

    TicketBundleImpl(String id, String name, String lotNumber) {
        mId = id;
        mName = name;
        mLotNumber = lotNumber;
    }

    static TicketBundleImpl fromJson(JSONObject json) throws JSONException {
        // A missing id gets a fresh one from CoreContext.newId, so two loads of the same id-less
        // JSON give different ids.
        TicketBundleImpl b = new TicketBundleImpl(json.optString("id", CoreContext.newId()), json.optString("name", ""), json.optString("lotNumber", ""));
        b.mModifiedTimestamp = json.optLong("modifiedTimestamp", 0);
        b.mPlayOnline = json.optBoolean("playOnline", false);
        b.mSourceNewsId = json.optString("sourceNewsId", "");
        b.mSpendingComputed = json.optBoolean("isSpendingComputed", true);
        JSONArray tickets = json.getJSONArray("tickets");
        // An empty ticket array is rejected here, which keeps mainLottery's fallback to the first
        // ticket usable for parsed bundles.
        if (tickets.length() == 0) throw new JSONException("a ticket bundle needs tickets");
        for (int i = 0; i < tickets.length(); i++) b.mTickets.add(TicketImpl.fromJson(tickets.getJSONObject(i)));
        // Spending is computed only after all tickets are added, because computedSpending reads
        // mTickets; a stored value wins even if it differs from what the tickets give.
        b.mSpending = json.has("spending") ? json.getDouble("spending") : b.computedSpending();
        return b;
    }

    JSONObject toJson() {
        try {
            JSONArray tickets = new JSONArray();
            for (TicketImpl t : mTickets) tickets.put(t.toJson());
            return new JSONObject().put("id", mId).put("name", mName).put("lotNumber", mLotNumber).put("modifiedTimestamp", mModifiedTimestamp)
                    .put("playOnline", mPlayOnline).put("sourceNewsId", mSourceNewsId).put("spending", mSpending).put("isSpendingComputed", mSpendingComputed).put("tickets", tickets);
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked so that callers such as clone need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /** Every drawing of every ticket, an open end counted for its first week. */
    double computedSpending() {
        double spending = 0;
        for (TicketImpl t : mTickets) {
            // Adds 6 days to the first participation, so the window covers that day and the six
            // after it; for a ticket with a final date, participationDatesUntil ignores this bound
            // and counts up to the final date.
            Date firstWeek = new Date(t.firstParticipationDate().getTime() + 6 * 24 * 3600 * 1000L);
            // Example: an open-ended ticket with two drawing days a week and a cost per drawing of
            // 3.0 gets 2 drawings in its first week, adding 6.0; a ticket with a final date adds
            // all its drawings times its cost.
            spending += t.participationDatesUntil(firstWeek).size() * t.costPerDrawing();
        }
        return spending;
    }

    /** The main lottery: the first panel lottery, else GlücksSpirale, else the first ticket's. */
    Lottery mainLottery() {
        // Lotteries are compared by reference, and the first matching ticket in list order
        // decides; with no tickets, get(0) throws IndexOutOfBoundsException.
        for (TicketImpl t : mTickets) if (t.lottery() instanceof PanelLottery) return t.lottery();
        for (TicketImpl t : mTickets) if (t.lottery() == LotteriesImpl.INSTANCE.mGS) return t.lottery();
        return mTickets.get(0).lottery();
    }

    void addTicket(TicketImpl ticket) {
        mTickets.add(ticket);
    }

    void setSpending(double spending, boolean computed) {
        mSpending = spending;
        mSpendingComputed = computed;
    }

    void touch() {
        mModifiedTimestamp = System.currentTimeMillis();
    }

    @Override public String id() { return mId; }
    @Override public String name() { return mName; }
    @Override public void setName(String name) { mName = name; }
    @Override public String lotNumber() { return mLotNumber; }
    @Override public long modifiedTimestamp() { return mModifiedTimestamp; }
    /**
     * Returns a new list on each call; changing that list does not touch the bundle.
     */
    @Override public ArrayList<Ticket> tickets() { return new ArrayList<>(mTickets); }
    /**
     * Removes the first entry equal to the ticket; TicketImpl keeps Object's equals, so this
     * matches only the same instance.
     */
    @Override public void removeTicket(Ticket ticket) { mTickets.remove(ticket); }
    @Override public Amount spending() { return AmountImpl.of(mSpending); }
    @Override public boolean isSpendingComputed() { return mSpendingComputed; }
    @Override public boolean hasLottery(Lottery lottery) { return !ticketsForLottery(lottery).isEmpty(); }
    /**
     * Falls back to the id when the name is empty, giving for example "b1: 2 tickets".
     */
    @Override public String description() { return (mName.isEmpty() ? mId : mName) + ": " + mTickets.size() + " tickets"; }

    @Override public ArrayList<Ticket> ticketsForLottery(Lottery lottery) {
        ArrayList<Ticket> result = new ArrayList<>();
        // Uses reference comparison, so the lottery must be the same instance the tickets hold.
        for (TicketImpl t : mTickets) if (t.lottery() == lottery) result.add(t);
        return result;
    }

    @Override public TicketBundle clone() {
        try {
            // The JSON round trip copies every ticket and keeps the same id, spending and flags.
            return fromJson(toJson());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This core does not support these interface methods; any call throws
     * UnsupportedOperationException.
     */
    @Override public void addTickets(ArrayList<Ticket> tickets) { throw new UnsupportedOperationException(); }
    @Override public void setId(String id) { throw new UnsupportedOperationException(); }
    @Override public void addTicket(Ticket ticket) { throw new UnsupportedOperationException(); }
    @Override public void setModifiedTimestamp(long timestamp) { throw new UnsupportedOperationException(); }
    @Override public void removeTickets(ArrayList<Ticket> tickets) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Date> participationDates() { throw new UnsupportedOperationException(); }
    @Override public void setIsSpendingComputed(boolean computed) { throw new UnsupportedOperationException(); }
    @Override public void setSpending(Amount spending) { throw new UnsupportedOperationException(); }
    @Override public void setLotNumber(String lotNumber) { throw new UnsupportedOperationException(); }
}
