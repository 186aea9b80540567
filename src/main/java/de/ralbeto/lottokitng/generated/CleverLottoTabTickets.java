/*
 * Serves the ticket tab's data. It splits tickets into active, expired and archived lists, gives a
 * count of archived tickets, and looks tickets up by a ticket ID string. It also holds a lottery
 * filter that callers read and replace with filterLotteries and setFilterLotteries. Listeners
 * registered with addListener receive the no-argument onDataUpdated callback. The CppProxy
 * forwards each member to a native method that takes its stored handle first. It releases that
 * handle at most once, through destroy or finalize, guarded by an atomic flag.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabTickets
{

    ArrayList<CleverLottoTabTicketsData> active();

    void addListener(CleverLottoTabTicketsListener cleverLottoTabTicketsListener);

    ArrayList<CleverLottoTabTicketsData> archived();

    int archivedCount();

    CleverLottoTabTicketsData dataFor(String ticketID);

    ArrayList<CleverLottoTabTicketsData> expired();

    ArrayList<Lottery> filterLotteries();

    boolean isArchived(String ticketID);

    void removeListener(CleverLottoTabTicketsListener cleverLottoTabTicketsListener);

    void setFilterLotteries(ArrayList<Lottery> lotteries);

    public static class CppProxy
      implements CleverLottoTabTickets
    {
        /**
         * Set by the first destroy; later destroy or finalize calls find it true and skip
         * nativeDestroy.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // Rejects a zero handle so that no native call receives zero as its reference.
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
            // Runs only for the caller that flipped the flag from false to true.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            // Frees the handle for a proxy that nobody destroyed explicitly; after an explicit
            // destroy it does nothing.
            destroy();
            super.finalize();
        }

        public boolean isArchived(String ticketID)
        {
            // The ticket ID string goes unchanged to the native call, which decides archived
            // status.
            return native_isArchived(this.nativeRef, ticketID);
        }

        public CleverLottoTabTicketsData dataFor(String ticketID)
        {
            // Looks up one ticket's data by the same ID string that isArchived takes.
            return native_dataFor(this.nativeRef, ticketID);
        }

        public void addListener(CleverLottoTabTicketsListener cleverLottoTabTicketsListener)
        {
            // Registers the listener through the native side; remove it later by passing the same
            // object to removeListener.
            native_addListener(this.nativeRef, cleverLottoTabTicketsListener);
        }

        public void removeListener(CleverLottoTabTicketsListener cleverLottoTabTicketsListener)
        {
            native_removeListener(this.nativeRef, cleverLottoTabTicketsListener);
        }

        public ArrayList<CleverLottoTabTicketsData> active()
        {
            // The active, expired and archived lists each come from a separate native call, and
            // none is cached.
            return native_active(this.nativeRef);
        }

        public ArrayList<CleverLottoTabTicketsData> expired()
        {
            return native_expired(this.nativeRef);
        }

        public ArrayList<CleverLottoTabTicketsData> archived()
        {
            return native_archived(this.nativeRef);
        }

        public int archivedCount()
        {
            // The count comes from its own native call and does not build the archived list.
            return native_archivedCount(this.nativeRef);
        }

        public ArrayList<Lottery> filterLotteries()
        {
            return native_filterLotteries(this.nativeRef);
        }

        public void setFilterLotteries(ArrayList<Lottery> lotteries)
        {
            // Replaces the filter with the given list of lotteries; filterLotteries reads the
            // current filter back.
            native_setFilterLotteries(this.nativeRef, lotteries);
        }

        private native boolean native_isArchived(long nativeRef, String ticketID);

        private native CleverLottoTabTicketsData native_dataFor(long nativeRef, String ticketID);

        private native void native_addListener(long nativeRef, CleverLottoTabTicketsListener cleverLottoTabTicketsListener);

        private native void native_removeListener(long nativeRef, CleverLottoTabTicketsListener cleverLottoTabTicketsListener);

        private native ArrayList<CleverLottoTabTicketsData> native_active(long nativeRef);

        private native ArrayList<CleverLottoTabTicketsData> native_expired(long nativeRef);

        private native ArrayList<CleverLottoTabTicketsData> native_archived(long nativeRef);

        private native int native_archivedCount(long nativeRef);

        private native ArrayList<Lottery> native_filterLotteries(long nativeRef);

        private native void native_setFilterLotteries(long nativeRef, ArrayList<Lottery> lotteries);

        protected native void nativeDestroy(long nativeRef);
    }
}
