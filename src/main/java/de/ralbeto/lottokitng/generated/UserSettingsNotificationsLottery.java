/*
 * Per-lottery notification preferences: an integer jackpot alert and four
 * UserSettingsNotificationType choices, tied to the lottery returned by lottery(). That lottery
 * has no setter, so settings for another lottery come from UserSettingsNotifications.forLottery.
 * CppProxy passes its native handle, plus each value for setters, to a private native method and
 * holds only the handle and a destroyed flag.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface UserSettingsNotificationsLottery {
    Lottery lottery();

    int jackpotAlert();

    void setJackpotAlert(int value);

    UserSettingsNotificationType closingTime();

    void setClosingTime(UserSettingsNotificationType value);

    UserSettingsNotificationType ticketExpired();

    void setTicketExpired(UserSettingsNotificationType value);

    UserSettingsNotificationType drawing();

    void setDrawing(UserSettingsNotificationType value);

    UserSettingsNotificationType rates();

    void setRates(UserSettingsNotificationType value);

    public static class CppProxy implements UserSettingsNotificationsLottery
    {
        /**
         * Native handle for one lottery's settings, fixed at construction and passed to every
         * native_ call.
         */
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle throws here rather than reaching any native method.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return this.nativeRef; }

        public void destroy()
        {
            // getAndSet makes release idempotent: destroy then finalize, or two threads at once,
            // still call nativeDestroy only once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public Lottery lottery()
        {
            // The lottery comes from native code and cannot be changed through this interface.
            return native_lottery(this.nativeRef);
        }

        @Override
        public int jackpotAlert()
        {
            // No range check is made here; the int is returned exactly as native code gives it.
            return native_jackpotAlert(this.nativeRef);
        }

        @Override
        public void setJackpotAlert(int value)
        {
            // Any int, including zero and negative values, is passed on unchanged to native code.
            native_setJackpotAlert(this.nativeRef, value);
        }

        @Override
        public UserSettingsNotificationType closingTime()
        {
            return native_closingTime(this.nativeRef);
        }

        @Override
        public void setClosingTime(UserSettingsNotificationType value)
        {
            // The notification-type setters take UserSettingsNotificationType objects such as
            // UserSettingsNotificationType.NEVER() and hand the Java reference to native code
            // without checking it.
            native_setClosingTime(this.nativeRef, value);
        }

        @Override
        public UserSettingsNotificationType ticketExpired()
        {
            return native_ticketExpired(this.nativeRef);
        }

        @Override
        public void setTicketExpired(UserSettingsNotificationType value)
        {
            native_setTicketExpired(this.nativeRef, value);
        }

        @Override
        public UserSettingsNotificationType drawing()
        {
            return native_drawing(this.nativeRef);
        }

        @Override
        public void setDrawing(UserSettingsNotificationType value)
        {
            native_setDrawing(this.nativeRef, value);
        }

        @Override
        public UserSettingsNotificationType rates()
        {
            return native_rates(this.nativeRef);
        }

        @Override
        public void setRates(UserSettingsNotificationType value)
        {
            native_setRates(this.nativeRef, value);
        }

        /**
         * Each native method is linked by name and signature, so a proxy method and its
         * counterpart must be changed together.
         */
        protected native void nativeDestroy(long _nativeRef);
        private native Lottery native_lottery(long _nativeRef);
        private native int native_jackpotAlert(long _nativeRef);
        private native void native_setJackpotAlert(long _nativeRef, int value);
        private native UserSettingsNotificationType native_closingTime(long _nativeRef);
        private native void native_setClosingTime(long _nativeRef, UserSettingsNotificationType value);
        private native UserSettingsNotificationType native_ticketExpired(long _nativeRef);
        private native void native_setTicketExpired(long _nativeRef, UserSettingsNotificationType value);
        private native UserSettingsNotificationType native_drawing(long _nativeRef);
        private native void native_setDrawing(long _nativeRef, UserSettingsNotificationType value);
        private native UserSettingsNotificationType native_rates(long _nativeRef);
        private native void native_setRates(long _nativeRef, UserSettingsNotificationType value);
    }
}
