/*
 * Static date utilities built around a single clock source, getCalendar() and now(), which give
 * either the real current time or a fixed instant set through simulateSystemTime(). The day-list
 * methods normalize a Calendar to midnight with setTimeToZero, step one day at a time and keep
 * days whose weekday is in the given set. Parsing and formatting wrap SimpleDateFormat, and parse
 * failures become unchecked RuntimeExceptions. Three lazily built formatters and the per-key
 * timestamp map live in static fields shared by every caller. The unit conversions chain into each
 * other, for example dayToMs goes through hours, minutes and seconds.
 */
package eu.ralbeto.appkit.helper;

import eu.ralbeto.appkit.helper.enums.FKWeekdayType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

@SuppressWarnings("unused")
public class FKDateHelper {

    /**
     * These formatters are created on first use of getStringFromDate(Date, DateFormatType) with
     * the locale current at that moment, and are then reused unchanged.
     */
    private static SimpleDateFormat sFormatterMySql;
    private static SimpleDateFormat sFormatterDayOnly;
    private static SimpleDateFormat sFormatterDayAndWeekday;
    public static final String DEFAULT_DATE_PATTERN_WITH_TIME = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String DEFAULT_DATE_PATTERN_YEAR = "yyyy";
    public static final String DATE_PATTERN_YYYY_MM_DD = "yyyy-MM-dd";
    public static final String DEFAULT_DATE_PATTERN_SQL = "yyyy-MM-dd HH:mm:ss";
    /**
     * Holds the last recorded millisecond time per key for isTimeIntervalElapsedMs; a key that is
     * not present is treated as timestamp 0.
     */
    private static Map<String, Long> sLastTimestamps = new HashMap<String, Long>();

    /**
     * While true, getCalendar() and now() return simulatedSystemTime instead of reading the real
     * clock.
     */
    private static boolean simulateSystemTime = false;
    private static Date simulatedSystemTime = null;

    public enum DateFormatType {
        DayOnly, DayAndWeekday, MySQL
    }

    /**
     * Both ends are moved to midnight. The exclusive end is pushed one day later when includeLast
     * is set, and the start is pushed one day later when includeFirst is not set. For example,
     * Monday to Wednesday with every weekday selected gives Monday, Tuesday and Wednesday; with
     * includeFirst false it gives Tuesday and Wednesday. If toDay lies before fromDay, the result
     * is empty.
     */
    public static List<Date> getDates(Date fromDay, Date toDay, Set<FKWeekdayType> weekdays,
                                      boolean includeFirst, boolean includeLast) {
        List<Date> dates = new ArrayList<Date>();

        Calendar endDate = getCalendar();
        endDate.setTime(toDay);
        setTimeToZero(endDate);
        if (includeLast) endDate.add(Calendar.DAY_OF_MONTH, 1);
        Date end = endDate.getTime();

        Calendar date = getCalendar();
        date.setTime(fromDay);
        setTimeToZero(date);
        if (!includeFirst) date.add(Calendar.DAY_OF_MONTH, 1);

        // getTime() creates a new Date on each call, so each list entry is a separate object and
        // later date.add calls do not change entries already stored.
        while (date.getTime().before(end)) {
            if (weekdays.contains(FKWeekdayType.getWeekdayForCalendar(date))) {
                dates.add(date.getTime());
            }
            date.add(Calendar.DAY_OF_MONTH, 1);
        }

        return dates;
    }

    /**
     * Removes all dates before the given date from the sorted dates list.<br>
     * The given list has to be sorted or the result is undefined.
     */
    public static List<Date> cutSortedDateListBefore(List<Date> dates, Date toDate) {
        if (dates.isEmpty()) return dates;
        // After the optional swap, start holds the latest date and end holds the earliest,
        // whatever the list's order. A list whose first and last dates are equal is treated as
        // descending.
        boolean ascending = false;
        Date start = dates.get(0);
        Date end = dates.get(dates.size() - 1);
        if (start.before(end)) {
            ascending = true;
            Date temp = start;
            start = end;
            end = temp;
        }

        // Dates equal to toDate are kept, because only dates strictly before it are removed.
        if (end.after(toDate)) {
            // The whole list is after the given date
            return dates;
        }

        // In this case a new empty list is returned and the caller's list is left untouched; in
        // every other path the caller's list itself is changed in place and returned.
        if (start.before(toDate)) {
            // The whole list is before the given date
            return new ArrayList<Date>();
        }

        // For example, an ascending list of days 1, 5 and 9 with toDate on day 4 loses day 1 and
        // returns days 5 and 9. The loop stops at the first date that is not removed.
        if (ascending) {
            // List is sorted ascending
            for (Iterator<Date> it = dates.iterator(); it.hasNext(); ) {
                Date date = it.next();
                if (date.before(toDate)) {
                    it.remove();
                } else {
                    break;
                }
            }
        } else {
            // List is sorted descending
            for (ListIterator<Date> it = dates.listIterator(dates.size()); it.hasPrevious(); ) {
                // In descending order the earliest dates are at the tail, so the walk starts from
                // the end and stops at the first date not before toDate.
                Date date = it.previous();
                if (date.before(toDate)) {
                    it.remove();
                } else {
                    break;
                }
            }
        }
        return dates;
    }

