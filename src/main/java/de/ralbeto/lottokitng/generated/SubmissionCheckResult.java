/*
 * Names the possible outcomes of checking whether a submission can be sent, each identified by a
 * string id. The six static factories return fixed instances held in ConstantImpl, while fromID
 * and all obtain results from native code. CppProxy wraps a native result object and fetches its
 * id through its handle.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each factory returns the same instance on every call. equals is not overridden, so == and
 * equals compare identity; id() names the result.
 */
public abstract class SubmissionCheckResult {

    public static SubmissionCheckResult SUCCESS() {
        return ConstantImpl.CheckResultImpl.SUCCESS;
    }

    public static SubmissionCheckResult GAMESEMPTY() {
        return ConstantImpl.CheckResultImpl.GAMESEMPTY;
    }

    public static SubmissionCheckResult TOOMANYGAMES() {
        return ConstantImpl.CheckResultImpl.TOOMANYGAMES;
    }

    public static SubmissionCheckResult FULLANDVEWGAMESINCOMPATIBLE() {
        return ConstantImpl.CheckResultImpl.FULLANDVEWGAMESINCOMPATIBLE;
    }

    public static SubmissionCheckResult SYSTEMWITHNORMALGAMESINCOMPATIBLE() {
        return ConstantImpl.CheckResultImpl.SYSTEMWITHNORMALGAMESINCOMPATIBLE;
    }

    public static SubmissionCheckResult FAILUREOTHER() {
        return ConstantImpl.CheckResultImpl.FAILUREOTHER;
    }

    /**
     * The string that identifies the outcome; fromID takes such a string and returns a result.
     */
    @NonNull
    public abstract String id();

    /**
     * Non-null by annotation; what an id that matches no outcome yields is decided in native code.
     */
    @NonNull
    public static native SubmissionCheckResult fromID(@NonNull String id);

    /**
     * Lists results obtained from native code; because equality is by identity, match entries
     * against the factory values by id() unless they are known to be the same instances.
     */
    @NonNull
    public static native ArrayList<SubmissionCheckResult> all();

    /**
     * Wraps a native result object; only id() is forwarded, and the handle is released once
     * through destroy or finalize.
     */
    public static class CppProxy extends SubmissionCheckResult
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
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long _nativeRef);
    }
}
