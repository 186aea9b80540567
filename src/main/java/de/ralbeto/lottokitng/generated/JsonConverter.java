/*
 * Converts between domain values such as Amount, Drawing, Ticket and News and JsonObject trees, in
 * both directions, by handing every call to a native object. Each value type has a to-method,
 * which reads a JsonObject and declares a checked Exception, and a from-method, which builds a
 * JsonObject and declares none. CppProxy holds only a native handle and forwards each interface
 * method to a private native counterpart, with that handle as the first argument. The handle is
 * released at most once, through an explicit destroy() or through finalization.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every to-method declares Exception, so a caller that decodes must catch or rethrow it; no
 * from-method declares one, so encoding needs no try block.
 */
public interface JsonConverter {
    Amount toAmount(JsonObject obj) throws Exception;
    JsonObject fromAmount(Amount obj);
    Drawing toDrawing(JsonObject obj) throws Exception;
    JsonObject fromDrawing(Drawing obj);
    /**
     * Overload with an extra expand flag whose effect is decided natively; the one-argument form
     * does not call this with a default but reaches its own two-argument native method.
     */
    JsonObject fromDrawing(Drawing obj, boolean expand);
    TicketBundle toTicketBundle(JsonObject obj) throws Exception;
    JsonObject fromTicketBundle(TicketBundle obj);
    Ticket toTicket(JsonObject obj) throws Exception;
    JsonObject fromTicket(Ticket obj);
    StatisticsJackpots toStatisticsJackpots(JsonObject obj) throws Exception;
    JsonObject fromStatisticsJackpots(StatisticsJackpots obj);
    StatisticsNumbers toStatisticsNumbers(JsonObject obj) throws Exception;
    JsonObject fromStatisticsNumbers(StatisticsNumbers obj);
    StatisticsMillionaires toStatisticsMillionaires(JsonObject obj) throws Exception;
    JsonObject fromStatisticsMillionaires(StatisticsMillionaires obj);
    StatisticsParticipations toStatisticsParticipations(JsonObject obj) throws Exception;
    JsonObject fromStatisticsParticipations(StatisticsParticipations obj);
    UserData toUserData(JsonObject obj) throws Exception;
    JsonObject fromUserData(UserData obj);
    News toNews(JsonObject obj) throws Exception;
    JsonObject fromNews(News obj);
    NewsEvent toNewsEvent(JsonObject obj) throws Exception;
    JsonObject fromNewsEvent(NewsEvent obj);

    /**
     * Java-side handle to a native implementation: the object stores only the native reference, so
     * the converter's state lives in native memory and every call crosses into native code.
     */
    public static class CppProxy implements JsonConverter {

