/*
 * Gives access to drawing states held in native code: four named states, lookup by integer id, and
 * a list of all states. States are obtained only through these static native methods. Each state
 * is a CppProxy around a native handle, and its id() is read from native code.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DrawingState {
    /**
     * Each named state is fetched from native code on every call; Java keeps no cached copy in
     * this class.
     */
    public static native DrawingState NOTHINGKNOWN();
    public static native DrawingState NUMBERSKNOWN();
    public static native DrawingState RATESKNOWN();
    public static native DrawingState JACKPOTKNOWN();

    /**
     * Looks up a state by an integer of the kind that id() returns; native code decides what
     * happens with an unknown id.
     */
    public static native DrawingState byID(int id);
    public static native ArrayList<DrawingState> all();

    /**Returns the id of this object.*/
    public abstract int id();

    /**
     * The subclass used for states: it owns the native handle and implements id() by asking native
     * code.
     */
    public static class CppProxy extends DrawingState {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle throws a RuntimeException, so the stored handle is always nonzero.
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
            // Because of getAndSet, a second destroy, or a finalize after destroy, skips
            // nativeDestroy.
            boolean destroyed_local = destroyed.getAndSet(true);
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);


        @Override
        public int id() {
            return native_id(nativeRef);
        }
        private native int native_id(long _nativeRef);
    }
}
