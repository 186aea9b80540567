/*
 * Declares the operations on a lottery ticket and supplies CppProxy, which implements all of them
 * by calling native methods with a stored handle. The operations cover the ticket's games, drawing
 * weekdays, duration, first and final participation dates, derived date lists and spending. Each
 * public proxy method passes nativeRef first and its own arguments after to a private native
 * counterpart, then returns that result unchanged, so the ticket's state lives on the native side.
 * The forwarding methods never look at the destroyed flag, so every call on a proxy has to be made
 * before destroy hands its handle to nativeDestroy.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Callers program against this interface; CppProxy below implements it and asks native code again
 * on every call instead of caching anything in Java fields.
 */
public interface Ticket {
    boolean hasRecentParticipationDate();
    Date recentParticipationDate();
    void setId(String id);
    Lottery lottery();
    Game addRandomGame();
    boolean hasNextParticipationDate();
    boolean isSubscription();
    TicketDuration duration();
    String description();
    String id();
    Game addEmptyGame();
    void setDuration(TicketDuration duration);
    Date firstParticipationDate();
    ArrayList<Date> pastParticipationDates();
    ArrayList<Date> participationDates();
    void setDrawingDays(ArrayList<Weekday> day);
    ArrayList<Game> games();
    Amount spending();
    Date nextParticipationDate();
    ArrayList<Date> participationDatesAfter(Date afterDate);
    ArrayList<Weekday> drawingDays();
    boolean isEndlessSubscription();
    void setFinalParticipationDate(Date date);
    void removeGameAt(int i);
    LotterySystem lotterySystem();
    void setFirstParticipationDate(Date date);
    Date finalParticipationDate();
    /**
     * Redeclaring clone here makes it public with a Ticket return type. The proxy answers it with
     * a native call and never reaches Object.clone, so no CloneNotSupportedException can be thrown
     * even though nothing implements Cloneable.
     */
    Ticket clone();

