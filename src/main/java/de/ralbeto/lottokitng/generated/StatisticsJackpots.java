/*
 * Holds jackpot statistics for one lottery over a from/to date window, with the jackpot progress
 * stored as an ordered list of Amount values. The native create factory builds an instance for a
 * given Lottery; afterwards the dates and progress can be replaced while the lottery stays fixed,
 * since it has no setter. The CppProxy forwards every accessor with its native handle and releases
 * that handle once through destroy, which finalize also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Statistics related to jackpots of ONE selected lottery.
 */

public abstract class StatisticsJackpots {

    public abstract Lottery lottery();

    public abstract Date fromDate();

    public abstract void setFromDate(Date argFromDate);

    public abstract Date toDate();

    public abstract void setToDate(Date argToDate);

    /**
     * Returns the list produced by native code; changing that list in Java does not go through
     * setProgress.
     */
    public abstract ArrayList<Amount> progress();

    /**
     * Replaces the whole progress list in one call; there is no method to append a single Amount.
     */
    public abstract void setProgress(ArrayList<Amount> argProgress);

    public abstract String description();

    /**
     * Creation is native, so the returned object is expected to be a CppProxy wrapping a fresh
     * handle that the caller must eventually destroy.
     */
    public static native StatisticsJackpots create(Lottery lot);

    public static class CppProxy extends StatisticsJackpots
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected, so the native accessors below never see a zero reference
            // from this proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // The atomic swap makes destroy idempotent: only the call that flips the flag from
            // false to true frees the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public Lottery lottery()
        {
            return native_lottery(this.nativeRef);
        }
        private native Lottery native_lottery(long _nativeRef);

        @Override
        public Date fromDate()
        {
            return native_fromDate(this.nativeRef);
        }
        private native Date native_fromDate(long _nativeRef);

        @Override
        public void setFromDate(Date argFromDate)
        {
            native_setFromDate(this.nativeRef, argFromDate);
        }
        private native void native_setFromDate(long _nativeRef, Date inObj);

        @Override
        public Date toDate()
        {
            return native_toDate(this.nativeRef);
        }
        private native Date native_toDate(long _nativeRef);

        @Override
        public void setToDate(Date argToDate)
        {
            native_setToDate(this.nativeRef, argToDate);
        }
        private native void native_setToDate(long _nativeRef, Date inObj);

        @Override
        public ArrayList<Amount> progress()
        {
            return native_progress(this.nativeRef);
        }
        private native ArrayList<Amount> native_progress(long _nativeRef);

        @Override
        public void setProgress(ArrayList<Amount> argProgress)
        {
            native_setProgress(this.nativeRef, argProgress);
        }
        private native void native_setProgress(long _nativeRef, ArrayList<Amount> inObj);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
