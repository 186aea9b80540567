/*
 * Holds one backend reply as readable and writable properties: HTTP status, raw body, user data
 * and user error, drawings, statistics, ticket bundle sync data, geoblocking state and news.
 * BackendResponseHandler.handle receives replies in this form. The CppProxy implementation keeps
 * no property values of its own. Each getter and setter calls a private native method with the
 * proxy's handle, so all state lives on the native side. The native object is released through
 * destroy, called directly or from finalize, and an atomic flag makes sure the release call
 * happens at most once.
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Data returned by the backend. All members are optional and may or may not be contained.
 */
public interface BackendResponseData {

    /**
     * Each getter declared here has a matching setter further down. In CppProxy both sides forward
     * to native methods, so the Java object never keeps its own copy of a property.
     */
    int httpStatus();

    String rawData();

    /**
     * User data returned by a register, login or a user update operation.
     */
    UserData userData();

    /**
     * Optional URL to the users profile image.
     */
    String userProfileImageUrl();

    /**
     * Set if the operation failed with a specific UserError.
     */
    UserOperationError userError();

    /**
     * Updated drawings.
     */
    ArrayList<Drawing> drawings();

    /**
     * Declared as a plain long with no unit conversion in Java; CppProxy passes it to and from
     * native code unchanged.
     */
    long changedDrawingsTimestamp();

    /**
     * Updated statistics.
     */
    ArrayList<StatisticsJackpots> statisticsJackpots();

    /**
     * Jackpot, number and millionaire statistics come as lists, while statisticsParticipations
     * below is a single object.
     */
    ArrayList<StatisticsNumbers> statisticsNumbers();

    ArrayList<StatisticsMillionaires> statisticsMillionaires();

    StatisticsParticipations statisticsParticipations();

    /**
     * Updated ticket bundle sync data.
     */
    BackendTicketBundleSyncData ticketBundleSyncData();

    /**
     * If the response was to a CreateTicketBundleRequest the server assigned short id of the newly
     * created bundle will be returned here.
     */
    String ticketBundleShortId();

    /**
     * True if the user is geoblocked.
     */
    boolean isUserGeoblocked();

    /**
     * Set if isUserGeoblocked is set.
     */
    String geoblockedErrorMessage();

    ArrayList<News> news();

    /**
     * Setters return nothing and perform no checks in Java; the argument goes straight to the
     * matching native method.
     */
    void setHttpStatus(int httpStatus);

    void setRawData(String rawData);

    void setUserData(UserData _value);

    void setUserProfileImageUrl(String url);

    void setUserError(UserOperationError _value);

    void setDrawings(ArrayList<Drawing> _value);

    void setChangedDrawingsTimestamp(long timestamp);

    void setStatisticsJackpots(ArrayList<StatisticsJackpots> _value);

    void setStatisticsNumbers(ArrayList<StatisticsNumbers> _value);

    void setStatisticsMillionaires(ArrayList<StatisticsMillionaires> _value);

    void setStatisticsParticipations(StatisticsParticipations _value);

    void setTicketBundleSyncData(BackendTicketBundleSyncData _value);

    void setTicketBundleShortId(String _value);

    void setIsUserGeoblocked(boolean _value);

    void setGeoblockedErrorMessage(String _value);

    void setNews(ArrayList<News> _value);

    /**
     * Implements every property by calling a private native method with nativeRef as its first
     * argument.
     */
    class CppProxy implements BackendResponseData
    {
        /**
         * Handle of the native object. The constructor guarantees it is nonzero, and being final
         * it never changes; it is passed unchanged to every native call and to nativeDestroy.
         */
        protected final long nativeRef;
        /**
         * Starts false and becomes true on the first destroy call. Because it is atomic, only one
         * of several concurrent destroy calls, including the one from finalize, sees false and
         * releases the native object.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Fails fast with a RuntimeException on a zero handle, so no proxy can exist that would
         * pass 0 to the native methods.
         */
        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        protected native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // Releases at most once. getAndSet returns the previous flag, so the first call sees
            // false and calls nativeDestroy. Any later call, for example finalize after an
            // explicit destroy, sees true and does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Runs when the garbage collector finalizes an unreachable proxy. It goes through destroy
         * so that a proxy already destroyed explicitly is not released twice, then runs the
         * superclass finalizer.
         */
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }
        /**
         * Returns the same handle that every native call of this proxy uses.
         */
        public long getNativeRef() {
            return nativeRef;
        }

