package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A currency constant that enumerates the currencies that are relevant for the CleverLotto.
 */
public abstract class Currency {

    /**
     * EUR() returns the same instance on every call. This class defines no equals, so compare
     * currencies by id() or by reference.
     */
    public static Currency EUR() {
        return ConstantImpl.CurrencyImpl.EUR;
    }

    public static native Currency GBP();

    public static native Currency CHF();

    /**
     * Returns the currency for the given id.
     */
    public static native Currency byID(String id);

    public static native ArrayList<Currency> all();

    /**
     * Currency id
     */
    public abstract String id();
    
    /**
     * Description of the currency.
     */
    public abstract String description();


    /**
     * Handle-backed currency. A zero handle is rejected, and id and description are read from
     * native code on each call.
     */
    public static class CppProxy extends Currency {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        /**
         * Only the first call releases the native currency; repeated or concurrent calls do
         * nothing.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        protected native void nativeDestroy(long nativeRef);

        @Override
        public String description() {
            return native_description(this.nativeRef);
        }
        private native String native_description(long nativeRef);

        @Override
        public String id() {
            return native_id(this.nativeRef);
        }
        private native String native_id(long nativeRef);
    }
}
