/*
 * Pairs a number, held as a String, with how often it was hit. Both values are read-only here. The
 * CppProxy forwards both reads with its native handle and frees that handle once through destroy,
 * which finalize also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface StatisticsNumberHits {

    /**
     * The number is returned as text rather than an int, so callers compare or sort it as a string
     * unless they parse it.
     */
    public abstract String number();

    public abstract int count();

    public static class CppProxy implements StatisticsNumberHits
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // Only the first caller sees false from getAndSet, so nativeDestroy runs at most once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public String number()
        {
            return native_number(this.nativeRef);
        }
        private native String native_number(long _nativeRef);

        @Override
        public int count()
        {
            return native_count(this.nativeRef);
        }
        private native int native_count(long _nativeRef);
    }
}
