/*
 * Creates the two ticket objects: createTicket builds a Ticket for a given Lottery, and
 * createTicketBundle builds a TicketBundle. CppProxy does both by passing its native handle, plus
 * the Lottery where needed, to private native methods. Tickets obtained here can then be placed
 * into a bundle with TicketBundle.addTicket.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface TicketFactory {
    Ticket createTicket(Lottery lottery);
    TicketBundle createTicketBundle();

    static class CppProxy implements TicketFactory
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Refuses a zero handle with RuntimeException, so both factory calls always have a
            // nonzero handle to send.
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
        protected native void nativeDestroy(long nativeRef);
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public TicketBundle createTicketBundle()
        {
            return native_createTicketBundle(this.nativeRef);
        }
        private native TicketBundle native_createTicketBundle(long nativeRef);
        @Override
        public Ticket createTicket(Lottery lottery)
        {
            return native_createTicket(this.nativeRef, lottery);
        }
        private native Ticket native_createTicket(long nativeRef, Lottery lottery);
    }
}
