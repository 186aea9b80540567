/*
 * Acts as the store and entry point for submissions. It hands out providers by type, answers
 * queries over stored submissions by id, ticket bundle, provider type or update time, saves
 * submissions, registers SubmissionListener objects and starts a sync. CppProxy forwards every
 * call with its handle to native code and keeps no other state, so all operations share whatever
 * the native object holds. Listeners hear of a changed submission, or of a changed item with its
 * new status and winnings.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface Submissions {

    /**
     * Declared non-null for any type, while providerL24 is nullable.
     */
    @NonNull
    SubmissionProvider providerWithType(@NonNull SubmissionProviderType type);

    /**
     * Takes no filter, unlike the other list queries, which take a provider type or a timestamp.
     */
    @NonNull
    ArrayList<Submission> queryAll();

    @NonNull
    ArrayList<Submission> queryOpen(@NonNull SubmissionProviderType type);

    @NonNull
    ArrayList<Submission> queryUpdatedSince(long lastUpdateTimestamp);

    /**
     * Nullable, so callers must handle a missing submission for the given id.
     */
    @Nullable
    Submission queryByID(@NonNull String id);

    @Nullable
    Submission queryForTicketBundle(@NonNull TicketBundle ticketBundle);

    /**
     * Declared non-null, unlike queryForTicketBundle, so a bundle always yields a status object.
     */
    @NonNull
    SubmissionStatus queryStatusForTicketBundle(@NonNull TicketBundle bunlde);

    @NonNull
    ArrayList<Submission> queryValidSubmissions(@NonNull SubmissionProviderType type);

    /**
     * Returns at most one Submission and may return null, whereas queryValidSubmissions returns a
     * non-null list.
     */
    @Nullable
    Submission queryAnyValidSubmission(@NonNull SubmissionProviderType type);

    /**
     * Declared to throw Exception; the native method behind it declares none, yet native code can
     * still raise an exception that reaches the caller.
     */
    void save(@NonNull Submission submission) throws Exception;

    /**
     * The override flag goes to native code unchanged; the one-argument save calls a separate
     * native overload instead of passing a default flag here.
     */
    void save(@NonNull Submission submission, boolean override) throws Exception;

    /**
     * The listener object is handed to native code; removeListener takes the same type to undo the
     * registration.
     */
    void addListener(@NonNull SubmissionListener listener);

    void removeListener(@NonNull SubmissionListener listener);

    void sync();

    /*
     * Returns submission provider for LOTTO24
     *
    */
    @Nullable
    SubmissionProvider providerL24();

    /**
     * Wraps the native store; every query, save and listener call is one native call through the
     * handle.
     */
    class CppProxy implements Submissions {
        /**
         * Handle to the native store; it is final, so all calls on this proxy reach the same
         * native object.
         */
        protected final long nativeRef;
        /**
         * Set by the first destroy so the native store is released only once, even if finalize
         * runs later.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return this.nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable {
            destroy();
            super.finalize();
        }

        @Override
        @NonNull
        public SubmissionProvider providerWithType(@NonNull SubmissionProviderType type)
        {
            return native_providerWithType(this.nativeRef, type);
        }
        private native SubmissionProvider native_providerWithType(long _nativeRef, SubmissionProviderType type);

        @Override
        @NonNull
        public ArrayList<Submission> queryAll()
        {
            return native_queryAll(this.nativeRef);
        }
        private native ArrayList<Submission> native_queryAll(long _nativeRef);

        @Override
        @NonNull
        public ArrayList<Submission> queryOpen(@NonNull SubmissionProviderType type)
        {
            return native_queryOpen(this.nativeRef, type);
        }
        private native ArrayList<Submission> native_queryOpen(long _nativeRef, SubmissionProviderType type);

        @Override
        @NonNull
        public ArrayList<Submission> queryUpdatedSince(long lastUpdateTimestamp)
        {
            return native_queryUpdatedSince(this.nativeRef, lastUpdateTimestamp);
        }
        private native ArrayList<Submission> native_queryUpdatedSince(long _nativeRef, long lastUpdateTimestamp);

        @Override
        @Nullable
        public Submission queryByID(@NonNull String id)
        {
            return native_queryByID(this.nativeRef, id);
        }
        private native Submission native_queryByID(long _nativeRef, String id);

        @Override
        @Nullable
        public Submission queryForTicketBundle(@NonNull TicketBundle ticketBundle)
        {
            return native_queryForTicketBundle(this.nativeRef, ticketBundle);
        }
        private native Submission native_queryForTicketBundle(long _nativeRef, TicketBundle ticketBundle);

        @Override
        @NonNull
        public SubmissionStatus queryStatusForTicketBundle(@NonNull TicketBundle bunlde)
        {
            return native_queryStatusForTicketBundle(this.nativeRef, bunlde);
        }
        private native SubmissionStatus native_queryStatusForTicketBundle(long _nativeRef, TicketBundle bunlde);

        @Override
        @NonNull
        public ArrayList<Submission> queryValidSubmissions(@NonNull SubmissionProviderType type)
        {
            return native_queryValidSubmissions(this.nativeRef, type);
        }
        private native ArrayList<Submission> native_queryValidSubmissions(long _nativeRef, SubmissionProviderType type);

        @Override
        @Nullable
        public Submission queryAnyValidSubmission(@NonNull SubmissionProviderType type)
        {
            return native_queryAnyValidSubmission(this.nativeRef, type);
        }
        private native Submission native_queryAnyValidSubmission(long _nativeRef, SubmissionProviderType type);

        @Override
        public void save(@NonNull Submission submission) throws Exception
        {
            // Both save overloads map to native_save methods that differ only by the extra flag
            // argument.
            native_save(this.nativeRef, submission);
        }
        private native void native_save(long _nativeRef, Submission submission);

        @Override
        public void save(@NonNull Submission submission, boolean override) throws Exception
        {
            native_save(this.nativeRef, submission, override);
        }
        private native void native_save(long _nativeRef, Submission submission, boolean override);

        @Override
        public void addListener(@NonNull SubmissionListener listener)
        {
            // Registration happens in native code; the proxy keeps no list of its own.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, SubmissionListener listener);

        @Override
        public void removeListener(@NonNull SubmissionListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, SubmissionListener listener);

        @Override
        public void sync()
        {
            // Returns nothing and declares no checked exception.
            native_sync(this.nativeRef);
        }
        private native void native_sync(long _nativeRef);

        @Override
        @Nullable
        public SubmissionProvider providerL24()
        {
            // May return null, unlike providerWithType, so callers must check the result before
            // use.
            return native_providerL24(this.nativeRef);
        }
        private native SubmissionProvider native_providerL24(long _nativeRef);
    }
}
