/*
 * Gives access to the S6 game systems through native static methods for the standard system and
 * the full list, with a CppProxy that owns one native handle.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Predefined game systems for S6 */
public abstract class GameSystemS6 {
    public static native GameSystem NORMAL();

    public static native ArrayList<GameSystem> all();

    public static class CppProxy extends GameSystemS6
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Rejecting zero at construction means destroy() can pass the stored handle straight
            // to nativeDestroy without checking it again.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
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
    }
}
