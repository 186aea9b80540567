/*
 * Describes one history entry as a lottery, its jackpots and its numbers. Each part is fetched on
 * demand by a native call on the proxy's handle, not stored in Java fields.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabStatisticsHistoryData
{

    StatisticsJackpots jackpots();

    Lottery lottery();

    StatisticsNumbers numbers();

    public static class CppProxy
      implements CleverLottoTabStatisticsHistoryData
    {
        /**
         * Guards nativeDestroy: once true, further destroy calls do nothing.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // A nonzero handle is required; zero throws before any field is set.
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

        /**
         * Each call asks the native side again, so successive calls need not return the same Java
         * object.
         */
        public Lottery lottery()
        {
            return native_lottery(this.nativeRef);
        }

        public StatisticsJackpots jackpots()
        {
            return native_jackpots(this.nativeRef);
        }

        public StatisticsNumbers numbers()
        {
            return native_numbers(this.nativeRef);
        }

        private native Lottery native_lottery(long nativeRef);

        private native StatisticsJackpots native_jackpots(long nativeRef);

        private native StatisticsNumbers native_numbers(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
