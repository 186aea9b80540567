/*
 * Describes one winnings item: a date range from fromDate to toDate, the ticket count, the
 * spending, the winnings, and the winnings split per lottery in a map keyed by String. Each getter
 * on the CppProxy is a native call that passes the stored handle. The proxy frees that handle
 * once, through destroy or finalize, guarded by an atomic flag.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabStatisticsWinningsItem
{

    Date fromDate();

    int numberOfTickets();

    Amount spending();

    Date toDate();

    Amount winnings();

    HashMap<String, Amount> winningsPerLottery();

    public static class CppProxy
      implements CleverLottoTabStatisticsWinningsItem
    {
        /**
         * Becomes true on the first destroy, and after that nativeDestroy is skipped.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // A handle of zero is refused, so every proxy refers to a nonzero native reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        public void destroy()
        {
            // The atomic getAndSet means only one caller ever observes false here.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public Date fromDate()
        {
            // The start and end Date objects come from separate native calls, one each for
            // fromDate and toDate.
            return native_fromDate(this.nativeRef);
        }

        public Date toDate()
        {
            return native_toDate(this.nativeRef);
        }

        public Amount winnings()
        {
            return native_winnings(this.nativeRef);
        }

        public HashMap<String, Amount> winningsPerLottery()
        {
            // The HashMap comes back from the native call with String keys and Amount values.
            return native_winningsPerLottery(this.nativeRef);
        }

        public int numberOfTickets()
        {
            return native_numberOfTickets(this.nativeRef);
        }

        public Amount spending()
        {
            // spending and winnings are both Amount values, each read by its own native call.
            return native_spending(this.nativeRef);
        }

        private native Date native_fromDate(long nativeRef);

        private native Date native_toDate(long nativeRef);

        private native Amount native_winnings(long nativeRef);

        private native HashMap<String, Amount> native_winningsPerLottery(long nativeRef);

        private native int native_numberOfTickets(long nativeRef);

        private native Amount native_spending(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
