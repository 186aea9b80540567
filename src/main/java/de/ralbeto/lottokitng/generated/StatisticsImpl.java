package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Java core: the statistics the home screen reads. The backend's number and millionaire statistics
 * are not fetched by this core, so there are none; the user's own figures come from the stored
 * Lotto 6aus49 tickets: the numbers played most, and how often and when last 3 or more numbers hit.
 */
class StatisticsImpl implements Statistics {
    static final StatisticsImpl INSTANCE = new StatisticsImpl();

    private static final class NumberHitsImpl implements StatisticsNumberHits {
        private final String mNumber;
        private final int mCount;

        NumberHitsImpl(String number, int count) {
            mNumber = number;
            mCount = count;
        }

        @Override public String number() { return mNumber; }
        @Override public int count() { return mCount; }
    }

    private static final class AchievementImpl implements StatisticsAchievement {
        private final int mHits;
        private int mCount;
        private Date mRecentDate;

        AchievementImpl(int hits) {
            mHits = hits;
        }

        @Override public int hits() { return mHits; }
        @Override public int count() { return mCount; }
        @Override public Date recentDate() { return mRecentDate; }
        @Override public void setCount(int count) { throw new UnsupportedOperationException(); }
        @Override public void setRecentDate(Date date) { throw new UnsupportedOperationException(); }
    }

    private static ArrayList<TicketImpl> lottoTickets() {
        ArrayList<TicketImpl> result = new ArrayList<>();
        for (TicketBundle b : CoreContext.sCore.queryTicketBundles()) {
            for (Ticket t : b.ticketsForLottery(LotteriesImpl.INSTANCE.mL6)) result.add((TicketImpl) t);
        }
        return result;
    }

    @Override public StatisticsNumbers numbers(Lottery lottery) { return null; }
    @Override public StatisticsMillionaires millionaires(Lottery lottery) { return null; }

    /** Numbers by how many games hold them, most first. */
    @Override public ArrayList<StatisticsNumberHits> queryNumberHits() {
        HashMap<String, Integer> counts = new HashMap<>();
        for (TicketImpl t : lottoTickets()) for (Game g : t.games()) for (String n : g.numbersAt(0)) counts.merge(n, 1, Integer::sum);
        ArrayList<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        entries.sort((a, b) -> a.getValue().equals(b.getValue()) ? Integer.parseInt(a.getKey()) - Integer.parseInt(b.getKey()) : b.getValue() - a.getValue());
        ArrayList<StatisticsNumberHits> result = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) result.add(new NumberHitsImpl(e.getKey(), e.getValue()));
        return result;
    }

    /** For 3 to 6 hits in a game of a drawing that took place: how often, and when last; most hits first. */
    @Override public ArrayList<StatisticsAchievement> queryAchievements() {
        TreeMap<Integer, AchievementImpl> byHits = new TreeMap<>();
        Date now = new Date();
        for (TicketImpl t : lottoTickets()) {
            for (Date d : t.participationDatesUntil(now)) {
                Drawing drawing = CoreContext.sCore.queryDrawing(t.lottery(), d);
                if (d.after(now) || !drawing.hasNumbers()) continue;
                for (Game g : t.games()) {
                    if (!g.system().isNormal()) continue;
                    List<String> drawn = drawing.numbers().get(0);
                    int hits = 0;
                    for (String n : g.numbersAt(0)) if (drawn.contains(n)) hits++;
                    if (hits < 3) continue;
                    AchievementImpl a = byHits.computeIfAbsent(hits, AchievementImpl::new);
                    a.mCount++;
                    if (a.mRecentDate == null || d.after(a.mRecentDate)) a.mRecentDate = d;
                }
            }
        }
        return new ArrayList<>(byHits.descendingMap().values());
    }

    @Override public StatisticsJackpots jackpots(Lottery lottery) { throw new UnsupportedOperationException(); }
    @Override public void saveJackpots(StatisticsJackpots jackpots) { throw new UnsupportedOperationException(); }
    @Override public void saveNumbers(StatisticsNumbers numbers) { throw new UnsupportedOperationException(); }
    @Override public void saveMillionaires(StatisticsMillionaires millionaires) { throw new UnsupportedOperationException(); }
    @Override public Amount queryWinnings() { throw new UnsupportedOperationException(); }
    @Override public HashMap<String, Amount> queryWinningsPerLottery(Date from, Date to) { throw new UnsupportedOperationException(); }
    @Override public Amount querySpending(Date from, Date to) { throw new UnsupportedOperationException(); }
    @Override public int queryTicketBundleCount(Date from, Date to) { throw new UnsupportedOperationException(); }
    @Override public void addListener(StatisticsListener listener) { throw new UnsupportedOperationException(); }
    @Override public void removeListener(StatisticsListener listener) { throw new UnsupportedOperationException(); }
}
