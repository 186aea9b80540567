/*
 * Exposes winnings statistics as an indexed list of items, an overall total and a selectable item
 * span. A caller reads the count with numberOfItems and then fetches items one at a time with
 * itemAtIndex. setItemSpan passes a CleverLottoTabStatisticsWinningsItemSpan to the native side,
 * and itemSpan reads the current span back. The CppProxy forwards each member to a native method
 * keyed by its handle and frees that handle once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabStatisticsWinnings
{

    CleverLottoTabStatisticsWinningsItem itemAtIndex(int index);

    CleverLottoTabStatisticsWinningsItemSpan itemSpan();

    int numberOfItems();

    void setItemSpan(CleverLottoTabStatisticsWinningsItemSpan cleverLottoTabStatisticsWinningsItemSpan);

    Amount total();

    public static class CppProxy
      implements CleverLottoTabStatisticsWinnings
    {
        /**
         * Shared by destroy and finalize so that nativeDestroy runs at most once per proxy.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected, and the exception leaves no proxy behind.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
            return nativeRef;
        }

        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        public CleverLottoTabStatisticsWinningsItem itemAtIndex(int index)
        {
            // The index goes unchecked to the native call; numberOfItems gives the count to stay
            // within.
            return native_itemAtIndex(this.nativeRef, index);
        }

        public Amount total()
        {
            return native_total(this.nativeRef);
        }

        public CleverLottoTabStatisticsWinningsItemSpan itemSpan()
        {
            return native_itemSpan(this.nativeRef);
        }

        public void setItemSpan(CleverLottoTabStatisticsWinningsItemSpan span)
        {
            // The span object itself is passed across, for example the value from
            // CleverLottoTabStatisticsWinningsItemSpan.MONTH().
            native_setItemSpan(this.nativeRef, span);
        }

        public int numberOfItems()
        {
            // This count comes from the native side on each call, so read it again after changing
            // the span.
            return native_numberOfItems(this.nativeRef);
        }

        private native CleverLottoTabStatisticsWinningsItem native_itemAtIndex(long nativeRef, int index);

        private native Amount native_total(long nativeRef);

        private native CleverLottoTabStatisticsWinningsItemSpan native_itemSpan(long nativeRef);

        private native void native_setItemSpan(long nativeRef, CleverLottoTabStatisticsWinningsItemSpan span);

        private native int native_numberOfItems(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }

}
