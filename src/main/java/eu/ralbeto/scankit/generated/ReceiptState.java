/*
 * Represents receipt states identified by a string id. Every named state is produced by a static
 * native method, and the proxy subclass reads the id from native code through its stored
 * reference. The native object is released once, on the first of destroy or finalize.
 */
package eu.ralbeto.scankit.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ReceiptState {

    public abstract String id();

    /**
     * All sixteen factories below are native with no Java body, so every state object here comes
     * from the native library, and a missing implementation fails with UnsatisfiedLinkError only
     * when that factory is first called.
     */
    public static native ReceiptState RP();
    public static native ReceiptState ST();
    public static native ReceiptState NI();
    public static native ReceiptState SN();
    public static native ReceiptState BY();
    public static native ReceiptState NW();
    public static native ReceiptState BW();
    public static native ReceiptState HE();
    public static native ReceiptState MV();
    public static native ReceiptState HB();
    public static native ReceiptState BE();
    public static native ReceiptState SL();
    public static native ReceiptState SH();
    public static native ReceiptState TH();
    public static native ReceiptState HH();
    public static native ReceiptState BB();

    public static class CppProxy extends ReceiptState
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Refusing zero keeps id and nativeDestroy from receiving a zero reference.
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
            // getAndSet returns the previous flag, so only the first caller releases the native
            // object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }


}
