/*
 * CppProxy answers id() by calling native code with its handle, and releases that handle once,
 * through destroy() or finalize(). LIGHT() and DEFAULT() read fields of ConstantImpl.AppTypeImpl
 * rather than calling native code.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * App variant known only through id() and the two factories below.
 */
public abstract class AppType {
    public abstract String id();

    public static class CppProxy extends AppType {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // new CppProxy(0L) throws a RuntimeException, so id() never sends a zero handle to
            // native code.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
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
        public String id() {
            return native_id(this.nativeRef);
        }

        private native String native_id(
                long _nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }

    /**
     * Each factory returns the same instance on every call.
     */
    public static AppType LIGHT() {
        // This method makes no native call itself; it reads a static field. AppType does not
        // override equals, so comparing against this result with equals compares references.
        return ConstantImpl.AppTypeImpl.LIGHT;
    }

    public static AppType DEFAULT() {
        return ConstantImpl.AppTypeImpl.DEFAULT;
    }
}
