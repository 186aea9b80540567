/*
 * Presents lottery statistics in three parts (winnings, lucky numbers and history) and lets
 * listeners subscribe to their updates. Callers hold the interface, and its CppProxy
 * implementation forwards each call to a native method, passing the handle it stored at
 * construction as the first argument. The handle is released through nativeDestroy at most once,
 * either by an explicit destroy call or later from finalize. Objects registered with addListener
 * receive the callbacks declared in CleverLottoTabStatisticsListener.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface CleverLottoTabStatistics
{

    /**
     * The listener object is handed to the native side as is; removeListener takes the same object
     * to unregister it.
     */
    void addListener(CleverLottoTabStatisticsListener cleverLottoTabStatisticsListener);

    CleverLottoTabStatisticsHistory history();

    CleverLottoTabStatisticsLuckyNumbers luckyNumbers();

    void removeListener(CleverLottoTabStatisticsListener cleverLottoTabStatisticsListener);

    CleverLottoTabStatisticsWinnings winnings();

    public static class CppProxy
      implements CleverLottoTabStatistics
    {
        /**
         * This flag flips to true on the first destroy, so a later destroy or finalize skips
         * nativeDestroy.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so every constructed proxy holds a nonzero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        public void destroy()
        {
            // getAndSet reads and sets the flag in one atomic step. Two racing calls therefore
            // cannot both see false and free the same handle twice.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            // This covers proxies that were never destroyed explicitly; after an explicit destroy,
            // this call does nothing.
            destroy();
            super.finalize();
        }

        public void addListener(CleverLottoTabStatisticsListener cleverLottoTabStatisticsListener)
        {
            native_addListener(this.nativeRef, cleverLottoTabStatisticsListener);
        }

        public void removeListener(CleverLottoTabStatisticsListener cleverLottoTabStatisticsListener)
        {
            native_removeListener(this.nativeRef, cleverLottoTabStatisticsListener);
        }

        public CleverLottoTabStatisticsWinnings winnings()
        {
            return native_winnings(this.nativeRef);
        }

        public CleverLottoTabStatisticsLuckyNumbers luckyNumbers()
        {
            return native_luckyNumbers(this.nativeRef);
        }

        public CleverLottoTabStatisticsHistory history()
        {
            return native_history(this.nativeRef);
        }

        private native void native_addListener(long nativeRef, CleverLottoTabStatisticsListener cleverLottoTabStatisticsListener);

        private native void native_removeListener(long nativeRef, CleverLottoTabStatisticsListener cleverLottoTabStatisticsListener);

        private native CleverLottoTabStatisticsWinnings native_winnings(long nativeRef);

        private native CleverLottoTabStatisticsLuckyNumbers native_luckyNumbers(long nativeRef);

        private native CleverLottoTabStatisticsHistory native_history(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
