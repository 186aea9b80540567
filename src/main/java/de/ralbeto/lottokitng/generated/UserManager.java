/*
 * Entry point for account operations: login by password, Facebook access token, Apple identity
 * token or anonymously, logout, password reset and migration of anonymous data, plus listener
 * registration and access to the current User. Every operation returns void and takes a
 * UserOperationHandler, so its outcome can only reach the caller through that handler. CppProxy
 * forwards each call with its native handle to a private native method and holds no state beyond
 * the handle and the destroyed flag.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface UserManager {
    User user();

    void login(String loginname, String password, UserOperationHandler handler);

    void loginFacebook(String accessToken, UserOperationHandler handler);

    void loginApple(String identityToken, UserOperationHandler handler);

    void loginAnonymous(UserOperationHandler handler);

    void logout(UserOperationHandler handler);

    void requestPasswordReset(String loginname, UserOperationHandler handler);

    void migrateAnonymousData(UserOperationHandler handler);

    void addListener(UserManagerListener listener);

    void removeListener(UserManagerListener listener);

    public static class CppProxy implements UserManager
    {
        /**
         * Native manager handle. It is nonzero, set once, and shared by every forwarded call.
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
            // Releases the native manager at most once; the atomic getAndSet makes a second
            // destroy, or finalize after destroy, a no-op.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void login(String loginname, String password, UserOperationHandler handler)
        {
            // The handler object itself crosses into native code, which is the only route back to
            // the caller for the success flag or a UserOperationError.
            native_login(this.nativeRef, loginname, password, handler);
        }

        @Override
        public void loginFacebook(String accessToken, UserOperationHandler handler)
        {
            native_loginFacebook(this.nativeRef, accessToken, handler);
        }

        @Override
        public void loginApple(String identityToken, UserOperationHandler handler)
        {
            native_loginApple(this.nativeRef, identityToken, handler);
        }

        @Override
        public void loginAnonymous(UserOperationHandler handler)
        {
            native_loginAnonymous(this.nativeRef, handler);
        }

        @Override
        public void logout(UserOperationHandler handler)
        {
            native_logout(this.nativeRef, handler);
        }

        @Override
        public void requestPasswordReset(String loginname, UserOperationHandler handler)
        {
            native_requestPasswordReset(this.nativeRef, loginname, handler);
        }

        @Override
        public void migrateAnonymousData(UserOperationHandler handler)
        {
            native_migrateAnonymousData(this.nativeRef, handler);
        }

        @Override
        public void addListener(UserManagerListener listener)
        {
            // Listener registration is kept natively. removeListener receives a Java reference,
            // and matching it against an earlier addListener happens in native code.
            native_addListener(this.nativeRef, listener);
        }

        @Override
        public void removeListener(UserManagerListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }

        @Override
        public User user()
        {
            // Returns the User object supplied by native code on each call; nothing is cached on
            // the Java side.
            return native_user(this.nativeRef);
        }

        protected native void nativeDestroy(long _nativeRef);
        private native void native_login(long _nativeRef, String loginname, String password, UserOperationHandler handler);
        private native void native_loginFacebook(long _nativeRef, String accessToken, UserOperationHandler handler);
        private native void native_loginApple(long _nativeRef, String identityToken, UserOperationHandler handler);
        private native void native_loginAnonymous(long _nativeRef, UserOperationHandler handler);
        private native void native_logout(long _nativeRef, UserOperationHandler handler);
        private native void native_requestPasswordReset(long _nativeRef, String loginname, UserOperationHandler handler);
        private native void native_migrateAnonymousData(long _nativeRef, UserOperationHandler handler);
        private native void native_addListener(long _nativeRef, UserManagerListener listener);
        private native void native_removeListener(long _nativeRef, UserManagerListener listener);
        private native User native_user(long _nativeRef);
    }
}
