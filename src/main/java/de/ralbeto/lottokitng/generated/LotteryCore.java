/*
 * Declares a central service over lotteries, drawings, ticket bundles and participations
 * (factories, listener registration, queries, saves and deletes) and supplies CppProxy, which
 * implements each method by calling a private native method with a stored native handle. Domain
 * objects such as Lottery, Drawing, TicketBundle and Ticket cross into native code as the Java
 * objects given, and results come back the same way, so all storage and lookup logic sits behind
 * nativeRef. The proxy's only state is that handle plus a flag that lets the native object be
 * released once, through destroy or finalize. Each save and delete method declares Exception, so
 * callers must handle failures raised on the native side.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public interface LotteryCore {
    /**
     * The four factory accessors return whatever object native code supplies on each call; the
     * proxy neither caches nor wraps them.
     */
    Lotteries lotteries();
    DrawingFactory drawingFactory();
    TicketFactory ticketFactory();
    ParticipationFactory participationFactory();
    /**
     * The add and remove pairs for drawing and ticket bundle listeners are handled entirely in
     * native code; CppProxy holds no listener list.
     */
    void addDrawingListener(DrawingListener listener);
    void removeDrawingListener(DrawingListener listener);
    void addTicketBundleListener(TicketBundleListener listener);
    void removeTicketBundleListener(TicketBundleListener listener);
    /**
     * The Lottery argument crosses into native code as the Java object given, and the Date is not
     * checked here.
     */
    Drawing queryDrawing(Lottery lottery, Date date);
    Drawing queryRecentDrawing(Lottery lottery);
    Drawing queryNextDrawing(Lottery lottery);
    Drawing queryMostRecentDrawingWithNumbers(Lottery lottery);
    /**
     * count reaches native code as given, with no Java-side check for zero or negative values.
     */
    ArrayList<Drawing> queryIncompleteDrawings(int count);
    /**
     * Unlike the queries, saving declares Exception, so callers must catch or rethrow it even
     * though the Java side adds no checks of its own.
     */
    void saveDrawing(Drawing drawing) throws Exception;
    void saveDrawings(ArrayList<Drawing> drawings) throws Exception;
    ArrayList<TicketBundle> queryTicketBundles();
    TicketBundle queryTicketBundleByID(String id);
    /**
     * This overload hands the DatabaseTransaction to its own native method; the proxy does not
     * begin, commit or inspect it.
     */
    TicketBundle queryTicketBundleByID(String id, DatabaseTransaction transaction);
    /**
     * timestamp is a raw long passed without conversion.
     */
    ArrayList<TicketBundle> queryTicketBundlesModifiedSince(long timestamp);
    /**
     * ExpiredFrom and ExpiredBefore are distinct native calls, and native code, not this
     * interface, decides how each treats the boundary date.
     */
    ArrayList<TicketBundle> queryTicketBundlesExpiredFrom(Date date);
    ArrayList<TicketBundle> queryTicketBundlesExpiredBefore(Date date);
    int queryTicketBundlesCount();
    int queryTicketBundlesCountExpiredBefore(Date date);
    void saveTicketBundle(TicketBundle bundle) throws Exception;
    /**
     * The boolean overload passes flag unchanged to its own native method; the one-argument form
     * calls a different native method rather than this one with a default.
     */
    void saveTicketBundle(TicketBundle bundle, boolean flag) throws Exception;
    void deleteTicketBundle(TicketBundle bundle) throws Exception;
    /**
     * Takes no filter; the proxy forwards only the handle.
     */
    void deleteAllTicketBundles() throws Exception;
    Participation queryParticipation(Ticket ticket, Date date);
    ArrayList<Participation> queryParticipationsByBundle(TicketBundle bundle, Date date);
    /**
     * The two participation counts are separate native calls, one for a Drawing and one over a
     * start/end range passed in the order given.
     */
    int queryParticipationCount(Drawing drawing);
    int queryParticipationCount(Date start, Date end);
    /**
     * state and flag are forwarded unchanged alongside the bundle.
     */
    ArrayList<Date> queryDifferentParticipationDates(TicketBundle bundle, DrawingState state, boolean flag);
    /**
     * Both dates come straight from native code, with no Java-side handling of an absent result.
     */
    Date queryOldestParticipationDate();
    Date queryLatestParticipationDate();
    ArrayList<ParticipationBundle> queryParticipationBundles(Drawing drawing);
    /**
     * The overload adds a list of drawings, which native code receives as passed.
     */
    ArrayList<ParticipationBundle> queryParticipationBundles(Drawing drawing, ArrayList<Drawing> drawings);
    Winnings queryTotalWinningsByBundle(TicketBundle bundle);
    /**
     * The Date overload is its own native call; the one-argument form does not delegate to it.
     */
    Winnings queryTotalWinningsByBundle(TicketBundle bundle, Date date);
    /**
     * Forwards each LotteryCore call, with nativeRef first, to a private native method and stores
     * nothing else about the core.
     */
    public static class CppProxy implements LotteryCore
    {
        /**
         * Identifies the native core object; because it is final, every forwarded call reaches the
         * same object.
         */
        protected final long nativeRef;
        /**
         * Guards the single native release shared by destroy and finalize.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front so no forwarded call ever passes zero to native
            // code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef()
        {
            return this.nativeRef;
        }
        public void destroy()
        {
            // The first caller gets false back and runs nativeDestroy; any later caller gets true
            // and returns without touching native code.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
        protected void finalize() throws java.lang.Throwable
        {
            // Releases the native core if destroy was never called; if it was, the flag turns this
            // into a no-op.
            destroy();
            super.finalize();
        }
        @Override
        public void addDrawingListener(DrawingListener listener)
        {
            native_addDrawingListener(this.nativeRef, listener);
        }
        private native void native_addDrawingListener(long _nativeRef, DrawingListener listener);
        @Override
        public void removeDrawingListener(DrawingListener listener)
        {
            native_removeDrawingListener(this.nativeRef, listener);
        }
        private native void native_removeDrawingListener(long _nativeRef, DrawingListener listener);
        @Override
        public void addTicketBundleListener(TicketBundleListener listener)
        {
            native_addTicketBundleListener(this.nativeRef, listener);
        }
        private native void native_addTicketBundleListener(long _nativeRef, TicketBundleListener listener);
        @Override
        public void removeTicketBundleListener(TicketBundleListener listener)
        {
            native_removeTicketBundleListener(this.nativeRef, listener);
        }
        private native void native_removeTicketBundleListener(long _nativeRef, TicketBundleListener listener);
        @Override
        public Drawing queryDrawing(Lottery lottery, Date date)
        {
            return native_queryDrawing(this.nativeRef, lottery, date);
        }
        private native Drawing native_queryDrawing(long _nativeRef, Lottery lottery, Date date);
        @Override
        public Drawing queryRecentDrawing(Lottery lottery)
        {
            return native_queryRecentDrawing(this.nativeRef, lottery);
        }
        private native Drawing native_queryRecentDrawing(long _nativeRef, Lottery lottery);
        @Override
        public Drawing queryNextDrawing(Lottery lottery)
        {
            return native_queryNextDrawing(this.nativeRef, lottery);
        }
        private native Drawing native_queryNextDrawing(long _nativeRef, Lottery lottery);
        @Override
        public Drawing queryMostRecentDrawingWithNumbers(Lottery lottery)
        {
            return native_queryMostRecentDrawingWithNumbers(this.nativeRef, lottery);
        }
        private native Drawing native_queryMostRecentDrawingWithNumbers(long _nativeRef, Lottery lottery);
        @Override
        public ArrayList<Drawing> queryIncompleteDrawings(int count)
        {
            return native_queryIncompleteDrawings(this.nativeRef, count);
        }
        private native ArrayList<Drawing> native_queryIncompleteDrawings(long _nativeRef, int count);
        @Override
        public void saveDrawing(Drawing drawing) throws Exception
        {
            // Declared to throw Exception while native_saveDrawing has no throws clause; an
            // exception raised in native code still propagates out of this call unchanged.
            native_saveDrawing(this.nativeRef, drawing);
        }
        private native void native_saveDrawing(long _nativeRef, Drawing drawing);
        @Override
        public void saveDrawings(ArrayList<Drawing> drawings) throws Exception
        {
            native_saveDrawings(this.nativeRef, drawings);
        }
        private native void native_saveDrawings(long _nativeRef, ArrayList<Drawing> drawings);
        @Override
        public ArrayList<TicketBundle> queryTicketBundles()
        {
            return native_queryTicketBundles(this.nativeRef);
        }
        private native ArrayList<TicketBundle> native_queryTicketBundles(long _nativeRef);
        @Override
        public TicketBundle queryTicketBundleByID(String id)
        {
            return native_queryTicketBundleByID(this.nativeRef, id);
        }
        private native TicketBundle native_queryTicketBundleByID(long _nativeRef, String id);
        @Override
        public TicketBundle queryTicketBundleByID(String id, DatabaseTransaction transaction)
        {
            // The three-argument native method is chosen by argument count, which keeps it apart
            // from the single-id form above.
            return native_queryTicketBundleByID(this.nativeRef, id, transaction);
        }
        private native TicketBundle native_queryTicketBundleByID(long _nativeRef, String id, DatabaseTransaction transaction);
        @Override
        public ArrayList<TicketBundle> queryTicketBundlesModifiedSince(long timestamp)
        {
            return native_queryTicketBundlesModifiedSince(this.nativeRef, timestamp);
        }
        private native ArrayList<TicketBundle> native_queryTicketBundlesModifiedSince(long _nativeRef, long timestamp);
        @Override
        public ArrayList<TicketBundle> queryTicketBundlesExpiredFrom(Date date)
        {
            return native_queryTicketBundlesExpiredFrom(this.nativeRef, date);
        }
        private native ArrayList<TicketBundle> native_queryTicketBundlesExpiredFrom(long _nativeRef, Date date);
        @Override
        public ArrayList<TicketBundle> queryTicketBundlesExpiredBefore(Date date)
        {
            return native_queryTicketBundlesExpiredBefore(this.nativeRef, date);
        }
        private native ArrayList<TicketBundle> native_queryTicketBundlesExpiredBefore(long _nativeRef, Date date);
        @Override
        public int queryTicketBundlesCount()
        {
            return native_queryTicketBundlesCount(this.nativeRef);
        }
        private native int native_queryTicketBundlesCount(long _nativeRef);
        @Override
        public int queryTicketBundlesCountExpiredBefore(Date date)
        {
            return native_queryTicketBundlesCountExpiredBefore(this.nativeRef, date);
        }
        private native int native_queryTicketBundlesCountExpiredBefore(long _nativeRef, Date date);
        @Override
        public void saveTicketBundle(TicketBundle bundle) throws Exception
        {
            native_saveTicketBundle(this.nativeRef, bundle);
        }
        private native void native_saveTicketBundle(long _nativeRef, TicketBundle bundle);
        @Override
        public void saveTicketBundle(TicketBundle bundle, boolean flag) throws Exception
        {
            // flag travels to the native side as is; no Java logic depends on it.
            native_saveTicketBundle(this.nativeRef, bundle, flag);
        }
        private native void native_saveTicketBundle(long _nativeRef, TicketBundle bundle, boolean flag);
        @Override
        public void deleteTicketBundle(TicketBundle bundle) throws Exception
        {
            native_deleteTicketBundle(this.nativeRef, bundle);
        }
        private native void native_deleteTicketBundle(long _nativeRef, TicketBundle bundle);
        @Override
        public void deleteAllTicketBundles() throws Exception
        {
            native_deleteAllTicketBundles(this.nativeRef);
        }
        private native void native_deleteAllTicketBundles(long _nativeRef);
        @Override
        public Participation queryParticipation(Ticket ticket, Date date)
        {
            return native_queryParticipation(this.nativeRef, ticket, date);
        }
        private native Participation native_queryParticipation(long _nativeRef, Ticket ticket, Date date);
        @Override
        public ArrayList<Participation> queryParticipationsByBundle(TicketBundle bundle, Date date)
        {
            return native_queryParticipationsByBundle(this.nativeRef, bundle, date);
        }
        private native ArrayList<Participation> native_queryParticipationsByBundle(long _nativeRef, TicketBundle bundle, Date date);
        @Override
        public int queryParticipationCount(Drawing drawing)
        {
            return native_queryParticipationCount(this.nativeRef, drawing);
        }
        private native int native_queryParticipationCount(long _nativeRef, Drawing drawing);
        @Override
        public int queryParticipationCount(Date start, Date end)
        {
            // Range count: start and end are forwarded without any ordering check.
            return native_queryParticipationCount(this.nativeRef, start, end);
        }
        private native int native_queryParticipationCount(long _nativeRef, Date start, Date end);
        @Override
        public ArrayList<Date> queryDifferentParticipationDates(TicketBundle bundle, DrawingState state, boolean flag)
        {
            return native_queryDifferentParticipationDates(this.nativeRef, bundle, state, flag);
        }
        private native ArrayList<Date> native_queryDifferentParticipationDates(long _nativeRef, TicketBundle bundle, DrawingState state, boolean flag);
        @Override
        public Date queryOldestParticipationDate()
        {
            return native_queryOldestParticipationDate(this.nativeRef);
        }
        private native Date native_queryOldestParticipationDate(long _nativeRef);
        @Override
        public Date queryLatestParticipationDate()
        {
            return native_queryLatestParticipationDate(this.nativeRef);
        }
        private native Date native_queryLatestParticipationDate(long _nativeRef);
        @Override
        public ArrayList<ParticipationBundle> queryParticipationBundles(Drawing drawing)
        {
            return native_queryParticipationBundles(this.nativeRef, drawing);
        }
        private native ArrayList<ParticipationBundle> native_queryParticipationBundles(long _nativeRef, Drawing drawing);
        @Override
        public ArrayList<ParticipationBundle> queryParticipationBundles(Drawing drawing, ArrayList<Drawing> drawings)
        {
            return native_queryParticipationBundles(this.nativeRef, drawing, drawings);
        }
        private native ArrayList<ParticipationBundle> native_queryParticipationBundles(long _nativeRef, Drawing drawing, ArrayList<Drawing> drawings);
        @Override
        public Winnings queryTotalWinningsByBundle(TicketBundle bundle)
        {
            return native_queryTotalWinningsByBundle(this.nativeRef, bundle);
        }
        private native Winnings native_queryTotalWinningsByBundle(long _nativeRef, TicketBundle bundle);
        @Override
        public Winnings queryTotalWinningsByBundle(TicketBundle bundle, Date date)
        {
            return native_queryTotalWinningsByBundle(this.nativeRef, bundle, date);
        }
        private native Winnings native_queryTotalWinningsByBundle(long _nativeRef, TicketBundle bundle, Date date);
        @Override
        public Lotteries lotteries()
        {
            // Each call asks native code again; the returned Lotteries object is not held by the
            // proxy.
            return native_lotteries(this.nativeRef);
        }
        private native Lotteries native_lotteries(long _nativeRef);
        @Override
        public DrawingFactory drawingFactory()
        {
            return native_drawingFactory(this.nativeRef);
        }
        private native DrawingFactory native_drawingFactory(long _nativeRef);
        @Override
        public TicketFactory ticketFactory()
        {
            return native_ticketFactory(this.nativeRef);
        }
        private native TicketFactory native_ticketFactory(long _nativeRef);
        @Override
        public ParticipationFactory participationFactory()
        {
            return native_participationFactory(this.nativeRef);
        }
        private native ParticipationFactory native_participationFactory(long _nativeRef);
    }
}
