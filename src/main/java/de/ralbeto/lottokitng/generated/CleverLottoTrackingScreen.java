/*
 * Supplies the screen identifiers used in tracking. Each static factory either calls
 * TrackingImpl.screen with the screen name, sometimes followed by extra arguments, or is declared
 * native. A screen exposes only its id. CppProxy wraps a native handle, reads id from native code,
 * and releases the handle at most once.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All the tracking screens provided by the CleverLotto.
 */
public abstract class CleverLottoTrackingScreen {

    /**
     * Screens come only from these factories. ONBOARDINGCANCEL and TABPLAY in
     * CleverLottoTrackingEvent take such a screen.
     */
    public static CleverLottoTrackingScreen HOME() {
        // Screens without arguments pass only their name, spelled like the method.
        return TrackingImpl.screen("HOME");
    }

    public static CleverLottoTrackingScreen DRAWINGS() {
        return TrackingImpl.screen("DRAWINGS");
    }

    public static CleverLottoTrackingScreen DRAWINGDETAILS(
        @NonNull Lottery lottery) {
        // Unlike the event factories, extra arguments follow the name by position, with no key
        // strings, so the order of the arguments is what identifies each one.
        return TrackingImpl.screen("DRAWINGDETAILS", lottery);
    }

    public static CleverLottoTrackingScreen TICKETS() {
        return TrackingImpl.screen("TICKETS");
    }

    public static CleverLottoTrackingScreen TICKETRESULT(Lottery trigger) {
        // trigger has no @NonNull here, unlike lottery in DRAWINGDETAILS, and is passed as is, so
        // null can reach TrackingImpl.screen. The same holds for the five factories that follow.
        return TrackingImpl.screen("TICKETRESULT", trigger);
    }

    public static CleverLottoTrackingScreen TICKETDETAILS(Lottery trigger) {
        return TrackingImpl.screen("TICKETDETAILS", trigger);
    }

    public static CleverLottoTrackingScreen TICKETEDIT(Lottery trigger) {
        return TrackingImpl.screen("TICKETEDIT", trigger);
    }

    public static CleverLottoTrackingScreen GAMEEDIT(Lottery trigger) {
        return TrackingImpl.screen("GAMEEDIT", trigger);
    }

    public static CleverLottoTrackingScreen GAMERESULT(Lottery trigger) {
        return TrackingImpl.screen("GAMERESULT", trigger);
    }

    public static CleverLottoTrackingScreen GAMEDETAILS(Lottery trigger) {
        return TrackingImpl.screen("GAMEDETAILS", trigger);
    }

    public static CleverLottoTrackingScreen LOTTERYCHOOSER() {
        return TrackingImpl.screen("LOTTERYCHOOSER");
    }

    /**
     * Native factories return a screen built in native code. No name string is visible on the Java
     * side, so their identity shows only through id().
     */
    public static native CleverLottoTrackingScreen WELCOMEVIDEO();

    public static native CleverLottoTrackingScreen WELCOMELOTTERY();

    public static native CleverLottoTrackingScreen WELCOMESCAN();

    public static native CleverLottoTrackingScreen ACCOUNTLOGIN();

    public static native CleverLottoTrackingScreen ACCOUNTREGISTRATION();

    public static CleverLottoTrackingScreen ACCOUNTPASSWORDRESET() {
        return TrackingImpl.screen("ACCOUNTPASSWORDRESET");
    }

    public static CleverLottoTrackingScreen ACCOUNTBENEFITS() {
        return TrackingImpl.screen("ACCOUNTBENEFITS");
    }

    public static CleverLottoTrackingScreen ACCOUNTOVERVIEW() {
        return TrackingImpl.screen("ACCOUNTOVERVIEW");
    }

    public static CleverLottoTrackingScreen ACCOUNTDETAILS() {
        return TrackingImpl.screen("ACCOUNTDETAILS");
    }

    public static CleverLottoTrackingScreen ACCOUNTPASSWORDCHANGE() {
        return TrackingImpl.screen("ACCOUNTPASSWORDCHANGE");
    }

    public static CleverLottoTrackingScreen SETTINGS() {
        return TrackingImpl.screen("SETTINGS");
    }

