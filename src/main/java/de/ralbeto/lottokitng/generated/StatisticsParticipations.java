/*
 * Holds participation counts for one lottery on one date, split into offline and online parts,
 * with a total count that has no setter. Unlike the sibling statistics types, create builds a
 * Java-side BackendImpl.ParticipationsImpl instead of calling native code. CppProxy remains
 * available for native-backed instances; it forwards each call with its handle and releases that
 * handle once through destroy, which finalize also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Statistics related to how many participations exist for a lottery.
 */

public abstract class StatisticsParticipations {

    public abstract Lottery lottery();

    public abstract Date date();

    /**
     * count has no setter, while countOffline and countOnline do; how the total relates to the two
     * parts is decided by the implementing class.
     */
    public abstract int count();

    public abstract int countOffline();

    public abstract void setCountOffline(int argCountOffline);

    public abstract int countOnline();

    public abstract void setCountOnline(int argCountOnline);

    public abstract String description();

    /**
     * Returns a plain Java object, so an instance made here has no native handle for anyone to
     * destroy.
     */
    public static StatisticsParticipations create(Lottery lot, Date dat) {
        return new BackendImpl.ParticipationsImpl(lot, dat);
    }

    public static class CppProxy extends StatisticsParticipations
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused, so every native method below receives a non-zero reference
            // from this proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet flips the flag atomically, so destroy followed by finalize calls
            // nativeDestroy only once.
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
        public Date date()
        {
            return native_date(this.nativeRef);
        }
        private native Date native_date(long _nativeRef);

        @Override
        public int count()
        {
            return native_count(this.nativeRef);
        }
        private native int native_count(long _nativeRef);

        @Override
        public int countOffline()
        {
            return native_countOffline(this.nativeRef);
        }
        private native int native_countOffline(long _nativeRef);

        @Override
        public void setCountOffline(int argCountOffline)
        {
            // The new offline count goes straight to the native object; no negative or overflow
            // check happens in Java.
            native_setCountOffline(this.nativeRef, argCountOffline);
        }
        private native void native_setCountOffline(long _nativeRef, int inObj);

        @Override
        public int countOnline()
        {
            return native_countOnline(this.nativeRef);
        }
        private native int native_countOnline(long _nativeRef);

        @Override
        public void setCountOnline(int argCountOnline)
        {
            native_setCountOnline(this.nativeRef, argCountOnline);
        }
        private native void native_setCountOnline(long _nativeRef, int inObj);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
