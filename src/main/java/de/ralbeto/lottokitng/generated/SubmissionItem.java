/*
 * Pairs a ticket bundle with its submission status, which can be read and replaced. Items come
 * either from create, which builds a SubmissionItemImpl from a bundle, or from CppProxy, which
 * reads and writes the bundle and status of a native item through its handle.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SubmissionItem {

    @NonNull
    public abstract TicketBundle ticketBundle();

    public abstract void setStatus(@NonNull SubmissionStatus status);

    @NonNull
    public abstract SubmissionStatus status();

    /**
     * Uses new on each call, so two calls with the same bundle give two distinct item objects.
     */
    @NonNull
    public static SubmissionItem create(@NonNull TicketBundle ticketBundle) {
        return new SubmissionItemImpl(ticketBundle);
    }

    /**
     * Wraps a native item; every status read and write goes through the handle, and destroy
     * releases the native object at most once.
     */
    public static class CppProxy extends SubmissionItem
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return this.nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override @NonNull
        public TicketBundle ticketBundle()
        {
            return native_ticketBundle(this.nativeRef);
        }
        private native TicketBundle native_ticketBundle(long _nativeRef);

        @Override @NonNull
        public SubmissionStatus status()
        {
            return native_status(this.nativeRef);
        }
        private native SubmissionStatus native_status(long _nativeRef);

        @Override
        public void setStatus(@NonNull SubmissionStatus status)
        {
            native_setStatus(this.nativeRef, status);
        }
        private native void native_setStatus(long _nativeRef, SubmissionStatus status);
    }
}
