/*
 * Places a fixed hour and minute on a given day and compares a moment with that time. The methods
 * for the current time pass new Date() through the same steps.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Calendar;
import java.util.Date;

/**
 * Java core: the end of sales at a time of day, in Europe/Berlin.
 */
class ClosingTimeImpl extends ClosingTime {
    private final int mHour, mMinute;

    ClosingTimeImpl(int hour, int minute) {
        mHour = hour;
        mMinute = minute;
    }

    @Override public int closingHour() { return mHour; }
    @Override public int closingMinute() { return mMinute; }

    @Override public Date dateWithClosingTime(Date date) {
        // The hour and minute are set on the day that CoreContext.startOfDay returns for date.
        Calendar c = CoreContext.startOfDay(date);
        c.set(Calendar.HOUR_OF_DAY, mHour);
        c.set(Calendar.MINUTE, mMinute);
        return c.getTime();
    }

    /**
     * Before is strict, so with a closing time of 19:00, 18:59 counts as before and 19:00 exactly
     * counts as after.
     */
    @Override public boolean isTimeBeforeClosingTime(Date date) { return date.before(dateWithClosingTime(date)); }
    @Override public boolean isTimeAfterClosingTime(Date date) { return !isTimeBeforeClosingTime(date); }
    @Override public Date currentDateWithClosingTime() { return dateWithClosingTime(new Date()); }
    @Override public boolean isCurrentTimeBeforeClosingTime() { return isTimeBeforeClosingTime(new Date()); }
    @Override public String description() { return String.format(java.util.Locale.US, "%02d:%02d", mHour, mMinute); }
}
