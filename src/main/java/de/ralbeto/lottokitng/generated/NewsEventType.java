/*
 * Names kinds of news events by a string id. Static methods supply the predefined types, the full
 * list and lookup by id. All of these call into native code except BUTTONPRESSED, which reads a
 * Java-side constant. CppProxy forwards id to the native object behind its handle and frees that
 * object at most once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NewsEventType {
    /**
     * Static predefined event types
     */
    public static native NewsEventType TICKETSAVED();

    /**
     * Unlike TICKETSAVED, this makes no native call and reads the static field on
     * ConstantImpl.NewsEventTypeImpl.
     */
    public static NewsEventType BUTTONPRESSED() {
        return ConstantImpl.NewsEventTypeImpl.BUTTONPRESSED;
    }

    /**
     * All the event types known by the SDK
     */
    public static native ArrayList<NewsEventType> all();

    /**
     * Get an event type by it's ID
     */
    public static native NewsEventType byId(String id);

    /**
     * Get the id of this event type
     */
    public abstract String id();

    public static class CppProxy extends NewsEventType
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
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
            // The atomic swap lets exactly one caller free the native object, even if destroy and
            // finalize race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long _nativeRef);
    }
}
