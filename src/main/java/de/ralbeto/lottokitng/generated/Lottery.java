/*
 * Declares what a lottery exposes (identity, currency, jackpot data, game and lottery systems,
 * closing times per weekday, listeners and drawing-date arithmetic) and supplies CppProxy, which
 * implements every one of these methods by calling a private native method with a stored native
 * handle. The proxy holds no lottery data: its only state is that handle and a destroyed flag, so
 * native code produces each result anew on every call. A proxy is built from a nonzero handle,
 * used, and released once, through destroy or, failing that, through finalize. Overloads that take
 * an ArrayList<Weekday> map to separate native methods and pass the list through unchanged.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public interface Lottery {
    /**
     * CppProxy answers each parameterless query in this interface with a single native call, and
     * nothing is cached in Java, so repeated calls reach native code every time.
     */
    String id();
    String description();
    Date firstDrawingDate();
    Currency currency();
    Amount minimumJackpot();
    boolean hasFixedJackpot();
    LotterySystem currentSystem();
    ArrayList<GameSystem> gameSystems();
    Date nextDrawingDate();
    Date recentDrawingDate();
    LotterySystem systemAtDate(Date date);
    /**
     * The nested string lists are built on the native side for the given GameSystem; the proxy
     * adds no shaping or validation of them.
     */
    ArrayList<ArrayList<String>> generateRandomNumbersForGameSystem(GameSystem gameSystem);
    /**
     * CppProxy has no field for closing times, so setClosingTime and getClosingTime both depend
     * entirely on the native object behind nativeRef.
     */
    void setClosingTime(Weekday weekday, ClosingTime closingTime);
    ClosingTime getClosingTime(Weekday weekday);
    GameSystem gameSystemWithID(String id);
    /**
     * Listener registration lives in native code; the proxy keeps no Java list, so add and remove
     * take effect only through their native calls, each receiving the listener object as given.
     */
    void addClosingTimeListener(ClosingTimeListener listener);
    void removeClosingTimeListener(ClosingTimeListener listener);
    Date estimatedResultsDateAt(Date date);
    Date nextDrawingDateFromDate(Date date);
    /**
     * The weekday-list overloads differ from the plain forms only by the extra argument handed to
     * a separate native method; the list, whether null or empty, reaches native code without a
     * Java-side check.
     */
    Date nextDrawingDateFromDate(Date date, ArrayList<Weekday> weekdays);
    /**
     * count is forwarded as is, so zero or negative values reach native code with no range check
     * here.
     */
    ArrayList<Date> nextDrawingDatesFromDate(Date date, int count);
    ArrayList<Date> nextDrawingDatesFromDate(Date date, int count, ArrayList<Weekday> weekdays);
    Date previousDrawingDateFromDate(Date date);
    Date previousDrawingDateFromDate(Date date, ArrayList<Weekday> weekdays);
    ArrayList<Date> previousDrawingDatesFromDate(Date date, int count);
    ArrayList<Date> previousDrawingDatesFromDate(Date date, int count, ArrayList<Weekday> weekdays);
    /**
     * start and end are passed in the order given; the proxy neither compares nor swaps them.
     */
    ArrayList<Date> drawingDatesBetween(Date start, Date end);
    ArrayList<Date> drawingDatesBetween(Date start, Date end, ArrayList<Weekday> weekdays);
    /**
     * Each public method is a one-line call to a private native counterpart whose first argument
     * is the stored handle.
     */
    public static class CppProxy implements Lottery
    {
        /**
         * Final, so one proxy stays tied to the same native object for its whole life, and every
         * native call receives this value.
         */
        protected final long nativeRef;
        /**
         * Turns true once destroy has run, so the native release happens at most once;
         * AtomicBoolean makes the check and the set one step, even across threads.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        public CppProxy(long nativeRef)
        {
            // Zero is refused because every later call would hand it to native code; for example,
            // new CppProxy(0) throws before the field is assigned.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef()
        {
            return this.nativeRef;
        }
        public void destroy()
        {
            // getAndSet returns the previous flag. The first call sees false and releases the
            // native object; a later call, for example destroy followed by finalize, sees true and
            // skips nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
        /**
         * Releases the native object when the proxy is collected without an explicit destroy;
         * after destroy, the flag makes this call do nothing before the superclass finalizer runs.
         */
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public LotterySystem systemAtDate(Date date)
        {
            // The Date object is handed over as is, with no conversion or null check on the Java
            // side.
            return native_systemAtDate(this.nativeRef, date);
        }
        private native LotterySystem native_systemAtDate(long _nativeRef, Date date);
        @Override
        public GameSystem gameSystemWithID(String id)
        {
            return native_gameSystemWithID(this.nativeRef, id);
        }
        private native GameSystem native_gameSystemWithID(long _nativeRef, String id);
        @Override
        public ArrayList<ArrayList<String>> generateRandomNumbersForGameSystem(GameSystem gameSystem)
        {
            return native_generateRandomNumbersForGameSystem(this.nativeRef, gameSystem);
        }
        private native ArrayList<ArrayList<String>> native_generateRandomNumbersForGameSystem(long _nativeRef, GameSystem gameSystem);
        @Override
        public void setClosingTime(Weekday weekday, ClosingTime closingTime)
        {
            native_setClosingTime(this.nativeRef, weekday, closingTime);
        }
        private native void native_setClosingTime(long _nativeRef, Weekday weekday, ClosingTime closingTime);
        @Override
        public ClosingTime getClosingTime(Weekday weekday)
        {
            return native_getClosingTime(this.nativeRef, weekday);
        }
        private native ClosingTime native_getClosingTime(long _nativeRef, Weekday weekday);
        @Override
        public void addClosingTimeListener(ClosingTimeListener listener)
        {
            native_addClosingTimeListener(this.nativeRef, listener);
        }
        private native void native_addClosingTimeListener(long _nativeRef, ClosingTimeListener listener);
        @Override
        public void removeClosingTimeListener(ClosingTimeListener listener)
        {
            native_removeClosingTimeListener(this.nativeRef, listener);
        }
        private native void native_removeClosingTimeListener(long _nativeRef, ClosingTimeListener listener);
        @Override
        public Date estimatedResultsDateAt(Date date)
        {
            return native_estimatedResultsDateAt(this.nativeRef, date);
        }
        private native Date native_estimatedResultsDateAt(long _nativeRef, Date date);
        @Override
        public Date nextDrawingDateFromDate(Date date)
        {
            return native_nextDrawingDateFromDate(this.nativeRef, date);
        }
        /**
         * Java picks the native method by its argument list, so this form and the weekday form
         * below reach different native entry points.
         */
        private native Date native_nextDrawingDateFromDate(long _nativeRef, Date date);
        @Override
        public Date nextDrawingDateFromDate(Date date, ArrayList<Weekday> weekdays)
        {
            return native_nextDrawingDateFromDate(this.nativeRef, date, weekdays);
        }
        private native Date native_nextDrawingDateFromDate(long _nativeRef, Date date, ArrayList<Weekday> weekdays);
        @Override
        public ArrayList<Date> nextDrawingDatesFromDate(Date date, int count)
        {
            // The int count crosses as a primitive; the returned list is whatever native code
            // builds.
            return native_nextDrawingDatesFromDate(this.nativeRef, date, count);
        }
        private native ArrayList<Date> native_nextDrawingDatesFromDate(long _nativeRef, Date date, int count);
        @Override
        public ArrayList<Date> nextDrawingDatesFromDate(Date date, int count, ArrayList<Weekday> weekdays)
        {
            return native_nextDrawingDatesFromDate(this.nativeRef, date, count, weekdays);
        }
        private native ArrayList<Date> native_nextDrawingDatesFromDate(long _nativeRef, Date date, int count, ArrayList<Weekday> weekdays);
        @Override
        public Date previousDrawingDateFromDate(Date date)
        {
            return native_previousDrawingDateFromDate(this.nativeRef, date);
        }
        private native Date native_previousDrawingDateFromDate(long _nativeRef, Date date);
        @Override
        public Date previousDrawingDateFromDate(Date date, ArrayList<Weekday> weekdays)
        {
            return native_previousDrawingDateFromDate(this.nativeRef, date, weekdays);
        }
        private native Date native_previousDrawingDateFromDate(long _nativeRef, Date date, ArrayList<Weekday> weekdays);
        @Override
        public ArrayList<Date> previousDrawingDatesFromDate(Date date, int count)
        {
            return native_previousDrawingDatesFromDate(this.nativeRef, date, count);
        }
        private native ArrayList<Date> native_previousDrawingDatesFromDate(long _nativeRef, Date date, int count);
        @Override
        public ArrayList<Date> previousDrawingDatesFromDate(Date date, int count, ArrayList<Weekday> weekdays)
        {
            return native_previousDrawingDatesFromDate(this.nativeRef, date, count, weekdays);
        }
        private native ArrayList<Date> native_previousDrawingDatesFromDate(long _nativeRef, Date date, int count, ArrayList<Weekday> weekdays);
        @Override
        public ArrayList<Date> drawingDatesBetween(Date start, Date end)
        {
            return native_drawingDatesBetween(this.nativeRef, start, end);
        }
        private native ArrayList<Date> native_drawingDatesBetween(long _nativeRef, Date start, Date end);
        @Override
        public ArrayList<Date> drawingDatesBetween(Date start, Date end, ArrayList<Weekday> weekdays)
        {
            // Same native name as the two-date form, but the added weekday list selects a distinct
            // native method.
            return native_drawingDatesBetween(this.nativeRef, start, end, weekdays);
        }
        private native ArrayList<Date> native_drawingDatesBetween(long _nativeRef, Date start, Date end, ArrayList<Weekday> weekdays);
        @Override
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long _nativeRef);
        @Override
        public Date firstDrawingDate()
        {
            return native_firstDrawingDate(this.nativeRef);
        }
        private native Date native_firstDrawingDate(long _nativeRef);
        @Override
        public Currency currency()
        {
            return native_currency(this.nativeRef);
        }
        private native Currency native_currency(long _nativeRef);
        @Override
        public Amount minimumJackpot()
        {
            return native_minimumJackpot(this.nativeRef);
        }
        private native Amount native_minimumJackpot(long _nativeRef);
        @Override
        public boolean hasFixedJackpot()
        {
            return native_hasFixedJackpot(this.nativeRef);
        }
        private native boolean native_hasFixedJackpot(long _nativeRef);
        @Override
        public LotterySystem currentSystem()
        {
            return native_currentSystem(this.nativeRef);
        }
        private native LotterySystem native_currentSystem(long _nativeRef);
        @Override
        public ArrayList<GameSystem> gameSystems()
        {
            return native_gameSystems(this.nativeRef);
        }
        private native ArrayList<GameSystem> native_gameSystems(long _nativeRef);
        @Override
        public Date nextDrawingDate()
        {
            return native_nextDrawingDate(this.nativeRef);
        }
        private native Date native_nextDrawingDate(long _nativeRef);
        @Override
        public Date recentDrawingDate()
        {
            return native_recentDrawingDate(this.nativeRef);
        }
        private native Date native_recentDrawingDate(long _nativeRef);
        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
