/*
 * Offers three database kinds, SQLITEFILE, SQLITEMEMORY and NONE, as objects built in native code,
 * each with an int id. CppProxy wraps the native object and reads id from native code.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DatabaseType {

    public static native DatabaseType SQLITEFILE();

    public static native DatabaseType SQLITEMEMORY();

    public static native DatabaseType NONE();

    /**
     * The class defines no equals, so compare types by this id.
     */
    public abstract int id();

    public static class CppProxy extends DatabaseType {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            // Only the first caller releases the native object; later calls see the flag already
            // set.
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        protected native void nativeDestroy(long nativeRef);

        @Override
        public int id() {
            return native_id(this.nativeRef);
        }
        private native int native_id(long nativeRef);
    }
}
