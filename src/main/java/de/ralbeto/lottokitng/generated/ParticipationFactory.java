/*
 * Creates participations from a drawing and a ticket, and groups a ticket bundle with a list of
 * participations. Both methods are declared nullable, so callers must handle a null result.
 * CppProxy passes its native handle and the arguments straight to private native methods. It frees
 * the native object at most once, through destroy or finalize. Participations made here can be
 * passed on to createParticipationBundle together with their ticket bundle.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Offers methods to create different kinds of participations as needed
 */
public interface ParticipationFactory {
    /**
     * Takes a non-null drawing and a non-null ticket and may return null instead of a
     * participation.
     */
    Participation /*nullable*/ createParticipation(Drawing /*nonnull*/ drawing,
                                                   Ticket /*nonnull*/ ticket);

    /**
     * Creates participation bundles - useful to eg. submit tickets to lottery providers
     */
    ParticipationBundle /*nullable*/ createParticipationBundle(TicketBundle /*nonnull*/ ticketBundle,
                                                               ArrayList<Participation> /*nonnull*/ participations);

    public static class CppProxy implements ParticipationFactory
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // Throws at construction for a zero handle, so native calls never receive zero.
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
            // getAndSet makes the release happen once, however many threads call destroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public Participation /*nullable*/ createParticipation(Drawing /*nonnull*/ drawing,
                                                              Ticket /*nonnull*/ ticket)
        {
            // The nonnull markers are comments only; nothing here checks drawing or ticket before
            // the native call.
            return native_createParticipation(this.nativeRef, drawing, ticket);
        }
        private native Participation /*nullable*/ native_createParticipation(long _nativeRef,
                                                                             Drawing /*nonnull*/ drawing,
                                                                             Ticket /*nonnull*/ ticket);

        @Override
        public ParticipationBundle /*nullable*/ createParticipationBundle(TicketBundle /*nonnull*/ ticketBundle,
                                                                          ArrayList<Participation> /*nonnull*/ participations)
        {
            // The participations list is handed to native code as is, with no null or emptiness
            // check on this side.
            return native_createParticipationBundle(this.nativeRef, ticketBundle, participations);
        }
        private native ParticipationBundle /*nullable*/ native_createParticipationBundle(long _nativeRef,
                                                                                         TicketBundle /*nonnull*/ ticketBundle,
                                                                                         ArrayList<Participation> /*nonnull*/ participations);
    }
}