    /**
     * The caller's Calendar is changed: its time is set to midnight and it is left one day after
     * the last date found. fromDay itself counts if its weekday matches. For example, starting on
     * a Friday with weekdays {Monday} and count 2 returns the next two Mondays. A count of 0 or
     * less gives an empty list.
     */
    public static List<Date> getDatesAfter(Calendar fromDay, Set<FKWeekdayType> weekdays, int count) {
        List<Date> dates = new ArrayList<Date>();

        // If no weekday ever matches, count never drops, so an empty set must return here to avoid
        // an endless loop.
        if (weekdays.isEmpty()) {
            return dates;
        }

        Calendar date = fromDay;

        setTimeToZero(date);

        while (count > 0) {
            if (weekdays.contains(FKWeekdayType.getWeekdayForCalendar(date))) {
                dates.add(date.getTime());
                count -= 1;
            }
            date.add(Calendar.DAY_OF_MONTH, 1);
        }

        return dates;
    }

    /**
     * This mirrors getDatesAfter but steps backwards, so the result is ordered newest first. When
     * inclusive is false, the search starts on the day before toDay. The caller's Calendar is
     * changed in the same way.
     */
    public static List<Date> getDatesBefore(Calendar toDay, Set<FKWeekdayType> weekdays, int count, boolean inclusive) {
        List<Date> dates = new ArrayList<Date>();

        if (weekdays.isEmpty()) {
            return dates;
        }

        Calendar date = toDay;
        if (!inclusive) {
            date.add(Calendar.DAY_OF_MONTH, -1);
        }

        setTimeToZero(date);

        while (count > 0) {
            if (weekdays.contains(FKWeekdayType.getWeekdayForCalendar(date))) {
                dates.add(date.getTime());
                count -= 1;
            }
            date.add(Calendar.DAY_OF_MONTH, -1);
        }

        return dates;
    }

    /**
     * limit is compared with each candidate day at midnight, so the list may hold fewer than count
     * dates. For example, a limit of Wednesday 10:00 excludes Wednesday itself, because Wednesday
     * 00:00 is before the limit. A null limit means no lower bound.
     */
    public static List<Date> getDatesBefore(Calendar toCalendar, Set<FKWeekdayType> weekdays, int count,
                                            Date limit, boolean inclusive) {
        List<Date> dates = new ArrayList<Date>();

        if (weekdays.isEmpty()) {
            return dates;
        }

        Calendar date = toCalendar;
        if (!inclusive) {
            date.add(Calendar.DAY_OF_MONTH, -1);
        }

        setTimeToZero(date);

        while (count > 0 && (limit == null || !date.getTime().before(limit))) {
            if (weekdays.contains(FKWeekdayType.getWeekdayForCalendar(date))) {
                dates.add(date.getTime());
                count -= 1;
            }
            date.add(Calendar.DAY_OF_MONTH, -1);
        }

        return dates;
    }

    public static Date getDateFromString(String dateString) {
        return getDateFromString(DATE_PATTERN_YYYY_MM_DD, dateString);
    }

    public static Date getDateFromStringWithTime(String dateString) {
        return getDateFromString(DEFAULT_DATE_PATTERN_WITH_TIME, dateString);
    }

    /**
     * A new formatter is built on every call, using the default locale and time zone. A
     * ParseException is rethrown as a RuntimeException that carries both the pattern and the
     * input.
     */
    public static Date getDateFromString(String pattern, String dateString) {
        DateFormat formatter = new SimpleDateFormat(pattern);
        try {
            return formatter.parse(dateString);
        } catch (ParseException e) {
            throw new RuntimeException("Couldn't parse date string '" + dateString + "' with pattern '" + pattern + "'!", e);
        }
    }

    /**
     * Same as above, but the text is read as a time in the given time zone rather than the default
     * one.
     */
    public static Date getDateFromString(String pattern, String dateString, TimeZone timeZone) {
        DateFormat formatter = new SimpleDateFormat(pattern);
        formatter.setTimeZone(timeZone);
        try {
            return formatter.parse(dateString);
        } catch (ParseException e) {
            throw new RuntimeException("Couldn't parse date string '" + dateString + "' with pattern '" + pattern + "'!", e);
        }
    }

    public static Calendar getCalendarFromString(String dateString) {
        return getCalendarFromString(DATE_PATTERN_YYYY_MM_DD, dateString);
    }

