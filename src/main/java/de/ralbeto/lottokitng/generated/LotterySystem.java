package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Decribes a lottery system. All conditions for participation are defined here
 */
public interface LotterySystem {
    /**
     * First possible drawing date
     */
    Date /*nullable*/ firstDrawingDate();

    /**
     * Last possible drawing date. null if not yet announced
     */
    Date /*nullable*/ lastDrawingDate();

    /**
     * Weekdays on which this lottery performs drawings. The array may be empty
     * if there are no regularly scheduled drawings
     */
    ArrayList<Weekday> drawingDays();

    /**
     * Winning classes
     */
    ArrayList<WinningClass> winningClasses();

    /**
     * Cost per game incl. subsriptions
     */
    Amount costPerGame();

    /**
     * Ranges of numbers to choose from
     */
    ArrayList<Range> drawableNumberRanges();

    /**
     * Possible counts of drawing numbers per range
     */
    ArrayList<Integer> drawingNumberCounts();

    /**
     * Java view of a native lottery system. Every getter forwards the wrapped handle to native
     * code and holds no state of its own.
     */
    public static class CppProxy implements LotterySystem
    {
        /**
         * Flips to true on the first destroy, so the native object is released at most once, even
         * when destroy and finalize race.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // A zero handle cannot address a native object, and every forwarded call below passes
            // this value, so it is refused up front.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() {
            return nativeRef;
        }
        protected native void nativeDestroy(long nativeRef);
        /** @note This method is thread-safe */
        public void destroy()
        {
            // getAndSet swaps and returns the old value atomically. Only the first caller sees
            // false and frees the handle; later or concurrent callers do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Frees the native object when the owner never called destroy. After an explicit
            // destroy this call does nothing.
            destroy();
            super.finalize();
        }
        @Override
        public Date /*nullable*/ firstDrawingDate()
        {
            return native_firstDrawingDate(this.nativeRef);
        }
        private native Date /*nullable*/ native_firstDrawingDate(long _nativeRef);

        @Override
        public Date /*nullable*/ lastDrawingDate()
        {
            return native_lastDrawingDate(this.nativeRef);
        }
        private native Date /*nullable*/ native_lastDrawingDate(long _nativeRef);

        @Override
        public ArrayList<Weekday> drawingDays()
        {
            return native_drawingDays(this.nativeRef);
        }
        private native ArrayList<Weekday> native_drawingDays(long _nativeRef);

        @Override
        public ArrayList<WinningClass> winningClasses()
        {
            return native_winningClasses(this.nativeRef);
        }
        private native ArrayList<WinningClass> native_winningClasses(long _nativeRef);

        @Override
        public Amount costPerGame()
        {
            return native_costPerGame(this.nativeRef);
        }
        private native Amount native_costPerGame(long _nativeRef);

        @Override
        public ArrayList<Range> drawableNumberRanges()
        {
            return native_drawableNumberRanges(this.nativeRef);
        }
        private native ArrayList<Range> native_drawableNumberRanges(long _nativeRef);

        @Override
        public ArrayList<Integer> drawingNumberCounts()
        {
            // Each count pairs with a range from drawableNumberRanges.
            return native_drawingNumberCounts(this.nativeRef);
        }
        private native ArrayList<Integer> native_drawingNumberCounts(long _nativeRef);
    }
}
