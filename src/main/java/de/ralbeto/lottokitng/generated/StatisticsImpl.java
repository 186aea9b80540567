/*
 * Serves statistics from two sources. The backend's history answer per lottery id sits in one JSON
 * object that history loads from a file on first use and sync refreshes: sync sends one request
 * per main lottery, tags each answer with the period it covers, stores the object and fires the
 * statistics tab. numbers, millionaires and jackpots wrap the stored answer anew on each call,
 * while queryNumberHits and queryAchievements recount the user's stored L6 tickets on each call.
 * Reads and writes of mHistory lock this instance.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Java core: the statistics the home screen and the statistics tab read. Each main lottery's
 * drawing history comes from the backend (GET statistics/history?lottery=DE_L6&ranges=1-49,0-9
 * &numbersFrom=..&jackpotsFrom=..&millionairesFrom=..&to=.. answers {"jackpots":[amounts by date],
 * "numbers":{"frequencies":[[..],..],"missing":[[..],..]},"millionaires":n}) and is kept in
 * statistics.json; the user's own figures come from the stored Lotto 6aus49 tickets: the numbers
 * played most, and how often and when last 3 or more numbers hit.
 */
class StatisticsImpl implements Statistics {
    static final StatisticsImpl INSTANCE = new StatisticsImpl();
    /**
     * Read and written through CoreContext; holds one history answer per lottery id.
     */
    private static final String FILE = "statistics.json";
    /** Jackpots shown: those of the drawings of the last weeks up to the next one. */
    private static final int JACKPOT_WEEKS = 8;

    /** Lottery id -> the backend's answer, read from statistics.json at the first use. */
    private JSONObject mHistory;

    /**
     * Loads the file only while mHistory is null; sync reloads it under the same lock.
     */
    private synchronized JSONObject history() {
        if (mHistory == null) mHistory = CoreContext.read(FILE);
        return mHistory;
    }

    /** Fetches each main lottery's drawing history, stores it and tells the statistics tab. */
    void sync() {
        synchronized (this) {
            // Re-read at each sync, so a lottery whose request fails keeps its last stored answer.
            mHistory = CoreContext.read(FILE);
        }
        Date now = new Date();
        // Both start at the start of today; year then moves to the first day of this year and
        // weeks back 8 weeks, 56 days.
        Calendar year = CoreContext.startOfDay(now), weeks = CoreContext.startOfDay(now);
        year.set(Calendar.DAY_OF_YEAR, 1);
        weeks.add(Calendar.WEEK_OF_YEAR, -JACKPOT_WEEKS);
        for (Lottery lottery : LotteriesImpl.INSTANCE.mainLotteries()) {
            StringBuilder ranges = new StringBuilder();
            // Joins the system's ranges, e.g. 1-49 and 0-9 become "1-49,0-9".
            for (Range r : lottery.currentSystem().drawableNumberRanges()) ranges.append(ranges.length() > 0 ? "," : "").append(r.min()).append('-').append(r.max());
            String path = "statistics/history?lottery=" + lottery.id() + "&ranges=" + ranges + "&numbersFrom=" + CoreContext.formatDay(lottery.firstDrawingDate())
                    + "&jackpotsFrom=" + CoreContext.formatDay(weeks.getTime()) + "&millionairesFrom=" + CoreContext.formatDay(year.getTime())
                    + "&to=" + CoreContext.formatDay(lottery.nextDrawingDate());
            // Each callback stands alone; a failure for one lottery leaves the other lotteries'
            // answers and its own old one untouched.
            CoreContext.request("GET", path, null, (status, body) -> {
                try {
                    // A non-200 status is turned into a JSONException so it shares the logging
                    // path below.
                    if (status != 200) throw new JSONException("status " + status);
                    // The answer is tagged with the period the wrappers report: numbersFrom,
                    // millionairesFrom and "to", which is the sync time although the request asked
                    // up to the next drawing date.
                    JSONObject answer = new JSONObject(body).put("numbersFrom", CoreContext.formatDay(lottery.firstDrawingDate()))
                            .put("millionairesFrom", CoreContext.formatDay(year.getTime())).put("to", CoreContext.formatDay(now));
                    // The put and the file write share one lock so callbacks of different
                    // lotteries can't interleave them; the tab is told only after the write.
                    synchronized (this) {
                        history().put(lottery.id(), answer);
                        CoreContext.write(FILE, mHistory);
                    }
                    CoreContext.sTabStatistics.fireHistory();
                } catch (JSONException e) {
                    CoreContext.log("Statistics of " + lottery.id() + " not available: " + e.getMessage());
                }
            });
        }
    }

