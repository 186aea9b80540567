/*
 * Gives push-type identifiers a Java face. Six static accessors return values held in
 * ConstantImpl.PushTypeImpl, while fromID and all are answered by native code. CppProxy wraps a
 * native handle, forwards id() through it, and frees that handle through destroy(), which finalize
 * also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A set of identifiers to supply push types.
 */

public abstract class PushType {

    public abstract String id();

    /**
     * Each accessor only reads a static field, so repeated calls return the same reference for as
     * long as that field is unchanged.
     */
    public static PushType DRAWING() {
        return ConstantImpl.PushTypeImpl.DRAWING;
    }

    public static PushType CLOSINGTIME() {
        return ConstantImpl.PushTypeImpl.CLOSINGTIME;
    }

    public static PushType JACKPOT() {
        return ConstantImpl.PushTypeImpl.JACKPOT;
    }

    public static PushType RATES() {
        return ConstantImpl.PushTypeImpl.RATES;
    }

    public static PushType EXPIREDTICKET() {
        return ConstantImpl.PushTypeImpl.EXPIREDTICKET;
    }

    public static PushType GENERAL() {
        return ConstantImpl.PushTypeImpl.GENERAL;
    }

    public static native PushType fromID(String argID);

    public static native ArrayList<PushType> all();

    public static class CppProxy extends PushType {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle is refused here, so the native id lookup never receives a zero
            // reference from this class.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);

        /**
         * Release the backing native object. This can be called with no harm multiple times;
         * only the first call releases it.
         */
        public void destroy() {
            // getAndSet returns the previous flag atomically, so if two threads race only one of
            // them sees false.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public String id() {
            return native_id(this.nativeRef);
        }
        private native String native_id(long nativeRef);
    }
}
