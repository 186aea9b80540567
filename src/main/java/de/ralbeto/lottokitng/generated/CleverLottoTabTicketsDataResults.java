/*
 * Exposes a ticket's results as a collection of items that callers can walk by index or look up by
 * date. itemCount gives the number of items for use with itemAt. itemAtDate takes a Date and
 * returns the matching item. setIsSortedByWinnings passes a sort flag to the native side, and
 * isSortedByWinnings reads it back. The CppProxy forwards each member to native code with its
 * stored handle and releases the handle once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public  interface CleverLottoTabTicketsDataResults
{

    CleverLottoTabTicketsDataResultsItem itemAt(int index);

    CleverLottoTabTicketsDataResultsItem itemAtDate(Date date);

    boolean isSortedByWinnings();

    void setIsSortedByWinnings(boolean isSorted);

    int itemCount();

    public static class CppProxy
      implements CleverLottoTabTicketsDataResults
    {
        /**
         * Guards nativeDestroy so that repeated destroy or finalize calls free the handle only
         * once.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        protected final long nativeRef;

        public CppProxy(long nativeRef)
        {
            // Refuses a zero handle, so every proxy starts with a nonzero native reference.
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

        public CleverLottoTabTicketsDataResultsItem itemAt(int index)
        {
            // The index goes unchecked to the native call; use itemCount to stay within the item
            // count.
            return native_itemAt(this.nativeRef, index);
        }

        public CleverLottoTabTicketsDataResultsItem itemAtDate(Date date)
        {
            // The Date is passed as is to the native lookup.
            return native_itemAtDate(this.nativeRef, date);
        }

        public boolean isSortedByWinnings()
        {
            return native_isSortedByWinnings(this.nativeRef);
        }

        public void setIsSortedByWinnings(boolean isSorted)
        {
            // Sends the flag to the native side; read the items again afterwards, because itemAt
            // may then follow a different order.
            native_setIsSortedByWinnings(this.nativeRef, isSorted);
        }

        public int itemCount()
        {
            // Read from native code on each call rather than cached.
            return native_itemCount(this.nativeRef);
        }

        private native CleverLottoTabTicketsDataResultsItem native_itemAt(long nativeRef, int index);

        private native CleverLottoTabTicketsDataResultsItem native_itemAtDate(long nativeRef, Date date);

        private native boolean native_isSortedByWinnings(long nativeRef);

        private native void native_setIsSortedByWinnings(long nativeRef, boolean isSorted);

        private native int native_itemCount(long nativeRef);

        protected native void nativeDestroy(long nativeRef);
    }
}
