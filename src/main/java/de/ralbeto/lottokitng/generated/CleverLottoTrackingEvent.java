package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * All the tracking events provided by the CleverLotto.
 */
public abstract class CleverLottoTrackingEvent {

    /**
     * Every factory here is native and returns a finished event; a new event kind needs a matching
     * native implementation, or the call fails with UnsatisfiedLinkError.
     */
    public static native CleverLottoTrackingEvent ACCOUNTLOGIN(
        @NonNull String trigger,
        boolean success);

    public static native CleverLottoTrackingEvent ACCOUNTLOGOUT();

    public static native CleverLottoTrackingEvent ACCOUNTREGISTER(
        @NonNull String trigger,
        boolean success);

    public static native CleverLottoTrackingEvent ACCOUNTEMAILCHANGE(
        boolean success);

    public static native CleverLottoTrackingEvent ACCOUNTNAMECHANGE(
        boolean success);

    public static native CleverLottoTrackingEvent ACCOUNTPASSWORDCHANGE(
        boolean success);

    public static native CleverLottoTrackingEvent ACCOUNTPASSWORDRESET();

    public static native CleverLottoTrackingEvent ACCOUNTPROFILEIMAGEUPDATED(
        @NonNull String id);


    public static native CleverLottoTrackingEvent ACCOUNTPROFILEIMAGEDELETED();

    public static native CleverLottoTrackingEvent ACCOUNTRESENDVERIFICATION();

    public static native CleverLottoTrackingEvent ONBOARDINGSTART(boolean launchedFromPush);

    public static native CleverLottoTrackingEvent ONBOARDINGEND(boolean onboardingFinished);

    public static native CleverLottoTrackingEvent ONBOARDINGCANCEL(
        @NonNull CleverLottoTrackingScreen stage);

    public static native CleverLottoTrackingEvent QUICKPICK(
        @NonNull Lottery lottery,
        int numberOfLines,
        @NonNull String trigger);

    public static native CleverLottoTrackingEvent GAMEADDRANDOM(
        int numberOfLines,
        @NonNull Lottery lottery);

    /**
     * ticket and price carry no nullness annotation; voucher is the only parameter marked as
     * possibly null.
     */
    public static native CleverLottoTrackingEvent TICKETPURCHASE(
        TicketBundle ticket,
        Amount price,
        @Nullable Voucher voucher);

    public static native CleverLottoTrackingEvent TICKETSUBMIT(
        @NonNull Submission submission);

    public static native CleverLottoTrackingEvent TICKETREPLAY(
        @NonNull TicketBundle ticket,
        boolean success);

    public static native CleverLottoTrackingEvent TICKETCOPY(
        @NonNull TicketBundle ticket,
        boolean success);

    public static native CleverLottoTrackingEvent TICKETDELETE(
        @NonNull TicketBundle ticket,
        boolean tickets_still_in_cart);

    public static native CleverLottoTrackingEvent TICKETEDIT(
        @NonNull TicketBundle ticket,
        boolean success);

    public static native CleverLottoTrackingEvent TICKETCHANGETYPE(
        boolean quickpick,
        boolean superpick,
        boolean lucky);

    public static native CleverLottoTrackingEvent TICKETSHARE(
        @NonNull TicketBundle ticket,
        @NonNull String target);

    public static native CleverLottoTrackingEvent TICKETSAVEOFFLINE(
        @NonNull TicketBundle ticket);

    public static native CleverLottoTrackingEvent TICKETEMPTYSTATEPLAYNOW();

    public static native CleverLottoTrackingEvent TICKETSFILTER();

    public static native CleverLottoTrackingEvent WINNINGSPOPUPSHARE(
        @NonNull TicketBundle ticket,
        @NonNull Amount amount,
        int numberOfVouchers,
        @NonNull String target);

    public static native CleverLottoTrackingEvent LUCKYNUMBERSPLAY();

    public static native CleverLottoTrackingEvent HOMEHEROWAITING(
        @NonNull Lottery lottery);

    public static native CleverLottoTrackingEvent HOMEHERORESULTS(
        @NonNull Lottery lottery);

    public static native CleverLottoTrackingEvent HOMEHEROJACKPOT(
        @NonNull Lottery lottery);

    /**
     * target is an int here and in HOMECARDRESULTS, while HOMEHERONEWS takes its target as a
     * String.
     */
    public static native CleverLottoTrackingEvent HOMECARDJACKPOT(
        @NonNull Lottery lottery,
        int target);
    
