/*
 * Exposes history statistics as a list of per-entry data objects plus a millionaires count. The
 * CppProxy forwards both getters to native calls keyed by its stored handle. It releases that
 * handle once, through destroy or finalize, guarded by an atomic flag.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabStatisticsHistory
{

    ArrayList<CleverLottoTabStatisticsHistoryData> data();

    int millionaires();

    public static class CppProxy
      implements CleverLottoTabStatisticsHistory
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // A zero reference fails construction with a RuntimeException.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        public void destroy()
        {
            // Only the call that changes the flag from false to true reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public int millionaires()
        {
            return native_millionaires(this.nativeRef);
        }

        public ArrayList<CleverLottoTabStatisticsHistoryData> data()
        {
            // The list comes straight from the native call; each element is a
            // CleverLottoTabStatisticsHistoryData.
            return native_data(this.nativeRef);
        }

        private native int native_millionaires(long nativeRef);

        private native ArrayList<CleverLottoTabStatisticsHistoryData> native_data(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
