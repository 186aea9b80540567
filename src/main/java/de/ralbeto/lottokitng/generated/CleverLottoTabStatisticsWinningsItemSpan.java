/*
 * Represents the span that groups winnings items. Four static accessors return the constants WEEK,
 * MONTH, YEAR and OVERALL, held in ConstantImpl.ItemSpanImpl. The static native all() lists the
 * spans, and byID looks one up by its integer id. Subclasses supply id(); the CppProxy reads it
 * from native code through its stored handle and frees that handle once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CleverLottoTabStatisticsWinningsItemSpan
{




    public static CleverLottoTabStatisticsWinningsItemSpan WEEK() {
        // Each accessor returns the same shared instance on every call instead of building a new
        // one.
        return ConstantImpl.ItemSpanImpl.WEEK;
    }

    public static CleverLottoTabStatisticsWinningsItemSpan MONTH() {
        return ConstantImpl.ItemSpanImpl.MONTH;
    }

    public static CleverLottoTabStatisticsWinningsItemSpan YEAR() {
        return ConstantImpl.ItemSpanImpl.YEAR;
    }

    public static CleverLottoTabStatisticsWinningsItemSpan OVERALL() {
        return ConstantImpl.ItemSpanImpl.OVERALL;
    }

    /**
     * Static and native, so it needs no instance; the list is built on the native side.
     */
    public static native ArrayList<CleverLottoTabStatisticsWinningsItemSpan> all();

    /**
     * Maps an integer id to a span; id() gives the value to pass back here.
     */
    public static native CleverLottoTabStatisticsWinningsItemSpan byID(int id);

    public abstract int id();

    public static class CppProxy extends CleverLottoTabStatisticsWinningsItemSpan
    {
        /**
         * Keeps nativeDestroy to a single call even when both destroy and finalize run.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // Zero is refused, so id() never calls native code with a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public int id()
        {
            // Each call reads the id from native code through the handle.
            return native_id(this.nativeRef);
        }

        private native int native_id(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
