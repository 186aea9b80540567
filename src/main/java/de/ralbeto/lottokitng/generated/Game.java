/*
 * Models a game for one lottery: its game system, a share value, and groups of selected numbers
 * stored as strings. It also offers operations to clear, randomize, clone and compare the game.
 * CppProxy implements every method by forwarding it to native code with its handle, so all game
 * data lives in the native object. The Java side holds only the handle and the destroyed flag.
 * Numbers can be set all at once or one group at a time by index, and isComplete and isEmpty
 * report on whatever the native game currently holds.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface Game {

    void clear();
    /**
     * This overload takes a Game and does not override Object.equals(Object), and hashCode is not
     * overridden either. Collections such as HashSet, and List.contains, therefore still use
     * identity equality.
     */
    boolean equals(Game g);
    /**
     * Redeclared as public with a Game return type. The proxy override does not call Object.clone,
     * so Cloneable is not needed, and the result is whatever Game native_clone returns.
     */
    Game clone();

    Lottery lottery();

    GameSystem system();
    void setSystem(GameSystem gs);

    double shares();
    void setShares(double v);

    ArrayList<ArrayList<String>> numbers();
    void setNumbers(ArrayList<ArrayList<String>> n);

    /**
     * The index selects one group within numbers(); any range check happens in native code.
     */
    ArrayList<String> numbersAt(int index);
    void setNumbersAt(int index, ArrayList<String> n);

    void randomize();

    /**
     * Both checks run natively against the game's current contents, so they reflect earlier
     * setNumbers, setNumbersAt, clear or randomize calls.
     */
    boolean isComplete();
    boolean isEmpty();

    String description();

    /**
     * JNI-backed Game: each method passes nativeRef and its arguments to a private native method.
     */
    class CppProxy implements Game {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle throws before construction finishes, so every Game proxy wraps a real
            // native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        @Override
        protected void finalize() throws Throwable {
            // Frees the native game if the caller never destroyed it; the flag prevents a second
            // release.
            destroy();
            super.finalize();
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            // The atomic swap means only the first destroy, or a finalize after no destroy,
            // reaches nativeDestroy.
            boolean destroyed_local = destroyed.getAndSet(true);
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);


        @Override
        public void clear() {
            native_clear(nativeRef);
        }
        private native void native_clear(long _nativeRef);

        @Override
        public boolean equals(Game g) {
            // The other game is passed to native code as a Java reference; the native side decides
            // how the two compare.
            return native_equals(nativeRef, g);
        }
        private native boolean native_equals(long _nativeRef, Game g);

        @Override
        public Game clone() {
            // Returns a Game produced by native code, typically another CppProxy with its own
            // handle, which its holder must destroy separately.
            return native_clone(nativeRef);
        }
        private native Game native_clone(long _nativeRef);

        @Override
        public Lottery lottery() {
            return native_lottery(nativeRef);
        }
        private native Lottery native_lottery(long _nativeRef);

        @Override
        public GameSystem system() {
            return native_system(nativeRef);
        }
        private native GameSystem native_system(long _nativeRef);

        @Override
        public void setSystem(GameSystem gs) {
            native_setSystem(nativeRef, gs);
        }
        private native void native_setSystem(long _nativeRef, GameSystem gs);

        @Override
        public double shares() {
            return native_shares(nativeRef);
        }
        private native double native_shares(long _nativeRef);

        @Override
        public void setShares(double v) {
            native_setShares(nativeRef, v);
        }
        private native void native_setShares(long _nativeRef, double v);

        @Override
        public ArrayList<ArrayList<String>> numbers() {
            return native_numbers(nativeRef);
        }
        private native ArrayList<ArrayList<String>> native_numbers(long _nativeRef);

        @Override
        public void setNumbers(ArrayList<ArrayList<String>> n) {
            native_setNumbers(nativeRef, n);
        }
        private native void native_setNumbers(long _nativeRef, ArrayList<ArrayList<String>> n);

        @Override
        public ArrayList<String> numbersAt(int index) {
            return native_numbersAt(nativeRef, index);
        }
        private native ArrayList<String> native_numbersAt(long _nativeRef, int index);

        @Override
        public void setNumbersAt(int index, ArrayList<String> n) {
            native_setNumbersAt(nativeRef, index, n);
        }
        private native void native_setNumbersAt(long _nativeRef, int index, ArrayList<String> n);

        @Override
        public void randomize() {
            native_randomize(nativeRef);
        }
        private native void native_randomize(long _nativeRef);

        @Override
        public boolean isComplete() {
            return native_isComplete(nativeRef);
        }
        private native boolean native_isComplete(long _nativeRef);

        @Override
        public boolean isEmpty() {
            return native_isEmpty(nativeRef);
        }
        private native boolean native_isEmpty(long _nativeRef);

        @Override
        public String description() {
            return native_description(nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
