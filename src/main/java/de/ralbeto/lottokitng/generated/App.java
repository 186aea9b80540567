/*
 * App reports identity and run-state facts: an id, a type, a build number, a version string, debug
 * and first-run flags, and a hash string. CppProxy implements every accessor by passing its native
 * handle to a matching private native method. No value is held in Java, so each read asks native
 * code again. AppKit.app() returns an App, and the proxy's handle is released at most once, by
 * destroy() or finalize().
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface App {
    String id();

    AppType type();

    int build();

    String version();

    boolean isDebugMode();

    boolean isFirstRun();

    boolean isFirstRunBuild();

    String hashString();

    class CppProxy implements App {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle is rejected here, so new CppProxy(0L) throws and no proxy ever
            // forwards 0 to native code.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            // Only the first destroy() call finds the flag false. That call, whether explicit or
            // from finalize(), is the one that reaches nativeDestroy; every later call returns
            // without effect.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // destroy() runs before super.finalize(), so a proxy nobody destroyed still releases
            // its handle when collected. A proxy already destroyed skips the native release.
            destroy();
            super.finalize();
        }

        @Override
        public String id() {
            return native_id(this.nativeRef);
        }

        private native String native_id(
                long _nativeRef);

        @Override
        public AppType type() {
            return native_type(this.nativeRef);
        }

        private native AppType native_type(
                long _nativeRef);

        @Override
        public int build() {
            return native_build(this.nativeRef);
        }

        private native int native_build(
                long _nativeRef);

        @Override
        public String version() {
            return native_version(this.nativeRef);
        }

        private native String native_version(
                long _nativeRef);

        @Override
        public boolean isDebugMode() {
            return native_isDebugMode(this.nativeRef);
        }

        private native boolean native_isDebugMode(
                long _nativeRef);

        @Override
        public boolean isFirstRun() {
            return native_isFirstRun(this.nativeRef);
        }

        private native boolean native_isFirstRun(
                long _nativeRef);

        @Override
        public boolean isFirstRunBuild() {
            return native_isFirstRunBuild(this.nativeRef);
        }

        private native boolean native_isFirstRunBuild(
                long _nativeRef);

        @Override
        public String hashString() {
            return native_hashString(this.nativeRef);
        }

        private native String native_hashString(
                long _nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
