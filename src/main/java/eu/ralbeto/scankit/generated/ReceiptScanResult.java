/*
 * Exposes a scan result as a ticket bundle, the code type it was read from, and a receipt state.
 * In the proxy each getter calls a native method with the stored reference, so nothing is held on
 * the Java side. The proxy's only other state is a one-shot destroyed flag, and destroy, called
 * directly or from finalize, releases the native object once.
 */
package eu.ralbeto.scankit.generated;

import de.ralbeto.lottokitng.generated.TicketBundle;

import java.util.concurrent.atomic.AtomicBoolean;

public interface ReceiptScanResult {
    TicketBundle ticketBundle();
    ReceiptCodeType codeType();
    ReceiptState state();

    class CppProxy implements ReceiptScanResult
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Rejects a zero reference before it can reach any of the native getters.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        private native TicketBundle native_ticketBundle(long _nativeRef);
        @Override
        public TicketBundle ticketBundle()
        {
            return native_ticketBundle(this.nativeRef);
        }

        private native ReceiptCodeType native_codeType(long _nativeRef);
        @Override
        public ReceiptCodeType codeType()
        {
            return native_codeType(this.nativeRef);
        }

        private native ReceiptState native_state(long _nativeRef);
        @Override
        public ReceiptState state()
        {
            return native_state(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        public void destroy()
        {
            // Only the call that first flips the flag from false to true reaches nativeDestroy;
            // later calls see true and do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
