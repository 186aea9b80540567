/*
 * Exposes lucky-number statistics as two lists, number hits and achievements. The CppProxy fetches
 * each list by a native call on its stored handle. It frees that handle at most once, through
 * destroy or finalize.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabStatisticsLuckyNumbers
{

    ArrayList<StatisticsAchievement> achievements();

    ArrayList<StatisticsNumberHits> numberHits();

    public static class CppProxy
      implements CleverLottoTabStatisticsLuckyNumbers
    {
        /**
         * Atomic so that destroy can be called from any thread, including the finalizer, without
         * freeing the handle twice.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // A zero reference is refused, so native calls are never made with a zero handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        public void destroy()
        {
            // The previous value tells whether this call is the first; only the first call passes
            // the handle to nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public ArrayList<StatisticsNumberHits> numberHits()
        {
            // Returns whatever list the native call builds; nothing is cached on the Java side.
            return native_numberHits(this.nativeRef);
        }

        public ArrayList<StatisticsAchievement> achievements()
        {
            return native_achievements(this.nativeRef);
        }

        private native ArrayList<StatisticsNumberHits> native_numberHits(long nativeRef);

        private native ArrayList<StatisticsAchievement> native_achievements(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
