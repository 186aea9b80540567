/*
 * Describes one winning class: its id, class number, hit list, game system, an optional fixed
 * amount and a description, plus a comparison against another class. The nested CppProxy
 * implements every method by forwarding its native handle, and any argument, to a private native
 * counterpart. A Java proxy keeps only the handle and a destroyed flag. destroy frees the native
 * object at most once, and finalize calls it in case the caller never did.
 */
package de.ralbeto.lottokitng.generated;

public interface WinningClass
{
    int compareTo(WinningClass other);

    int id();

    int classNumber();

    java.util.ArrayList<Integer> hits();

    GameSystem gameSystem();

    boolean hasFixAmount();

    Amount fixAmount();

    String description();

    public static class CppProxy implements WinningClass
    {
        protected final long nativeRef;
        protected final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Construction fails for a zero handle, so every method below always passes a non-zero
            // reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        protected native void nativeDestroy(long __nativeRef);
        public void destroy()
        {
            // The atomic getAndSet lets only the first of destroy and finalize reach
            // nativeDestroy. Repeated calls are harmless.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            // The native object is released before the superclass finalizer runs.
            super.finalize();
        }

        @Override
        public int compareTo(WinningClass other)
        {
            // The other class is handed to native code as the Java object itself, not as its
            // handle. Resolving it, and any null handling, happens on the native side.
            return native_compareTo(this.nativeRef, other);
        }
        private native int native_compareTo(long __nativeRef, WinningClass other);

        @Override
        public int id()
        {
            return native_id(this.nativeRef);
        }
        private native int native_id(long __nativeRef);

        @Override
        public int classNumber()
        {
            return native_classNumber(this.nativeRef);
        }
        private native int native_classNumber(long __nativeRef);

        @Override
        public java.util.ArrayList<Integer> hits()
        {
            // Each call crosses into native code and returns the list that the native method
            // produces.
            return native_hits(this.nativeRef);
        }
        private native java.util.ArrayList<Integer> native_hits(long __nativeRef);

        @Override
        public GameSystem gameSystem()
        {
            return native_gameSystem(this.nativeRef);
        }
        private native GameSystem native_gameSystem(long __nativeRef);

        @Override
        public boolean hasFixAmount()
        {
            return native_hasFixAmount(this.nativeRef);
        }
        private native boolean native_hasFixAmount(long __nativeRef);

        @Override
        public Amount fixAmount()
        {
            return native_fixAmount(this.nativeRef);
        }
        private native Amount native_fixAmount(long __nativeRef);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long __nativeRef);
    }
}