        /**
         * Opaque handle passed first to every native method; the constructor rejects zero, and the
         * field is final, so one proxy always addresses the same native object.
         */
        protected final long nativeRef;
        /**
         * Becomes true once the handle has been released; destroy() reads and sets it in one
         * atomic step, and only destroy() reads it.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Rejects a zero handle before assigning the field, so no proxy ever hands zero to native
         * code; for example, new CppProxy(0) throws a RuntimeException.
         */
        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        /**
         * getAndSet(true) returns the previous value, so only the first caller sees false and
         * calls nativeDestroy. A second explicit call, a call racing from another thread, or the
         * later finalize() all see true and do nothing.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Lets the collector release a handle the caller never destroyed; because destroy() is
         * idempotent, a proxy already destroyed explicitly is not released twice.
         */
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public Amount toAmount(JsonObject obj) throws Exception
        {
            // Decoding path: the native method receives the handle and the JsonObject, and any
            // exception it raises propagates out through this method, which is why the wrapper
            // declares Exception.
            return native_toAmount(this.nativeRef, obj);
        }
        /**
         * The leading long carries this proxy's nativeRef; every pair in this class follows the
         * same shape, one public override and one private native method with the handle prepended.
         */
        private native Amount native_toAmount(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromAmount(Amount obj)
        {
            return native_fromAmount(this.nativeRef, obj);
        }
        private native JsonObject native_fromAmount(long _nativeRef, Amount obj);

        @Override
        public Drawing toDrawing(JsonObject obj) throws Exception
        {
            return native_toDrawing(this.nativeRef, obj);
        }
        private native Drawing native_toDrawing(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromDrawing(Drawing obj)
        {
            return native_fromDrawing(this.nativeRef, obj);
        }
        private native JsonObject native_fromDrawing(long _nativeRef, Drawing obj);

        @Override
        public JsonObject fromDrawing(Drawing obj, boolean expand)
        {
            // Passes the expand flag through unchanged; this resolves to the three-argument native
            // overload, not the one used by fromDrawing(Drawing).
            return native_fromDrawing(this.nativeRef, obj, expand);
        }
        private native JsonObject native_fromDrawing(long _nativeRef, Drawing obj, boolean expand);

        @Override
        public TicketBundle toTicketBundle(JsonObject obj) throws Exception
        {
            return native_toTicketBundle(this.nativeRef, obj);
        }
        private native TicketBundle native_toTicketBundle(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromTicketBundle(TicketBundle obj)
        {
            return native_fromTicketBundle(this.nativeRef, obj);
        }
        private native JsonObject native_fromTicketBundle(long _nativeRef, TicketBundle obj);

        @Override
        public Ticket toTicket(JsonObject obj) throws Exception
        {
            return native_toTicket(this.nativeRef, obj);
        }
        private native Ticket native_toTicket(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromTicket(Ticket obj)
        {
            return native_fromTicket(this.nativeRef, obj);
        }
        private native JsonObject native_fromTicket(long _nativeRef, Ticket obj);

        @Override
        public StatisticsJackpots toStatisticsJackpots(JsonObject obj) throws Exception
        {
            return native_toStatisticsJackpots(this.nativeRef, obj);
        }
        private native StatisticsJackpots native_toStatisticsJackpots(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromStatisticsJackpots(StatisticsJackpots obj)
        {
            return native_fromStatisticsJackpots(this.nativeRef, obj);
        }
        private native JsonObject native_fromStatisticsJackpots(long _nativeRef, StatisticsJackpots obj);

        @Override
        public StatisticsNumbers toStatisticsNumbers(JsonObject obj) throws Exception
        {
            return native_toStatisticsNumbers(this.nativeRef, obj);
        }
        private native StatisticsNumbers native_toStatisticsNumbers(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromStatisticsNumbers(StatisticsNumbers obj)
        {
            return native_fromStatisticsNumbers(this.nativeRef, obj);
        }
        private native JsonObject native_fromStatisticsNumbers(long _nativeRef, StatisticsNumbers obj);

        @Override
        public StatisticsMillionaires toStatisticsMillionaires(JsonObject obj) throws Exception
        {
            return native_toStatisticsMillionaires(this.nativeRef, obj);
        }
        private native StatisticsMillionaires native_toStatisticsMillionaires(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromStatisticsMillionaires(StatisticsMillionaires obj)
        {
            return native_fromStatisticsMillionaires(this.nativeRef, obj);
        }
        private native JsonObject native_fromStatisticsMillionaires(long _nativeRef, StatisticsMillionaires obj);

        @Override
        public StatisticsParticipations toStatisticsParticipations(JsonObject obj) throws Exception
        {
            return native_toStatisticsParticipations(this.nativeRef, obj);
        }
        private native StatisticsParticipations native_toStatisticsParticipations(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromStatisticsParticipations(StatisticsParticipations obj)
        {
            return native_fromStatisticsParticipations(this.nativeRef, obj);
        }
        private native JsonObject native_fromStatisticsParticipations(long _nativeRef, StatisticsParticipations obj);

        @Override
        public UserData toUserData(JsonObject obj) throws Exception
        {
            return native_toUserData(this.nativeRef, obj);
        }
        private native UserData native_toUserData(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromUserData(UserData obj)
        {
            return native_fromUserData(this.nativeRef, obj);
        }
        private native JsonObject native_fromUserData(long _nativeRef, UserData obj);

        @Override
        public News toNews(JsonObject obj) throws Exception
        {
            return native_toNews(this.nativeRef, obj);
        }
        private native News native_toNews(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromNews(News obj)
        {
            return native_fromNews(this.nativeRef, obj);
        }
        private native JsonObject native_fromNews(long _nativeRef, News obj);

        @Override
        public NewsEvent toNewsEvent(JsonObject obj) throws Exception
        {
            return native_toNewsEvent(this.nativeRef, obj);
        }
        private native NewsEvent native_toNewsEvent(long _nativeRef, JsonObject obj);

        @Override
        public JsonObject fromNewsEvent(NewsEvent obj)
        {
            return native_fromNewsEvent(this.nativeRef, obj);
        }
        private native JsonObject native_fromNewsEvent(long _nativeRef, NewsEvent obj);

        protected native void nativeDestroy(long nativeRef);
    }
}
