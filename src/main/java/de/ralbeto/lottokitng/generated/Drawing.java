/*
 * Describes one lottery drawing: its lottery and system, its dates, state, jackpot, drawn numbers
 * and payout rates. CppProxy implements the interface by forwarding each call to a native object
 * through JNI. Getters read from native code on every call, and the setters for state, jackpot and
 * numbers write into that same native object, so a later getter returns whatever the native side
 * now holds. Rates can be read as a whole list, filtered by game system, or looked up one at a
 * time by winning class, class number, class number plus game system, or class id. The proxy owns
 * its handle and releases it once, through destroy or finalize.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public interface Drawing {

    /**Returns the lottery of this drawing.*/
    Lottery lottery();

    /**Returns the lottery system of this drawing.*/
    LotterySystem lotterySystem();

    /**Returns the day on which this drawing takes place.*/
    Date date();

    /**Returns the end of the ticket sales.*/
    Date closingDate();

    /**Returns the estimated date at which this drawing’s results will be available.*/
    Date estimatedResultsDate();

    /**Returns the current state of this drawing.*/
    DrawingState state();

    /**
     * Only state, jackpot and numbers have setters; all other properties of a drawing are
     * read-only through this interface.
     */
    void setState(DrawingState newState);

    /**Returns the Weekday on which this Drawing takes place*/
    Weekday weekday();

    /**Returns the jackpot amount of the drawing.*/
    Amount jackpot();

    /**
     * Pairs with hasJackpot, which the proxy also evaluates natively, so whether a stored jackpot
     * counts as valid is decided on the native side.
     */
    void setJackpot(Amount a);

    /**Returns the drawn numbers of the drawing.*/
    ArrayList<ArrayList<String>> numbers();

    /**Store the numbers for this drawing.*/
    void setNumbers(ArrayList<ArrayList<String>> numbers);

    /**
     * Returns all rates of the drawing as one list; ratesForGameSystem returns only those for the
     * given game system.
     */
    ArrayList<Rate> rates();

    ArrayList<Rate> ratesForGameSystem(GameSystem gs);

    /**
     * Four lookups return a single Rate: by WinningClass object, by class number, by class number
     * within a GameSystem, or by class id. What each returns when nothing matches is left to
     * native code.
     */
    Rate rateByWinningClass(WinningClass wc);

    Rate rateByWinningClassNumber(int n);
    Rate rateByWinningClassNumberAndGameSystem(int n, GameSystem gs);
    Rate rateByWinningClassID(int id);

    /**
    * Checks whether this drawing has a valid jackpot set.
    * 
    */
    boolean hasJackpot();

    /**
    * Checks whether this drawing has valid drawn numbers.
    * 
    */
    boolean hasNumbers();

    /**
     * Like hasJackpot and hasNumbers, this is evaluated by the native object, so it reflects any
     * earlier setter calls made through this proxy.
     */
    boolean hasRates();

    /**
     * Compares this drawing with another Drawing. The other object is passed to native code as a
     * Java reference, and the matching rule is defined there.
     */
    boolean like(Drawing other);

    /**Returns a description of the drawing.*/
    String description();

    /**
     * JNI-backed implementation in which each Drawing method is a one-line forward of nativeRef
     * and its arguments.
     */
    class CppProxy implements Drawing {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle throws before any field is set, so every proxy that exists holds a
            // nonzero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        @Override
        protected void finalize() throws Throwable {
            // A safety net for proxies the caller never destroyed; after an explicit destroy, the
            // atomic flag makes this a no-op.
            destroy();
            super.finalize();
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            // Only the caller that flips the flag from false to true calls nativeDestroy, so the
            // native drawing is freed at most once, even with concurrent callers.
            boolean destroyed_local = destroyed.getAndSet(true);
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);


        @Override
        public Lottery lottery() {
            return native_lottery(nativeRef);
        }
        private native Lottery native_lottery(long _nativeRef);

        @Override
        public LotterySystem lotterySystem() {
            return native_lotterySystem(nativeRef);
        }
        private native LotterySystem native_lotterySystem(long _nativeRef);

        @Override
        public Date date() {
            return native_date(nativeRef);
        }
        private native Date native_date(long _nativeRef);

        @Override
        public Date closingDate() {
            return native_closingDate(nativeRef);
        }
        private native Date native_closingDate(long _nativeRef);

        @Override
        public Date estimatedResultsDate() {
            return native_estimatedResultsDate(nativeRef);
        }
        private native Date native_estimatedResultsDate(long _nativeRef);

        @Override
        public DrawingState state() {
            return native_state(nativeRef);
        }
        private native DrawingState native_state(long _nativeRef);

        @Override
        public void setState(DrawingState newState) {
            // Stores the new state in the native drawing; state() reads it back from there, not
            // from a Java field.
            native_setState(nativeRef, newState);
        }
        private native void native_setState(long _nativeRef, DrawingState newState);

        @Override
        public Weekday weekday() {
            return native_weekday(nativeRef);
        }
        private native Weekday native_weekday(long _nativeRef);

        @Override
        public Amount jackpot() {
            return native_jackpot(nativeRef);
        }
        private native Amount native_jackpot(long _nativeRef);

        @Override
        public void setJackpot(Amount a) {
            native_setJackpot(nativeRef, a);
        }
        private native void native_setJackpot(long _nativeRef, Amount a);

        @Override
        public ArrayList<ArrayList<String>> numbers() {
            // The drawn numbers come back as strings in lists nested inside an outer list, the
            // same shape that setNumbers accepts.
            return native_numbers(nativeRef);
        }
        private native ArrayList<ArrayList<String>> native_numbers(long _nativeRef);

        @Override
        public void setNumbers(ArrayList<ArrayList<String>> numbers) {
            native_setNumbers(nativeRef, numbers);
        }
        private native void native_setNumbers(long _nativeRef, ArrayList<ArrayList<String>> numbers);

        @Override
        public ArrayList<Rate> rates() {
            return native_rates(nativeRef);
        }
        private native ArrayList<Rate> native_rates(long _nativeRef);

        @Override
        public ArrayList<Rate> ratesForGameSystem(GameSystem gs) {
            return native_ratesForGameSystem(nativeRef, gs);
        }
        private native ArrayList<Rate> native_ratesForGameSystem(long _nativeRef, GameSystem gs);

        @Override
        public Rate rateByWinningClass(WinningClass wc) {
            return native_rateByWinningClass(nativeRef, wc);
        }
        private native Rate native_rateByWinningClass(long _nativeRef, WinningClass wc);

        @Override
        public Rate rateByWinningClassNumber(int n) {
            return native_rateByWinningClassNumber(nativeRef, n);
        }
        private native Rate native_rateByWinningClassNumber(long _nativeRef, int n);
        
        @Override
        public Rate rateByWinningClassNumberAndGameSystem(int n, GameSystem gs) {
            return native_rateByWinningClassNumberAndGameSystem(nativeRef, n, gs);
        }
        private native Rate native_rateByWinningClassNumberAndGameSystem(long _nativeRef, int n, GameSystem gs);
        
        @Override
        public Rate rateByWinningClassID(int id) {
            return native_rateByWinningClassID(nativeRef, id);
        }
        private native Rate native_rateByWinningClassID(long _nativeRef, int id);
        
        @Override
        public boolean hasJackpot() {
            return native_hasJackpot(nativeRef);
        }
        private native boolean native_hasJackpot(long _nativeRef);

        @Override
        public boolean hasNumbers() {
            return native_hasNumbers(nativeRef);
        }
        private native boolean native_hasNumbers(long _nativeRef);

        @Override
        public boolean hasRates() {
            return native_hasRates(nativeRef);
        }
        private native boolean native_hasRates(long _nativeRef);

        @Override
        public boolean like(Drawing other) {
            // The other Drawing is handed to native code unchanged; this proxy adds no null or
            // type check.
            return native_like(nativeRef, other);
        }
        private native boolean native_like(long _nativeRef, Drawing other);

        @Override
        public String description() {
            return native_description(nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
