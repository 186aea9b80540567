/*
 * Identifies a platform by a string id. Static native methods return the fixed definitions and,
 * through current, the platform the native library was built for. CppProxy forwards id through its
 * handle and frees the native object at most once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Platform {
    public abstract String id();

    /**
     * The doc comment on MacOS covers this method and Android too; all three return fixed
     * definitions from native code.
     */
    public static native Platform iOS();

    /**
     * Static platform definitions
     */
    public static native Platform MacOS();

    public static native Platform Android();

    /**
     * Returns the compiled platform
     */
    public static native Platform current();

    public static class CppProxy extends Platform
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() {
            return nativeRef;
        }
        protected native void nativeDestroy(long nativeRef);
        /** @note This method is thread-safe */
        public void destroy()
        {
            // Only the first destroy, whether called directly or from finalize, reaches
            // nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        @Override
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long _nativeRef);
    }
}
