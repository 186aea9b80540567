/*
 * Describes the winnings of a result: whether there are any, whether the amount is known, the
 * amount, the hit counts grouped as a list of lists, the rate counts and a description. CppProxy
 * answers each call by passing its native handle to a native method, so every value is read from
 * the native object when it is requested. destroy frees that object once, guarded by an atomic
 * flag, and finalize calls destroy as a fallback.
 */
package de.ralbeto.lottokitng.generated;

public interface Winnings
{
    boolean hasWinnings();

    boolean isAmountKnown();

    Amount amount();

    java.util.ArrayList<java.util.ArrayList<WinningsHitCount>> hitCounts();

    java.util.ArrayList<WinningsRateCount> rateCounts();

    String description();

    public static class CppProxy implements Winnings
    {
        protected final long nativeRef;
        protected final java.util.concurrent.atomic.AtomicBoolean destroyed = new java.util.concurrent.atomic.AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused here, so the native calls never receive a zero reference
            // from this class.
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
            // Only the caller that flips the flag from false to true frees the native object. A
            // later call, including the one from finalize, skips nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public boolean hasWinnings()
        {
            return native_hasWinnings(this.nativeRef);
        }
        private native boolean native_hasWinnings(long __nativeRef);

        @Override
        public boolean isAmountKnown()
        {
            return native_isAmountKnown(this.nativeRef);
        }
        private native boolean native_isAmountKnown(long __nativeRef);

        @Override
        public Amount amount()
        {
            return native_amount(this.nativeRef);
        }
        private native Amount native_amount(long __nativeRef);

        @Override
        public java.util.ArrayList<java.util.ArrayList<WinningsHitCount>> hitCounts()
        {
            // The outer list groups the inner WinningsHitCount lists exactly as native code builds
            // them. The Java side does not regroup or sort them.
            return native_hitCounts(this.nativeRef);
        }
        private native java.util.ArrayList<java.util.ArrayList<WinningsHitCount>> native_hitCounts(long __nativeRef);

        @Override
        public java.util.ArrayList<WinningsRateCount> rateCounts()
        {
            return native_rateCounts(this.nativeRef);
        }
        private native java.util.ArrayList<WinningsRateCount> native_rateCounts(long __nativeRef);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long __nativeRef);
    }
}
