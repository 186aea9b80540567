/*
 * Models search states as objects carrying an int id. NONE, READYTOSCAN and FOUNDCODE return
 * values held in ReceiptConstantImpl.SearchStatusImpl, while the other five states come from
 * static native methods. The proxy subclass reads the id from native code through its stored
 * reference and releases the native object once, on destroy or finalize.
 */
package eu.ralbeto.scankit.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReceiptSearchStatus {
    public abstract int id();

    public static ReceiptSearchStatus NONE() {
        return ReceiptConstantImpl.SearchStatusImpl.NONE;
    }
    /**
     * These factories have no Java body; a native method is linked when first called, so a missing
     * native implementation shows up as UnsatisfiedLinkError at that call rather than when the
     * class loads.
     */
    public static native ReceiptSearchStatus BRIGHTBACKGROUND();
    public static native ReceiptSearchStatus WRONGPERSPECTIVE();
    public static native ReceiptSearchStatus TOOSMALL();
    public static native ReceiptSearchStatus BLURRY();
    public static ReceiptSearchStatus READYTOSCAN() {
        return ReceiptConstantImpl.SearchStatusImpl.READYTOSCAN;
    }
    public static native ReceiptSearchStatus FINALIZING();
    public static ReceiptSearchStatus FOUNDCODE() {
        return ReceiptConstantImpl.SearchStatusImpl.FOUNDCODE;
    }

    public static class CppProxy extends ReceiptSearchStatus
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Zero is rejected so id and nativeDestroy never get a zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        private native int native_id(long _nativeRef);
        @Override
        public int id()
        {
            return native_id(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        public void destroy()
        {
            // The atomic flag makes release happen once even if destroy and finalize both run.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
