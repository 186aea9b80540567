/*
 * Holds profile data for a provider's customer: a sex flag, year of birth, postal code,
 * registration date, whether registration happened in the app, the time of the last change and a
 * text description. Every value has a getter and all but description have a setter. CppProxy
 * routes each of them through its handle to native code, so the Java object stores none of the
 * values itself.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

public interface SubmissionProviderCustomerData {

    void setIsMale(boolean value);

    boolean isMale();

    /**
     * Takes the year as a plain int, such as 1980, with no range check in Java.
     */
    void setYearOfBirth(int value);

    int yearOfBirth();

    /**
     * Postal code held as a plain int, with no range check before the native call.
     */
    void setPostalCode(int value);

    int postalCode();

    /**
     * Takes a java.util.Date, which carries a point in time as milliseconds since the epoch.
     */
    void setRegistrationDate(@NonNull Date value);

    @NonNull
    Date registrationDate();

    void setRegisteredViaApp(boolean value);

    boolean registeredViaApp();

    /**
     * Set by the caller; the Java proxy does not stamp this value itself when other setters run.
     */
    void setLastUpdate(@NonNull Date lastUpdate);

    @NonNull
    Date lastUpdate();

    /**
     * Read-only text produced in native code; there is no matching setter.
     */
    @NonNull
    String description();

    /**
     * Wraps native customer data; each getter and setter is one native call, and the handle is
     * released at most once.
     */
    class CppProxy implements SubmissionProviderCustomerData {
        protected final long nativeRef;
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
        public void setIsMale(boolean value)
        {
            native_setIsMale(this.nativeRef, value);
        }
        private native void native_setIsMale(long _nativeRef, boolean value);

        @Override
        public boolean isMale()
        {
            // Reads the current value from native code on every call; nothing is cached in the
            // proxy.
            return native_isMale(this.nativeRef);
        }
        private native boolean native_isMale(long _nativeRef);

        @Override
        public void setYearOfBirth(int value)
        {
            native_setYearOfBirth(this.nativeRef, value);
        }
        private native void native_setYearOfBirth(long _nativeRef, int value);

        @Override
        public int yearOfBirth()
        {
            return native_yearOfBirth(this.nativeRef);
        }
        private native int native_yearOfBirth(long _nativeRef);

        @Override
        public void setPostalCode(int value)
        {
            native_setPostalCode(this.nativeRef, value);
        }
        private native void native_setPostalCode(long _nativeRef, int value);

        @Override
        public int postalCode()
        {
            return native_postalCode(this.nativeRef);
        }
        private native int native_postalCode(long _nativeRef);

        @Override
        public void setRegistrationDate(@NonNull Date value)
        {
            native_setRegistrationDate(this.nativeRef, value);
        }
        private native void native_setRegistrationDate(long _nativeRef, Date value);

        @Override
        @NonNull
        public Date registrationDate()
        {
            return native_registrationDate(this.nativeRef);
        }
        private native Date native_registrationDate(long _nativeRef);

        @Override
        public void setRegisteredViaApp(boolean value)
        {
            native_setRegisteredViaApp(this.nativeRef, value);
        }
        private native void native_setRegisteredViaApp(long _nativeRef, boolean value);

        @Override
        public boolean registeredViaApp()
        {
            return native_registeredViaApp(this.nativeRef);
        }
        private native boolean native_registeredViaApp(long _nativeRef);

        @Override
        public void setLastUpdate(@NonNull Date lastUpdate)
        {
            native_setLastUpdate(this.nativeRef, lastUpdate);
        }
        private native void native_setLastUpdate(long _nativeRef, Date lastUpdate);

        @Override
        @NonNull
        public Date lastUpdate()
        {
            return native_lastUpdate(this.nativeRef);
        }
        private native Date native_lastUpdate(long _nativeRef);

        @Override
        @NonNull
        public String description()
        {
            // The text is built on the native side and returned as a new Java String reference on
            // each call.
            return native_description(this.nativeRef);
        }
        private native String native_description(long _nativeRef);
    }
}
