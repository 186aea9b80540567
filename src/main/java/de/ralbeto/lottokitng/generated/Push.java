/*
 * Turns a push URL into a PushPayload. CppProxy passes its handle and the URL to native code and
 * adds no handling of its own. Any failure therefore reaches the caller as an exception from
 * handle. The native object behind the proxy is freed at most once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The push concept is like a wrapper that controls pushing lottery data into the friendly
 * model domain
 */
public interface Push {
    /**
     * Declares throws Exception, so callers must catch or propagate a failure to turn the URL into
     * a payload.
     */
    PushPayload /*nonnull*/ handle(String pushURL) throws Exception;

    public static class CppProxy implements Push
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
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public PushPayload /*nonnull*/ handle(String pushURL) throws Exception
        {
            // native_handle declares no checked exception, but native code can still raise one,
            // and it passes through handle to the caller unchanged.
            return native_handle(this.nativeRef, pushURL);
        }
        private native PushPayload /*nonnull*/ native_handle(long _nativeRef, String pushURL);
    }
}
