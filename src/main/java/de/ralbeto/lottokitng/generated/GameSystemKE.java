/*
 * Gives named access to the KE game systems by reading fixed positions of the shared
 * GameSystemImpl.KE list, and all() returns a copy of that whole list. The nested CppProxy holds a
 * native handle that must not be zero and releases it once, either through an explicit destroy()
 * or when the object is finalized.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** Predefined game systems for KE */
public abstract class GameSystemKE {
    /**
     * Each accessor returns a predefined GameSystem, the same instance on every call.
     */
    public static GameSystem TYPE2() {
        // TYPEn reads index n minus 2, so TYPE2 is index 0 and TYPE10 is index 8; the list must
        // hold these nine systems in this order.
        return GameSystemImpl.KE.get(0);
    }

    public static GameSystem TYPE3() {
        return GameSystemImpl.KE.get(1);
    }

    public static GameSystem TYPE4() {
        return GameSystemImpl.KE.get(2);
    }

    public static GameSystem TYPE5() {
        return GameSystemImpl.KE.get(3);
    }

    public static GameSystem TYPE6() {
        return GameSystemImpl.KE.get(4);
    }

    public static GameSystem TYPE7() {
        return GameSystemImpl.KE.get(5);
    }

    public static GameSystem TYPE8() {
        return GameSystemImpl.KE.get(6);
    }

    public static GameSystem TYPE9() {
        return GameSystemImpl.KE.get(7);
    }

    public static GameSystem TYPE10() {
        return GameSystemImpl.KE.get(8);
    }

    public static ArrayList<GameSystem> all() {
        // The copy lets a caller add, remove or reorder entries without changing the shared list
        // that the TYPEn accessors index.
        return new ArrayList<>(GameSystemImpl.KE);
    }

    public static class CppProxy extends GameSystemKE
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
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
