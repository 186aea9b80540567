/*
 * Backend declares account, profile, drawing, statistics, ticket-bundle and news operations, plus
 * base-URL access, authentication state and listener registration. CppProxy implements each one by
 * forwarding its native handle and the arguments, unchanged and in order, to a private native
 * method. Most methods return void and take a handler, so the caller gets no value back from them
 * directly. baseUrl() and isAuthenticated() are the only methods returning a value. The proxy's
 * handle is released once, by destroy() or finalize().
 */
package de.ralbeto.lottokitng.generated;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public interface Backend {
    /**
     * The url string goes to native code exactly as given; no parsing or checking happens on the
     * Java side. The method returns nothing, so handler is the caller's route to a result.
     */
    void downloadRawData(String url,
                         BackendResponseHandler handler);

    /**
     * registerUser, loginUser and migrateUserData all take email, password and handler in that
     * order. The proxy forwards both strings unchanged, so no trimming or format check is done in
     * Java.
     */
    void registerUser(String email,
                      String password,
                      BackendResponseHandler handler);

    void loginUser(String email,
                   String password,
                   BackendResponseHandler handler);

    /**
     * loginFacebook and loginApple each take a single token string instead of an email and
     * password. linkUserWithApple, by contrast, takes a whole UserAppleIDCredential object.
     */
    void loginFacebook(String accessToken,
                       BackendResponseHandler handler);

    void loginApple(String identityToken,
                    BackendResponseHandler handler);

    /**
     * logoutUser, requestUserData, requestUserProfileImageUrl, deleteUserProfileImage,
     * resendVerificationEmail and requestGeoblockingInfo take only a handler. Whatever they act on
     * is not passed in from Java.
     */
    void logoutUser(BackendResponseHandler handler);

    void requestUserData(BackendResponseHandler handler);

    /**
     * userData is a single UserData object handed to native code together with the handler.
     * requestUserData, by contrast, sends no data at all.
     */
    void sendUserData(UserData userData,
                      BackendResponseHandler handler);

    void requestResetUserPassword(String email,
                                  BackendResponseHandler handler);

    void requestUserProfileImageUrl(BackendResponseHandler handler);

    /**
     * imageData is passed as the caller's byte[] reference; this method makes no copy of it first.
     */
    void updateUserProfileImage(byte[] imageData,
                                BackendResponseHandler handler);

    void deleteUserProfileImage(BackendResponseHandler handler);

    /**
     * linkUserWithFacebook and linkUserWithApple are the only two methods here whose handler is a
     * BackendV6ResponseHandler. Every other method that takes a handler uses
     * BackendResponseHandler.
     */
    void linkUserWithFacebook(String accessToken,
                              BackendV6ResponseHandler handler);

    void linkUserWithApple(UserAppleIDCredential userAppleIDCredential,
                           BackendV6ResponseHandler handler);

    void resendVerificationEmail(BackendResponseHandler handler);

    void migrateUserData(String email, 
                         String password, 
                         BackendResponseHandler handler);

    /**
     * The ArrayList arguments of requestDrawings and of the three list-based statistics requests
     * are the caller's own list objects. This layer neither copies nor checks them, so an empty
     * list, or a null one, reaches native code as is.
     */
    void requestDrawings(ArrayList<Drawing> drawings,
                         BackendResponseHandler handler);

    /**
     * since is forwarded unchanged as a long. Nothing here converts or bounds it, so 0 or a
     * negative value reaches native code too.
     */
    void requestChangedDrawings(long since,
                                BackendResponseHandler handler);

    void requestStatisticsJackpots(ArrayList<StatisticsJackpots> statisticsJackpots,
                                   BackendResponseHandler handler);

    void requestStatisticsNumbers(ArrayList<StatisticsNumbers> statisticsNumbers,
                                  BackendResponseHandler handler);

    void requestStatisticsMillionaires(ArrayList<StatisticsMillionaires> statisticsMillionaires,
                                       BackendResponseHandler handler);

    /**
     * requestStatisticsParticipations takes one StatisticsParticipations object, unlike the other
     * three statistics requests, which each take an ArrayList.
     */
    void requestStatisticsParticipations(StatisticsParticipations statisticsParticipations,
                                         BackendResponseHandler handler);

    /**
     * syncTicketBundles passes one BackendTicketBundleSyncData, and shareTicketBundle passes one
     * TicketBundle, each together with the handler.
     */
    void syncTicketBundles(BackendTicketBundleSyncData backendTicketBundleSyncData,
                           BackendResponseHandler handler);

    void shareTicketBundle(TicketBundle ticketBundle,
                           BackendResponseHandler handler);

    /**
     * includeDisabledNews is forwarded as given and is the only input besides the handler.
     */
    void requestCurrentNews(boolean includeDisabledNews,
                            BackendResponseHandler handler);

    /**
     * newsEvents is an ArrayList passed through as given, in the same way as the list parameters
     * of the drawing and statistics requests.
     */
    void sendNewsEvents(ArrayList<NewsEvent> newsEvents,
                        BackendResponseHandler handler);

    void requestGeoblockingInfo(BackendResponseHandler handler);

    /**
     * The proxy keeps no Java-side listener list: add and remove pass the listener straight to
     * native code. What counts as a duplicate add, or as a match on remove, is therefore not
     * decided in Java.
     */
    void addAuthenticationListener(BackendAuthenticationListener listener);

    void removeAuthenticationListener(BackendAuthenticationListener listener);

    /**
     * No Java field caches the URL, so each baseUrl() call asks native code again. setBaseUrl
     * likewise stores nothing on the Java side.
     */
    String baseUrl();

    void setBaseUrl(String baseUrl);

    /**
     * This is a direct boolean read, one of the two methods here that return a value. Every call
     * reaches native code, and nothing is cached.
     */
    boolean isAuthenticated();

    /**
     * Holds one native handle for a Backend object. Every interface method becomes a call to a
     * private native method whose first argument is that handle.
     */
    class CppProxy implements Backend {
        /**
         * Set once in the constructor and never changed; destroy() passes this same value to
         * nativeDestroy.
         */
        protected final long nativeRef;
        /**
         * Starts false and flips to true once. Only destroy() reads it; the forwarding methods
         * below never do.
         */
        protected final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef) {
            // new CppProxy(0L) throws a RuntimeException before assignment, so every constructed
            // proxy holds a nonzero handle.
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        /**
         * Returns the handle even after destroy(); the field is final, so the value stays the same
         * for the object's whole life.
         */
        public long getNativeRef() {
            return nativeRef;
        }

        public void destroy() {
            // getAndSet(true) returns the old value, so of several destroy() calls, including one
            // from finalize(), only the first sees false and calls nativeDestroy. Later calls do
            // nothing.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // destroy() runs first, so a proxy that was never destroyed explicitly still hands its
            // handle to nativeDestroy when collected. A proxy already destroyed skips that step
            // because the flag is set.
            destroy();
            super.finalize();
        }

        /**
         * Like every method below, this passes this.nativeRef ahead of the interface arguments, in
         * the same order, to its private native counterpart.
         */
        @Override
        public void downloadRawData(String url,
                                    BackendResponseHandler handler) {
            native_downloadRawData(this.nativeRef, url, handler);
        }

        private native void native_downloadRawData(
                long _nativeRef,
                String url,
                BackendResponseHandler handler);

        @Override
        public void registerUser(String email,
                                 String password,
                                 BackendResponseHandler handler) {
            native_registerUser(this.nativeRef, email, password, handler);
        }

        private native void native_registerUser(
                long _nativeRef,
                String email,
                String password,
                BackendResponseHandler handler);

        @Override
        public void loginUser(String email,
                              String password,
                              BackendResponseHandler handler) {
            native_loginUser(this.nativeRef, email, password, handler);
        }

        private native void native_loginUser(
                long _nativeRef,
                String email,
                String password,
                BackendResponseHandler handler);

        @Override
        public void loginFacebook(String accessToken,
                                  BackendResponseHandler handler) {
            native_loginFacebook(this.nativeRef, accessToken, handler);
        }

        private native void native_loginFacebook(
                long _nativeRef,
                String accessToken,
                BackendResponseHandler handler);

        @Override
        public void loginApple(String identityToken,
                               BackendResponseHandler handler) {
            native_loginApple(this.nativeRef, identityToken, handler);
        }

        private native void native_loginApple(
                long _nativeRef,
                String identityToken,
                BackendResponseHandler handler);

        @Override
        public void logoutUser(BackendResponseHandler handler) {
            native_logoutUser(this.nativeRef, handler);
        }

        private native void native_logoutUser(
                long _nativeRef,
                BackendResponseHandler handler);

        @Override
        public void requestUserData(BackendResponseHandler handler) {
            native_requestUserData(this.nativeRef, handler);
        }

        private native void native_requestUserData(
                long _nativeRef,
                BackendResponseHandler handler);

        @Override
        public void sendUserData(UserData userData,
                                 BackendResponseHandler handler) {
            native_sendUserData(this.nativeRef, userData, handler);
        }

        private native void native_sendUserData(
                long _nativeRef,
                UserData userData,
                BackendResponseHandler handler);

        @Override
        public void requestResetUserPassword(String email,
                                             BackendResponseHandler handler) {
            native_requestResetUserPassword(this.nativeRef, email, handler);
        }

        private native void native_requestResetUserPassword(
                long _nativeRef,
                String email,
                BackendResponseHandler handler);

        @Override
        public void requestUserProfileImageUrl(BackendResponseHandler handler) {
            native_requestUserProfileImageUrl(this.nativeRef, handler);
        }

        private native void native_requestUserProfileImageUrl(
                long _nativeRef,
                BackendResponseHandler handler);

        @Override
        public void updateUserProfileImage(byte[] imageData,
                                           BackendResponseHandler handler) {
            native_updateUserProfileImage(this.nativeRef, imageData, handler);
        }

        private native void native_updateUserProfileImage(
                long _nativeRef,
                byte[] imageData,
                BackendResponseHandler handler);

        @Override
        public void deleteUserProfileImage(BackendResponseHandler handler) {
            native_deleteUserProfileImage(this.nativeRef, handler);
        }

        private native void native_deleteUserProfileImage(
                long _nativeRef,
                BackendResponseHandler handler);

        @Override
        public void linkUserWithFacebook(String accessToken,
                                         BackendV6ResponseHandler handler) {
            native_linkUserWithFacebook(this.nativeRef, accessToken, handler);
        }

        private native void native_linkUserWithFacebook(
                long _nativeRef,
                String accessToken,
                BackendV6ResponseHandler handler);

        @Override
        public void linkUserWithApple(UserAppleIDCredential userAppleIDCredential,
                                      BackendV6ResponseHandler handler) {
            native_linkUserWithApple(this.nativeRef, userAppleIDCredential, handler);
        }

        private native void native_linkUserWithApple(
                long _nativeRef,
                UserAppleIDCredential userAppleIDCredential,
                BackendV6ResponseHandler handler);

        @Override
        public void resendVerificationEmail(BackendResponseHandler handler) {
            native_resendVerificationEmail(this.nativeRef, handler);
        }

        private native void native_resendVerificationEmail(
                long _nativeRef,
                BackendResponseHandler handler);

        @Override
        public void migrateUserData(String email,
                                    String password,
                                    BackendResponseHandler handler) {
            native_migrateUserData(this.nativeRef, email, password, handler);
        }

        private native void native_migrateUserData(
                long _nativeRef,
                String email,
                String password,
                BackendResponseHandler handler);

        @Override
        public void requestDrawings(ArrayList<Drawing> drawings,
                                    BackendResponseHandler handler) {
            native_requestDrawings(this.nativeRef, drawings, handler);
        }

        private native void native_requestDrawings(
                long _nativeRef,
                ArrayList<Drawing> drawings,
                BackendResponseHandler handler);

        @Override
        public void requestChangedDrawings(long since,
                                           BackendResponseHandler handler) {
            native_requestChangedDrawings(this.nativeRef, since, handler);
        }

        private native void native_requestChangedDrawings(
                long _nativeRef,
                long since,
                BackendResponseHandler handler);

        @Override
        public void requestStatisticsJackpots(ArrayList<StatisticsJackpots> statisticsJackpots,
                                              BackendResponseHandler handler) {
            native_requestStatisticsJackpots(this.nativeRef, statisticsJackpots, handler);
        }

        private native void native_requestStatisticsJackpots(
                long _nativeRef,
                ArrayList<StatisticsJackpots> statisticsJackpots,
                BackendResponseHandler handler);

        @Override
        public void requestStatisticsNumbers(ArrayList<StatisticsNumbers> statisticsNumbers,
                                             BackendResponseHandler handler) {
            native_requestStatisticsNumbers(this.nativeRef, statisticsNumbers, handler);
        }

        private native void native_requestStatisticsNumbers(
                long _nativeRef,
                ArrayList<StatisticsNumbers> statisticsNumbers,
                BackendResponseHandler handler);

        @Override
        public void requestStatisticsMillionaires(ArrayList<StatisticsMillionaires> statisticsMillionaires,
                                                  BackendResponseHandler handler) {
            native_requestStatisticsMillionaires(this.nativeRef, statisticsMillionaires, handler);
        }

        private native void native_requestStatisticsMillionaires(
                long _nativeRef,
                ArrayList<StatisticsMillionaires> statisticsMillionaires,
                BackendResponseHandler handler);

        @Override
        public void requestStatisticsParticipations(StatisticsParticipations statisticsParticipations,
                                                    BackendResponseHandler handler) {
            native_requestStatisticsParticipations(this.nativeRef, statisticsParticipations, handler);
        }

        private native void native_requestStatisticsParticipations(
                long _nativeRef,
                StatisticsParticipations statisticsParticipations,
                BackendResponseHandler handler);

        @Override
        public void syncTicketBundles(BackendTicketBundleSyncData backendTicketBundleSyncData,
                                      BackendResponseHandler handler) {
            native_syncTicketBundles(this.nativeRef, backendTicketBundleSyncData, handler);
        }

        private native void native_syncTicketBundles(
                long _nativeRef,
                BackendTicketBundleSyncData backendTicketBundleSyncData,
                BackendResponseHandler handler);

        @Override
        public void shareTicketBundle(TicketBundle ticketBundle,
                                      BackendResponseHandler handler) {
            native_shareTicketBundle(this.nativeRef, ticketBundle, handler);
        }

        private native void native_shareTicketBundle(
                long _nativeRef,
                TicketBundle ticketBundle,
                BackendResponseHandler handler);

        @Override
        public void requestCurrentNews(boolean includeDisabledNews,
                                       BackendResponseHandler handler) {
            native_requestCurrentNews(this.nativeRef, includeDisabledNews, handler);
        }

        private native void native_requestCurrentNews(
                long _nativeRef,
                boolean includeDisabledNews,
                BackendResponseHandler handler);

        @Override
        public void sendNewsEvents(ArrayList<NewsEvent> newsEvents,
                                   BackendResponseHandler handler) {
            native_sendNewsEvents(this.nativeRef, newsEvents, handler);
        }

        private native void native_sendNewsEvents(
                long _nativeRef,
                ArrayList<NewsEvent> newsEvents,
                BackendResponseHandler handler);

        @Override
        public void requestGeoblockingInfo(BackendResponseHandler handler) {
            native_requestGeoblockingInfo(this.nativeRef, handler);
        }

        private native void native_requestGeoblockingInfo(
                long _nativeRef,
                BackendResponseHandler handler);

        @Override
        public void addAuthenticationListener(BackendAuthenticationListener listener) {
            native_addAuthenticationListener(this.nativeRef, listener);
        }

        private native void native_addAuthenticationListener(
                long _nativeRef,
                BackendAuthenticationListener listener);

        @Override
        public void removeAuthenticationListener(BackendAuthenticationListener listener) {
            native_removeAuthenticationListener(this.nativeRef, listener);
        }

        private native void native_removeAuthenticationListener(
                long _nativeRef,
                BackendAuthenticationListener listener);

        @Override
        public String baseUrl() {
            return native_baseUrl(this.nativeRef);
        }

        private native String native_baseUrl(
                long _nativeRef);

        @Override
        public void setBaseUrl(String baseUrl) {
            native_setBaseUrl(this.nativeRef, baseUrl);
        }

        private native void native_setBaseUrl(
                long _nativeRef,
                String baseUrl);

        @Override
        public boolean isAuthenticated() {
            return native_isAuthenticated(this.nativeRef);
        }

        private native boolean native_isAuthenticated(
                long _nativeRef);

        /**
         * Called only from destroy(), and at most once per proxy because of the destroyed flag.
         */
        protected native void nativeDestroy(long nativeRef);
    }
}
