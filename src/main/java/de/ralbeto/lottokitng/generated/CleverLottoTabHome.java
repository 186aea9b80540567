/*
 * Supplies the home tab with a single News item and a list of CleverLottoTabHomeData entries, and
 * lets callers add or remove CleverLottoTabHomeListener instances. CppProxy forwards every call to
 * a native method with its handle. The listener gets only an argument-free onDataUpdated signal,
 * so a caller must call news() and data() again to read the new content.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Interface of the home tab.
 */
public interface CleverLottoTabHome {

    void addListener(CleverLottoTabHomeListener listener);

    void removeListener(CleverLottoTabHomeListener listener);

    /**
     * Returns one News object, unlike BackendResponseData.news, which holds a list.
     */
    News news();

    ArrayList<CleverLottoTabHomeData> data();

    class CppProxy implements CleverLottoTabHome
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
            // Same at-most-once release as the other proxies, via getAndSet on the destroyed flag.
            boolean destroyed = this.destroyed.getAndSet(true);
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
        public void addListener(CleverLottoTabHomeListener listener)
        {
            // The listener is passed to native code as is; no Java-side registry is kept.
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, CleverLottoTabHomeListener listener);

        @Override
        public void removeListener(CleverLottoTabHomeListener listener)
        {
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, CleverLottoTabHomeListener listener);

        @Override
        public News news()
        {
            return native_news(this.nativeRef);
        }
        private native News native_news(long _nativeRef);

        @Override
        public ArrayList<CleverLottoTabHomeData> data()
        {
            return native_data(this.nativeRef);
        }
        private native ArrayList<CleverLottoTabHomeData> native_data(long _nativeRef);
    }
}
