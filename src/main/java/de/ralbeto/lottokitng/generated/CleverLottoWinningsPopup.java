/*
 * Coordinates when a winning participation bundle is shown. A client adds a listener, asks
 * bundleToPresent which bundle to show, and calls didPresentBundle once it has shown it. CppProxy
 * passes each call, the listener objects included, with its native handle to native code. The
 * proxy itself keeps no list of listeners.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Model to control the display of the winning popups in the clients.
 */
public interface CleverLottoWinningsPopup {

    /**
     * Activate the listener.
     */
    public void addListener(@NonNull CleverLottoWinningsPopupListener observer);

    /**
     * Counterpart of addListener: pass the same listener object that was added.
     */
    public void removeListener(@NonNull CleverLottoWinningsPopupListener observer);

    /**
     * The winning bundle that should be presented by the current listener.
     */
    @Nullable
    public ParticipationBundle bundleToPresent();

    /**
     * Call this when the currently active listener has presented the bundle.
     */
    public void didPresentBundle();

    /**
     * Holds only the native handle and the release flag, with no Java-side record of listeners or
     * bundles.
     */
    class CppProxy implements CleverLottoWinningsPopup {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            // getAndSet lets the native release run at most once across destroy and finalize.
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        protected native void nativeDestroy(long nativeRef);

        @Override
        public void addListener(CleverLottoWinningsPopupListener observer) {
            native_addListener(this.nativeRef, observer);
        }
        private native void native_addListener(long nativeRef, CleverLottoWinningsPopupListener observer);

        @Override
        public void removeListener(CleverLottoWinningsPopupListener observer) {
            native_removeListener(this.nativeRef, observer);
        }
        private native void native_removeListener(long nativeRef, CleverLottoWinningsPopupListener observer);

        @Override
        public ParticipationBundle bundleToPresent() {
            // May return null, as the interface declares, so callers must check before presenting.
            return native_bundleToPresent(this.nativeRef);
        }
        private native ParticipationBundle native_bundleToPresent(long nativeRef);

        @Override
        public void didPresentBundle() {
            native_didPresentBundle(this.nativeRef);
        }
        private native void native_didPresentBundle(long nativeRef);
    }
}
