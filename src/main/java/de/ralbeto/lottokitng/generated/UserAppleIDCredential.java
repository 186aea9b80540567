/*
 * Read-only holder of four strings: an identity token, an authorization code, a first name and a
 * last name, whose values live in a native object. The static create hands all four to native code
 * and returns the resulting object. CppProxy wraps a native handle and has no fields for the
 * strings, so each getter asks native code again through that handle.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserAppleIDCredential {
    public abstract String identityToken();

    public abstract String authorizationCode();

    public abstract String firstName();

    public abstract String lastName();

    public static native UserAppleIDCredential create(String identityToken, String authorizationCode, String firstName, String lastName);

    public static class CppProxy extends UserAppleIDCredential
    {
        /**
         * Handle to the native credential; every forwarded getter passes it as the first argument,
         * and the constructor rejects zero.
         */
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return this.nativeRef; }

        public void destroy()
        {
            // getAndSet returns the previous flag atomically, so nativeDestroy runs once even when
            // destroy is called explicitly and later again from finalize, or from two threads at
            // once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public String identityToken()
        {
            return native_identityToken(this.nativeRef);
        }

        @Override
        public String authorizationCode()
        {
            return native_authorizationCode(this.nativeRef);
        }

        @Override
        public String firstName()
        {
            return native_firstName(this.nativeRef);
        }

        @Override
        public String lastName()
        {
            return native_lastName(this.nativeRef);
        }

        protected native void nativeDestroy(long _nativeRef);
        private native String native_identityToken(long _nativeRef);
        private native String native_authorizationCode(long _nativeRef);
        private native String native_firstName(long _nativeRef);
        private native String native_lastName(long _nativeRef);
    }
}
