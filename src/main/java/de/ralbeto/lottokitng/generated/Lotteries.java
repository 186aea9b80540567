/*
 * Gives access to a set of lotteries held in native code. It supports lookup by ID, classification
 * as panel or raffle, lists of all lotteries or of one kind, typed accessors for the individual
 * lotteries, and registration of ClosingTimeListener callbacks. CppProxy forwards every call with
 * its native handle and releases that handle at most once, through destroy() or finalization.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * No method declares a checked exception, so byID reports nothing through one; what it returns for
 * an unknown ID is left to the native side.
 */
public interface Lotteries {
    Lottery byID(String id);
    boolean isPanel(Lottery lot);
    boolean isRaffle(Lottery lot);
    /**
     * Add and remove take the same listener type and forward it unchanged with the handle, so
     * matching a removal to an earlier registration happens natively.
     */
    void addClosingTimeListener(ClosingTimeListener listener);
    void removeClosingTimeListener(ClosingTimeListener listener);
    /**
     * all() yields Lottery elements, while allPanel() and allRaffle() yield PanelLottery and
     * RaffleLottery lists, so their callers receive the narrower element types directly.
     */
    ArrayList<Lottery> all();
    ArrayList<PanelLottery> allPanel();
    ArrayList<RaffleLottery> allRaffle();
    /**
     * Each of these accessors returns its own type rather than Lottery, giving callers the
     * kind-specific interface without going through byID.
     */
    LotteryL6 lotto();
    LotteryEJ eurojackpot();
    LotteryEM euromillions();
    LotteryKE keno();
    LotteryGS gluecksspirale();
    LotteryS6 super6();
    LotteryS7 spiel77();
    LotteryP5 plus5();

    public static class CppProxy implements Lotteries {

        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Refuses a zero handle with a RuntimeException, so the native methods below always
         * receive a non-zero reference.
         */
        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        /**
         * The atomic getAndSet lets exactly one caller see false and call nativeDestroy; a later
         * explicit call or the finalize() path sees true and skips it.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases a forgotten handle during finalization; an earlier destroy() makes this call a
         * no-op.
         */
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public Lottery byID(String id)
        {
            return native_byID(this.nativeRef, id);
        }
        private native Lottery native_byID(long _nativeRef, String id);

        @Override
        public boolean isPanel(Lottery lot)
        {
            return native_isPanel(this.nativeRef, lot);
        }
        private native boolean native_isPanel(long _nativeRef, Lottery lot);

        @Override
        public boolean isRaffle(Lottery lot)
        {
            return native_isRaffle(this.nativeRef, lot);
        }
        private native boolean native_isRaffle(long _nativeRef, Lottery lot);

        @Override
        public void addClosingTimeListener(ClosingTimeListener listener)
        {
            // The listener object itself is handed to native code along with the handle; this
            // wrapper keeps no Java-side list of listeners.
            native_addClosingTimeListener(this.nativeRef, listener);
        }
        private native void native_addClosingTimeListener(long _nativeRef, ClosingTimeListener listener);

        @Override
        public void removeClosingTimeListener(ClosingTimeListener listener)
        {
            native_removeClosingTimeListener(this.nativeRef, listener);
        }
        private native void native_removeClosingTimeListener(long _nativeRef, ClosingTimeListener listener);

        @Override
        public ArrayList<Lottery> all()
        {
            // Returns the list that native code builds; this wrapper neither copies nor caches it,
            // so each call crosses into native code again.
            return native_all(this.nativeRef);
        }
        private native ArrayList<Lottery> native_all(long _nativeRef);

        @Override
        public ArrayList<PanelLottery> allPanel()
        {
            return native_allPanel(this.nativeRef);
        }
        private native ArrayList<PanelLottery> native_allPanel(long _nativeRef);

        @Override
        public ArrayList<RaffleLottery> allRaffle()
        {
            return native_allRaffle(this.nativeRef);
        }
        private native ArrayList<RaffleLottery> native_allRaffle(long _nativeRef);

        @Override
        public LotteryL6 lotto()
        {
            return native_lotto(this.nativeRef);
        }
        private native LotteryL6 native_lotto(long _nativeRef);

        @Override
        public LotteryEJ eurojackpot()
        {
            return native_eurojackpot(this.nativeRef);
        }
        private native LotteryEJ native_eurojackpot(long _nativeRef);

        @Override
        public LotteryEM euromillions()
        {
            return native_euromillions(this.nativeRef);
        }
        private native LotteryEM native_euromillions(long _nativeRef);

        @Override
        public LotteryKE keno()
        {
            return native_keno(this.nativeRef);
        }
        private native LotteryKE native_keno(long _nativeRef);

        @Override
        public LotteryGS gluecksspirale()
        {
            return native_gluecksspirale(this.nativeRef);
        }
        private native LotteryGS native_gluecksspirale(long _nativeRef);

        @Override
        public LotteryS6 super6()
        {
            return native_super6(this.nativeRef);
        }
        private native LotteryS6 native_super6(long _nativeRef);

        @Override
        public LotteryS7 spiel77()
        {
            return native_spiel77(this.nativeRef);
        }
        private native LotteryS7 native_spiel77(long _nativeRef);

        @Override
        public LotteryP5 plus5()
        {
            return native_plus5(this.nativeRef);
        }
        private native LotteryP5 native_plus5(long _nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
