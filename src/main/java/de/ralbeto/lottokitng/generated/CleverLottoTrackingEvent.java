/*
 * Builds analytics events: each static factory either passes an event name and key/value pairs to
 * TrackingImpl.event, or is declared native and gets its event from native code. An event exposes
 * an id, a map of string attributes, and a revenue amount that can be set after creation. CppProxy
 * is the subclass that holds a native handle. Every accessor on it passes that handle to a native
 * method, and the handle is released at most once, by destroy or when the proxy is finalized.
 */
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
     * Every factory returns a finished event: its id and the arguments as attributes. Factories
     * the app never calls are still native and fail with UnsatisfiedLinkError.
     */
    public static CleverLottoTrackingEvent ACCOUNTLOGIN(
        @NonNull String trigger,
        boolean success) {
        // The first argument is the event name, spelled like the method. After it come pairs: a
        // key spelled like the parameter, then that parameter's value. Here those are trigger and
        // then success, in that order.
        return TrackingImpl.event("ACCOUNTLOGIN", "trigger", trigger, "success", success);
    }

    public static CleverLottoTrackingEvent ACCOUNTLOGOUT() {
        // Events without parameters pass only the name, so they carry no key/value pairs.
        return TrackingImpl.event("ACCOUNTLOGOUT");
    }

    public static CleverLottoTrackingEvent ACCOUNTREGISTER(
        @NonNull String trigger,
        boolean success) {
        return TrackingImpl.event("ACCOUNTREGISTER", "trigger", trigger, "success", success);
    }

    public static CleverLottoTrackingEvent ACCOUNTEMAILCHANGE(
        boolean success) {
        return TrackingImpl.event("ACCOUNTEMAILCHANGE", "success", success);
    }

    public static CleverLottoTrackingEvent ACCOUNTNAMECHANGE(
        boolean success) {
        return TrackingImpl.event("ACCOUNTNAMECHANGE", "success", success);
    }

    public static CleverLottoTrackingEvent ACCOUNTPASSWORDCHANGE(
        boolean success) {
        return TrackingImpl.event("ACCOUNTPASSWORDCHANGE", "success", success);
    }

    public static CleverLottoTrackingEvent ACCOUNTPASSWORDRESET() {
        return TrackingImpl.event("ACCOUNTPASSWORDRESET");
    }

    public static CleverLottoTrackingEvent ACCOUNTPROFILEIMAGEUPDATED(
        @NonNull String id) {
        return TrackingImpl.event("ACCOUNTPROFILEIMAGEUPDATED", "id", id);
    }


    public static CleverLottoTrackingEvent ACCOUNTPROFILEIMAGEDELETED() {
        return TrackingImpl.event("ACCOUNTPROFILEIMAGEDELETED");
    }

    public static CleverLottoTrackingEvent ACCOUNTRESENDVERIFICATION() {
        return TrackingImpl.event("ACCOUNTRESENDVERIFICATION");
    }

    /**
     * The Java side has no body for this method, so the event, its id and its attributes come
     * entirely from native code, built from launchedFromPush.
     */
    public static native CleverLottoTrackingEvent ONBOARDINGSTART(boolean launchedFromPush);

    public static native CleverLottoTrackingEvent ONBOARDINGEND(boolean onboardingFinished);

    /**
     * The stage is a CleverLottoTrackingScreen object taken from that class's factories, and it is
     * handed to native code.
     */
    public static native CleverLottoTrackingEvent ONBOARDINGCANCEL(
        @NonNull CleverLottoTrackingScreen stage);

    public static CleverLottoTrackingEvent QUICKPICK(
        @NonNull Lottery lottery,
        int numberOfLines,
        @NonNull String trigger) {
        // Values of mixed types sit side by side: a Lottery, an int and a String, under the keys
        // lottery, numberOfLines and trigger. For example, three lines are passed as the int 3
        // right after the key numberOfLines.
        return TrackingImpl.event("QUICKPICK", "lottery", lottery, "numberOfLines", numberOfLines, "trigger", trigger);
    }

    public static native CleverLottoTrackingEvent GAMEADDRANDOM(
        int numberOfLines,
        @NonNull Lottery lottery);

    public static native CleverLottoTrackingEvent TICKETPURCHASE(
        TicketBundle ticket,
        Amount price,
        @Nullable Voucher voucher);

    public static CleverLottoTrackingEvent TICKETSUBMIT(
        @NonNull Submission submission) {
        // The whole Submission object is passed as one value under submission. attributes()
        // returns only strings, so the object must be turned into text somewhere behind
        // TrackingImpl.event.
        return TrackingImpl.event("TICKETSUBMIT", "submission", submission);
    }

    public static CleverLottoTrackingEvent TICKETREPLAY(
        @NonNull TicketBundle ticket,
        boolean success) {
        return TrackingImpl.event("TICKETREPLAY", "ticket", ticket, "success", success);
    }

    public static CleverLottoTrackingEvent TICKETCOPY(
        @NonNull TicketBundle ticket,
        boolean success) {
        return TrackingImpl.event("TICKETCOPY", "ticket", ticket, "success", success);
    }

    public static CleverLottoTrackingEvent TICKETDELETE(
        @NonNull TicketBundle ticket,
        boolean tickets_still_in_cart) {
        // This key keeps the underscore spelling tickets_still_in_cart, unlike the camel-case keys
        // elsewhere. Anything that matches on keys must use exactly this spelling.
        return TrackingImpl.event("TICKETDELETE", "ticket", ticket, "tickets_still_in_cart", tickets_still_in_cart);
    }

    public static CleverLottoTrackingEvent TICKETEDIT(
        @NonNull TicketBundle ticket,
        boolean success) {
        return TrackingImpl.event("TICKETEDIT", "ticket", ticket, "success", success);
    }

    /**
     * Three independent flags, all passed to native code. Nothing on the Java side stops more than
     * one of quickpick, superpick and lucky from being true.
     */
    public static native CleverLottoTrackingEvent TICKETCHANGETYPE(
        boolean quickpick,
        boolean superpick,
        boolean lucky);

    public static CleverLottoTrackingEvent TICKETSHARE(
        @NonNull TicketBundle ticket,
        @NonNull String target) {
        return TrackingImpl.event("TICKETSHARE", "ticket", ticket, "target", target);
    }

    public static CleverLottoTrackingEvent TICKETSAVEOFFLINE(
        @NonNull TicketBundle ticket) {
        return TrackingImpl.event("TICKETSAVEOFFLINE", "ticket", ticket);
    }

    public static CleverLottoTrackingEvent TICKETEMPTYSTATEPLAYNOW() {
        return TrackingImpl.event("TICKETEMPTYSTATEPLAYNOW");
    }

    public static CleverLottoTrackingEvent TICKETSFILTER() {
        return TrackingImpl.event("TICKETSFILTER");
    }

    public static CleverLottoTrackingEvent WINNINGSPOPUPSHARE(
        @NonNull TicketBundle ticket,
        @NonNull Amount amount,
        int numberOfVouchers,
        @NonNull String target) {
        // Four pairs, in the order ticket, amount, numberOfVouchers, target. A numberOfVouchers of
        // zero is still passed, as the int 0.
        return TrackingImpl.event("WINNINGSPOPUPSHARE", "ticket", ticket, "amount", amount, "numberOfVouchers", numberOfVouchers, "target", target);
    }

    public static CleverLottoTrackingEvent LUCKYNUMBERSPLAY() {
        return TrackingImpl.event("LUCKYNUMBERSPLAY");
    }

    public static CleverLottoTrackingEvent HOMEHEROWAITING(
        @NonNull Lottery lottery) {
        return TrackingImpl.event("HOMEHEROWAITING", "lottery", lottery);
    }

    public static CleverLottoTrackingEvent HOMEHERORESULTS(
        @NonNull Lottery lottery) {
        return TrackingImpl.event("HOMEHERORESULTS", "lottery", lottery);
    }

    public static CleverLottoTrackingEvent HOMEHEROJACKPOT(
        @NonNull Lottery lottery) {
        return TrackingImpl.event("HOMEHEROJACKPOT", "lottery", lottery);
    }

    public static CleverLottoTrackingEvent HOMECARDJACKPOT(
        @NonNull Lottery lottery,
        int target) {
        // Here target is an int, whereas TICKETSHARE and WINNINGSPOPUPSHARE pass target as a
        // String. The key text is the same in each case, so the key alone does not tell which kind
        // of value it holds.
        return TrackingImpl.event("HOMECARDJACKPOT", "lottery", lottery, "target", target);
    }
    
    public static CleverLottoTrackingEvent HOMECARDRESULTS(
        @NonNull Lottery lottery,
        int target) {
        return TrackingImpl.event("HOMECARDRESULTS", "lottery", lottery, "target", target);
    }
    
    /**
     * @param news The news article
     * @param layoutTarget The target of the news teaser, source of this event
     */
    public static CleverLottoTrackingEvent HOMEHERONEWS(
        @NonNull News news,
        @NonNull String layoutTarget) {
        // layoutTarget is passed under its own key rather than target, so it stays apart from the
        // target attributes of the share and home-card events.
        return TrackingImpl.event("HOMEHERONEWS", "news", news, "layoutTarget", layoutTarget);
    }

    public static CleverLottoTrackingEvent SCANSTART() {
        return TrackingImpl.event("SCANSTART");
    }

    public static CleverLottoTrackingEvent SCANCANCEL() {
        return TrackingImpl.event("SCANCANCEL");
    }

    public static CleverLottoTrackingEvent SCANEND(
        boolean success,
        @Nullable TicketBundle ticket,
        @NonNull String barcode,
        @NonNull String errorMessage) {
        // ticket is the only nullable argument and is passed as is. A scan with no ticket
        // therefore passes null under the ticket key, next to barcode and errorMessage.
        return TrackingImpl.event("SCANEND", "success", success, "ticket", ticket, "barcode", barcode, "errorMessage", errorMessage);
    }

    public static native CleverLottoTrackingEvent WELCOMEPUSH(
        boolean allowed,
        boolean softAsk);

    public static CleverLottoTrackingEvent PUSHNOTIFICATION(
        @NonNull String type,
        int id,
        @NonNull String text) {
        // id is an int, while type and text are Strings; each goes in as its own pair after the
        // name.
        return TrackingImpl.event("PUSHNOTIFICATION", "type", type, "id", id, "text", text);
    }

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
    public static CleverLottoTrackingEvent INFOBOXCLOSED(@NonNull String title) {
        return TrackingImpl.event("INFOBOXCLOSED", "title", title);
    }

    /**
     * Is fired when info box is pressed
     */
    public static CleverLottoTrackingEvent INFOBOXPRESSED(@NonNull String title) {
        return TrackingImpl.event("INFOBOXPRESSED", "title", title);
    }

    /**
     * Is fired when info box is viewed
     */
    public static CleverLottoTrackingEvent INFOBOXVIEWED(@NonNull String title) {
        return TrackingImpl.event("INFOBOXVIEWED", "title", title);
    }

    public static CleverLottoTrackingEvent TABPLAY(
        @NonNull CleverLottoTrackingScreen screen) {
        // The value under screen is a whole CleverLottoTrackingScreen object, not its id string.
        return TrackingImpl.event("TABPLAY", "screen", screen);
    }

    /**
     * Is fired when an icon shortcut is activated
     */
    public static native CleverLottoTrackingEvent ICONSHORTCUT(@NonNull String merk);

  /**
   * Is fired when a deeplink is activated
   */
  public static CleverLottoTrackingEvent DEEPLINK(@NonNull String url) {
      // The url string is passed whole under the key url; nothing here parses or checks it.
      return TrackingImpl.event("DEEPLINK", "url", url);
  }

    public static CleverLottoTrackingEvent RATEAPP() {
        return TrackingImpl.event("RATEAPP");
    }


    /**
     * Is fired when the sharing dialog is completed
     */
    public static CleverLottoTrackingEvent RECOMMENDAPP(@NonNull String trigger) {
        return TrackingImpl.event("RECOMMENDAPP", "trigger", trigger);
    }

    public static native CleverLottoTrackingEvent EXTERNALCHECKOUTINFOPOPUPPRESSED(boolean ok);

    /**
     * On CppProxy this is read from native code on every call, through native_id.
     */
    @NonNull
    public abstract String id();

    /**
     * Keys and values are both strings, so booleans, ints and objects such as Lottery or
     * TicketBundle appear here only in some text form.
     */
    @NonNull
    public abstract HashMap<String, String> attributes();

    /**
     * Revenue is the only part of the abstract API with a setter: setRevenue replaces the amount
     * on an existing event, and revenue reads it back.
     */
    public abstract Amount revenue();

    public abstract void setRevenue(Amount revenue);

    /**
     * Java-side handle to an event owned by native code. The long nativeRef is its only link, and
     * every override passes it to a native method.
     */
    public static class CppProxy extends CleverLottoTrackingEvent {
        /**
         * Guards the release of the native object, so that release happens at most once, even if
         * destroy runs on several threads or runs again from finalize.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;

        public CppProxy(long nativeRef) {
            // A zero handle is rejected at once, since every later call hands nativeRef to native
            // code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        public long getNativeRef() { return nativeRef; }

        public void destroy() {
            // getAndSet returns the previous value, so only the first caller sees false and calls
            // nativeDestroy; every later call does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if(!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        protected void finalize() throws Throwable {
            // Releases the native object when the garbage collector finalizes a proxy whose
            // destroy was never called. If destroy already ran, the flag makes this a no-op.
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
            // Unlike the other accessors, this writes the given Amount into the native event
            // instead of reading from it.
            native_setRevenue(this.nativeRef, revenue);
        }
        private native void native_setRevenue(long nativeRef, Amount revenue);
    }

}