    /**
     * setTime overwrites the instant from getCalendar(), so a simulated system time has no effect
     * on the result.
     */
    public static Calendar getCalendarFromString(String pattern, String dateString) {
        Date date = getDateFromString(pattern, dateString);
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        return calendar;
    }


    public static Calendar getCalendarFromDate(Date date) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        return calendar;
    }

    public static String getStringFromDate(Date date) {
        return getStringFromDate(date, DATE_PATTERN_YYYY_MM_DD);
    }

    /**
     * A null date returns null instead of throwing; the Calendar and DateFormatType overloads do
     * not check for null.
     */
    public static String getStringFromDate(Date date, String pattern) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(date);
    }

    public static String getStringFromDateWithTime(Date date) {
        return getStringFromDate(date, DEFAULT_DATE_PATTERN_WITH_TIME);
    }

    public static String getStringFromDateWithWeekday(Calendar date) {
        return getStringFromDateWithWeekday(date.getTime());
    }

    public static String getStringFromDateWithWeekday(Date date) {
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
        // Puts the full weekday name and a literal comma and space in front of the locale's short
        // date pattern. The localized pattern methods are used because toLocalizedPattern returns
        // pattern letters in localized form.
        formatter.applyLocalizedPattern("EEEE', '" + formatter.toLocalizedPattern());
        return formatter.format(date);
    }

    public static String getStringFromDate(Calendar date, DateFormatType type) {
        return getStringFromDate(date.getTime(), type);
    }

    /**
     * DayAndWeekday uses the FULL style and DayOnly the SHORT style; any other type, including
     * MySQL, gives yyyy-MM-dd. The formatter instances are stored statically and shared by all
     * callers.
     */
    public static String getStringFromDate(Date date, DateFormatType type) {
        if (type == DateFormatType.DayAndWeekday) {
            if (sFormatterDayAndWeekday == null) {
                sFormatterDayAndWeekday = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.FULL, Locale.getDefault());
            }
            return sFormatterDayAndWeekday.format(date);
        } else if (type == DateFormatType.DayOnly) {
            if (sFormatterDayOnly == null) {
                sFormatterDayOnly = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
            }
            return sFormatterDayOnly.format(date);
        } else {
            if (sFormatterMySql == null) {
                sFormatterMySql = (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, Locale.getDefault());
                // The pattern replaces the SHORT style completely, so the style chosen above has
                // no effect on the output.
                sFormatterMySql.applyPattern(DATE_PATTERN_YYYY_MM_DD);
            }
            return sFormatterMySql.format(date);
        }
    }

    /**
     * "Today" comes from getCalendar(), so while time is simulated the simulated day counts as
     * today. Both calendars use the default time zone.
     */
    public static boolean isDateToday(Date date) {
        Calendar c1 = getCalendar();
        c1.setTime(date);
        Calendar c2 = getCalendar();

        if (c2.get(Calendar.YEAR) != c1.get(Calendar.YEAR)) {
            return false;
        } else if (c2.get(Calendar.MONTH) != c1.get(Calendar.MONTH)) {
            return false;
        } else return !(c2.get(Calendar.DAY_OF_MONTH) != c1.get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isDateNotToday(Date date) {
        return !isDateToday(date);
    }

    /**
     * Changes the given calendar and returns that same instance, so calls can be chained.
     */
    public static Calendar setTimeToZero(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * The Date is copied into a new Calendar, so the Date passed in is not changed.
     */
    public static Calendar setTimeToZero(Date date) {
        Calendar cal = getCalendar();
        cal.setTime(date);
        return setTimeToZero(cal);
    }

    public static Calendar setMillisToZero(Date date) {
        Calendar cal = getCalendar();
        cal.setTime(date);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Sets the last millisecond of the day, 23:59:59.999, for use as an inclusive end of a day.
     */
    public static Calendar setTimeToMax(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar;
    }

    public static Calendar setTimeToMax(Date date) {
        Calendar cal = getCalendar();
        cal.setTime(date);
        return setTimeToMax(cal);
    }

    public static boolean isSameDate(Date date1, Date date2) {
        Calendar c1 = getCalendar();
        c1.setTime(date1);
        Calendar c2 = getCalendar();
        c2.setTime(date2);
        return isSameDate(c1, c2);
    }

    public static boolean isSameDate(Calendar c1, Calendar c2) {
        if ((c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR))
                && (c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR))) {
            return true;
        }
        return false;
    }

    public static boolean isNotSameDate(Date date1, Date date2) {
        return !isSameDate(date1, date2);
    }

    /**
     * Subtracting one day rolls over month and year boundaries, so the first day of a year is
     * compared with the last day of the year before. getCalendar() makes this follow simulated
     * time.
     */
    public static boolean isDateYesterday(Calendar dateToCheck) {
        Calendar yesterday = getCalendar();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);

        if ((yesterday.get(Calendar.YEAR) == dateToCheck.get(Calendar.YEAR))
                && (yesterday.get(Calendar.DAY_OF_YEAR) == dateToCheck
                .get(Calendar.DAY_OF_YEAR))) {
            return true;
        }
        return false;
    }

    public static Calendar getTodayWithZeroTime() {
        return setTimeToZero(getCalendar());
    }

    public static Calendar getTodayWithMaxTime() {
        return setTimeToMax(getCalendar());
    }

    public static Date addDays(Date date, int days) {
        Calendar cal = getCalendar();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    /**
     * The stored time is updated only when the interval has elapsed and alsoUpdate is set. For
     * example, with an interval of 1000 ms recorded at time T, a call at T+500 returns false and a
     * call at T+1001 returns true. The real clock is used even while time is simulated.
     */
    public static boolean isTimeIntervalElapsedMs(String key, long timeIntervalMs, boolean alsoUpdate) {
        long lastTimestamp;
        if (sLastTimestamps.containsKey(key)) {
            lastTimestamp = sLastTimestamps.get(key);
        } else {
            lastTimestamp = 0;
        }

        boolean elapsed = isTimeIntervalElapsedMs(lastTimestamp, timeIntervalMs);

        if (elapsed && alsoUpdate) {
            sLastTimestamps.put(key, System.currentTimeMillis());
        }

        return elapsed;
    }

    public static boolean isTimeIntervalElapsedMs(long timestampLast, long timeIntervalMs) {
        // The comparison is strict: exactly timeIntervalMs after timestampLast still counts as not
        // elapsed.
        return (System.currentTimeMillis() - timestampLast) > timeIntervalMs;
    }

    public static boolean isTimeIntervalElapsedMs(Date dateLast, long timeIntervalMs) {
        return isTimeIntervalElapsedMs(dateLast.getTime(), timeIntervalMs);
    }

    public static boolean isTimeIntervalElapsedSec(long timestampLast, long timeIntervalSec) {
        // Both arguments are in seconds and are turned into milliseconds, so timestampLast must be
        // epoch seconds.
        return isTimeIntervalElapsedMs(secToMs(timestampLast), secToMs(timeIntervalSec));
    }

    /**
     * Plain long multiplications with no overflow check; the multiplying conversions below work
     * the same way.
     */
    public static long dayToHour(long day) {
        return day * 24;
    }

    public static long hourToMin(long hours) {
        return hours * 60;
    }

    public static long minToSec(long minutes) {
        return minutes * 60;
    }

    public static long secToMs(long seconds) {
        return seconds * 1000;
    }

    /**
     * Integer division truncates, so 1999 ms gives 1 s, and msToMin(119999) gives 119 s and then 1
     * minute.
     */
    public static long msToSec(long millis) {
        return millis / 1000;
    }

    public static long secToMin(long seconds) {
        return seconds / 60;
    }

    public static long msToMin(long millis) {
        return secToMin(msToSec(millis));
    }

    public static long minToMs(long minutes) {
        return secToMs(minToSec(minutes));
    }

    public static long hourToMs(long hours) {
        return minToMs(hourToMin(hours));
    }

    /**
     * For example, dayToMs(1) = 1 × 24 × 60 × 60 × 1000 = 86400000.
     */
    public static long dayToMs(long days) {
        return hourToMs(dayToHour(days));
    }

    public static Calendar toCalendar(Date date) {
        Calendar cal = getCalendar();
        cal.setTime(date);
        return cal;
    }

    public static String getWeekdayText(Date date) {
        Calendar cal = getCalendar();
        cal.setTime(date);
        return getWeekdayText(cal);
    }

    public static String getWeekdayText(Calendar calendar) {
        // Gives the full weekday name in the default locale, with a new formatter on each call.
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
        return weekdayFormat.format(calendar.getTime());
    }

    /**
     * A new Calendar is returned on each call; while time is simulated, every call gives the same
     * fixed instant and does not move forward.
     */
    public static Calendar getCalendar() {
        if (simulateSystemTime) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(simulatedSystemTime);
            return cal;
        } else {
            return Calendar.getInstance();
        }
    }

    public static Date now() {
        if (simulateSystemTime) {
            // Returns a copy, so a caller changing the returned Date does not move the simulated
            // time.
            return new Date(simulatedSystemTime.getTime());
        } else {
            return new Date();
        }
    }

    public static void simulateSystemTime(Date time) {
        // The Date itself is stored, not a copy, so changing it afterwards changes the simulated
        // time.
        simulatedSystemTime = time;
        simulateSystemTime = true;
    }

    public static void stopSimulatingSystemTime() {
        // simulatedSystemTime is kept but ignored until simulation is turned on again.
        simulateSystemTime = false;
    }

}
