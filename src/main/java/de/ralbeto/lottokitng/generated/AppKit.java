/*
 * AppKit is a static entry point: init(config) hands an AppKitConfig to native code, and the other
 * static methods return shared services and the working directory. Most of these are native calls.
 * app(), device() and trackers() instead pass CoreContext fields through CoreContext.checked and
 * make no native call here.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AppKit {
    /**
     * The proxy carries only a handle and its one-time release logic. AppKit declares no instance
     * methods, so there is nothing for it to forward.
     */
    public static class CppProxy extends AppKit {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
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

        protected native void nativeDestroy(long nativeRef);
    }

    public static native void init(AppKitConfig config);

    public static native HttpService httpService();

    public static native Log log();

    public static native KeyValueStore keyValueStore();

    public static native SecureKeyValueStore secureKeyValueStore();

    public static native Database database();

    public static native UUIDGenerator uuidGenerator();

    public static App app() {
        return CoreContext.checked(CoreContext.sApp);
    }

    public static Device device() {
        return CoreContext.checked(CoreContext.sDevice);
    }

    public static native String workingDirectory();

    public static Trackers trackers() {
        return CoreContext.checked(CoreContext.sTrackers);
    }
}
