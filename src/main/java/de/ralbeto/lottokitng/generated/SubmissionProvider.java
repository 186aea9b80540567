/*
 * Represents a service that ticket bundles can be submitted through. It reports which lotteries
 * and ticket options it supports, gives fees for a bundle, creates submissions, keeps customer
 * data listeners and exposes its type, customer data and API base address. CppProxy implements
 * each operation by forwarding its handle and arguments to a private native method, and holds no
 * other state.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

public interface SubmissionProvider {

    /**
     * Answers per lottery; supportedTicketOptionsForLottery is declared non-null, so its result
     * alone does not show whether a lottery is supported.
     */
    boolean supportsLottery(@NonNull Lottery lottery);

    @NonNull
    SubmissionProviderTicketOptions supportedTicketOptionsForLottery(@NonNull Lottery lottery);

    /**
     * Callers must handle a null result, which is not the same as an Amount of zero.
     */
    @Nullable
    Amount feesForTicketBundle(@NonNull TicketBundle ticketBundle);

    @NonNull
    Submission createSubmission();

    /**
     * A registered listener receives the changed SubmissionProviderCustomerData through
     * onCustomerDataUpdated.
     */
    void addCustomerDataListener(@NonNull SubmissionProviderCustomerDataListener listener);

    void removeCustomerDataListener(@NonNull SubmissionProviderCustomerDataListener listener);

    @NonNull
    SubmissionProviderType type();

    @NonNull
    SubmissionProviderCustomerData customerData();

    /**
     * The base address lives in native code; the proxy keeps no copy, so each call reads it
     * afresh.
     */
    @NonNull
    String apiBaseUrl();

    void setApiBaseUrl(@NonNull String url);

    /**
     * Wraps a native provider object and forwards every interface method to it.
     */
    class CppProxy implements SubmissionProvider {
        /**
         * The only link to the native provider; it never changes after construction.
         */
        protected final long nativeRef;
        /**
         * Guards nativeDestroy so it runs at most once across destroy and finalize.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // Rejects a zero handle, so a constructed proxy always has a usable reference to pass
            // on.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return this.nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);

        /**
         * Only the caller that flips the flag from false to true releases the native object; later
         * calls do nothing.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        public boolean supportsLottery(@NonNull Lottery lottery)
        {
            return native_supportsLottery(this.nativeRef, lottery);
        }
        private native boolean native_supportsLottery(long _nativeRef, Lottery lottery);

        @Override
        @NonNull
        public SubmissionProviderTicketOptions supportedTicketOptionsForLottery(@NonNull Lottery lottery)
        {
            return native_supportedTicketOptionsForLottery(this.nativeRef, lottery);
        }
        private native SubmissionProviderTicketOptions native_supportedTicketOptionsForLottery(long _nativeRef, Lottery lottery);

        @Override
        @Nullable
        public Amount feesForTicketBundle(@NonNull TicketBundle ticketBundle)
        {
            return native_feesForTicketBundle(this.nativeRef, ticketBundle);
        }
        private native Amount native_feesForTicketBundle(long _nativeRef, TicketBundle ticketBundle);

        @Override
        @NonNull
        public Submission createSubmission()
        {
            return native_createSubmission(this.nativeRef);
        }
        private native Submission native_createSubmission(long _nativeRef);

        @Override
        public void addCustomerDataListener(@NonNull SubmissionProviderCustomerDataListener listener)
        {
            // The listener object itself is passed to native code as a Java object, which native
            // code can call back on.
            native_addCustomerDataListener(this.nativeRef, listener);
        }
        private native void native_addCustomerDataListener(long _nativeRef, SubmissionProviderCustomerDataListener listener);

        @Override
        public void removeCustomerDataListener(@NonNull SubmissionProviderCustomerDataListener listener)
        {
            native_removeCustomerDataListener(this.nativeRef, listener);
        }
        private native void native_removeCustomerDataListener(long _nativeRef, SubmissionProviderCustomerDataListener listener);

        @Override
        @NonNull
        public SubmissionProviderType type()
        {
            return native_type(this.nativeRef);
        }
        private native SubmissionProviderType native_type(long _nativeRef);

        @Override
        @NonNull
        public SubmissionProviderCustomerData customerData()
        {
            return native_customerData(this.nativeRef);
        }
        private native SubmissionProviderCustomerData native_customerData(long _nativeRef);

        @Override
        @NonNull
        public String apiBaseUrl()
        {
            return native_apiBaseUrl(this.nativeRef);
        }
        private native String native_apiBaseUrl(long _nativeRef);

        @Override
        public void setApiBaseUrl(@NonNull String url)
        {
            // No format check is made in Java; the string is passed to native code as received.
            native_setApiBaseUrl(this.nativeRef, url);
        }
        private native void native_setApiBaseUrl(long _nativeRef, String url);
    }
}
