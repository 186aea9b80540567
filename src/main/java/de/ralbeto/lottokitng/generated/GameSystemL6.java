/*
 * Gives access to the L6 game systems. Each named accessor is a native call, while all() copies
 * the GameSystemImpl.L6 list on the Java side, so the two draw from different sources. CppProxy
 * binds one nonzero native handle to a Java object and frees it exactly once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Predefined game systems for L6 */
public abstract class GameSystemL6 {
    /**
     * Each accessor returns a predefined GameSystem; all() returns the whole set in one list.
     */
    public static native GameSystem NORMAL();

    public static native GameSystem VEW712();

    public static native GameSystem VEW711();

    public static native GameSystem VEW710();

    public static native GameSystem VEW610();

    public static native GameSystem VEW612();

    public static native GameSystem VEW616();

    public static native GameSystem VEW622();

    public static native GameSystem VEW626();

    public static native GameSystem FULL007();

    public static native GameSystem FULL008();

    public static native GameSystem FULL009();

    public static native GameSystem FULL010();

    public static native GameSystem FULL011();

    public static native GameSystem FULL012();

    public static native GameSystem FULL013();

    public static native GameSystem VEW609();

    public static ArrayList<GameSystem> all() {
        // The copy lets a caller change the returned list without touching the shared
        // GameSystemImpl.L6 list.
        return new ArrayList<>(GameSystemImpl.L6);
    }

    public static class CppProxy extends GameSystemL6
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected up front, so every later call to nativeDestroy receives a
            // nonzero reference.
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
            // getAndSet flips the flag and reports its old value in one atomic step. Of two racing
            // calls, or of an explicit destroy followed by finalize, only the first reaches
            // nativeDestroy.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
    }
}
