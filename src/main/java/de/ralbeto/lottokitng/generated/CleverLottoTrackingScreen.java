package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All the tracking screens provided by the CleverLotto.
 */
public abstract class CleverLottoTrackingScreen {

    /**
     * Screens come only from these native factories. ONBOARDINGCANCEL and TABPLAY in
     * CleverLottoTrackingEvent take such a screen.
     */
    public static native CleverLottoTrackingScreen HOME();

    public static native CleverLottoTrackingScreen DRAWINGS();

    public static native CleverLottoTrackingScreen DRAWINGDETAILS(
        @NonNull Lottery lottery);

    public static native CleverLottoTrackingScreen TICKETS();

    public static native CleverLottoTrackingScreen TICKETRESULT(Lottery trigger);

    public static native CleverLottoTrackingScreen TICKETDETAILS(Lottery trigger);

    public static native CleverLottoTrackingScreen TICKETEDIT(Lottery trigger);

    public static native CleverLottoTrackingScreen GAMEEDIT(Lottery trigger);

    public static native CleverLottoTrackingScreen GAMERESULT(Lottery trigger);

    public static native CleverLottoTrackingScreen GAMEDETAILS(Lottery trigger);

    public static native CleverLottoTrackingScreen LOTTERYCHOOSER();

    public static native CleverLottoTrackingScreen WELCOMEVIDEO();

    public static native CleverLottoTrackingScreen WELCOMELOTTERY();

    public static native CleverLottoTrackingScreen WELCOMESCAN();

    public static native CleverLottoTrackingScreen ACCOUNTLOGIN();

    public static native CleverLottoTrackingScreen ACCOUNTREGISTRATION();

    public static native CleverLottoTrackingScreen ACCOUNTPASSWORDRESET();

    public static native CleverLottoTrackingScreen ACCOUNTBENEFITS();

    public static native CleverLottoTrackingScreen ACCOUNTOVERVIEW();

    public static native CleverLottoTrackingScreen ACCOUNTDETAILS();

    public static native CleverLottoTrackingScreen ACCOUNTPASSWORDCHANGE();

    public static native CleverLottoTrackingScreen SETTINGS();

    public static native CleverLottoTrackingScreen PINPROTECTION();

    public static native CleverLottoTrackingScreen SETTINGSNEWS();

    public static native CleverLottoTrackingScreen SETTINGSLOTTERY(
        @NonNull Lottery lottery);

    public static native CleverLottoTrackingScreen SETTINGSTHEME();

    public static native CleverLottoTrackingScreen ABOUT();

    public static native CleverLottoTrackingScreen LICENCES();

    public static native CleverLottoTrackingScreen PRIVACYPOLICY();

    public static native CleverLottoTrackingScreen IMPRINT();

    public static native CleverLottoTrackingScreen SUPPORT();

    public static native CleverLottoTrackingScreen NEWSARTICLE();

    public static native CleverLottoTrackingScreen TRANSFER(
        @NonNull Lottery lottery);

    public static native CleverLottoTrackingScreen TRANSFERINFO(
        @NonNull Lottery lottery,
        int saarToBavarian);

    public static native CleverLottoTrackingScreen STATISTICSDRAWCOUNT(
        @NonNull Lottery lottery);

    public static native CleverLottoTrackingScreen STATISTICSNOTDRAWNCOUNT(
        @NonNull Lottery lottery);

    public static native CleverLottoTrackingScreen STATISTICSHISTORY();

    public static native CleverLottoTrackingScreen STATISTICSLUCKYNUMBERS();

    public static native CleverLottoTrackingScreen STATISTICSLUCKYNUMBERSDETAILS();

    public static native CleverLottoTrackingScreen STATISTICSWINNINGS();

    public static native CleverLottoTrackingScreen UPDATEDIALOG();

    public static native CleverLottoTrackingScreen WINNINGSPOPUP(
        @NonNull Lottery lottery);

    /**
     * Only the id crosses back to Java. This class defines no equals, so compare two screens by
     * id() and not by reference.
     */
    @NonNull
    public abstract String id();

    /**
     * Same handle rules as the event proxy: a non-zero handle is required, and the native screen
     * is released once, through destroy or finalize.
     */
    public static class CppProxy extends CleverLottoTrackingScreen {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        /**
         * Only the first call releases the native screen. The atomic flag makes repeated or
         * concurrent calls do nothing.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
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
