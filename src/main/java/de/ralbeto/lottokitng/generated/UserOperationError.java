/*
 * Error value type identified by a string id. Named errors such as UNKNOWN or BADCREDENTIALS are
 * returned by static accessors reading fields of ConstantImpl.UserOperationErrorImpl. fromID and
 * all look values up in native code. CppProxy wraps a native handle and reads the id through
 * native code on every call.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserOperationError {
    public abstract String id();

    public static native UserOperationError fromID(String id);

    /**
     * Native call that returns the error values as an ArrayList; neither the order nor the
     * contents are fixed by this class.
     */
    public static native ArrayList<UserOperationError> all();

    /**
     * Like the other named accessors, this makes no native call itself and returns
     * ConstantImpl.UserOperationErrorImpl's static field rather than creating a new object.
     */
    public static UserOperationError UNKNOWN() {
        return ConstantImpl.UserOperationErrorImpl.UNKNOWN;
    }

    public static UserOperationError INVALIDPASSWORD() {
        return ConstantImpl.UserOperationErrorImpl.INVALIDPASSWORD;
    }

    public static UserOperationError INVALIDNAME() {
        return ConstantImpl.UserOperationErrorImpl.INVALIDNAME;
    }

    public static UserOperationError INVALIDLOGINNAME() {
        return ConstantImpl.UserOperationErrorImpl.INVALIDLOGINNAME;
    }

    public static UserOperationError LOGINNAMEEXISTS() {
        return ConstantImpl.UserOperationErrorImpl.LOGINNAMEEXISTS;
    }

    public static UserOperationError FACEBOOKIDEXISTS() {
        return ConstantImpl.UserOperationErrorImpl.FACEBOOKIDEXISTS;
    }

    public static UserOperationError BADCREDENTIALS() {
        return ConstantImpl.UserOperationErrorImpl.BADCREDENTIALS;
    }

    public static class CppProxy extends UserOperationError
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused before any native call can use it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return this.nativeRef; }

        public void destroy()
        {
            // The first destroy releases the native error value; repeated calls and the later
            // finalize skip nativeDestroy because the flag is already true.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public String id()
        {
            return native_id(this.nativeRef);
        }

        protected native void nativeDestroy(long _nativeRef);
        private native String native_id(long _nativeRef);
    }
}
