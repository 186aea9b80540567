/*
 * Describes one lottery win rate: its lottery, winning class, amount and number of winners, plus
 * flags that report whether the amount and the winner count are known. The CppProxy keeps no
 * values in Java. Each getter and setter hands the stored native handle to a matching native
 * method, so a read returns whatever the native object holds at that moment. The handle is
 * released through destroy, which finalize also calls.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Interface holding information related to one lottery win rate.
 *
 */
public interface Rate {

    public abstract Lottery lottery();

    public abstract WinningClass winningClass();

    public abstract Amount amount();

    /**
     * The amount and winners setters are paired with amountKnown and winnersKnown queries; any
     * link between a set call and those flags lies in the native implementation, not here.
     */
    public abstract void setAmount(Amount argAmount);

    public abstract boolean amountKnown();

    public abstract int winners();

    public abstract void setWinners(int argWinners);

    /**
     * Check winnersKnown before trusting winners(), since the int return type has no separate way
     * to signal an unknown count.
     */
    public abstract boolean winnersKnown();

    public abstract String description();

    public static class CppProxy implements Rate
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused, so every native method below receives a non-zero reference
            // from this proxy.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() { return nativeRef; }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // Only the first caller sees false from getAndSet, so nativeDestroy runs at most once
            // even when destroy is called explicitly and finalize runs later.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Finalization serves as a fallback release; calling destroy earlier frees the native
         * object without waiting for garbage collection.
         */
        protected void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public Lottery lottery()
        {
            return native_lottery(this.nativeRef);
        }
        private native Lottery native_lottery(long _nativeRef);

        @Override
        public WinningClass winningClass()
        {
            return native_winningClass(this.nativeRef);
        }
        private native WinningClass native_winningClass(long _nativeRef);

        @Override
        public Amount amount()
        {
            return native_amount(this.nativeRef);
        }
        private native Amount native_amount(long _nativeRef);

        @Override
        public void setAmount(Amount argAmount)
        {
            // The Amount object is passed to native code as is, with no null check or copy on the
            // Java side.
            native_setAmount(this.nativeRef, argAmount);
        }
        private native void native_setAmount(long _nativeRef, Amount inObj);

        @Override
        public boolean amountKnown()
        {
            return native_amountKnown(this.nativeRef);
        }
        private native boolean native_amountKnown(long _nativeRef);

        @Override
        public int winners()
        {
            return native_winners(this.nativeRef);
        }
        private native int native_winners(long _nativeRef);

        @Override
        public void setWinners(int argWinners)
        {
            native_setWinners(this.nativeRef, argWinners);
        }
        private native void native_setWinners(long _nativeRef, int inObj);

        @Override
        public boolean winnersKnown()
        {
            return native_winnersKnown(this.nativeRef);
        }
        private native boolean native_winnersKnown(long _nativeRef);

        @Override
        public String description()
        {
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