        @Override
        public int httpStatus()
        {
            // Every getter makes a fresh native call each time it runs; nothing is cached in the
            // proxy, so reading a property twice calls native code twice.
            return native_httpStatus(this.nativeRef);
        }
        private native int native_httpStatus(long _nativeRef);

        @Override
        public void setHttpStatus(int httpStatus)
        {
            // Writes reach the native object immediately; there is no batching or change tracking
            // on the Java side.
            native_setHttpStatus(this.nativeRef, httpStatus);
        }
        /**
         * The native methods are private and take the handle first, so callers reach native code
         * only through the public accessors.
         */
        private native void native_setHttpStatus(long _nativeRef, int httpStatus);

        @Override
        public UserData userData()
        {
            return native_userData(this.nativeRef);
        }
        private native UserData native_userData(long _nativeRef);

        @Override
        public void setUserData(UserData _value)
        {
            native_setUserData(this.nativeRef, _value);
        }
        private native void native_setUserData(long _nativeRef, UserData _value);

        @Override
        public String rawData()
        {
            return native_rawData(this.nativeRef);
        }
        private native String native_rawData(long _nativeRef);

        @Override
        public void setRawData(String rawData)
        {
            native_setRawData(this.nativeRef, rawData);
        }
        private native void native_setRawData(long _nativeRef, String rawData);

        @Override
        public String userProfileImageUrl()
        {
            return native_userProfileImageUrl(this.nativeRef);
        }
        private native String native_userProfileImageUrl(long _nativeRef);

        @Override
        public void setUserProfileImageUrl(String _value)
        {
            native_setUserProfileImageUrl(this.nativeRef, _value);
        }
        private native void native_setUserProfileImageUrl(long _nativeRef, String _value);

        @Override
        public UserOperationError userError()
        {
            return native_userError(this.nativeRef);
        }
        private native UserOperationError native_userError(long _nativeRef);

        @Override
        public void setUserError(UserOperationError _value)
        {
            native_setUserError(this.nativeRef, _value);
        }
        private native void native_setUserError(long _nativeRef, UserOperationError _value);

        @Override
        public ArrayList<Drawing> drawings()
        {
            // Returns the ArrayList produced by native_drawings directly, with no wrapping on the
            // Java side.
            return native_drawings(this.nativeRef);
        }
        private native ArrayList<Drawing> native_drawings(long _nativeRef);

        @Override
        public void setDrawings(ArrayList<Drawing> _value)
        {
            native_setDrawings(this.nativeRef, _value);
        }
        private native void native_setDrawings(long _nativeRef, ArrayList<Drawing> _value);

        @Override
        public long changedDrawingsTimestamp()
        {
            return native_changedDrawingsTimestamp(this.nativeRef);
        }
        private native long native_changedDrawingsTimestamp(long _nativeRef);

        @Override
        public void setChangedDrawingsTimestamp(long _value)
        {
            native_setChangedDrawingsTimestamp(this.nativeRef, _value);
        }
        private native void native_setChangedDrawingsTimestamp(long _nativeRef, long _value);

        @Override
        public ArrayList<StatisticsJackpots> statisticsJackpots()
        {
            return native_statisticsJackpots(this.nativeRef);
        }
        private native ArrayList<StatisticsJackpots> native_statisticsJackpots(long _nativeRef);

