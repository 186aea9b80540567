/*
 * Supplies a fixed set of game systems as static native factories, each returning a GameSystem
 * from native code, plus all() for the full list. The class is abstract and declares no instance
 * methods, so callers use it through its static methods. Its nested CppProxy carries only a native
 * handle and its release logic. The properties of each system can be read through the GameSystem
 * interface.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GameSystemEJ {
    /**
     * Returns the normal system of this set; isNormal() on the result is evaluated natively.
     */
    public static native GameSystem NORMAL();
    /**
     * The FULL factories are named by four digits. What each stands for is defined by the native
     * GameSystem it returns, which can be read through id(), numberOfGames() and
     * selectedNumbersCounts().
     */
    public static native GameSystem FULL0503();
    public static native GameSystem FULL0504();
    public static native GameSystem FULL0505();
    public static native GameSystem FULL0506();
    public static native GameSystem FULL0507();
    public static native GameSystem FULL0508();
    public static native GameSystem FULL0602();
    public static native GameSystem FULL0603();
    public static native GameSystem FULL0604();
    public static native GameSystem FULL0605();
    public static native GameSystem FULL0606();
    public static native GameSystem FULL0607();
    public static native GameSystem FULL0608();
    public static native GameSystem FULL0702();
    public static native GameSystem FULL0703();
    public static native GameSystem FULL0704();
    public static native GameSystem FULL0705();
    public static native GameSystem FULL0706();
    public static native GameSystem FULL0707();
    public static native GameSystem FULL0708();
    public static native GameSystem FULL0802();
    public static native GameSystem FULL0803();
    public static native GameSystem FULL0804();
    public static native GameSystem FULL0805();
    public static native GameSystem FULL0806();
    public static native GameSystem FULL0807();
    public static native GameSystem FULL0808();
    public static native GameSystem FULL0902();
    public static native GameSystem FULL0903();
    public static native GameSystem FULL0904();
    public static native GameSystem FULL0905();
    public static native GameSystem FULL0906();
    public static native GameSystem FULL0907();
    public static native GameSystem FULL0908();
    public static native GameSystem FULL1002();
    public static native GameSystem FULL1003();
    public static native GameSystem FULL1004();
    public static native GameSystem FULL1005();
    public static native GameSystem FULL1006();
    /**
     * This set offers 51 FULL factories. FULL1105, FULL1204 and FULL1602 are present here but
     * absent from GameSystemEM, which has the FULL05 to FULL08 entries up to 11 that this set
     * lacks.
     */
    public static native GameSystem FULL1102();
    public static native GameSystem FULL1103();
    public static native GameSystem FULL1104();
    public static native GameSystem FULL1105();
    public static native GameSystem FULL1202();
    public static native GameSystem FULL1203();
    public static native GameSystem FULL1204();
    public static native GameSystem FULL1302();
    public static native GameSystem FULL1303();
    public static native GameSystem FULL1402();
    public static native GameSystem FULL1502();
    public static native GameSystem FULL1602();    
    
    /**
     * Returns the game systems of this set as one list from a single native call, useful for
     * iterating instead of calling each factory by name.
     */
    public static native ArrayList<GameSystem> all();

    /**
     * Adds only handle ownership: the nonzero check, destroy and finalize. It defines no
     * game-system queries of its own.
     */
    public static class CppProxy extends GameSystemEJ {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle throws, so a proxy is never built around a null native pointer.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        @Override
        protected void finalize() throws Throwable {
            // Releases the native object at garbage collection if the caller never called destroy;
            // otherwise the flag turns this into a no-op.
            destroy();
            super.finalize();
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            // getAndSet returns the old value, so only the first caller across all threads calls
            // nativeDestroy.
            boolean destroyed_local = destroyed.getAndSet(true);
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);

    }
}
