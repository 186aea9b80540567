/*
 * Lists the states a submission item can be in, each with an int id and a string id. Four
 * factories return fixed instances from ConstantImpl; byID, byStringID and all look states up in
 * native code. CppProxy reads both ids through its handle.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SubmissionStatus {

    public static SubmissionStatus ACTIVE() {
        return ConstantImpl.SubmissionStatusImpl.ACTIVE;
    }

    public static SubmissionStatus CREATED() {
        return ConstantImpl.SubmissionStatusImpl.CREATED;
    }

    public static SubmissionStatus CANCELED() {
        return ConstantImpl.SubmissionStatusImpl.CANCELED;
    }

    public static SubmissionStatus FINISHED() {
        return ConstantImpl.SubmissionStatusImpl.FINISHED;
    }

    /**
     * Numeric id of the form byID accepts; stringID gives the text form that byStringID accepts.
     */
    public abstract int id();

    @NonNull
    public abstract String stringID();

    @NonNull
    public static native SubmissionStatus byID(int id);

    @NonNull
    public static native SubmissionStatus byStringID(@NonNull String stringId);

    /**
     * Lists states from native code; equals is not overridden, so compare entries by id() unless
     * they are known to be the same instances as the factory values.
     */
    @NonNull
    public static native ArrayList<SubmissionStatus> all();

    /**
     * Wraps a native status; both ids are fetched on each call and the handle is released at most
     * once.
     */
    public static class CppProxy extends SubmissionStatus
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

        @Override
        public int id()
        {
            return native_id(this.nativeRef);
        }
        private native int native_id(long _nativeRef);

        @Override @NonNull
        public String stringID()
        {
            return native_stringID(this.nativeRef);
        }
        private native String native_stringID(long _nativeRef);
    }
}
