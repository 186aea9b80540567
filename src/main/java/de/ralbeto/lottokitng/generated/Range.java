/*
 * Describes an integer interval through min, max and isWithin. Instances come from the native
 * between factory. The CppProxy forwards each query with its stored handle to a matching native
 * function, and releases that handle through destroy, which finalize also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Range {

    public abstract int min();

    public abstract int max();

    public abstract boolean isWithin(int argValue);

    /**
     * Nothing on the Java side checks that argMin is not above argMax; the native between factory
     * receives both values as given.
     */
    public static native Range between(int argMin, int argMax);

    public static class CppProxy extends Range {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle is rejected at construction, so the three native queries below always
            // receive a non-zero reference.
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
            // Because getAndSet swaps the flag atomically, an explicit destroy racing with
            // finalize still leads to a single nativeDestroy call.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public boolean isWithin(int argValue) {
            return native_isWithin(this.nativeRef, argValue);
        }
        private native boolean native_isWithin(long nativeRef, int argValue);

        @Override
        public int min() {
            return native_min(this.nativeRef);
        }
        private native int native_min(long nativeRef);

        @Override
        public int max() {
            return native_max(this.nativeRef);
        }
        private native int native_max(long nativeRef);

    }
}