    public static native CleverLottoTrackingEvent HOMECARDRESULTS(
        @NonNull Lottery lottery,
        int target);
    
    /**
     * @param news The news article
     * @param layoutTarget The target of the news teaser, source of this event
     */
    public static native CleverLottoTrackingEvent HOMEHERONEWS(
        @NonNull News news,
        @NonNull String layoutTarget);

    public static native CleverLottoTrackingEvent SCANSTART();

    public static native CleverLottoTrackingEvent SCANCANCEL();

    /**
     * ticket may be null, but barcode and errorMessage must be non-null whatever the value of
     * success.
     */
    public static native CleverLottoTrackingEvent SCANEND(
        boolean success,
        @Nullable TicketBundle ticket,
        @NonNull String barcode,
        @NonNull String errorMessage);

    public static native CleverLottoTrackingEvent WELCOMEPUSH(
        boolean allowed,
        boolean softAsk);

    public static native CleverLottoTrackingEvent PUSHNOTIFICATION(
        @NonNull String type,
        int id,
        @NonNull String text);

    public static native CleverLottoTrackingEvent THEMESWITCHED(@NonNull String theme);

    /**
     * Fires on first purchase completion.
     */
    public static native CleverLottoTrackingEvent FIRSTPURCHASECOMPLETED();
    
    /**
     * Fires on register completion.
     */
    public static native CleverLottoTrackingEvent REGISTRATIONCOMPLETED();
    
    /**
     * Is fired when info box is closed
     */
    public static native CleverLottoTrackingEvent INFOBOXCLOSED(@NonNull String title);

    /**
     * Is fired when info box is pressed
     */
    public static native CleverLottoTrackingEvent INFOBOXPRESSED(@NonNull String title);

    /**
     * Is fired when info box is viewed
     */
    public static native CleverLottoTrackingEvent INFOBOXVIEWED(@NonNull String title);

    public static native CleverLottoTrackingEvent TABPLAY(
        @NonNull CleverLottoTrackingScreen screen);

    /**
     * Is fired when an icon shortcut is activated
     */
    public static native CleverLottoTrackingEvent ICONSHORTCUT(@NonNull String merk);

  /**
   * Is fired when a deeplink is activated
   */
  public static native CleverLottoTrackingEvent DEEPLINK(@NonNull String url);

    public static native CleverLottoTrackingEvent RATEAPP();


    /**
     * Is fired when the sharing dialog is completed
     */
    public static native CleverLottoTrackingEvent RECOMMENDAPP(@NonNull String trigger);

    public static native CleverLottoTrackingEvent EXTERNALCHECKOUTINFOPOPUPPRESSED(boolean ok);

    /**
     * id and attributes are marked non-null; revenue and its setter carry no such guarantee.
     */
    @NonNull
    public abstract String id();

    @NonNull
    public abstract HashMap<String, String> attributes();

    public abstract Amount revenue();

    /**
     * Writes through to the native event and not to a Java field, since the proxy holds nothing
     * but the handle.
     */
    public abstract void setRevenue(Amount revenue);

    /**
     * Java handle over a native event. All state lives natively and is reached through nativeRef
     * on every call.
     */
    public static class CppProxy extends CleverLottoTrackingEvent {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        /**
         * A zero handle is rejected here, so every later native call gets a non-zero nativeRef.
         */
        public CppProxy(long nativeRef) {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        /**
         * getAndSet lets only the first caller, on any thread, release the native object. Later
         * calls, including the one from finalize, do nothing.
         */
        public void destroy() {
            boolean destroyed = this.destroyed.getAndSet(true);
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Releases the native object when the proxy is collected without an explicit destroy. The
         * flag in destroy keeps it from being released a second time.
         */
        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }

        /**
         * Must run at most once per handle; destroy is the only caller shown and guards it with
         * the flag.
         */
        protected native void nativeDestroy(long nativeRef);

        @NonNull
        @Override
        public String id() {
            return native_id(this.nativeRef);
        }
        private native String native_id(long nativeRef);

        @NonNull
        @Override
        public HashMap<String, String> attributes() {
            return native_attributes(this.nativeRef);
        }
        private native HashMap<String, String> native_attributes(long nativeRef);

        @Override
        public Amount revenue() {
            return native_revenue(this.nativeRef);
        }
        private native Amount native_revenue(long nativeRef);

        @Override
        public void setRevenue(Amount revenue) {
            native_setRevenue(this.nativeRef, revenue);
        }
        private native void native_setRevenue(long nativeRef, Amount revenue);
    }

}
