/*
 * Notification preferences made of one general news setting plus per-lottery settings. forLottery
 * obtains a UserSettingsNotificationsLottery for a Lottery from native code. CppProxy forwards
 * news, setNews and forLottery with its native handle.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface UserSettingsNotifications {
    UserSettingsNotificationType news();

    void setNews(UserSettingsNotificationType value);

    UserSettingsNotificationsLottery forLottery(Lottery lottery);

    public static class CppProxy implements UserSettingsNotifications
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Zero is refused because every forwarded call dereferences this handle natively.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return this.nativeRef; }

        public void destroy()
        {
            // The first destroy releases the native object; later calls, including finalize, find
            // the flag already set.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public UserSettingsNotificationType news()
        {
            return native_news(this.nativeRef);
        }

        @Override
        public void setNews(UserSettingsNotificationType value)
        {
            native_setNews(this.nativeRef, value);
        }

        @Override
        public UserSettingsNotificationsLottery forLottery(Lottery lottery)
        {
            // The per-lottery object is requested from native code on every call, and the lottery
            // argument is passed through without any Java-side check.
            return native_forLottery(this.nativeRef, lottery);
        }

        protected native void nativeDestroy(long _nativeRef);
        private native UserSettingsNotificationType native_news(long _nativeRef);
        private native void native_setNews(long _nativeRef, UserSettingsNotificationType value);
        private native UserSettingsNotificationsLottery native_forLottery(long _nativeRef, Lottery lottery);
    }
}
