/*
 * Mutable user record whose identity, login, password, name, email, flag, settings, device and app
 * values are held in a native object. Each value has a getter and setter pair. The static create
 * obtains a new record from native code. CppProxy implements every pair by passing its stored
 * native handle, plus the value for setters, to a matching private native method, so no field
 * value is kept on the Java side.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserData {
    public abstract String id();

    public abstract void setId(String value);

    public abstract boolean isAnonymous();

    public abstract void setIsAnonymous(boolean value);

    public abstract String loginname();

    public abstract void setLoginname(String value);

    public abstract boolean isLoginnameVerified();

    public abstract void setIsLoginnameVerified(boolean value);

    public abstract String password();

    public abstract void setPassword(String value);

    public abstract boolean hasCustomPassword();

    public abstract void setHasCustomPassword(boolean value);

    public abstract String name();

    public abstract void setName(String value);

    public abstract String unverifiedEmail();

    public abstract void setUnverifiedEmail(String value);

    public abstract UserSettings settings();

    public abstract void setSettings(UserSettings value);

    public abstract Device device();

    public abstract void setDevice(Device value);

    public abstract App app();

    public abstract void setApp(App value);

    /**
     * Native factory; the concrete class of the returned object is chosen by native code, not by
     * this class.
     */
    public static native UserData create();

    public static class CppProxy extends UserData
    {
        /**
         * Native handle for this record, fixed at construction and passed as the first argument to
         * every native_ method below.
         */
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle cannot refer to a native object, so construction fails with
            // RuntimeException instead of producing a proxy whose every later call would pass 0.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return this.nativeRef; }

        public void destroy()
        {
            // Atomic flag swap: the first caller sees false and releases the native record, while
            // later calls, including the one from finalize, see true and do nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            // Garbage-collection path: this frees the native record if destroy was never called
            // explicitly, then runs the inherited Object finalizer.
            destroy();
            super.finalize();
        }

        @Override
        public String id()
        {
            return native_id(this.nativeRef);
        }

        @Override
        public void setId(String value)
        {
            // Like every setter in this proxy, nothing is stored in Java; the value goes straight
            // to native code together with the handle, and a later id() call reads it back from
            // there.
            native_setId(this.nativeRef, value);
        }

        @Override
        public boolean isAnonymous()
        {
            // Boolean flags cross the native boundary as primitives, so these getters cannot
            // return null, unlike the String and object getters.
            return native_isAnonymous(this.nativeRef);
        }

        @Override
        public void setIsAnonymous(boolean value)
        {
            native_setIsAnonymous(this.nativeRef, value);
        }

        @Override
        public String loginname()
        {
            return native_loginname(this.nativeRef);
        }

        @Override
        public void setLoginname(String value)
        {
            native_setLoginname(this.nativeRef, value);
        }

        @Override
        public boolean isLoginnameVerified()
        {
            return native_isLoginnameVerified(this.nativeRef);
        }

        @Override
        public void setIsLoginnameVerified(boolean value)
        {
            native_setIsLoginnameVerified(this.nativeRef, value);
        }

        @Override
        public String password()
        {
            return native_password(this.nativeRef);
        }

        @Override
        public void setPassword(String value)
        {
            native_setPassword(this.nativeRef, value);
        }

        @Override
        public boolean hasCustomPassword()
        {
            return native_hasCustomPassword(this.nativeRef);
        }

        @Override
        public void setHasCustomPassword(boolean value)
        {
            native_setHasCustomPassword(this.nativeRef, value);
        }

        @Override
        public String name()
        {
            return native_name(this.nativeRef);
        }

        @Override
        public void setName(String value)
        {
            native_setName(this.nativeRef, value);
        }

        @Override
        public String unverifiedEmail()
        {
            return native_unverifiedEmail(this.nativeRef);
        }

        @Override
        public void setUnverifiedEmail(String value)
        {
            native_setUnverifiedEmail(this.nativeRef, value);
        }

        @Override
        public UserSettings settings()
        {
            // Nested settings, device and app objects come back as Java objects of their declared
            // types, and any conversion between them and native data happens in native code.
            return native_settings(this.nativeRef);
        }

        @Override
        public void setSettings(UserSettings value)
        {
            // The UserSettings reference is handed to native code as is; no null check is made on
            // the Java side.
            native_setSettings(this.nativeRef, value);
        }

        @Override
        public Device device()
        {
            return native_device(this.nativeRef);
        }

        @Override
        public void setDevice(Device value)
        {
            native_setDevice(this.nativeRef, value);
        }

        @Override
        public App app()
        {
            return native_app(this.nativeRef);
        }

        @Override
        public void setApp(App value)
        {
            native_setApp(this.nativeRef, value);
        }

        /**
         * Native counterparts of the proxy methods. Each takes the handle first, and the JVM links
         * each one by its name and signature, so renaming or changing parameters here requires a
         * matching native symbol.
         */
        protected native void nativeDestroy(long _nativeRef);
        private native String native_id(long _nativeRef);
        private native void native_setId(long _nativeRef, String value);
        private native boolean native_isAnonymous(long _nativeRef);
        private native void native_setIsAnonymous(long _nativeRef, boolean value);
        private native String native_loginname(long _nativeRef);
        private native void native_setLoginname(long _nativeRef, String value);
        private native boolean native_isLoginnameVerified(long _nativeRef);
        private native void native_setIsLoginnameVerified(long _nativeRef, boolean value);
        private native String native_password(long _nativeRef);
        private native void native_setPassword(long _nativeRef, String value);
        private native boolean native_hasCustomPassword(long _nativeRef);
        private native void native_setHasCustomPassword(long _nativeRef, boolean value);
        private native String native_name(long _nativeRef);
        private native void native_setName(long _nativeRef, String value);
        private native String native_unverifiedEmail(long _nativeRef);
        private native void native_setUnverifiedEmail(long _nativeRef, String value);
        private native UserSettings native_settings(long _nativeRef);
        private native void native_setSettings(long _nativeRef, UserSettings value);
        private native Device native_device(long _nativeRef);
        private native void native_setDevice(long _nativeRef, Device value);
        private native App native_app(long _nativeRef);
        private native void native_setApp(long _nativeRef, App value);
    }
}
