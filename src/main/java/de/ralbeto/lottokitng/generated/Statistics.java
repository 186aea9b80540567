/*
 * Serves as the entry point for per-lottery statistics. Jackpot, number and millionaire statistics
 * are fetched for a Lottery and can be written back through the matching save calls.
 * StatisticsListener, the type that addListener and removeListener take, has callbacks carrying
 * these same three types. Further queries total winnings and spending, count ticket bundles, and
 * list number hits and achievements; spending, ticket bundles and per-lottery winnings take a
 * from/to Date pair. The CppProxy keeps only its native handle and a destroyed flag, and forwards
 * every call with that handle.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public interface Statistics {

    /**
     * The three per-lottery getters take a Lottery argument and return the statistics object for
     * it; the save methods below take such an object back without a separate Lottery argument.
     */
    public abstract StatisticsJackpots jackpots(Lottery argLottery);

    public abstract StatisticsNumbers numbers(Lottery argLottery);

    public abstract StatisticsMillionaires millionaires(Lottery argLottery);

    /**
     * Saving accepts an object that carries its own lottery() accessor, so the lottery it applies
     * to travels inside the argument.
     */
    public abstract void saveJackpots(StatisticsJackpots argJackpots);

    public abstract void saveNumbers(StatisticsNumbers argNumbers);

    public abstract void saveMillionaires(StatisticsMillionaires argMillionaires);

    /**
     * Unlike querySpending and queryTicketBundleCount, this total takes no date range.
     */
    public abstract Amount queryWinnings();

    /**
     * The result map comes straight from native code; this layer neither validates that
     * argFromDate precedes argToDate nor copies the map.
     */
    public abstract HashMap<String, Amount> queryWinningsPerLottery(Date argFromDate, Date argToDate);

    public abstract Amount querySpending(Date argFromDate, Date argToDate);

    /**
     * The bundle count is returned as a plain int; no range or overflow check is made on the Java
     * side.
     */
    public abstract int queryTicketBundleCount(Date argFromDate, Date argToDate);

    /**
     * Number hits and achievements are returned as lists of proxy objects, each holding its own
     * native handle that needs its own release.
     */
    public abstract ArrayList<StatisticsNumberHits> queryNumberHits();

    public abstract ArrayList<StatisticsAchievement> queryAchievements();

    /**
     * removeListener also takes a listener object, so a caller needs the instance it passed to
     * addListener in order to name it for removal.
     */
    public abstract void addListener(StatisticsListener argListener);

    public abstract void removeListener(StatisticsListener argListener);

    /**
     * Every query method in this class is a one-line forward, so any filtering, aggregation or
     * date handling happens on the native side.
     */
    public static class CppProxy implements Statistics
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Rejecting a zero handle means the native methods below never receive a zero
            // reference from this proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet flips the flag atomically, so only the first of several destroy calls,
            // including the one from finalize, releases the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public StatisticsJackpots jackpots(Lottery argLottery)
        {
            // The Lottery argument is forwarded unchecked, so a null value reaches native code as
            // it is.
            return native_jackpots(this.nativeRef, argLottery);
        }
        private native StatisticsJackpots native_jackpots(long _nativeRef, Lottery inObj);

        @Override
        public StatisticsNumbers numbers(Lottery argLottery)
        {
            return native_numbers(this.nativeRef, argLottery);
        }
        private native StatisticsNumbers native_numbers(long _nativeRef, Lottery inObj);

        @Override
        public StatisticsMillionaires millionaires(Lottery argLottery)
        {
            return native_millionaires(this.nativeRef, argLottery);
        }
        private native StatisticsMillionaires native_millionaires(long _nativeRef, Lottery inObj);

        @Override
        public void saveJackpots(StatisticsJackpots argJackpots)
        {
            native_saveJackpots(this.nativeRef, argJackpots);
        }
        private native void native_saveJackpots(long _nativeRef, StatisticsJackpots inObj);

        @Override
        public void saveNumbers(StatisticsNumbers argNumbers)
        {
            native_saveNumbers(this.nativeRef, argNumbers);
        }
        private native void native_saveNumbers(long _nativeRef, StatisticsNumbers inObj);

        @Override
        public void saveMillionaires(StatisticsMillionaires argMillionaires)
        {
            native_saveMillionaires(this.nativeRef, argMillionaires);
        }
        private native void native_saveMillionaires(long _nativeRef, StatisticsMillionaires inObj);

        @Override
        public Amount queryWinnings()
        {
            return native_queryWinnings(this.nativeRef);
        }
        private native Amount native_queryWinnings(long _nativeRef);

        @Override
        public HashMap<String, Amount> queryWinningsPerLottery(Date argFromDate, Date argToDate)
        {
            return native_queryWinningsPerLottery(this.nativeRef, argFromDate, argToDate);
        }
        private native HashMap<String, Amount> native_queryWinningsPerLottery(long _nativeRef, Date fromDate, Date toDate);

        @Override
        public Amount querySpending(Date argFromDate, Date argToDate)
        {
            return native_querySpending(this.nativeRef, argFromDate, argToDate);
        }
        private native Amount native_querySpending(long _nativeRef, Date fromDate, Date toDate);

        @Override
        public int queryTicketBundleCount(Date argFromDate, Date argToDate)
        {
            return native_queryTicketBundleCount(this.nativeRef, argFromDate, argToDate);
        }
        private native int native_queryTicketBundleCount(long _nativeRef, Date fromDate, Date toDate);

        @Override
        public ArrayList<StatisticsNumberHits> queryNumberHits()
        {
            return native_queryNumberHits(this.nativeRef);
        }
        private native ArrayList<StatisticsNumberHits> native_queryNumberHits(long _nativeRef);

        @Override
        public ArrayList<StatisticsAchievement> queryAchievements()
        {
            return native_queryAchievements(this.nativeRef);
        }
        private native ArrayList<StatisticsAchievement> native_queryAchievements(long _nativeRef);

        @Override
        public void addListener(StatisticsListener argListener)
        {
            native_addListener(this.nativeRef, argListener);
        }
        private native void native_addListener(long _nativeRef, StatisticsListener inObj);

        @Override
        public void removeListener(StatisticsListener argListener)
        {
            native_removeListener(this.nativeRef, argListener);
        }
        private native void native_removeListener(long _nativeRef, StatisticsListener inObj);
    }
}
