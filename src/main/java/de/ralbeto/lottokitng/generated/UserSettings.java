/*
 * User settings for play-online, newsletter, currency, disabled lotteries and notifications, with
 * all values held natively. CppProxy forwards each getter and setter with its native handle.
 * notifications has no setter, so notification preferences can only be changed through the
 * returned UserSettingsNotifications object's own setters, not replaced as a whole.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface UserSettings {
    boolean playOnlineEnabled();

    void setPlayOnlineEnabled(boolean playOnlineEnabled);

    Currency currency();

    void setCurrency(Currency currency);

    ArrayList<Lottery> disabledLotteries();

    void setDisabledLotteries(ArrayList<Lottery> disabledLotteries);

    boolean newsletter();

    void setNewsletter(boolean newsletter);

    UserSettingsNotifications notifications();

    public static class CppProxy implements UserSettings
    {
        /**
         * Native settings handle, checked for nonzero in the constructor and passed to every
         * native_ call.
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
            // Only the caller that flips the flag from false to true releases the native object,
            // so explicit destroy followed by finalize is safe from a double free.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public boolean playOnlineEnabled()
        {
            return native_playOnlineEnabled(this.nativeRef);
        }

        @Override
        public void setPlayOnlineEnabled(boolean playOnlineEnabled)
        {
            native_setPlayOnlineEnabled(this.nativeRef, playOnlineEnabled);
        }

        @Override
        public Currency currency()
        {
            return native_currency(this.nativeRef);
        }

        @Override
        public void setCurrency(Currency currency)
        {
            native_setCurrency(this.nativeRef, currency);
        }

        @Override
        public ArrayList<Lottery> disabledLotteries()
        {
            // The ArrayList is produced by native code on each call. Changes are applied by
            // passing a list to setDisabledLotteries, which hands it to native code.
            return native_disabledLotteries(this.nativeRef);
        }

        @Override
        public void setDisabledLotteries(ArrayList<Lottery> disabledLotteries)
        {
            // The whole list goes across in a single native call together with the handle.
            native_setDisabledLotteries(this.nativeRef, disabledLotteries);
        }

        @Override
        public boolean newsletter()
        {
            return native_newsletter(this.nativeRef);
        }

        @Override
        public void setNewsletter(boolean newsletter)
        {
            native_setNewsletter(this.nativeRef, newsletter);
        }

        @Override
        public UserSettingsNotifications notifications()
        {
            // Returns the nested notifications object built by native code. When it is a CppProxy,
            // it carries its own native handle and its own destroy and finalize.
            return native_notifications(this.nativeRef);
        }

        /**
         * The JVM links these by name and signature, so each proxy method and its native
         * counterpart must change together.
         */
        protected native void nativeDestroy(long _nativeRef);
        private native boolean native_playOnlineEnabled(long _nativeRef);
        private native void native_setPlayOnlineEnabled(long _nativeRef, boolean playOnlineEnabled);
        private native Currency native_currency(long _nativeRef);
        private native void native_setCurrency(long _nativeRef, Currency currency);
        private native ArrayList<Lottery> native_disabledLotteries(long _nativeRef);
        private native void native_setDisabledLotteries(long _nativeRef, ArrayList<Lottery> disabledLotteries);
        private native boolean native_newsletter(long _nativeRef);
        private native void native_setNewsletter(long _nativeRef, boolean newsletter);
        private native UserSettingsNotifications native_notifications(long _nativeRef);
    }
}
