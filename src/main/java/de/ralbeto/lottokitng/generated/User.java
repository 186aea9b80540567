/*
 * Describes an account that may be anonymous or identified by a login name, and supplies CppProxy,
 * which forwards each call to native code together with its stored handle. The account has
 * settings, a profile image path, change listeners and links to external sign-in accounts. Getters
 * such as id, name, loginname, unverifiedEmail and the verification flags return their value
 * directly. Every other operation, apart from adding and removing listeners, returns void and
 * takes a handler, so its outcome can reach the caller only through that handler. The proxy does
 * no checking of its own.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface User {
    String id();
    void deleteProfileImage(UserOperationHandler completionHandler);
    boolean hasCustomPassword();
    void linkWithFacebook(String facebookID, BackendV6ResponseHandler operationHandler);
    void linkWithApple(UserAppleIDCredential credential, BackendV6ResponseHandler operationHandler);
    boolean isLoginnameVerified();
    void updateIdentity(String unverifiedEmail, String password, UserOperationHandler completionHandler);
    String unverifiedEmail();
    void addListener(UserListener listener);
    void updatePassword(String newPassword, UserOperationHandler completionHandler);
    String profileImagePath();
    String name();
    void refreshRemoteData(UserOperationHandler completionHandler);
    void resendVerificationEmail(UserOperationHandler completionHandler);
    boolean isAnonymous();
    void updateProfileImage(byte[] imageData, UserOperationHandler completionHandler);
    void removeListener(UserListener listener);
    UserSettings settings();
    void setIdentity(String userID, String loginName, String password, UserOperationHandler completionHandler);
    String loginname();

    /**
     * Wraps one native user: each method is a single forward to a private native method, with
     * nativeRef first and strings, the byte array and handlers passed exactly as received.
     */
    static class CppProxy implements User
    {
        protected final long nativeRef;
        /**
         * Atomic, so an explicit destroy and the finalizer can never both get past the check and
         * release the handle twice.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Rejects a zero handle up front with RuntimeException.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef()
        {
        	return nativeRef;
        }

        public void destroy()
        {
            // Only the call that flips the flag from false to true calls nativeDestroy; for
            // example, destroy, destroy, finalize leads to exactly one native release.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected native void nativeDestroy(long nativeRef);
        protected void finalize() throws Throwable
        {
            // Lets garbage collection release a user that was never destroyed explicitly, then
            // continues with Object finalization.
            destroy();
            super.finalize();
        }
        @Override
        public void setIdentity(String userID, String loginName, String password, UserOperationHandler completionHandler)
        {
            // User id, login name and password travel in one native call together with the
            // handler; nothing in this method inspects them.
            native_setIdentity(this.nativeRef, userID, loginName, password, completionHandler);
        }
        private native void native_setIdentity(long nativeRef, String userID, String loginName, String password, UserOperationHandler completionHandler);
        @Override
        public void linkWithFacebook(String facebookID, BackendV6ResponseHandler operationHandler)
        {
            // Both link operations report through a BackendV6ResponseHandler rather than the
            // UserOperationHandler used by the other account operations.
            native_linkWithFacebook(this.nativeRef, facebookID, operationHandler);
        }
        private native void native_linkWithFacebook(long nativeRef, String facebookID, BackendV6ResponseHandler operationHandler);
        @Override
        public void linkWithApple(UserAppleIDCredential credential, BackendV6ResponseHandler operationHandler)
        {
            native_linkWithApple(this.nativeRef, credential, operationHandler);
        }
        private native void native_linkWithApple(long nativeRef, UserAppleIDCredential credential, BackendV6ResponseHandler operationHandler);
        @Override
        public void updateIdentity(String loginname, String password, UserOperationHandler completionHandler)
        {
            native_updateIdentity(this.nativeRef, loginname, password, completionHandler);
        }
        private native void native_updateIdentity(long nativeRef, String loginname, String password, UserOperationHandler completionHandler);
        @Override
        public void updatePassword(String password, UserOperationHandler completionHandler)
        {
            native_updatePassword(this.nativeRef, password, completionHandler);
        }
        private native void native_updatePassword(long nativeRef, String password, UserOperationHandler completionHandler);
        @Override
        public void resendVerificationEmail(UserOperationHandler completionHandler)
        {
            native_resendVerificationEmail(this.nativeRef, completionHandler);
        }
        private native void native_resendVerificationEmail(long nativeRef, UserOperationHandler completionHandler);
        @Override
        public void refreshRemoteData(UserOperationHandler completionHandler)
        {
            native_refreshRemoteData(this.nativeRef, completionHandler);
        }
        private native void native_refreshRemoteData(long nativeRef, UserOperationHandler completionHandler);
        @Override
        public void updateProfileImage(byte[] imageData, UserOperationHandler completionHandler)
        {
            // The image is sent as a raw byte array; size, format and emptiness are not checked
            // here.
            native_updateProfileImage(this.nativeRef, imageData, completionHandler);
        }
        private native void native_updateProfileImage(long nativeRef, byte[] imageData, UserOperationHandler completionHandler);
        @Override
        public void deleteProfileImage(UserOperationHandler operationHandler)
        {
            native_deleteProfileImage(this.nativeRef, operationHandler);
        }
        private native void native_deleteProfileImage(long nativeRef, UserOperationHandler operationHandler);
        @Override
        public void addListener(UserListener listener)
        {
            // Listener registration is held natively and the proxy keeps no list, so
            // removeListener depends entirely on native code to find the listener.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long nativeRef, UserListener listener);
        @Override
        public void removeListener(UserListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long nativeRef, UserListener listener);
        @Override
        public boolean isAnonymous()
        {
            return native_isAnonymous(this.nativeRef);
        }
        private native boolean native_isAnonymous(long nativeRef);
        @Override
        public String id()
        {
            return native_id(this.nativeRef);
        }
        private native String native_id(long nativeRef);
        @Override
        public String name()
        {
            return native_name(this.nativeRef);
        }
        private native String native_name(long nativeRef);
        @Override
        public String loginname()
        {
            return native_loginname(this.nativeRef);
        }
        private native String native_loginname(long nativeRef);
        @Override
        public String unverifiedEmail()
        {
            return native_unverifiedEmail(this.nativeRef);
        }
        private native String native_unverifiedEmail(long nativeRef);
        @Override
        public boolean hasCustomPassword()
        {
            return native_hasCustomPassword(this.nativeRef);
        }
        private native boolean native_hasCustomPassword(long nativeRef);
        @Override
        public boolean isLoginnameVerified()
        {
            return native_isLoginnameVerified(this.nativeRef);
        }
        private native boolean native_isLoginnameVerified(long nativeRef);
        @Override
        public UserSettings settings()
        {
            // Each call asks native code for the settings object; the proxy does not keep one
            // between calls.
            return native_settings(this.nativeRef);
        }
        private native UserSettings native_settings(long nativeRef);
        @Override
        public String profileImagePath()
        {
            return native_profileImagePath(this.nativeRef);
        }
        private native String native_profileImagePath(long nativeRef);
    }
}
