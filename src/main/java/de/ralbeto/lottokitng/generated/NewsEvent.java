/*
 * Describes an event tied to a news item: its type, the news id, a timestamp and an optional
 * ticket bundle id. The timestamp and the bundle id can be changed afterwards. Instances come from
 * two sources. The create factory builds a Java-side NewscenterImpl.EventImpl, while CppProxy
 * wraps a native object and forwards each call through its handle. As in the other proxies,
 * destroy frees that handle at most once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NewsEvent {
    /**
     * This overload takes a NewsEvent, not an Object, so it does not override Object.equals.
     * Collections that compare with equals(Object) therefore never call it.
     */
    public abstract boolean equals(NewsEvent event);

    public abstract NewsEventType type();

    public abstract String newsId();

    public abstract long timestamp();

    public abstract void setTimestamp(long timestamp);

    /**
     * ticketBundleId by which the event was triggered (optional)
     */
    public abstract String /*nullable*/ ticketBundleId();

    public abstract void setTicketBundleId(String /*nullable*/ ticketBundleId);

    /**
     * Factory func
     */
    public static NewsEvent create(NewsEventType type, String newsId) {
        // Builds a Java object rather than a native proxy, passing the type, the id, the current
        // System.currentTimeMillis() value and null.
        return new NewscenterImpl.EventImpl(type, newsId, System.currentTimeMillis(), null);
    }

    public static class CppProxy extends NewsEvent
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // Rejects a zero handle so that no native call below receives one.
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
            // Only the first caller to flip the flag frees the native object; repeated or
            // concurrent calls skip it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public boolean equals(NewsEvent event)
        {
            // The other event is handed over as a Java object, so it may be a proxy or a Java-side
            // event such as one from create.
            return native_equals(this.nativeRef, event);
        }
        private native boolean native_equals(long _nativeRef, NewsEvent event);

        @Override
        public NewsEventType type()
        {
            return native_type(this.nativeRef);
        }
        private native NewsEventType native_type(long _nativeRef);

        @Override
        public String newsId()
        {
            return native_newsId(this.nativeRef);
        }
        private native String native_newsId(long _nativeRef);

        @Override
        public long timestamp()
        {
            return native_timestamp(this.nativeRef);
        }
        private native long native_timestamp(long _nativeRef);

        @Override
        public void setTimestamp(long timestamp)
        {
            native_setTimestamp(this.nativeRef, timestamp);
        }
        private native void native_setTimestamp(long _nativeRef, long timestamp);

        @Override
        public String /*nullable*/ ticketBundleId()
        {
            return native_ticketBundleId(this.nativeRef);
        }
        private native String /*nullable*/ native_ticketBundleId(long _nativeRef);

        @Override
        public void setTicketBundleId(String /*nullable*/ ticketBundleId)
        {
            native_setTicketBundleId(this.nativeRef, ticketBundleId);
        }
        private native void native_setTicketBundleId(long _nativeRef, String /*nullable*/ ticketBundleId);
    }
}
