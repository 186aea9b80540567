/*
 * Describes one home-tab entry: its kind as a CleverLottoTabHomeDataType, the Drawing it refers to
 * and the participation bundles attached to it. CppProxy answers all three getters through native
 * calls with its handle. It frees the native object once, via destroy or finalize.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface CleverLottoTabHomeData {

    /**
     * Compare against the WAITING, RESULTS and JACKPOT values of CleverLottoTabHomeDataType to
     * tell which kind of entry this is; id() gives the numeric code behind it.
     */
    CleverLottoTabHomeDataType type();

    Drawing drawing();

    ArrayList<ParticipationBundle> participationBundles();

    class CppProxy implements CleverLottoTabHomeData
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet makes the release one-shot.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        public long getNativeRef() {
            return nativeRef;
        }

        @Override
        public CleverLottoTabHomeDataType type()
        {
            return native_type(this.nativeRef);
        }
        private native CleverLottoTabHomeDataType native_type(long _nativeRef);

        @Override
        public Drawing drawing()
        {
            return native_drawing(this.nativeRef);
        }
        private native Drawing native_drawing(long _nativeRef);

        @Override
        public ArrayList<ParticipationBundle> participationBundles()
        {
            return native_participationBundles(this.nativeRef);
        }
        private native ArrayList<ParticipationBundle> native_participationBundles(long _nativeRef);
    }
}
