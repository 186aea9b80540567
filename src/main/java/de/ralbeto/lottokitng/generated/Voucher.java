/*
 * Discount voucher with a code, a fixed discount Amount and a percentage, plus discounted, which
 * maps an original price to a reduced Amount. Unlike the other factories in these files, create is
 * plain Java and returns a VoucherImpl built from the code. CppProxy serves vouchers held natively
 * by forwarding every call with its handle.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Voucher {
    public abstract String code();

    public abstract Amount discountAmount();

    public abstract void setDiscountAmount(Amount value);

    public abstract double discountPercentage();

    public abstract void setDiscountPercentage(double value);

    /**
     * How the fixed amount and the percentage combine into the result is up to each
     * implementation; the proxy version computes it in native code.
     */
    public abstract Amount discounted(Amount originalPrice);

    /**
     * No native call is made here; the voucher is a Java VoucherImpl built from the code alone.
     */
    public static Voucher create(String code) {
        return new VoucherImpl(code);
    }

    public static class CppProxy extends Voucher
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle throws before any native call, so every CppProxy refers to a native
            // voucher.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return this.nativeRef; }

        public void destroy()
        {
            // The first call releases the native voucher; a later destroy or finalize sees the
            // flag already true and skips it.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public String code()
        {
            return native_code(this.nativeRef);
        }

        @Override
        public Amount discountAmount()
        {
            return native_discountAmount(this.nativeRef);
        }

        @Override
        public void setDiscountAmount(Amount value)
        {
            native_setDiscountAmount(this.nativeRef, value);
        }

        @Override
        public double discountPercentage()
        {
            return native_discountPercentage(this.nativeRef);
        }

        @Override
        public void setDiscountPercentage(double value)
        {
            native_setDiscountPercentage(this.nativeRef, value);
        }

        @Override
        public Amount discounted(Amount originalPrice)
        {
            // The price and the handle go to native code, and the discounted Amount it returns is
            // passed straight back.
            return native_discounted(this.nativeRef, originalPrice);
        }

        protected native void nativeDestroy(long _nativeRef);
        private native String native_code(long _nativeRef);
        private native Amount native_discountAmount(long _nativeRef);
        private native void native_setDiscountAmount(long _nativeRef, Amount value);
        private native double native_discountPercentage(long _nativeRef);
        private native void native_setDiscountPercentage(long _nativeRef, double value);
        private native Amount native_discounted(long _nativeRef, Amount originalPrice);
    }
}
