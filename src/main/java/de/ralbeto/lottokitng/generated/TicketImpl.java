/*
 * Represents one lottery's share of a bundle and answers which dates it plays and what one drawing
 * costs. fromJson resolves the lottery id first, because the games and the later date queries
 * depend on it. toJson writes the same fields back, with an empty final for an open end and the
 * duration as type:value. participatesOn and participationDatesUntil combine the first and final
 * dates with the chosen weekdays and the lottery's own calendar. costPerDrawing prices the games
 * by the lottery's current system.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Java core: the part of a ticket bundle for one lottery: its games, the drawing days it plays and
 * the first and final participation date (final = Date(0): open-ended subscription).
 */
class TicketImpl implements Ticket {
    private final Lottery mLottery;
    private String mId;
    /**
     * Package-visible so that fromJson and clone can fill it after construction; games() hands out
     * copies of the list.
     */
    final ArrayList<GameImpl> mGames = new ArrayList<>();
    private Date mFirst, mFinal;
    private TicketDuration mDuration;
    /**
     * Filled from the constructor argument by addAll, so later changes to the caller's list do not
     * reach the ticket.
     */
    private final ArrayList<Weekday> mDrawingDays = new ArrayList<>();

    TicketImpl(String id, Lottery lottery, Date first, Date last, TicketDuration duration, ArrayList<Weekday> drawingDays) {
        mId = id;
        mLottery = lottery;
        mFirst = first;
        mFinal = last;
        mDuration = duration;
        mDrawingDays.addAll(drawingDays);
    }

    static TicketImpl fromJson(JSONObject json) throws JSONException {
        Lottery lottery = LotteriesImpl.INSTANCE.byID(json.getString("lottery"));
        // An unknown lottery id fails the whole ticket, and with it the bundle being parsed.
        if (lottery == null) throw new JSONException("unknown lottery " + json.getString("lottery"));
        ArrayList<Weekday> days = new ArrayList<>();
        JSONArray d = json.getJSONArray("drawingDays");
        for (int i = 0; i < d.length(); i++) days.add(ConstantImpl.WeekdayImpl.byId(d.getInt(i)));
        // An absent or empty final becomes Date(0), the open-end marker that isEndless checks.
        String last = json.optString("final", "");
        TicketImpl ticket = new TicketImpl(json.optString("id", CoreContext.newId()), lottery, CoreContext.parseDay(json.getString("first")),
                last.isEmpty() ? new Date(0) : CoreContext.parseDay(last), TicketDurationImpl.parse(json.getString("duration")), days);
        JSONArray games = json.getJSONArray("games");
        // Games are parsed against the resolved lottery once the ticket exists, and are added
        // straight to mGames.
        for (int i = 0; i < games.length(); i++) ticket.mGames.add(GameImpl.fromJson(lottery, games.getJSONObject(i)));
        return ticket;
    }

    JSONObject toJson() throws JSONException {
        JSONArray days = new JSONArray(), games = new JSONArray();
        for (Weekday w : mDrawingDays) days.put(w.id());
        for (GameImpl g : mGames) games.put(g.toJson());
        // The duration string matches what TicketDurationImpl.parse reads back: type WEEKS with
        // value 4 gives "WEEKS:4".
        return new JSONObject().put("id", mId).put("lottery", mLottery.id()).put("first", CoreContext.formatDay(mFirst))
                .put("final", isEndless() ? "" : CoreContext.formatDay(mFinal)).put("duration", mDuration.type().stringID() + ":" + mDuration.value())
                .put("drawingDays", days).put("games", games);
    }

    boolean isEndless() {
        // Only the exact epoch millisecond counts as open-ended.
        return mFinal.getTime() == 0;
    }

