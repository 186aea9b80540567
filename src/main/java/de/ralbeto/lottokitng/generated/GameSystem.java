/*
 * Describes a game system: its string id, whether it is the normal system, how many games it
 * contains, and how many numbers are selected in each. CppProxy forwards each query with its
 * handle to native code. The static methods of GameSystemEJ, GameSystemEM and GameSystemGS return
 * instances of this interface, and so does Game.system().
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface GameSystem {

    String id();
    boolean isNormal();
    
    int numberOfGames();
    /**
     * selectedNumbersCountAt(index) reads one count; selectedNumbersCounts returns the counts
     * together as a list of boxed Integers.
     */
    int selectedNumbersCountAt(int index);
    ArrayList<Integer> selectedNumbersCounts();
    
    /**
     * JNI-backed GameSystem; all five queries pass nativeRef to a native counterpart and return
     * the result unchanged.
     */
    class CppProxy implements GameSystem {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // Rejects a zero handle with a RuntimeException, so nativeRef is always nonzero.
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
            // The first call sets the flag and frees the native object; later calls see true and
            // return without doing anything.
            boolean destroyed_local = destroyed.getAndSet(true);
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);


        @Override
        public String id() {
            return native_id(nativeRef);
        }
        private native String native_id(long _nativeRef);

        @Override
        public boolean isNormal() {
            return native_isNormal(nativeRef);
        }
        private native boolean native_isNormal(long _nativeRef);

        @Override
        public int numberOfGames() {
            return native_numberOfGames(nativeRef);
        }
        private native int native_numberOfGames(long _nativeRef);

        @Override
        public int selectedNumbersCountAt(int index) {
            return native_selectedNumbersCountAt(nativeRef, index);
        }
        private native int native_selectedNumbersCountAt(long _nativeRef, int index);

        @Override
        public ArrayList<Integer> selectedNumbersCounts() {
            return native_selectedNumbersCounts(nativeRef);
        }
        private native ArrayList<Integer> native_selectedNumbersCounts(long _nativeRef);
    }
}
