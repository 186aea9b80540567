/*
 * Describes one results entry as a date, the winnings for it, and the participations that belong
 * to it. Each value comes from a native call on the proxy's handle, and the handle is freed once
 * through destroy or finalize.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabTicketsDataResultsItem
{

    Date date();

    ArrayList<Participation> participations();

    Winnings winnings();

    public static class CppProxy
      implements CleverLottoTabTicketsDataResultsItem
    {
        /**
         * Flips on the first destroy; after that, nativeDestroy is not called again.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // A zero handle fails construction before the field is set.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        public void destroy()
        {
            // getAndSet makes the first-call check atomic across threads.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public Date date()
        {
            return native_date(this.nativeRef);
        }

        public Winnings winnings()
        {
            return native_winnings(this.nativeRef);
        }

        public ArrayList<Participation> participations()
        {
            // The participation list is built by the native call each time.
            return native_participations(this.nativeRef);
        }

        private native Date native_date(long nativeRef);

        private native Winnings native_winnings(long nativeRef);

        private native ArrayList<Participation> native_participations(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
