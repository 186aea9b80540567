/*
 * Exposes the settings of a device (model, language, locale, timezone, platform, install id and
 * tokens) through an interface. CppProxy is the implementation given here, and it forwards each
 * call to a native object over JNI. The proxy stores a native handle that is fixed at
 * construction. Each accessor passes that handle, plus any argument, to a matching private native
 * method and returns the result unchanged. Native memory is released through destroy, either
 * called directly or from finalize, and an atomic flag makes sure that release happens at most
 * once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface Device {

    String model();
    void setModel(String v);

    String language();
    void setLanguage(String v);

    String locale();
    void setLocale(String v);

    String timezone();
    void setTimezone(String v);

    /**
     * The interface has no setter for platform, installId, oldToken or hashString, so these are
     * read-only through it.
     */
    Platform platform();

    String platformVersion();
    void setPlatformVersion(String v);

    String installId();

    /**
     * Only token has a setter; oldToken can only be read through this interface.
     */
    String oldToken();
    String token();
    void setToken(String v);

    String hashString();

    class CppProxy implements Device {
        /**
         * The handle to the native object is final and nonzero, so every call on this proxy goes
         * to the same native instance.
         */
        protected final long nativeRef;
        /**
         * Set to true by the first destroy call and never reset; it guards against a second
         * nativeDestroy.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // A zero handle is rejected with a RuntimeException before the field is set, so no
            // proxy is created for a null native pointer.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        @Override
        protected void finalize() throws Throwable {
            // Lets the garbage collector release the native object when the caller never called
            // destroy; if destroy already ran, the flag makes this call do nothing.
            destroy();
            super.finalize();
        }

        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            // getAndSet returns the previous value. The first caller, from any thread, sees false
            // and frees the native object; every later caller sees true and skips the release.
            boolean destroyed_local = destroyed.getAndSet(true);
            if (!destroyed_local) nativeDestroy(nativeRef);
        }
        protected native void nativeDestroy(long _nativeRef);


        @Override
        public String model() {
            // Every accessor below follows the same pattern: it passes nativeRef and any argument
            // to its private native counterpart and returns the result as is, with no checks or
            // caching in Java.
            return native_model(nativeRef);
        }
        private native String native_model(long _nativeRef);

        @Override
        public void setModel(String v) {
            native_setModel(nativeRef, v);
        }
        private native void native_setModel(long _nativeRef, String v);

        @Override
        public String language() {
            return native_language(nativeRef);
        }
        private native String native_language(long _nativeRef);

        @Override
        public void setLanguage(String v) {
            native_setLanguage(nativeRef, v);
        }
        private native void native_setLanguage(long _nativeRef, String v);

        @Override
        public String locale() {
            return native_locale(nativeRef);
        }
        private native String native_locale(long _nativeRef);

        @Override
        public void setLocale(String v) {
            native_setLocale(nativeRef, v);
        }
        private native void native_setLocale(long _nativeRef, String v);

        @Override
        public String timezone() {
            return native_timezone(nativeRef);
        }
        private native String native_timezone(long _nativeRef);

        @Override
        public void setTimezone(String v) {
            native_setTimezone(nativeRef, v);
        }
        private native void native_setTimezone(long _nativeRef, String v);

        @Override
        public Platform platform() {
            return native_platform(nativeRef);
        }
        private native Platform native_platform(long _nativeRef);

        @Override
        public String platformVersion() {
            return native_platformVersion(nativeRef);
        }
        private native String native_platformVersion(long _nativeRef);

        @Override
        public void setPlatformVersion(String v) {
            native_setPlatformVersion(nativeRef, v);
        }
        private native void native_setPlatformVersion(long _nativeRef, String v);

        @Override
        public String installId() {
            return native_installId(nativeRef);
        }
        private native String native_installId(long _nativeRef);

        @Override
        public String oldToken() {
            return native_oldToken(nativeRef);
        }
        private native String native_oldToken(long _nativeRef);

        @Override
        public String token() {
            return native_token(nativeRef);
        }
        private native String native_token(long _nativeRef);

        @Override
        public void setToken(String v) {
            native_setToken(nativeRef, v);
        }
        private native void native_setToken(long _nativeRef, String v);

        @Override
        public String hashString() {
            return native_hashString(nativeRef);
        }
        private native String native_hashString(long _nativeRef);
    }
}
