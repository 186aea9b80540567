package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Predefined game systems for KE */
public abstract class GameSystemKE {
    /**
     * Each accessor returns a predefined GameSystem built in native code.
     */
    public static native GameSystem TYPE2();

    public static native GameSystem TYPE3();

    public static native GameSystem TYPE4();

    public static native GameSystem TYPE5();

    public static native GameSystem TYPE6();

    public static native GameSystem TYPE7();

    public static native GameSystem TYPE8();

    public static native GameSystem TYPE9();

    public static native GameSystem TYPE10();

    public static native ArrayList<GameSystem> all();

    public static class CppProxy extends GameSystemKE
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle has no native object behind it, so construction fails at once.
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
            // getAndSet lets only the first call reach nativeDestroy, so a repeat or concurrent
            // call, or finalize, does nothing.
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
