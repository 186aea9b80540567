/*
 * Read-only grouping of one ticket bundle with the participations it covers and their winnings.
 * ParticipationFactory.createParticipationBundle returns such objects. CppProxy answers each
 * getter by passing its native handle to a matching native method, and frees the native object at
 * most once, through destroy or finalize.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Bundles a number of participations with a single ticket bundle for submission at the lottery providers
 */
public interface ParticipationBundle {
    /**
     * Only this getter is marked non-null; participations and winnings carry no nullability
     * marker.
     */
    TicketBundle /*nonnull*/ ticketBundle();

    ArrayList<Participation> participations();

    Winnings winnings();

    public static class CppProxy implements ParticipationBundle
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // A zero handle fails fast here instead of reaching native code later.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() {
            return nativeRef;
        }
        protected native void nativeDestroy(long nativeRef);
        /** @note This method is thread-safe */
        public void destroy()
        {
            // The first caller to swap the flag from false to true frees the native object; every
            // later call sees true and returns.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public TicketBundle /*nonnull*/ ticketBundle()
        {
            return native_ticketBundle(this.nativeRef);
        }
        private native TicketBundle /*nonnull*/ native_ticketBundle(long _nativeRef);

        @Override
        public ArrayList<Participation> participations()
        {
            return native_participations(this.nativeRef);
        }
        private native ArrayList<Participation> native_participations(long _nativeRef);

        @Override
        public Winnings winnings()
        {
            return native_winnings(this.nativeRef);
        }
        private native Winnings native_winnings(long _nativeRef);
    }
}
