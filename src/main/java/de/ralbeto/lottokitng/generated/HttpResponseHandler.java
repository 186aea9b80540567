/*
 * Defines the callback that receives an HTTP status and the response body as a String, the text
 * counterpart of HttpDataResponseHandler. CppProxy adapts a handler that lives in native code to
 * this interface by forwarding each call with its stored handle.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface HttpResponseHandler {
    void handleResponse(int status, String body);


    /** c ++ methods to be called from Java */
    static class CppProxy implements HttpResponseHandler
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // The flag is read and set in one step, so destroy() may be called any number of times
            // from any thread and still frees the native handler only once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void handleResponse(int status, String body)
        {
            native_handleResponse(this.nativeRef, status, body);
        }
        private native void native_handleResponse(long _nativeRef, int status, String body);
    }
}
