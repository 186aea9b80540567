/*
 * Describes one submission of ticket bundles and backs it with a handle to a native object.
 * Callers add or replace items, read the item and status for a bundle, read and set the id,
 * timestamp and voucher, ask whether submitting is allowed and read a checkout address. CppProxy
 * implements each of these by passing its handle, plus any arguments, to a matching private native
 * method and returning what that method returns. On the Java side it keeps only the handle and a
 * flag recording whether the native object has been released.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface Submission {

    void addItem(@NonNull SubmissionItem item);

    /**
     * May return null for a bundle, while statusOfTicketBundle is declared never to return null
     * for the same argument.
     */
    @Nullable
    SubmissionItem itemOfTicketBundle(@NonNull TicketBundle ticketBundle);

    @NonNull
    SubmissionStatus statusOfTicketBundle(@NonNull TicketBundle ticketBundle);

    @NonNull
    String id();

    void setId(@NonNull String id);

    @NonNull
    SubmissionProviderType providerType();

    long lastUpdateTimestamp();

    void setLastUpdateTimestamp(long lastUpdateTimestamp);

    @NonNull
    ArrayList<SubmissionItem> items();

    void setItems(@NonNull ArrayList<SubmissionItem> items);

    @Nullable
    Voucher voucher();

    void setVoucher(@Nullable Voucher voucher);

    /**
     * Reports the check as a SubmissionCheckResult, whose id() names the outcome.
     */
    @NonNull
    SubmissionCheckResult canSubmit();

    /**
     * Nullable, so callers must handle a missing checkout address before using it.
     */
    @Nullable
    String checkoutURL();

    /**
     * Holds a handle to a native submission and routes every interface call through it.
     */
    class CppProxy implements Submission {
        /**
         * Sent as the first argument of every native call; it is final, so one proxy stays bound
         * to one native object for its whole life.
         */
        protected final long nativeRef;
        /**
         * Becomes true once destroy has run; being atomic, concurrent destroy calls agree on which
         * one performs the release.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle is rejected with a RuntimeException, so getNativeRef never returns
            // zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return this.nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);

        /**
         * getAndSet returns the previous value, so only the first call reaches nativeDestroy; for
         * example, an explicit destroy followed later by garbage collection releases the native
         * object once.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Called by the garbage collector when the proxy is reclaimed, releasing the native object
         * if destroy was never called.
         */
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public void addItem(@NonNull SubmissionItem item)
        {
            // Each wrapper below follows this pattern: the handle first, then the caller's
            // arguments, with the native result returned as is.
            native_addItem(this.nativeRef, item);
        }
        private native void native_addItem(long _nativeRef, SubmissionItem item);

        @Override
        @Nullable
        public SubmissionItem itemOfTicketBundle(@NonNull TicketBundle ticketBundle)
        {
            return native_itemOfTicketBundle(this.nativeRef, ticketBundle);
        }
        private native SubmissionItem native_itemOfTicketBundle(long _nativeRef, TicketBundle ticketBundle);

        @Override
        @NonNull
        public SubmissionStatus statusOfTicketBundle(@NonNull TicketBundle ticketBundle)
        {
            return native_statusOfTicketBundle(this.nativeRef, ticketBundle);
        }
        private native SubmissionStatus native_statusOfTicketBundle(long _nativeRef, TicketBundle ticketBundle);

        @Override
        @NonNull
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long _nativeRef);

        @Override
        public void setId(@NonNull String id)
        {
            native_setId(this.nativeRef, id);
        }
        private native void native_setId(long _nativeRef, String id);

        @Override
        @NonNull
        public SubmissionProviderType providerType()
        {
            return native_providerType(this.nativeRef);
        }
        private native SubmissionProviderType native_providerType(long _nativeRef);

        @Override
        public long lastUpdateTimestamp()
        {
            return native_lastUpdateTimestamp(this.nativeRef);
        }
        private native long native_lastUpdateTimestamp(long _nativeRef);

        @Override
        public void setLastUpdateTimestamp(long lastUpdateTimestamp)
        {
            native_setLastUpdateTimestamp(this.nativeRef, lastUpdateTimestamp);
        }
        private native void native_setLastUpdateTimestamp(long _nativeRef, long lastUpdateTimestamp);

        @Override
        @NonNull
        public ArrayList<SubmissionItem> items()
        {
            return native_items(this.nativeRef);
        }
        private native ArrayList<SubmissionItem> native_items(long _nativeRef);

        @Override
        public void setItems(@NonNull ArrayList<SubmissionItem> items)
        {
            native_setItems(this.nativeRef, items);
        }
        private native void native_setItems(long _nativeRef, ArrayList<SubmissionItem> items);

        @Override
        @Nullable
        public Voucher voucher()
        {
            return native_voucher(this.nativeRef);
        }
        private native Voucher native_voucher(long _nativeRef);

        @Override
        public void setVoucher(@Nullable Voucher voucher)
        {
            // A null voucher is accepted here and forwarded to native code, as the Nullable
            // annotation allows.
            native_setVoucher(this.nativeRef, voucher);
        }
        private native void native_setVoucher(long _nativeRef, Voucher voucher);

        @Override
        @NonNull
        public SubmissionCheckResult canSubmit()
        {
            return native_canSubmit(this.nativeRef);
        }
        private native SubmissionCheckResult native_canSubmit(long _nativeRef);

        @Override
        @Nullable
        public String checkoutURL()
        {
            return native_checkoutURL(this.nativeRef);
        }
        private native String native_checkoutURL(long _nativeRef);
    }
}
