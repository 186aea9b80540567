/*
 * Defines the callback that receives an HTTP status and the raw response bytes. Its CppProxy lets
 * a handler that lives in native code be passed wherever Java expects this interface:
 * handleResponse forwards both arguments, together with the stored handle, to a native method.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface HttpDataResponseHandler {
    void handleResponse(int status, byte[] data);


    /** c ++ methods to be called from Java */
    static class CppProxy implements HttpDataResponseHandler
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
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void handleResponse(int status, byte[] data)
        {
            // The status and byte array are handed over as they are, along with the handle that
            // selects which native handler receives them.
            native_handleResponse(this.nativeRef, status, data);
        }
        private native void native_handleResponse(long _nativeRef, int status, byte[] data);
    }
}