        @Override
        public void setStatisticsJackpots(ArrayList<StatisticsJackpots> _value)
        {
            native_setStatisticsJackpots(this.nativeRef, _value);
        }
        private native void native_setStatisticsJackpots(long _nativeRef, ArrayList<StatisticsJackpots> _value);

        @Override
        public ArrayList<StatisticsNumbers> statisticsNumbers()
        {
            return native_statisticsNumbers(this.nativeRef);
        }
        private native ArrayList<StatisticsNumbers> native_statisticsNumbers(long _nativeRef);

        @Override
        public void setStatisticsNumbers(ArrayList<StatisticsNumbers> _value)
        {
            native_setStatisticsNumbers(this.nativeRef, _value);
        }
        private native void native_setStatisticsNumbers(long _nativeRef, ArrayList<StatisticsNumbers> _value);

        @Override
        public ArrayList<StatisticsMillionaires> statisticsMillionaires()
        {
            return native_statisticsMillionaires(this.nativeRef);
        }
        private native ArrayList<StatisticsMillionaires> native_statisticsMillionaires(long _nativeRef);

        @Override
        public void setStatisticsMillionaires(ArrayList<StatisticsMillionaires> _value)
        {
            native_setStatisticsMillionaires(this.nativeRef, _value);
        }
        private native void native_setStatisticsMillionaires(long _nativeRef, ArrayList<StatisticsMillionaires> _value);

        @Override
        public StatisticsParticipations statisticsParticipations()
        {
            return native_statisticsParticipations(this.nativeRef);
        }
        private native StatisticsParticipations native_statisticsParticipations(long _nativeRef);

        @Override
        public void setStatisticsParticipations(StatisticsParticipations _value)
        {
            native_setStatisticsParticipations(this.nativeRef, _value);
        }
        private native void native_setStatisticsParticipations(long _nativeRef, StatisticsParticipations _value);

        @Override
        public BackendTicketBundleSyncData ticketBundleSyncData()
        {
            return native_ticketBundleSyncData(this.nativeRef);
        }
        private native BackendTicketBundleSyncData native_ticketBundleSyncData(long _nativeRef);

        @Override
        public void setTicketBundleSyncData(BackendTicketBundleSyncData _value)
        {
            native_setTicketBundleSyncData(this.nativeRef, _value);
        }
        private native void native_setTicketBundleSyncData(long _nativeRef, BackendTicketBundleSyncData _value);

        @Override
        public String ticketBundleShortId()
        {
            return native_ticketBundleShortId(this.nativeRef);
        }
        private native String native_ticketBundleShortId(long _nativeRef);

        @Override
        public void setTicketBundleShortId(String _value)
        {
            native_setTicketBundleShortId(this.nativeRef, _value);
        }
        private native void native_setTicketBundleShortId(long _nativeRef, String _value);

        @Override
        public boolean isUserGeoblocked()
        {
            return native_isUserGeoblocked(this.nativeRef);
        }
        private native boolean native_isUserGeoblocked(long _nativeRef);

        @Override
        public void setIsUserGeoblocked(boolean _value)
        {
            native_setIsUserGeoblocked(this.nativeRef, _value);
        }
        private native void native_setIsUserGeoblocked(long _nativeRef, boolean _value);

        @Override
        public String geoblockedErrorMessage()
        {
            return native_geoblockedErrorMessage(this.nativeRef);
        }
        private native String native_geoblockedErrorMessage(long _nativeRef);

        @Override
        public void setGeoblockedErrorMessage(String _value)
        {
            native_setGeoblockedErrorMessage(this.nativeRef, _value);
        }
        private native void native_setGeoblockedErrorMessage(long _nativeRef, String _value);

        @Override
        public ArrayList<News> news()
        {
            return native_news(this.nativeRef);
        }
        private native ArrayList<News> native_news(long _nativeRef);

        @Override
        public void setNews(ArrayList<News> _value)
        {
            native_setNews(this.nativeRef, _value);
        }
        private native void native_setNews(long _nativeRef, ArrayList<News> _value);
    }
}
