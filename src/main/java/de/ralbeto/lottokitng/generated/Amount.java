/*
 * Amount describes a mutable amount: a double value() and a Currency, each with a setter, plus
 * add, multiply, equality and a text description, all abstract. CppProxy implements each of these
 * by passing its native handle and the arguments to a matching private native method. It releases
 * that handle at most once through destroy(), which finalize() also calls. create() and
 * createWithValue() build through AmountImpl.of, while createWithValueAndCurrency is itself a
 * native method.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Amount {
    public abstract Amount add(
            double other);

    public abstract Amount multiply(
            double factor);

    /**
     * This overload takes an Amount, so it does not override Object.equals(Object). CppProxy
     * overrides neither equals(Object) nor hashCode, so HashMap and Objects.equals still compare
     * proxies by identity.
     */
    public abstract boolean equals(Amount other);

    public abstract Currency currency();

    public abstract void setCurrency(Currency currency);

    public abstract double value();

    public abstract void setValue(
            double value);

    public abstract String description();

    public static class CppProxy extends Amount {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // new CppProxy(0L) throws before the field is set, so every proxy carries a nonzero
            // handle.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            // getAndSet(true) returns the previous value. When destroy() is called twice, or by
            // two threads at once, only the first call sees false and calls nativeDestroy.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public Amount add(
                double other) {
            return native_add(this.nativeRef, other);
        }

        private native Amount native_add(
                long _nativeRef,
                double other);

        @Override
        public Amount multiply(
                double factor) {
            return native_multiply(this.nativeRef, factor);
        }

        private native Amount native_multiply(
                long _nativeRef,
                double factor);

        @Override
        public boolean equals(Amount other) {
            return native_equals(this.nativeRef, other);
        }

        private native boolean native_equals(
                long _nativeRef,
                Amount other);

        @Override
        public Currency currency() {
            return native_currency(this.nativeRef);
        }

        private native Currency native_currency(
                long _nativeRef);

        @Override
        public void setCurrency(Currency currency) {
            native_setCurrency(this.nativeRef, currency);
        }

        private native void native_setCurrency(
                long _nativeRef,
                Currency currency);

        @Override
        public double value() {
            return native_value(this.nativeRef);
        }

        private native double native_value(
                long _nativeRef);

        @Override
        public void setValue(
                double value) {
            native_setValue(this.nativeRef, value);
        }

        private native void native_setValue(
                long _nativeRef,
                double value);

        @Override
        public String description() {
            return native_description(this.nativeRef);
        }

        private native String native_description(
                long _nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }

    /**
     * Passes 0 to AmountImpl.of where createWithValue passes the caller's value. Neither of these
     * two factories makes a native call in this class.
     */
    public static Amount create() {
        return AmountImpl.of(0);
    }

    public static Amount createWithValue(double value) {
        return AmountImpl.of(value);
    }

    public static native Amount createWithValueAndCurrency(Currency currency,
                                                           double value);
}
