/*
 * Declares a bundle that groups tickets under an id, name and lot number, and supplies CppProxy,
 * which implements every operation by forwarding to native code through a stored handle. The
 * bundle also carries a modification timestamp, a spending amount and a flag telling whether that
 * amount has been computed. Tickets enter and leave singly or as lists, hasLottery and
 * ticketsForLottery query them by Lottery, and participationDates and description are answered for
 * the bundle as a whole. No value is cached in Java, so each getter call asks native code again.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Spending and its computed flag are separate properties with separate setters, so code that
 * stores an amount decides for itself whether to also set the flag.
 */
public interface TicketBundle {
    boolean isSpendingComputed();
    long modifiedTimestamp();
    void setIsSpendingComputed(boolean isSpendingComputed);
    boolean hasLottery(Lottery lottery);
    void addTickets(ArrayList<Ticket> tickets);
    String id();
    ArrayList<Ticket> tickets();
    void removeTicket(Ticket ticket);
    String description();
    String name();
    Amount spending();
    void setLotNumber(String lotNumber);
    String lotNumber();
    void setId(String id);
    void addTicket(Ticket ticket);
    void setSpending(Amount spending);
    void setName(String name);
    void setModifiedTimestamp(long modifiedTimestamp);
    TicketBundle clone();
    void removeTickets(ArrayList<Ticket> tickets);
    ArrayList<Ticket> ticketsForLottery(Lottery lottery);
    ArrayList<Date> participationDates();

    /**
     * Wraps one native bundle: every interface method becomes one call to a private native method,
     * with nativeRef passed first.
     */
    static class CppProxy implements TicketBundle
    {
        protected final long nativeRef;
        /**
         * Guards destroy; flipping it with getAndSet lets only the first of several concurrent or
         * repeated destroy calls reach nativeDestroy.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Construction fails with RuntimeException for a zero handle, so a live proxy never
            // carries zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
        	return nativeRef;
        }

        public void destroy()
        {
            // The old flag value decides: false means this is the first destroy and the handle
            // goes to nativeDestroy, and true means it was already passed there.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long nativeRef);
        /**
         * Finalization falls back on destroy, so a bundle the caller never destroyed still gets
         * nativeDestroy called once; an earlier destroy makes this a no-op.
         */
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public ArrayList<Ticket> ticketsForLottery(Lottery lottery)
        {
            return native_ticketsForLottery(this.nativeRef, lottery);
        }
        private native ArrayList<Ticket> native_ticketsForLottery(long nativeRef, Lottery lottery);
        @Override
        public void addTicket(Ticket ticket)
        {
            // The Ticket object itself is handed to native code; the proxy does not check it for
            // null or for membership in this bundle.
            native_addTicket(this.nativeRef, ticket);
        }
        private native void native_addTicket(long nativeRef, Ticket ticket);
        @Override
        public void addTickets(ArrayList<Ticket> tickets)
        {
            native_addTickets(this.nativeRef, tickets);
        }
        private native void native_addTickets(long nativeRef, ArrayList<Ticket> tickets);
        @Override
        public void removeTicket(Ticket ticket)
        {
            native_removeTicket(this.nativeRef, ticket);
        }
        private native void native_removeTicket(long nativeRef, Ticket ticket);
        @Override
        public void removeTickets(ArrayList<Ticket> tickets)
        {
            native_removeTickets(this.nativeRef, tickets);
        }
        private native void native_removeTickets(long nativeRef, ArrayList<Ticket> tickets);
        @Override
        public boolean hasLottery(Lottery lottery)
        {
            return native_hasLottery(this.nativeRef, lottery);
        }
        private native boolean native_hasLottery(long nativeRef, Lottery lottery);
        @Override
        public TicketBundle clone()
        {
            // Produced entirely by native code without going through Object.clone, so no Cloneable
            // implementation is needed.
            return native_clone(this.nativeRef);
        }
        private native TicketBundle native_clone(long nativeRef);
        @Override
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long nativeRef);
        @Override
        public void setId(String id)
        {
            native_setId(this.nativeRef, id);
        }
        private native void native_setId(long nativeRef, String id);
        @Override
        public ArrayList<Ticket> tickets()
        {
            return native_tickets(this.nativeRef);
        }
        private native ArrayList<Ticket> native_tickets(long nativeRef);
        @Override
        public String name()
        {
            return native_name(this.nativeRef);
        }
        private native String native_name(long nativeRef);
        @Override
        public void setName(String name)
        {
            native_setName(this.nativeRef, name);
        }
        private native void native_setName(long nativeRef, String name);
        @Override
        public long modifiedTimestamp()
        {
            return native_modifiedTimestamp(this.nativeRef);
        }
        private native long native_modifiedTimestamp(long nativeRef);
        @Override
        public void setModifiedTimestamp(long modifiedTimestamp)
        {
            native_setModifiedTimestamp(this.nativeRef, modifiedTimestamp);
        }
        private native void native_setModifiedTimestamp(long nativeRef, long modifiedTimestamp);
        @Override
        public Amount spending()
        {
            return native_spending(this.nativeRef);
        }
        private native Amount native_spending(long nativeRef);
        @Override
        public void setSpending(Amount spending)
        {
            native_setSpending(this.nativeRef, spending);
        }
        private native void native_setSpending(long nativeRef, Amount spending);
        @Override
        public boolean isSpendingComputed()
        {
            return native_isSpendingComputed(this.nativeRef);
        }
        private native boolean native_isSpendingComputed(long nativeRef);
        @Override
        public void setIsSpendingComputed(boolean isSpendingComputed)
        {
            native_setIsSpendingComputed(this.nativeRef, isSpendingComputed);
        }
        private native void native_setIsSpendingComputed(long nativeRef, boolean isSpendingComputed);
        @Override
        public String lotNumber()
        {
            return native_lotNumber(this.nativeRef);
        }
        private native String native_lotNumber(long nativeRef);
        @Override
        public void setLotNumber(String lotNumber)
        {
            native_setLotNumber(this.nativeRef, lotNumber);
        }
        private native void native_setLotNumber(long nativeRef, String lotNumber);
        @Override
        public ArrayList<Date> participationDates()
        {
            return native_participationDates(this.nativeRef);
        }
        private native ArrayList<Date> native_participationDates(long nativeRef);
        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long nativeRef);
    }
}
