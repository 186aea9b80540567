/*
 * Declares a tracking service that records screens and events, provides three Tracker objects, and
 * keeps two flags recording whether registration and first purchase have already been tracked. The
 * nested CppProxy fulfils the interface by forwarding each call, with its native handle, to a
 * native function. It releases that handle at most once, through destroy or finalization.
 */
package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

public interface CleverLottoTracking {
    void trackScreen(CleverLottoTrackingScreen screen);

    void trackEvent(CleverLottoTrackingEvent event);

    /**
     * Each of the three accessors returns a Tracker; CleverLottoTrackingConfig declares the same
     * three.
     */
    Tracker trackerAdjust();

    Tracker trackerCleverTap();

    Tracker trackerFacebook();

    /**
     * Two boolean getter and setter pairs; the proxy stores neither value in Java, so every read
     * and write goes to native code.
     */
    boolean hasTrackedRegistration();

    void setHasTrackedRegistration(boolean b);

    boolean hasTrackedFirstPurchase();

    void setHasTrackedFirstPurchase(boolean b);

    /**
     * Implements the interface rather than extending a class, but otherwise follows the same
     * handle and destroy pattern as the ticket builder proxy.
     */
    class CppProxy implements CleverLottoTracking {
        protected final long nativeRef;

        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // Rejects a zero handle so every later native call receives a non-zero reference.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() {
            return nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);

        public void destroy() {
            // The atomic getAndSet lets only the first caller run nativeDestroy, whether destroy
            // is called explicitly, from another thread, or from finalize.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        /**
         * The timing of finalization is up to the JVM, so calling destroy explicitly releases the
         * native object at a known point.
         */
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        /**
         * Each override passes nativeRef plus its own arguments unchanged to the matching native
         * method.
         */
        @Override
        public boolean hasTrackedRegistration() {
            return native_hasTrackedRegistration(this.nativeRef);
        }

        private native boolean native_hasTrackedRegistration(long _nativeRef);

        @Override
        public void setHasTrackedRegistration(boolean b) {
            native_setHasTrackedRegistration(this.nativeRef, b);
        }

        private native void native_setHasTrackedRegistration(long _nativeRef, boolean b);

        @Override
        public boolean hasTrackedFirstPurchase() {
            return native_hasTrackedFirstPurchase(this.nativeRef);
        }

        private native boolean native_hasTrackedFirstPurchase(long _nativeRef);

        @Override
        public void setHasTrackedFirstPurchase(boolean b) {
            native_setHasTrackedFirstPurchase(this.nativeRef, b);
        }

        private native void native_setHasTrackedFirstPurchase(long _nativeRef, boolean b);

        @Override
        public void trackScreen(CleverLottoTrackingScreen screen) {
            native_trackScreen(this.nativeRef, screen);
        }

        private native void native_trackScreen(long _nativeRef, CleverLottoTrackingScreen screen);

        @Override
        public void trackEvent(CleverLottoTrackingEvent event) {
            native_trackEvent(this.nativeRef, event);
        }

        private native void native_trackEvent(long _nativeRef, CleverLottoTrackingEvent event);

        @Override
        public Tracker trackerAdjust() {
            return native_trackerAdjust(this.nativeRef);
        }

        private native Tracker native_trackerAdjust(long _nativeRef);

        @Override
        public Tracker trackerCleverTap() {
            return native_trackerCleverTap(this.nativeRef);
        }

        private native Tracker native_trackerCleverTap(long _nativeRef);

        @Override
        public Tracker trackerFacebook() {
            return native_trackerFacebook(this.nativeRef);
        }

        private native Tracker native_trackerFacebook(long _nativeRef);
    }
}
