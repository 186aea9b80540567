/*
 * Represents a receipt code type by its string id. DATAMATRIX and PDF417 return values held in
 * ReceiptConstantImpl.CodeTypeImpl. The proxy subclass instead reads the id from native code
 * through its reference and frees that object once, on destroy or finalization.
 */
package eu.ralbeto.scankit.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReceiptCodeType {
    public abstract String id();

    public static ReceiptCodeType DATAMATRIX() {
        return ReceiptConstantImpl.CodeTypeImpl.DATAMATRIX;
    }
    public static ReceiptCodeType PDF417() {
        return ReceiptConstantImpl.CodeTypeImpl.PDF417;
    }

    public static class CppProxy extends ReceiptCodeType
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Refusing zero keeps both id and nativeDestroy from ever receiving a zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        private native String native_id(long _nativeRef);
        @Override
        public String id()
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
            // Atomic getAndSet lets nativeDestroy run at most once, whether destroy is called
            // directly, from finalize, or both.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