    /**
     * Wraps one native ticket with a nonzero handle, an atomic destroyed flag and one private
     * native method per interface method.
     */
    static class CppProxy implements Ticket
    {
        /**
         * Handle of the native ticket, fixed for the proxy's lifetime; it is sent with every
         * native call, including nativeDestroy.
         */
        protected final long nativeRef;
        /**
         * Starts false and becomes true on the first destroy; because it is atomic, destroy can
         * run from the application and from the finalizer thread without both of them releasing
         * the handle.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected at once, so new CppProxy(0) throws RuntimeException and no
            // proxy ever holds zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
        	// Returns the stored handle as is, including after destroy has run.
        	return nativeRef;
        }

        public void destroy()
        {
            // getAndSet returns the previous value: the first call sees false and goes on to
            // nativeDestroy, and every later call sees true and skips it, so two destroy calls
            // release the handle only once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long nativeRef);
        protected void finalize() throws Throwable
        {
            // Covers proxies that were never destroyed explicitly; if destroy already ran, the
            // flag turns this call into a no-op before Object finalization continues.
            destroy();
            super.finalize();
        }
        @Override
        public ArrayList<Date> participationDatesAfter(Date afterDate)
        {
            return native_participationDatesAfter(this.nativeRef, afterDate);
        }
        private native ArrayList<Date> native_participationDatesAfter(long nativeRef, Date afterDate);
        @Override
        public Game addEmptyGame()
        {
            return native_addEmptyGame(this.nativeRef);
        }
        private native Game native_addEmptyGame(long nativeRef);
        @Override
        public Game addRandomGame()
        {
            return native_addRandomGame(this.nativeRef);
        }
        private native Game native_addRandomGame(long nativeRef);
        @Override
        public void removeGameAt(int index)
        {
            // The index is not range-checked in Java; a negative or too-large value goes straight
            // to native code, which decides what happens.
            native_removeGameAt(this.nativeRef, index);
        }
        private native void native_removeGameAt(long nativeRef, int index);
        @Override
        public Ticket clone()
        {
            return native_clone(this.nativeRef);
        }
        private native Ticket native_clone(long nativeRef);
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
        public Lottery lottery()
        {
            return native_lottery(this.nativeRef);
        }
        private native Lottery native_lottery(long nativeRef);
        @Override
        public LotterySystem lotterySystem()
        {
            return native_lotterySystem(this.nativeRef);
        }
        private native LotterySystem native_lotterySystem(long nativeRef);
        @Override
        public TicketDuration duration()
        {
            return native_duration(this.nativeRef);
        }
        private native TicketDuration native_duration(long nativeRef);
        @Override
        public void setDuration(TicketDuration duration)
        {
            native_setDuration(this.nativeRef, duration);
        }
        private native void native_setDuration(long nativeRef, TicketDuration duration);
        @Override
        public boolean isSubscription()
        {
            return native_isSubscription(this.nativeRef);
        }
        private native boolean native_isSubscription(long nativeRef);
        @Override
        public boolean isEndlessSubscription()
        {
            return native_isEndlessSubscription(this.nativeRef);
        }
        private native boolean native_isEndlessSubscription(long nativeRef);
        @Override
        public ArrayList<Weekday> drawingDays()
        {
            return native_drawingDays(this.nativeRef);
        }
        private native ArrayList<Weekday> native_drawingDays(long nativeRef);
        @Override
        public void setDrawingDays(ArrayList<Weekday> days)
        {
            native_setDrawingDays(this.nativeRef, days);
        }
        private native void native_setDrawingDays(long nativeRef, ArrayList<Weekday> days);
        @Override
        public Amount spending()
        {
            return native_spending(this.nativeRef);
        }
        private native Amount native_spending(long nativeRef);
        @Override
        public Date firstParticipationDate()
        {
            return native_firstParticipationDate(this.nativeRef);
        }
        private native Date native_firstParticipationDate(long nativeRef);
        @Override
        public void setFirstParticipationDate(Date date)
        {
            native_setFirstParticipationDate(this.nativeRef, date);
        }
        private native void native_setFirstParticipationDate(long nativeRef, Date date);
        @Override
        public Date finalParticipationDate()
        {
            return native_finalParticipationDate(this.nativeRef);
        }
        private native Date native_finalParticipationDate(long nativeRef);
        @Override
        public void setFinalParticipationDate(Date date)
        {
            native_setFinalParticipationDate(this.nativeRef, date);
        }
        private native void native_setFinalParticipationDate(long nativeRef, Date date);
        @Override
        public ArrayList<Date> participationDates()
        {
            return native_participationDates(this.nativeRef);
        }
        private native ArrayList<Date> native_participationDates(long nativeRef);
        @Override
        public ArrayList<Date> pastParticipationDates()
        {
            return native_pastParticipationDates(this.nativeRef);
        }
        private native ArrayList<Date> native_pastParticipationDates(long nativeRef);
        @Override
        public boolean hasNextParticipationDate()
        {
            return native_hasNextParticipationDate(this.nativeRef);
        }
        private native boolean native_hasNextParticipationDate(long nativeRef);
        @Override
        public Date nextParticipationDate()
        {
            return native_nextParticipationDate(this.nativeRef);
        }
        private native Date native_nextParticipationDate(long nativeRef);
        @Override
        public boolean hasRecentParticipationDate()
        {
            return native_hasRecentParticipationDate(this.nativeRef);
        }
        private native boolean native_hasRecentParticipationDate(long nativeRef);
        @Override
        public Date recentParticipationDate()
        {
            return native_recentParticipationDate(this.nativeRef);
        }
        private native Date native_recentParticipationDate(long nativeRef);
        @Override
        public ArrayList<Game> games()
        {
            return native_games(this.nativeRef);
        }
        private native ArrayList<Game> native_games(long nativeRef);
        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long nativeRef);
    }
}
