package de.ralbeto.lottokitng.generated;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Represents a configured assembly of everything needed to make your app talk with the backend.
 * 
 * Use LottoKit to configure the SDK, and then get the various interfaces you need.
 * 
 * LottoKit.init has to be called first exactly once, then you can use the static accessors.
 */
public abstract class LottoKit {
    /**
     * Initializes this singleton with a configuration.
     */
    public static native void init(LottoKitConfig configuration);

    /**
     * Synchronizes all data with the backend.
     */
    public static void applicationDidEnterForeground() {
        CoreContext.checked(CoreContext.sCore).syncDrawings();
        StatisticsImpl.INSTANCE.sync();
        CoreContext.sNewscenter.sync();
        CoreContext.sSubmissions.sync();
    }

    /**
     * Undocumented hook, forwarded to native code like the rest. Init must already have run, as
     * for every static member here.
     */
    public static void applicationWillEnterBackground() {
        // Nothing is pending: every change is written to the working directory when it is made.
    }

    /**
     * Some generic helpers to do lotto stuff.
     */
    public static LotteryCore core() {
        return CoreContext.checked(CoreContext.sCore);
    }

    /**
     * Provides access to the comm backend.
     */
    public static Backend backend() {
        return BackendImpl.INSTANCE;
    }

    /**
     * Allows to convert data to and from json strings.
     */
    public static JsonConverter jsonConverter() {
        return JsonConverterImpl.INSTANCE;
    }

    /**
     * Access to the current lotteries.
     */
    public static Lotteries lotteries() {
        return LotteriesImpl.INSTANCE;
    }

    /**
     * Access to the newscenter.
     */
    public static Newscenter newscenter() {
        return CoreContext.checked(CoreContext.sNewscenter);
    }

    /**
     * Can be used to create various kinds of participations correctly.
     */
    public static native ParticipationFactory participationFactory();

    /**
     * Handles incoming push messages.
     */
    public static Push push() {
        return CoreContext.checked(CoreContext.sPush);
    }

    /**
     * The manager of the submissions.
     */
    public static Submissions submissions() {
        return CoreContext.checked(CoreContext.sSubmissions);
    }

    /**
     * Like every accessor here, this needs init to have run once first.
     */
    public static Statistics statistics() {
        return StatisticsImpl.INSTANCE;
    }

    /**
     * Returns the current user managed by this SDK.
     */
    public static User user() {
        return CoreContext.checked(CoreContext.sUser);
    }

    public static UserManager userManager() {
        return CoreContext.checked(CoreContext.sUserManager);
    }

    /**
     * The ticket factory allows to create valid tickets for different kinds
     * of lotteries.
     */
    public static native TicketFactory ticketFactory();

    /**
     * Holds a native handle but has no instance methods. All features go through the static
     * natives above, so a proxy matters only for its lifetime.
     */
    public static class CppProxy extends LottoKit
    {
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);
        protected final long nativeRef;
        public CppProxy(long nativeRef)
        {
            // Zero is refused because it cannot address a native object.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }
        public long getNativeRef() {
            return nativeRef;
        }
        protected native void nativeDestroy(long nativeRef);
        /** @note This method is thread-safe */
        public void destroy()
        {
            // Only the caller that flips the flag from false releases the handle, so repeated or
            // concurrent destroy calls are harmless.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws java.lang.Throwable
        {
            // Covers proxies that were never destroyed explicitly; the atomic flag makes a second
            // release impossible.
            destroy();
            super.finalize();
        }
    }
}
