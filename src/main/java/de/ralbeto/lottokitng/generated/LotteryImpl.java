/*
 * Describes one lottery's calendar and builds its drawing dates. The constructor parses a schedule
 * string into drawing minutes and closing times per weekday and adds each drawing weekday to the
 * lottery's system. walk then steps one day at a time from a start date and collects drawing
 * times, and the public date queries are calls to walk with different counts, directions, end
 * dates and weekday filters.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Java core: one lottery with its rules. Drawing days use Calendar.DAY_OF_WEEK; drawing and closing
 * times are minutes after midnight in Europe/Berlin, one entry per drawing day.
 */
abstract class LotteryImpl implements Lottery {
    private final String mId, mName;
    private final Date mFirstDrawingDate;
    private final double mMinimumJackpot;
    private final boolean mFixedJackpot;
    /**
     * Indexed by Calendar.DAY_OF_WEEK, 1 to 7, with index 0 unused; a value of 0 marks a day
     * without a drawing, which is what isDrawingDay tests.
     */
    private final int[] mDrawingMinutes = new int[8];
    /**
     * Keyed by the same day numbers; getClosingTime returns null for a day absent here.
     */
    private final HashMap<Integer, ClosingTime> mClosingTimes = new HashMap<>();
    final LotterySystemImpl mSystem;

    /** schedule: "WED 18:25 18:00, SAT 19:25 19:00" (day, drawing time, closing time) or "DAILY ...". */
    LotteryImpl(String id, String name, String firstDrawingDate, double minimumJackpot, boolean fixedJackpot,
                String schedule, LotterySystemImpl system) {
        mId = id;
        mName = name;
        mFirstDrawingDate = CoreContext.parseDay(firstDrawingDate);
        mMinimumJackpot = minimumJackpot;
        mFixedJackpot = fixedJackpot;
        mSystem = system;
        // Entries are split at commas and the spaces after them, and each entry is matched against
        // all seven days, DAILY matching every one. Worked: WED 18:25 18:00 sets that day's
        // drawing minute to 1105 and its closing time to 18 h 0 min.
        for (String entry : schedule.split(",\\s*")) {
            String[] f = entry.split(" ");
            for (int day = 1; day <= 7; day++) {
                if (!f[0].equals("DAILY") && !f[0].equals(ConstantImpl.WeekdayImpl.byId(day).stringID())) continue;
                mDrawingMinutes[day] = minutes(f[1]);
                // The closing minutes are split back into hours and minutes: 19:30 gives 1170,
                // then 19 and 30.
                mClosingTimes.put(day, new ClosingTimeImpl(minutes(f[2]) / 60, minutes(f[2]) % 60));
                mSystem.mDrawingDays.add(ConstantImpl.WeekdayImpl.byId(day));
            }
        }
    }

