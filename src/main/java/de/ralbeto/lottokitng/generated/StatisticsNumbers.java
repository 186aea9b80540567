/*
 * Holds number statistics for one lottery over a from/to date window as two nested integer tables,
 * frequencies and missing. The native create factory builds an instance for a given Lottery; the
 * dates and both tables can then be replaced, while the lottery has no setter. The CppProxy
 * forwards each call with its native handle, keeps no values in Java, and releases the handle once
 * through destroy, which finalize also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Statistics related to the number of occurencies of a number under a
 * selected lottery.
 */

public abstract class StatisticsNumbers {

    public abstract Lottery lottery();

    public abstract Date fromDate();

    public abstract void setFromDate(Date argFromDate);

    public abstract Date toDate();

    public abstract void setToDate(Date argToDate);

    /**
     * The outer list holds inner lists of Integer; nothing on the Java side fixes their lengths or
     * what each index stands for.
     */
    public abstract ArrayList<ArrayList<Integer>> frequencies();

    /**
     * The whole nested table is replaced in one call; no method updates a single entry.
     */
    public abstract void setFrequencies(ArrayList<ArrayList<Integer>> argFrequencies);

    /**
     * Has the same nested shape as frequencies and is likewise replaced only as a whole through
     * setMissing.
     */
    public abstract ArrayList<ArrayList<Integer>> missing();

    public abstract void setMissing(ArrayList<ArrayList<Integer>> argMissing);

    public abstract String description();

    /**
     * Creation is native, so the returned proxy owns a fresh handle that the caller must
     * eventually release.
     */
    public static native StatisticsNumbers create(Lottery lot);

    public static class CppProxy extends StatisticsNumbers
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected, so the native methods below never receive a zero
            // reference from this proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // The atomic swap makes repeated destroy calls harmless; only the first one reaches
            // nativeDestroy.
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
        public ArrayList<ArrayList<Integer>> frequencies()
        {
            return native_frequencies(this.nativeRef);
        }
        private native ArrayList<ArrayList<Integer>> native_frequencies(long _nativeRef);

        @Override
        public void setFrequencies(ArrayList<ArrayList<Integer>> argFrequencies)
        {
            // Integer elements are objects, so the nested lists passed here may hold null entries;
            // nothing in Java checks for them.
            native_setFrequencies(this.nativeRef, argFrequencies);
        }
        private native void native_setFrequencies(long _nativeRef, ArrayList<ArrayList<Integer>> inObj);

        @Override
        public ArrayList<ArrayList<Integer>> missing()
        {
            return native_missing(this.nativeRef);
        }
        private native ArrayList<ArrayList<Integer>> native_missing(long _nativeRef);

        @Override
        public void setMissing(ArrayList<ArrayList<Integer>> argMissing)
        {
            native_setMissing(this.nativeRef, argMissing);
        }
        private native void native_setMissing(long _nativeRef, ArrayList<ArrayList<Integer>> inObj);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
