/*
 * Notification frequency value with an id and a tracking description. Four named values come from
 * static fields of ConstantImpl.NotificationTypeImpl, fromID resolves an id in native code, and
 * CppProxy reads both strings through its native handle on each call.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class UserSettingsNotificationType {
    public abstract String id();

    public abstract String trackingDescription();

    /**
     * The lookup happens entirely in native code; this class does no Java-side check of the id.
     */
    public static native UserSettingsNotificationType fromID(String id);

    /**
     * This accessor makes no native call itself; it returns the static field held by
     * ConstantImpl.NotificationTypeImpl.
     */
    public static UserSettingsNotificationType NEVER() {
        return ConstantImpl.NotificationTypeImpl.NEVER;
    }

    public static UserSettingsNotificationType IFWON() {
        return ConstantImpl.NotificationTypeImpl.IFWON;
    }

    public static UserSettingsNotificationType IFPARTICIPATED() {
        return ConstantImpl.NotificationTypeImpl.IFPARTICIPATED;
    }

    public static UserSettingsNotificationType ALWAYS() {
        return ConstantImpl.NotificationTypeImpl.ALWAYS;
    }

    public static class CppProxy extends UserSettingsNotificationType
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is rejected so that no proxy exists without a native object behind it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return this.nativeRef; }

        public void destroy()
        {
            // The atomic swap guarantees that nativeDestroy runs at most once across destroy,
            // finalize and concurrent callers.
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

        @Override
        public String trackingDescription()
        {
            return native_trackingDescription(this.nativeRef);
        }

        protected native void nativeDestroy(long _nativeRef);
        private native String native_id(long _nativeRef);
        private native String native_trackingDescription(long _nativeRef);
    }
}
