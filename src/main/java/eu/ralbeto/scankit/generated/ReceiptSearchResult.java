/*
 * Describes the outcome of one search over an image: corner points of a located code in relative
 * coordinates, a search status, and an optional scan result. In the proxy every getter forwards to
 * a native method with the stored reference. Destroying the proxy, explicitly or from finalize,
 * frees the native object once.
 */
package eu.ralbeto.scankit.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface ReceiptSearchResult {

    /**
     * contains the four relative points describing the code square
     */
    java.util.ArrayList<RelativePoint> points();

    /**
     * optional scan result, if a valid lottery ticket was found. This is only possible if the status is ReceiptSearchStatus.FOUNDCODE
     */
    ReceiptScanResult result();

    /**
     * Status objects carry an int through ReceiptSearchStatus.id(), which gives callers a value to
     * tell the states apart.
     */
    ReceiptSearchStatus status();

    class CppProxy implements ReceiptSearchResult
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero reference is refused so the points, result and status calls never receive it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        private native java.util.ArrayList<RelativePoint> native_points(long _nativeRef);
        @Override
        public java.util.ArrayList<RelativePoint> points()
        {
            return native_points(this.nativeRef);
        }

        private native ReceiptScanResult native_result(long _nativeRef);
        @Override
        public ReceiptScanResult result()
        {
            return native_result(this.nativeRef);
        }

        private native ReceiptSearchStatus native_status(long _nativeRef);
        @Override
        public ReceiptSearchStatus status()
        {
            return native_status(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        public void destroy()
        {
            // getAndSet returns the old flag, so nativeDestroy runs only for the first caller and
            // repeated destroy or finalize calls do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
