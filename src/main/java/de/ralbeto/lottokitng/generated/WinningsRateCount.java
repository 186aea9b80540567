/*
 * Pairs a Rate with a mutable count, both held by a native object. CppProxy forwards rate, count
 * and setCount to native methods using its handle, so setCount changes the native value that a
 * later count returns. destroy releases the native object once, guarded by an atomic flag, and
 * finalize invokes destroy in case it was never called.
 */
package de.ralbeto.lottokitng.generated;

public interface WinningsRateCount
{
    Rate rate();

    int count();

    void setCount(int i);

    public static class CppProxy implements WinningsRateCount
    {
        protected final long nativeRef;
        protected final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused, so the proxy always wraps a native object.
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
            // Atomic getAndSet ensures that only the first destroy or finalize call reaches
            // nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public Rate rate()
        {
            return native_rate(this.nativeRef);
        }
        private native Rate native_rate(long __nativeRef);

        @Override
        public int count()
        {
            return native_count(this.nativeRef);
        }
        private native int native_count(long __nativeRef);

        @Override
        public void setCount(int i)
        {
            // Nothing is cached in Java, and the value goes straight to the native object.
            native_setCount(this.nativeRef, i);
        }
        private native void native_setCount(long __nativeRef, int i);
    }
}
