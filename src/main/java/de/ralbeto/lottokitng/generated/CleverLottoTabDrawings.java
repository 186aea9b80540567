/*
 * Lets callers read the drawings-tab entries and register or unregister listeners for updates to
 * them. CppProxy forwards data, addListener and removeListener to native methods with its handle.
 * Both the entries and the set of registered listeners are therefore held on the native side. A
 * listener is handed to native code as is, and Java keeps no list of its own.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface CleverLottoTabDrawings {

    /**
     * Listeners receive updated entries through CleverLottoTabDrawingsListener.onDataUpdated,
     * while data() returns a list of the same element type on demand.
     */
    void addListener(CleverLottoTabDrawingsListener listener);

    void removeListener(CleverLottoTabDrawingsListener listener);

    ArrayList<CleverLottoTabDrawingsData> data();

    class CppProxy implements CleverLottoTabDrawings
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // The getAndSet guard makes nativeDestroy run once even when both destroy and finalize
            // run.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        public long getNativeRef() {
            return nativeRef;
        }

        @Override
        public void addListener(CleverLottoTabDrawingsListener listener)
        {
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, CleverLottoTabDrawingsListener listener);

        @Override
        public void removeListener(CleverLottoTabDrawingsListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, CleverLottoTabDrawingsListener listener);

        @Override
        public ArrayList<CleverLottoTabDrawingsData> data()
        {
            return native_data(this.nativeRef);
        }
        private native ArrayList<CleverLottoTabDrawingsData> native_data(long _nativeRef);
    }
}
