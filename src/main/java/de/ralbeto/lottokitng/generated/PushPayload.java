/*
 * Holds the contents of one push message: an id, a type, a timestamp, the URL, and lists of
 * drawings and ticket bundles. Which list is meant to carry data depends on the type. CppProxy
 * keeps no fields in Java and answers each getter through a native call with its handle. It frees
 * the native object at most once, through destroy or finalize.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface PushPayload {
    int id();

    /**
     * Check this before reading drawings or ticketBundles, since the type decides which list is
     * meaningful.
     */
    PushType type();

    long timestamp();

    String url();

    /**
     * Depending on the pushtype, the following contents are valid:
     * - drawings & winningclassinfo -> drawings
     * - ticketbundles -> ticketBundles
     */
    ArrayList<Drawing> /*nonnull*/ drawings();

    /**
     * Declared non-null like drawings, so callers may iterate either list without a null check.
     */
    ArrayList<TicketBundle> /*nonnull*/ ticketBundles();

    public static class CppProxy implements PushPayload
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // Fails fast on a zero handle so that none of the getters below pass zero to native
            // code.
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
            // The atomic swap makes only the first destroy or finalize call free the native
            // object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public int id()
        {
            return native_id(this.nativeRef);
        }
        private native int native_id(long _nativeRef);

        @Override
        public PushType type()
        {
            return native_type(this.nativeRef);
        }
        private native PushType native_type(long _nativeRef);

        @Override
        public long timestamp()
        {
            return native_timestamp(this.nativeRef);
        }
        private native long native_timestamp(long _nativeRef);

        @Override
        public String url()
        {
            return native_url(this.nativeRef);
        }
        private native String native_url(long _nativeRef);

        @Override
        public ArrayList<Drawing> /*nonnull*/ drawings()
        {
            // Each call crosses into native code to obtain the list.
            return native_drawings(this.nativeRef);
        }
        private native ArrayList<Drawing> /*nonnull*/ native_drawings(long _nativeRef);

        @Override
        public ArrayList<TicketBundle> /*nonnull*/ ticketBundles()
        {
            return native_ticketBundles(this.nativeRef);
        }
        private native ArrayList<TicketBundle> /*nonnull*/ native_ticketBundles(long _nativeRef);
    }
}
