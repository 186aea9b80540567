package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Only internal or experimental methods related to CleverLotto.
 */
abstract public class CleverLottoHelper {

    /**
     * Returns a list of supported main lotteries. This might not be a complete list of all lotteries
     * the service provides. This can be used to set the lotteries a user has submission data for
     * using the profile builder. For more details, see CleverLottoSettingsBuilder::mainLotteries
     * function.
     */
    public static native ArrayList<Lottery> supportedMainLotteries();

    /**
     * Returns a list of regular main lotteries. This includes lotteries like Lotto 6aus49 but not
     * e.g. Joker. Although it still might not be a complete list of all main lotteries the service
     * provides.
     */
    public static ArrayList<Lottery> mainLotteries() {
        return LotteriesImpl.INSTANCE.mainLotteries();
    }

    /**
     * Returns the submission provider used for shop play.
     */
    public static native SubmissionProvider submissionProviderShopPlay();

    /**
     * Compares two lotteries. Returns true if lottery1 has a higher priority than lottery2.
     */
    public static native boolean compareLotteryPriority(Lottery lottery1, Lottery lottery2);

    /**
     * Filters out bundles that contain at least one cancelled submission.
     */
    public static native ArrayList<ParticipationBundle> filterBundlesWithCancelledSubmissions(ArrayList<ParticipationBundle> bundles);

    /**
     * Check if the ticket bundle is online and not for Joker.
     */
    public static native boolean isTicketBundleEligibleForShopPlay(TicketBundle ticketBundle);

    /**
     * Initialize global data and register tab login handler.
     */
    public static void init(CleverLottoConfig config) {
        CoreContext.init(config);
    }

    /**
     * The accessors below hand out the parts that init built; before init they throw
     * IllegalStateException.
     */
    public static CleverLottoTabDrawings tabDrawings() {
        return CoreContext.checked(CoreContext.sTabDrawings);
    }

    /**
     * Entry point for the home tab.
     */
    public static CleverLottoTabHome tabHome() {
        return CoreContext.checked(CoreContext.sTabHome);
    }

    public static CleverLottoTabStatistics tabStatistics() {
        return CoreContext.checked(CoreContext.sTabStatistics);
    }

    public static CleverLottoTabTickets tabTickets() {
        return CoreContext.checked(CoreContext.sTabTickets);
    }

    public static CleverLottoWinningsPopup winningsPopup() {
        return CoreContext.checked(CoreContext.sWinningsPopup);
    }

    /**
     * Entry point for tracking.
     */
    public static CleverLottoTracking tracking() {
        return CoreContext.checked(CoreContext.sTracking);
    }

    /**
     * This proxy adds no instance methods beyond its lifecycle. All functionality of this class is
     * static.
     */
    public static class CppProxy extends CleverLottoHelper
    {
        protected final long nativeRef;
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Rejects a zero handle at construction.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet lets only the first caller release the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Fallback release when destroy() was never called. It does nothing after an explicit
            // destroy().
            destroy();
            super.finalize();
        }
        public long getNativeRef() {
            return nativeRef;
        }

    }
}
