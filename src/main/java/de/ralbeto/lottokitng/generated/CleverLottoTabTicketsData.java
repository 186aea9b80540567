/*
 * Describes one ticket entry: its main lottery, its ticket bundle, its winnings, and how it was
 * submitted (wasSubmittedOnline plus a Submission object). It also covers the participation
 * period, with first and final dates, an endless-subscription flag, and the next participation.
 * results() leads on to per-date results through CleverLottoTabTicketsDataResults. The CppProxy
 * fetches each value through a native call on its handle and frees that handle once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabTicketsData
{

    Lottery mainLottery();

    TicketBundle ticketBundle();

    Winnings winnings();

    boolean wasSubmittedOnline();

    Submission submission();

    Date firstParticipationDate();

    Date finalParticipationDate();

    boolean isEndlessSubscription();

    Participation nextParticipation();

    CleverLottoTabTicketsDataResults results();

    public static class CppProxy
      implements CleverLottoTabTicketsData
    {
        /**
         * Atomic, so destroy and finalize can race without double-freeing the handle.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // A zero reference throws a RuntimeException, so a proxy always holds a nonzero
            // handle.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        public void destroy()
        {
            // Only the first caller gets false back and goes on to call nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            // Ensures the handle is freed when the proxy is collected without an explicit destroy.
            destroy();
            super.finalize();
        }

        public Lottery mainLottery()
        {
            return native_mainLottery(this.nativeRef);
        }

        public TicketBundle ticketBundle()
        {
            return native_ticketBundle(this.nativeRef);
        }

        public Winnings winnings()
        {
            return native_winnings(this.nativeRef);
        }

        public boolean wasSubmittedOnline()
        {
            // Both flags, wasSubmittedOnline and isEndlessSubscription, are plain booleans read by
            // native calls.
            return native_wasSubmittedOnline(this.nativeRef);
        }

        public Submission submission()
        {
            return native_submission(this.nativeRef);
        }

        public Date firstParticipationDate()
        {
            // The first and final participation dates come back as Date objects from separate
            // native calls.
            return native_firstParticipationDate(this.nativeRef);
        }

        public Date finalParticipationDate()
        {
            return native_finalParticipationDate(this.nativeRef);
        }

        public boolean isEndlessSubscription()
        {
            return native_isEndlessSubscription(this.nativeRef);
        }

        public Participation nextParticipation()
        {
            // Returns a Participation object from the native side.
            return native_nextParticipation(this.nativeRef);
        }

        public CleverLottoTabTicketsDataResults results()
        {
            // Returns a separate proxy for per-date results, which manages its own native handle.
            return native_results(this.nativeRef);
        }

        private native Lottery native_mainLottery(long nativeRef);

        private native TicketBundle native_ticketBundle(long nativeRef);

        private native Winnings native_winnings(long nativeRef);

        private native boolean native_wasSubmittedOnline(long nativeRef);

        private native Submission native_submission(long nativeRef);

        private native Date native_firstParticipationDate(long nativeRef);

        private native Date native_finalParticipationDate(long nativeRef);

        private native boolean native_isEndlessSubscription(long nativeRef);

        private native Participation native_nextParticipation(long nativeRef);

        private native CleverLottoTabTicketsDataResults native_results(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
