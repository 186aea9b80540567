/*
 * Holds a millionaire count for one lottery over a from/to date window. The native create factory
 * builds an instance for a given Lottery; after that the dates and the count can be set, while the
 * lottery has no setter. The CppProxy forwards every call with its native handle and keeps no
 * values in Java, and the handle is freed once through destroy, which finalize also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Statistics related to how many millionaires a lottery created.
 */

public abstract class StatisticsMillionaires {

    public abstract Lottery lottery();

    public abstract Date fromDate();

    public abstract void setFromDate(Date argFromDate);

    public abstract Date toDate();

    public abstract void setToDate(Date argToDate);

    /**
     * The count is a plain int read from native code; no range check is applied on the Java side.
     */
    public abstract int count();

    public abstract void setCount(int argCount);

    public abstract String description();

    /**
     * Creation is native, so the caller receives a proxy whose native object stays alive until
     * destroy or finalization.
     */
    public static native StatisticsMillionaires create(Lottery lot);

    public static class CppProxy extends StatisticsMillionaires
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so every native method below receives a non-zero
            // reference from this proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet makes the release happen at most once, even when destroy is called
            // explicitly and then again from finalize.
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
            // The Date is passed to native code unchecked, so this layer does not enforce that the
            // window's end lies after its start.
            native_setToDate(this.nativeRef, argToDate);
        }
        private native void native_setToDate(long _nativeRef, Date inObj);

        @Override
        public int count()
        {
            return native_count(this.nativeRef);
        }
        private native int native_count(long _nativeRef);

        @Override
        public void setCount(int argCount)
        {
            native_setCount(this.nativeRef, argCount);
        }
        private native void native_setCount(long _nativeRef, int inObj);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