    /** True if the ticket plays in its lottery's drawing on the day of date. */
    boolean participatesOn(Date date) {
        // Both the date and the first day are cut to the start of their day, so the time of day
        // never changes the result.
        Date day = CoreContext.startOfDay(date).getTime();
        // The day must not be before the first day or after the final date (an open end has no
        // upper bound). It must also fall on a chosen weekday and be a drawing day in the
        // lottery's calendar. The lottery must be a LotteryImpl, or the cast throws.
        return !day.before(CoreContext.startOfDay(mFirst).getTime()) && (isEndless() || !day.after(mFinal))
                && mDrawingDays.contains(Weekday.byDate(day)) && ((LotteryImpl) mLottery).isDrawingDay(CoreContext.calendar(day));
    }

    /** Its drawings from the first participation to the final one, or to until for an open end. */
    ArrayList<Date> participationDatesUntil(Date until) {
        // until matters only for an open end; a ticket with a final date always stops at that
        // date.
        return mLottery.drawingDatesBetween(mFirst, isEndless() ? until : mFinal, mDrawingDays);
    }

    /** The price of one drawing: every complete game with its system's games and shares. */
    double costPerDrawing() {
        // The cost per game comes from the lottery's current system, not from a price stored with
        // the ticket.
        double cost = 0, perGame = mLottery.currentSystem().costPerGame().value();
        // Incomplete games are skipped. Example: two complete games of a system counting 1 game,
        // with 2 and 1 shares at 1.20 per game, give 2.40 + 1.20 = 3.60.
        for (GameImpl g : mGames) if (g.isComplete()) cost += g.system().numberOfGames() * perGame * g.shares();
        return cost;
    }

    @Override public String id() { return mId; }
    @Override public void setId(String id) { mId = id; }
    @Override public Lottery lottery() { return mLottery; }
    @Override public LotterySystem lotterySystem() { return mLottery.currentSystem(); }
    @Override public ArrayList<Game> games() { return new ArrayList<>(mGames); }
    @Override public TicketDuration duration() { return mDuration; }
    @Override public ArrayList<Weekday> drawingDays() { return new ArrayList<>(mDrawingDays); }
    @Override public Date firstParticipationDate() { return mFirst; }
    @Override public Date finalParticipationDate() { return mFinal; }
    /**
     * Compares by reference against the SUBSCRIPTION duration type.
     */
    @Override public boolean isSubscription() { return mDuration.type() == ConstantImpl.DurationTypeImpl.SUBSCRIPTION; }
    @Override public boolean isEndlessSubscription() { return isSubscription() && isEndless(); }
    @Override public String description() { return mLottery.id() + " " + mGames.size() + " games from " + CoreContext.formatDay(mFirst); }

    @Override public Ticket clone() {
        // The clone keeps the same id and shares the Date and duration objects, while each game is
        // cloned.
        TicketImpl t = new TicketImpl(mId, mLottery, mFirst, mFinal, mDuration, mDrawingDays);
        for (GameImpl g : mGames) t.mGames.add((GameImpl) g.clone());
        return t;
    }

    /**
     * This core does not support these methods; each throws UnsupportedOperationException.
     */
    @Override public ArrayList<Date> participationDates() { throw new UnsupportedOperationException(); }
    @Override public void setFirstParticipationDate(Date date) { throw new UnsupportedOperationException(); }
    @Override public void setFinalParticipationDate(Date date) { throw new UnsupportedOperationException(); }
    @Override public void setDuration(TicketDuration duration) { throw new UnsupportedOperationException(); }
    @Override public void setDrawingDays(ArrayList<Weekday> days) { throw new UnsupportedOperationException(); }
    @Override public Amount spending() { throw new UnsupportedOperationException(); }
    @Override public boolean hasRecentParticipationDate() { throw new UnsupportedOperationException(); }
    @Override public Date recentParticipationDate() { throw new UnsupportedOperationException(); }
    @Override public Game addRandomGame() { throw new UnsupportedOperationException(); }
    @Override public boolean hasNextParticipationDate() { throw new UnsupportedOperationException(); }
    @Override public Game addEmptyGame() { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Date> pastParticipationDates() { throw new UnsupportedOperationException(); }
    @Override public Date nextParticipationDate() { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Date> participationDatesAfter(Date date) { throw new UnsupportedOperationException(); }
    @Override public void removeGameAt(int index) { throw new UnsupportedOperationException(); }
}