    public static CleverLottoTrackingScreen PINPROTECTION() {
        return TrackingImpl.screen("PINPROTECTION");
    }

    public static CleverLottoTrackingScreen SETTINGSNEWS() {
        return TrackingImpl.screen("SETTINGSNEWS");
    }

    public static CleverLottoTrackingScreen SETTINGSLOTTERY(
        @NonNull Lottery lottery) {
        return TrackingImpl.screen("SETTINGSLOTTERY", lottery);
    }

    public static native CleverLottoTrackingScreen SETTINGSTHEME();

    public static CleverLottoTrackingScreen ABOUT() {
        return TrackingImpl.screen("ABOUT");
    }

    public static native CleverLottoTrackingScreen LICENCES();

    public static CleverLottoTrackingScreen PRIVACYPOLICY() {
        return TrackingImpl.screen("PRIVACYPOLICY");
    }

    public static CleverLottoTrackingScreen IMPRINT() {
        return TrackingImpl.screen("IMPRINT");
    }

    public static CleverLottoTrackingScreen SUPPORT() {
        return TrackingImpl.screen("SUPPORT");
    }

    public static CleverLottoTrackingScreen NEWSARTICLE() {
        return TrackingImpl.screen("NEWSARTICLE");
    }

    public static CleverLottoTrackingScreen TRANSFER(
        @NonNull Lottery lottery) {
        return TrackingImpl.screen("TRANSFER", lottery);
    }

    public static CleverLottoTrackingScreen TRANSFERINFO(
        @NonNull Lottery lottery,
        int saarToBavarian) {
        // Two positional extras, a Lottery and then an int. The int is passed unchanged, so 0 is
        // forwarded like any other value.
        return TrackingImpl.screen("TRANSFERINFO", lottery, saarToBavarian);
    }

    public static CleverLottoTrackingScreen STATISTICSDRAWCOUNT(
        @NonNull Lottery lottery) {
        return TrackingImpl.screen("STATISTICSDRAWCOUNT", lottery);
    }

    public static CleverLottoTrackingScreen STATISTICSNOTDRAWNCOUNT(
        @NonNull Lottery lottery) {
        return TrackingImpl.screen("STATISTICSNOTDRAWNCOUNT", lottery);
    }

    public static CleverLottoTrackingScreen STATISTICSHISTORY() {
        return TrackingImpl.screen("STATISTICSHISTORY");
    }

    public static CleverLottoTrackingScreen STATISTICSLUCKYNUMBERS() {
        return TrackingImpl.screen("STATISTICSLUCKYNUMBERS");
    }

    public static CleverLottoTrackingScreen STATISTICSLUCKYNUMBERSDETAILS() {
        return TrackingImpl.screen("STATISTICSLUCKYNUMBERSDETAILS");
    }

    public static CleverLottoTrackingScreen STATISTICSWINNINGS() {
        return TrackingImpl.screen("STATISTICSWINNINGS");
    }

    public static CleverLottoTrackingScreen UPDATEDIALOG() {
        return TrackingImpl.screen("UPDATEDIALOG");
    }

    public static CleverLottoTrackingScreen WINNINGSPOPUP(
        @NonNull Lottery lottery) {
        return TrackingImpl.screen("WINNINGSPOPUP", lottery);
    }

    /**
     * On CppProxy this is fetched from native code on each call.
     */
    @NonNull
    public abstract String id();

    /**
     * Proxy over a native screen object. It needs a non-zero handle and releases it at most once,
     * by destroy or by finalize.
     */
    public static class CppProxy extends CleverLottoTrackingScreen {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        public void destroy() {
            // Only the first caller gets false from getAndSet and releases the native side.
            boolean destroyed = this.destroyed.getAndSet(true);
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            // Releases the native object for proxies that were never destroyed explicitly; after
            // an explicit destroy it changes nothing.
            destroy();
            super.finalize();
        }

        protected native void nativeDestroy(long nativeRef);

        @NonNull
        @Override
        public String id() {
            return native_id(this.nativeRef);
        }
        private native String native_id(long nativeRef);
    }
}
