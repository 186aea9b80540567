/*
 * Supplies the game systems of a third set through static native methods. Only NORMAL is named
 * individually, and all() returns the complete list from native code. The nested CppProxy holds a
 * native handle and releases it once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GameSystemGS {
    public static native GameSystem NORMAL();

    /**
     * This is the only way to reach any system of this set other than NORMAL.
     */
    public static native ArrayList<GameSystem> all();

    /**
     * Lifecycle-only subclass: a nonzero handle, a single release through destroy, and finalize as
     * a fallback.
     */
    public static class CppProxy extends GameSystemGS {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            boolean destroyed_local = destroyed.getAndSet(true);
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
