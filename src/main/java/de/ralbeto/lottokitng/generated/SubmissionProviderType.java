/*
 * Identifies a submission provider by a string id and tells whether it is online. One factory
 * returns a fixed instance from ConstantImpl, SHOP builds a type from an id and a name in native
 * code, and byID looks a type up by id. CppProxy reads id and isOnline through its handle.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SubmissionProviderType {

    @NonNull
    public abstract String id();

    public abstract boolean isOnline();

    @NonNull
    public static SubmissionProviderType LOTTO24() {
        return ConstantImpl.ProviderTypeImpl.LOTTO24;
    }

    /**
     * Takes both an id and a name; no method of this class returns the name.
     */
    @NonNull
    public static native SubmissionProviderType SHOP(@NonNull String id, @NonNull String name);

    /**
     * Non-null by annotation; what an id matching no type yields is left to native code.
     */
    @NonNull
    public static native SubmissionProviderType byID(@NonNull String id);

    /**
     * Wraps a native provider type; both getters are single native calls through the handle.
     */
    public static class CppProxy extends SubmissionProviderType
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return this.nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override @NonNull
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long _nativeRef);

        @Override
        public boolean isOnline()
        {
            return native_isOnline(this.nativeRef);
        }
        private native boolean native_isOnline(long _nativeRef);
    }
}
