/*
 * Defines a generator that turns a TicketBundle into PNG bytes, with a code type and a width that
 * can be read and set. The proxy keeps no Java copy of type or width; every call forwards to a
 * native method together with the stored native reference. Setting and reading back a value must
 * therefore go through the same native object.
 */
package eu.ralbeto.scankit.generated;

import de.ralbeto.lottokitng.generated.TicketBundle;

import java.util.concurrent.atomic.AtomicBoolean;

public interface ReceiptCodeGenerator {
    byte[] generatePNG(TicketBundle ticket) throws Exception;

    ReceiptCodeType type();
    void setType(ReceiptCodeType type);
    int width();
    void setWidth(int width);

    class CppProxy implements ReceiptCodeGenerator
    {
        /**
         * Nonzero handle to the native object, passed as the first argument to every native call
         * and fixed for the proxy's lifetime.
         */
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Zero is refused here, so no native method is ever handed a zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        private native byte[] native_generatePNG(long _nativeRef, TicketBundle ticket);
        @Override
        public byte[] generatePNG(TicketBundle ticket) throws Exception
        {
            return native_generatePNG(this.nativeRef, ticket);
        }

        private native ReceiptCodeType native_type(long _nativeRef);
        @Override
        public ReceiptCodeType type()
        {
            return native_type(this.nativeRef);
        }

        private native void native_setType(long _nativeRef, ReceiptCodeType type);
        @Override
        public void setType(ReceiptCodeType type)
        {
            native_setType(this.nativeRef, type);
        }

        private native int native_width(long _nativeRef);
        @Override
        public int width()
        {
            return native_width(this.nativeRef);
        }

        private native void native_setWidth(long _nativeRef, int width);
        @Override
        public void setWidth(int width)
        {
            native_setWidth(this.nativeRef, width);
        }

        @Override
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }
        public void destroy()
        {
            // getAndSet flips the flag atomically, so only the first of an explicit destroy and
            // the finalize call releases the native object, even when they race.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }


}