    /**
     * Null when no answer for this lottery id is stored.
     */
    private synchronized JSONObject answer(Lottery lottery) {
        return history().optJSONObject(lottery.id());
    }

    /**
     * Turns an array of arrays into lists of ints; a non-numeric value becomes 0 through optInt.
     */
    private static ArrayList<ArrayList<Integer>> rows(JSONArray rows) {
        ArrayList<ArrayList<Integer>> result = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            ArrayList<Integer> row = new ArrayList<>();
            JSONArray values = rows.optJSONArray(i);
            for (int j = 0; j < values.length(); j++) row.add(values.optInt(j));
            result.add(row);
        }
        return result;
    }

    private static final class NumbersImpl extends StatisticsNumbers {
        private final Lottery mLottery;
        private final Date mFrom, mTo;
        private final ArrayList<ArrayList<Integer>> mFrequencies, mMissing;

        /**
         * Built only by numbers(), after it checked that "numbers" exists.
         */
        NumbersImpl(Lottery lottery, JSONObject answer) {
            mLottery = lottery;
            mFrom = CoreContext.parseDay(answer.optString("numbersFrom"));
            mTo = CoreContext.parseDay(answer.optString("to"));
            JSONObject numbers = answer.optJSONObject("numbers");
            mFrequencies = rows(numbers.optJSONArray("frequencies"));
            mMissing = rows(numbers.optJSONArray("missing"));
        }

        @Override public Lottery lottery() { return mLottery; }
        @Override public Date fromDate() { return mFrom; }
        @Override public Date toDate() { return mTo; }
        /**
         * Rebuilt through a JSONArray on each call, so callers get fresh lists and can't change
         * the stored rows.
         */
        @Override public ArrayList<ArrayList<Integer>> frequencies() { return rows(new JSONArray(mFrequencies)); }
        @Override public ArrayList<ArrayList<Integer>> missing() { return rows(new JSONArray(mMissing)); }
        @Override public void setFromDate(Date date) { throw new UnsupportedOperationException(); }
        @Override public void setToDate(Date date) { throw new UnsupportedOperationException(); }
        @Override public void setFrequencies(ArrayList<ArrayList<Integer>> frequencies) { throw new UnsupportedOperationException(); }
        @Override public void setMissing(ArrayList<ArrayList<Integer>> missing) { throw new UnsupportedOperationException(); }
        @Override public String description() { return mLottery.id() + " " + mFrequencies + " " + mMissing; }
    }

    private static final class MillionairesImpl extends StatisticsMillionaires {
        private final Lottery mLottery;
        private final Date mFrom, mTo;
        private final int mCount;

        MillionairesImpl(Lottery lottery, JSONObject answer) {
            mLottery = lottery;
            mFrom = CoreContext.parseDay(answer.optString("millionairesFrom"));
            mTo = CoreContext.parseDay(answer.optString("to"));
            // A missing count gives 0.
            mCount = answer.optInt("millionaires");
        }

        @Override public Lottery lottery() { return mLottery; }
        @Override public Date fromDate() { return mFrom; }
        @Override public Date toDate() { return mTo; }
        @Override public int count() { return mCount; }
        @Override public void setFromDate(Date date) { throw new UnsupportedOperationException(); }
        @Override public void setToDate(Date date) { throw new UnsupportedOperationException(); }
        @Override public void setCount(int count) { throw new UnsupportedOperationException(); }
        @Override public String description() { return mLottery.id() + " " + mCount; }
    }

    private static final class JackpotsImpl extends StatisticsJackpots {
        private final Lottery mLottery;
        private final ArrayList<Amount> mProgress = new ArrayList<>();

        JackpotsImpl(Lottery lottery, JSONArray jackpots) {
            mLottery = lottery;
            // A non-numeric entry becomes NaN through optDouble.
            for (int i = 0; i < jackpots.length(); i++) mProgress.add(AmountImpl.of(jackpots.optDouble(i)));
        }

        @Override public Lottery lottery() { return mLottery; }
        @Override public ArrayList<Amount> progress() { return new ArrayList<>(mProgress); }
        @Override public Date fromDate() { throw new UnsupportedOperationException(); }
        @Override public Date toDate() { throw new UnsupportedOperationException(); }
        @Override public void setFromDate(Date date) { throw new UnsupportedOperationException(); }
        @Override public void setToDate(Date date) { throw new UnsupportedOperationException(); }
        @Override public void setProgress(ArrayList<Amount> progress) { throw new UnsupportedOperationException(); }
        @Override public String description() { return mLottery.id() + " " + mProgress.size() + " jackpots"; }
    }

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

    /**
     * queryAchievements updates mCount and mRecentDate directly while it counts.
     */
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

    /**
     * Gathers the L6 tickets of every stored bundle, queried anew on each call.
     */
    private static ArrayList<TicketImpl> lottoTickets() {
        ArrayList<TicketImpl> result = new ArrayList<>();
        for (TicketBundle b : CoreContext.sCore.queryTicketBundles()) {
            for (Ticket t : b.ticketsForLottery(LotteriesImpl.INSTANCE.mL6)) result.add((TicketImpl) t);
        }
        return result;
    }

    /** The lottery's drawn numbers, null for a raffle or while the backend told nothing. */
    @Override public StatisticsNumbers numbers(Lottery lottery) {
        JSONObject answer = answer(lottery);
        // An answer lacking a "numbers" key gives null too, which keeps NumbersImpl from reading a
        // missing object.
        return answer == null || lottery instanceof RaffleLottery || !answer.has("numbers") ? null : new NumbersImpl(lottery, answer);
    }

    @Override public StatisticsMillionaires millionaires(Lottery lottery) {
        JSONObject answer = answer(lottery);
        // Unlike numbers, any stored answer is wrapped, raffles included.
        return answer == null ? null : new MillionairesImpl(lottery, answer);
    }

    /** The jackpots of the last weeks' drawings, null when there are none. */
    @Override public StatisticsJackpots jackpots(Lottery lottery) {
        JSONObject answer = answer(lottery);
        JSONArray jackpots = answer == null ? null : answer.optJSONArray("jackpots");
        // An empty list is treated like a missing one.
        return jackpots == null || jackpots.length() == 0 ? null : new JackpotsImpl(lottery, jackpots);
    }

    /** Numbers by how many games hold them, most first. */
    @Override public ArrayList<StatisticsNumberHits> queryNumberHits() {
        HashMap<String, Integer> counts = new HashMap<>();
        // Each occurrence in a game's first row adds 1 to that number's count.
        for (TicketImpl t : lottoTickets()) for (Game g : t.games()) for (String n : g.numbersAt(0)) counts.merge(n, 1, Integer::sum);
        ArrayList<Map.Entry<String, Integer>> entries = new ArrayList<>(counts.entrySet());
        // Higher counts come first and ties go by numeric value ascending, so keys must parse as
        // ints: {"12":3, "7":3, "5":1} sorts as 7, 12, 5.
        entries.sort((a, b) -> a.getValue().equals(b.getValue()) ? Integer.parseInt(a.getKey()) - Integer.parseInt(b.getKey()) : b.getValue() - a.getValue());
        ArrayList<StatisticsNumberHits> result = new ArrayList<>();
        for (Map.Entry<String, Integer> e : entries) result.add(new NumberHitsImpl(e.getKey(), e.getValue()));
        return result;
    }

    /** For 3 to 6 hits in a game of a drawing that took place: how often, and when last; most hits first. */
    @Override public ArrayList<StatisticsAchievement> queryAchievements() {
        // Keyed by hit count so descendingMap yields most hits first; only counts that occurred
        // get an entry.
        TreeMap<Integer, AchievementImpl> byHits = new TreeMap<>();
        Date now = new Date();
        for (TicketImpl t : lottoTickets()) {
            for (Date d : t.participationDatesUntil(now)) {
                Drawing drawing = CoreContext.sCore.queryDrawing(t.lottery(), d);
                // Skips dates after now and drawings whose numbers aren't known yet.
                if (d.after(now) || !drawing.hasNumbers()) continue;
                for (Game g : t.games()) {
                    if (!g.system().isNormal()) continue;
                    List<String> drawn = drawing.numbers().get(0);
                    int hits = 0;
                    // Counts the game's first-row numbers found in the drawing's first row.
                    for (String n : g.numbersAt(0)) if (drawn.contains(n)) hits++;
                    // Fewer than 3 hits are not recorded at all.
                    if (hits < 3) continue;
                    AchievementImpl a = byHits.computeIfAbsent(hits, AchievementImpl::new);
                    a.mCount++;
                    // Keeps the latest drawing date per hit count.
                    if (a.mRecentDate == null || d.after(a.mRecentDate)) a.mRecentDate = d;
                }
            }
        }
        return new ArrayList<>(byHits.descendingMap().values());
    }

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
