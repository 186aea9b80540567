/*
 * Supplies the game systems of a second set as static native factories returning GameSystem, plus
 * all() for the complete list. The class is abstract with no instance methods, so callers use it
 * only through its static methods. Its nested CppProxy holds a native handle and releases it once.
 * Apart from the available FULL names, the set matches GameSystemEJ in form.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class GameSystemEM {
    /**
     * The normal system of this set, fetched from native code on each call.
     */
    public static native GameSystem NORMAL();
    /**
     * The four-digit FULL names carry no meaning on the Java side; read the returned GameSystem's
     * id(), numberOfGames() and selectedNumbersCounts() to learn what each one holds.
     */
    public static native GameSystem FULL0503();
    public static native GameSystem FULL0504();
    public static native GameSystem FULL0505();
    public static native GameSystem FULL0506();
    public static native GameSystem FULL0507();
    public static native GameSystem FULL0508();
    /**
     * FULL0509 to FULL0511, and the matching 06, 07 and 08 entries up to 11, exist here but not in
     * GameSystemEJ.
     */
    public static native GameSystem FULL0509();
    public static native GameSystem FULL0510();
    public static native GameSystem FULL0511();
    public static native GameSystem FULL0602();
    public static native GameSystem FULL0603();
    public static native GameSystem FULL0604();
    public static native GameSystem FULL0605();
    public static native GameSystem FULL0606();
    public static native GameSystem FULL0607();
    public static native GameSystem FULL0608();
    public static native GameSystem FULL0609();
    public static native GameSystem FULL0610();
    public static native GameSystem FULL0611();
    public static native GameSystem FULL0702();
    public static native GameSystem FULL0703();
    public static native GameSystem FULL0704();
    public static native GameSystem FULL0705();
    public static native GameSystem FULL0706();
    public static native GameSystem FULL0707();
    public static native GameSystem FULL0708();
    public static native GameSystem FULL0709();
    public static native GameSystem FULL0710();
    public static native GameSystem FULL0711();
    public static native GameSystem FULL0802();
    public static native GameSystem FULL0803();
    public static native GameSystem FULL0804();
    public static native GameSystem FULL0805();
    public static native GameSystem FULL0806();
    public static native GameSystem FULL0807();
    public static native GameSystem FULL0808();
    public static native GameSystem FULL0809();
    public static native GameSystem FULL0810();
    public static native GameSystem FULL0811();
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
     * From the 11 series on, this set is shorter than GameSystemEJ: FULL1105, FULL1204 and
     * FULL1602 are absent, leaving 60 FULL factories in all.
     */
    public static native GameSystem FULL1102();
    public static native GameSystem FULL1103();
    public static native GameSystem FULL1104();
    public static native GameSystem FULL1202();
    public static native GameSystem FULL1203();
    public static native GameSystem FULL1302();
    public static native GameSystem FULL1303();
    public static native GameSystem FULL1402();
    public static native GameSystem FULL1502();

    /**
     * Returns this set's game systems in one native call, for code that iterates over them instead
     * of naming each one.
     */
    public static native ArrayList<GameSystem> all();

    /**
     * Carries only handle ownership; it adds no queries beyond the lifecycle methods.
     */
    public static class CppProxy extends GameSystemEM {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // Throws a RuntimeException for a zero handle, so the stored handle is always nonzero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        @Override
        protected void finalize() throws Throwable {
            // Frees the native object when the proxy is finalized without an earlier destroy; the
            // flag makes a repeat call do nothing.
            destroy();
            super.finalize();
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            boolean destroyed_local = destroyed.getAndSet(true);
            // Only the caller that changes the flag from false to true frees the native object,
            // even under concurrent calls.
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);
    }
}
