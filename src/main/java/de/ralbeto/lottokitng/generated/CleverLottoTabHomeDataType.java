/*
 * Models the kind of a home-tab entry as an object carrying a numeric id, not a Java enum. The
 * three static methods return fields held in ConstantImpl.HomeDataTypeImpl. CppProxy wraps a
 * native value whose id is read through a native call.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class CleverLottoTabHomeDataType {

    /**
     * Drawing is missing results.
     */
    static public CleverLottoTabHomeDataType WAITING() {
        // Returns the object stored in that field rather than creating a new one, so repeated
        // calls give the same reference as long as the field is not reassigned.
        return ConstantImpl.HomeDataTypeImpl.WAITING;
    }

    /**
     * Drawing has results.
     */
    static public CleverLottoTabHomeDataType RESULTS() {
        return ConstantImpl.HomeDataTypeImpl.RESULTS;
    }

    /**
     * Drawing is selected as a jackpot drawing.
     */
    static public CleverLottoTabHomeDataType JACKPOT() {
        return ConstantImpl.HomeDataTypeImpl.JACKPOT;
    }

    /**
     * The only value a kind carries; for CppProxy it is read from native code on every call.
     */
    abstract public int id();

    public static class CppProxy extends CleverLottoTabHomeDataType
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        public long getNativeRef() {
            return nativeRef;
        }

        @Override
        public int id()
        {
            return native_id(this.nativeRef);
        }
        private native int native_id(long _nativeRef);
    }
}