    private static int minutes(String hhmm) {
        // Needs exactly two hour digits, one separator and the minutes: 18:25 gives 18 * 60 + 25 =
        // 1105.
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    /**
     * Each subclass passes its fixed data: id, name, first drawing day, minimum jackpot in euros,
     * whether that jackpot is fixed, and the schedule. S6 and S7 share L6's schedule, while KE and
     * P5 draw daily.
     */
    static final class L6 extends LotteryImpl implements LotteryL6 {
        L6() { super("DE_L6", "Lotto 6aus49", "1955-10-09", 1e6, false, "WED 18:25 18:00, SAT 19:25 19:00", LotterySystemImpl.l6()); }
    }
    static final class EJ extends LotteryImpl implements LotteryEJ {
        EJ() { super("EU_EJ", "Eurojackpot", "2012-03-23", 10e6, false, "TUE 20:00 19:00, FRI 20:00 19:00", LotterySystemImpl.ej()); }
    }
    static final class EM extends LotteryImpl implements LotteryEM {
        EM() { super("EU_EM", "EuroMillions", "2004-02-13", 17e6, false, "TUE 21:00 19:30, FRI 21:00 19:30", LotterySystemImpl.em()); }
    }
    static final class KE extends LotteryImpl implements LotteryKE {
        KE() { super("DE_KE", "Keno", "2004-02-02", 1e6, true, "DAILY 19:10 19:00", LotterySystemImpl.ke()); }
    }
    static final class GS extends LotteryImpl implements LotteryGS {
        GS() { super("DE_GS", "GlücksSpirale", "1971-01-02", 10000, true, "SAT 19:25 19:00", LotterySystemImpl.gs()); }
    }
    static final class S6 extends LotteryImpl implements LotteryS6 {
        S6() { super("DE_S6", "Super 6", "1991-01-05", 100000, true, "WED 18:25 18:00, SAT 19:25 19:00", LotterySystemImpl.s6()); }
    }
    static final class S7 extends LotteryImpl implements LotteryS7 {
        S7() { super("DE_S7", "Spiel 77", "1975-01-04", 177777, false, "WED 18:25 18:00, SAT 19:25 19:00", LotterySystemImpl.s7()); }
    }
    static final class P5 extends LotteryImpl implements LotteryP5 {
        P5() { super("DE_P5", "plus 5", "2019-01-01", 5000, true, "DAILY 19:10 19:00", LotterySystemImpl.p5()); }
    }

    boolean isDrawingDay(Calendar c) {
        return mDrawingMinutes[c.get(Calendar.DAY_OF_WEEK)] > 0;
    }

    /** The drawing's date and time on the day of the given date, if that is a drawing day. */
    Date drawingTimeOn(Date day) {
        Calendar c = CoreContext.startOfDay(day);
        // On a day without a drawing 0 minutes are added, so the result is that day's start; for
        // L6 on a SAT the result is 19:25.
        c.add(Calendar.MINUTE, mDrawingMinutes[c.get(Calendar.DAY_OF_WEEK)]);
        return c.getTime();
    }

    /** The end of sales on that day; on a day without a drawing, its start. */
    Date closingTimeOn(Date day) {
        ClosingTime closingTime = getClosingTime(Weekday.byDate(day));
        return closingTime != null ? closingTime.dateWithClosingTime(day) : CoreContext.startOfDay(day).getTime();
    }

    /** Drawing dates from day on (forward) or before it (backward), limited to weekdays, null = all. */
    private ArrayList<Date> walk(Date from, int count, ArrayList<Weekday> weekdays, boolean forward, Date end) {
        ArrayList<Date> result = new ArrayList<>();
        Calendar c = CoreContext.startOfDay(from);
        // The loop ends once count dates are found; without an end date it also stops after 4000
        // days. So a weekday filter that matches no drawing day yields a short or empty list
        // rather than running on. With an end date, only end bounds the walk.
        for (int i = 0; (end != null || i < 4000) && result.size() < count; i++, c.add(Calendar.DAY_OF_MONTH, forward ? 1 : -1)) {
            // end is compared with the day's start, so a drawing on the end day is kept even if
            // its time lies after end.
            if (end != null && c.getTime().after(end)) break;
            if (!isDrawingDay(c) || (weekdays != null && !weekdays.contains(Weekday.byDate(c.getTime())))) continue;
            // Only backward walks stop at the first drawing date, so they return no dates before
            // it.
            if (!forward && c.getTime().before(CoreContext.startOfDay(mFirstDrawingDate).getTime())) break;
            result.add(drawingTimeOn(c.getTime()));
        }
        return result;
    }

    @Override public String id() { return mId; }
    @Override public String description() { return mName; }
    @Override public Date firstDrawingDate() { return mFirstDrawingDate; }
    @Override public Currency currency() { return Currency.EUR(); }
    @Override public Amount minimumJackpot() { return AmountImpl.of(mMinimumJackpot); }
    @Override public boolean hasFixedJackpot() { return mFixedJackpot; }
    @Override public LotterySystem currentSystem() { return mSystem; }
    @Override public ArrayList<GameSystem> gameSystems() { return new ArrayList<>(mSystem.mGameSystems); }
    @Override public LotterySystem systemAtDate(Date date) { return mSystem; }
    @Override public ClosingTime getClosingTime(Weekday weekday) { return mClosingTimes.get(weekday.id()); }

    /** The next drawing whose sales are still open. */
    @Override public Date nextDrawingDate() { return nextDrawingDateAt(new Date()); }

    Date nextDrawingDateAt(Date now) {
        // Today's drawing comes first even if its sales have closed, which is why two dates are
        // fetched. Worked for L6 at SAT 19:10: SAT 19:25 closes at 19:00, which is not after now,
        // so the next WED 18:25 is returned.
        for (Date d : walk(now, 2, null, true, null)) if (closingTimeOn(d).after(now)) return d;
        return null;
    }

    /** The latest drawing that has taken place. */
    @Override public Date recentDrawingDate() { return recentDrawingDateAt(new Date()); }

    Date recentDrawingDateAt(Date now) {
        // The backward walk starts with today, whose drawing counts only once its time has passed:
        // for L6 at SAT 12:00 the result is the previous WED 18:25. Null comes back when no date
        // qualifies.
        for (Date d : walk(now, 2, null, false, null)) if (!d.after(now)) return d;
        return null;
    }

    /** Results are expected half an hour after the drawing. */
    @Override public Date estimatedResultsDateAt(Date date) { return new Date(drawingTimeOn(date).getTime() + 30 * 60 * 1000L); }

    @Override public ArrayList<Date> nextDrawingDatesFromDate(Date date, int count, ArrayList<Weekday> weekdays) { return walk(date, count, weekdays, true, null); }
    @Override public ArrayList<Date> nextDrawingDatesFromDate(Date date, int count) { return walk(date, count, null, true, null); }
    /**
     * get(0) throws IndexOutOfBoundsException when walk finds no date.
     */
    @Override public Date nextDrawingDateFromDate(Date date) { return nextDrawingDatesFromDate(date, 1).get(0); }
    @Override public Date nextDrawingDateFromDate(Date date, ArrayList<Weekday> weekdays) { return nextDrawingDatesFromDate(date, 1, weekdays).get(0); }
    @Override public ArrayList<Date> drawingDatesBetween(Date start, Date end) { return walk(start, Integer.MAX_VALUE, null, true, end); }
    @Override public ArrayList<Date> drawingDatesBetween(Date start, Date end, ArrayList<Weekday> weekdays) { return walk(start, Integer.MAX_VALUE, weekdays, true, end); }

    @Override public ArrayList<ArrayList<String>> generateRandomNumbersForGameSystem(GameSystem gameSystem) { throw new UnsupportedOperationException(); }
    @Override public void setClosingTime(Weekday weekday, ClosingTime closingTime) { throw new UnsupportedOperationException(); }
    @Override public GameSystem gameSystemWithID(String id) { throw new UnsupportedOperationException(); }
    @Override public void addClosingTimeListener(ClosingTimeListener listener) { throw new UnsupportedOperationException(); }
    @Override public void removeClosingTimeListener(ClosingTimeListener listener) { throw new UnsupportedOperationException(); }
    @Override public Date previousDrawingDateFromDate(Date date) { throw new UnsupportedOperationException(); }
    @Override public Date previousDrawingDateFromDate(Date date, ArrayList<Weekday> weekdays) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Date> previousDrawingDatesFromDate(Date date, int count) { throw new UnsupportedOperationException(); }
    @Override public ArrayList<Date> previousDrawingDatesFromDate(Date date, int count, ArrayList<Weekday> weekdays) { throw new UnsupportedOperationException(); }
}
