/*
 * Carries out two backend calls: reading how many tickets were played for one drawing, and storing
 * a ticket bundle for sharing. Each call sends one request through CoreContext.request, and the
 * callback turns the status and body into a DataImpl for the caller's handler. A non-200 status or
 * unreadable JSON raises a JSONException, which is logged and reported as handle(false, null).
 * DataImpl lets callers read only the participations and the short id. Every other Backend
 * operation throws UnsupportedOperationException.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Java core: requests to the backend that the app makes itself. GET
 * statistics/participations?lottery=DE_L6&date=2026-12-19 answers
 * {"count":n,"countOnline":n,"countOffline":n}, the tickets played for that drawing. POST
 * tickets/shared with a bundle's JSON form (see TicketBundleImpl) answers {"shortId":"..."}, the id
 * under which GET tickets/shared/{shortId} serves it again.
 */
class BackendImpl implements Backend {
    /**
     * The class has no instance fields, so this one shared instance serves every caller.
     */
    static final BackendImpl INSTANCE = new BackendImpl();

    /** The answer's data; only what was asked for is set. */
    private static final class DataImpl implements BackendResponseData {
        /**
         * Set only through the constructor, because setStatisticsParticipations throws. A share
         * answer passes null here.
         */
        private final StatisticsParticipations mParticipations;
        /**
         * Stays null until setTicketBundleShortId runs, so a participations answer leaves it null.
         */
        private String mTicketBundleShortId;

        DataImpl(StatisticsParticipations participations) {
            mParticipations = participations;
        }

        @Override public StatisticsParticipations statisticsParticipations() { return mParticipations; }
        /**
         * From here on, every accessor and setter throws, except ticketBundleShortId and its
         * setter. A handler must read only what its own request filled in.
         */
        @Override public int httpStatus() { throw new UnsupportedOperationException(); }
        @Override public String rawData() { throw new UnsupportedOperationException(); }
        @Override public UserData userData() { throw new UnsupportedOperationException(); }
        @Override public String userProfileImageUrl() { throw new UnsupportedOperationException(); }
        @Override public UserOperationError userError() { throw new UnsupportedOperationException(); }
        @Override public ArrayList<Drawing> drawings() { throw new UnsupportedOperationException(); }
        @Override public long changedDrawingsTimestamp() { throw new UnsupportedOperationException(); }
        @Override public ArrayList<StatisticsJackpots> statisticsJackpots() { throw new UnsupportedOperationException(); }
        @Override public ArrayList<StatisticsNumbers> statisticsNumbers() { throw new UnsupportedOperationException(); }
        @Override public ArrayList<StatisticsMillionaires> statisticsMillionaires() { throw new UnsupportedOperationException(); }
        @Override public BackendTicketBundleSyncData ticketBundleSyncData() { throw new UnsupportedOperationException(); }
        @Override public String ticketBundleShortId() { return mTicketBundleShortId; }
        @Override public boolean isUserGeoblocked() { throw new UnsupportedOperationException(); }
        @Override public String geoblockedErrorMessage() { throw new UnsupportedOperationException(); }
        @Override public ArrayList<News> news() { throw new UnsupportedOperationException(); }
        @Override public void setHttpStatus(int p0) { throw new UnsupportedOperationException(); }
        @Override public void setRawData(String p0) { throw new UnsupportedOperationException(); }
        @Override public void setUserData(UserData p0) { throw new UnsupportedOperationException(); }
        @Override public void setUserProfileImageUrl(String p0) { throw new UnsupportedOperationException(); }
        @Override public void setUserError(UserOperationError p0) { throw new UnsupportedOperationException(); }
        @Override public void setDrawings(ArrayList<Drawing> p0) { throw new UnsupportedOperationException(); }
        @Override public void setChangedDrawingsTimestamp(long p0) { throw new UnsupportedOperationException(); }
        @Override public void setStatisticsJackpots(ArrayList<StatisticsJackpots> p0) { throw new UnsupportedOperationException(); }
        @Override public void setStatisticsNumbers(ArrayList<StatisticsNumbers> p0) { throw new UnsupportedOperationException(); }
        @Override public void setStatisticsMillionaires(ArrayList<StatisticsMillionaires> p0) { throw new UnsupportedOperationException(); }
        @Override public void setStatisticsParticipations(StatisticsParticipations p0) { throw new UnsupportedOperationException(); }
        @Override public void setTicketBundleSyncData(BackendTicketBundleSyncData p0) { throw new UnsupportedOperationException(); }
        @Override public void setTicketBundleShortId(String id) { mTicketBundleShortId = id; }
        @Override public void setIsUserGeoblocked(boolean p0) { throw new UnsupportedOperationException(); }
        @Override public void setGeoblockedErrorMessage(String p0) { throw new UnsupportedOperationException(); }
        @Override public void setNews(ArrayList<News> p0) { throw new UnsupportedOperationException(); }
    }

    /**
     * Counts for one lottery on one day. The total is not stored but added up from online and
     * offline, so both setters must run before count is right.
     */
    static final class ParticipationsImpl extends StatisticsParticipations {
        private final Lottery mLottery;
        private final Date mDate;
        /**
         * Both counts start at 0 until set.
         */
        private int mCountOnline, mCountOffline;

        ParticipationsImpl(Lottery lottery, Date date) {
            mLottery = lottery;
            mDate = date;
        }

        @Override public Lottery lottery() { return mLottery; }
        @Override public Date date() { return mDate; }
        /**
         * For example, 120 online and 30 offline give 150.
         */
        @Override public int count() { return mCountOnline + mCountOffline; }
        @Override public int countOnline() { return mCountOnline; }
        @Override public int countOffline() { return mCountOffline; }
        @Override public void setCountOnline(int count) { mCountOnline = count; }
        @Override public void setCountOffline(int count) { mCountOffline = count; }
        /**
         * Shows the lottery id and the day as CoreContext.formatDay writes it, then the total
         * after a colon.
         */
        @Override public String description() { return mLottery.id() + " " + CoreContext.formatDay(mDate) + ": " + count(); }
    }

    /**
     * Only the request's lottery and date are read. A new ParticipationsImpl carries the answer,
     * so the request object is not filled in.
     */
    @Override public void requestStatisticsParticipations(StatisticsParticipations request, BackendResponseHandler handler) {
        String path = "statistics/participations?lottery=" + request.lottery().id() + "&date=" + CoreContext.formatDay(request.date());
        // A GET sends no body. The lambda runs when CoreContext delivers the status and body, and
        // the handler is called from there.
        CoreContext.request("GET", path, null, (status, body) -> {
            try {
                // Throwing a JSONException sends a bad status down the same catch path as bad
                // JSON, so the handler sees one kind of failure.
                if (status != 200) throw new JSONException("status " + status);
                JSONObject json = new JSONObject(body);
                ParticipationsImpl result = new ParticipationsImpl(request.lottery(), request.date());
                // A missing countOnline counts as 0.
                result.setCountOnline(json.optInt("countOnline", 0));
                // Without countOffline, offline is count minus online:
                // {"count":150,"countOnline":120} gives 30 offline, and {"count":150} alone gives
                // 0 online and 150 offline. Online must be set on the line before, because this
                // line reads it.
                result.setCountOffline(json.optInt("countOffline", json.optInt("count", 0) - result.countOnline()));
                handler.handle(true, new DataImpl(result));
            } catch (JSONException e) {
                // On failure the data is null, so a handler must check the flag before touching
                // data.
                CoreContext.log("Played tickets not available: " + e.getMessage());
                handler.handle(false, null);
            }
        });
    }

    /** Hands the bundle to the backend, which keeps it under a short id for a share link. */
    @Override public void shareTicketBundle(TicketBundle bundle, BackendResponseHandler handler) {
        // The body is the JSON from TicketBundleImpl.toJson. Any other TicketBundle type fails the
        // cast with a ClassCastException before a request goes out.
        CoreContext.request("POST", "tickets/shared", ((TicketBundleImpl) bundle).toJson().toString(), (status, body) -> {
            try {
                if (status != 200) throw new JSONException("status " + status);
                // A share answer has no participations; only the short id gets set.
                DataImpl data = new DataImpl(null);
                // getString throws a JSONException when shortId is missing, which ends in the same
                // failure path as a bad status.
                data.setTicketBundleShortId(new JSONObject(body).getString("shortId"));
                handler.handle(true, data);
            } catch (JSONException e) {
                CoreContext.log("Ticket bundle not shared: " + e.getMessage());
                handler.handle(false, null);
            }
        });
    }

    /**
     * Each remaining Backend operation, through to isAuthenticated, throws
     * UnsupportedOperationException, so callers must not reach them through this class.
     */
    @Override public void downloadRawData(String a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void registerUser(String a, String b, BackendResponseHandler c) { throw new UnsupportedOperationException(); }
    @Override public void loginUser(String a, String b, BackendResponseHandler c) { throw new UnsupportedOperationException(); }
    @Override public void loginFacebook(String a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void loginApple(String a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void logoutUser(BackendResponseHandler a) { throw new UnsupportedOperationException(); }
    @Override public void requestUserData(BackendResponseHandler a) { throw new UnsupportedOperationException(); }
    @Override public void sendUserData(UserData a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void requestResetUserPassword(String a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void requestUserProfileImageUrl(BackendResponseHandler a) { throw new UnsupportedOperationException(); }
    @Override public void updateUserProfileImage(byte[] a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void deleteUserProfileImage(BackendResponseHandler a) { throw new UnsupportedOperationException(); }
    @Override public void linkUserWithFacebook(String a, BackendV6ResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void linkUserWithApple(UserAppleIDCredential a, BackendV6ResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void resendVerificationEmail(BackendResponseHandler a) { throw new UnsupportedOperationException(); }
    @Override public void migrateUserData(String a, String b, BackendResponseHandler c) { throw new UnsupportedOperationException(); }
    @Override public void requestDrawings(ArrayList<Drawing> a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void requestChangedDrawings(long a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void requestStatisticsJackpots(ArrayList<StatisticsJackpots> a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void requestStatisticsNumbers(ArrayList<StatisticsNumbers> a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void requestStatisticsMillionaires(ArrayList<StatisticsMillionaires> a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void syncTicketBundles(BackendTicketBundleSyncData a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void requestCurrentNews(boolean a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void sendNewsEvents(ArrayList<NewsEvent> a, BackendResponseHandler b) { throw new UnsupportedOperationException(); }
    @Override public void requestGeoblockingInfo(BackendResponseHandler a) { throw new UnsupportedOperationException(); }
    @Override public void addAuthenticationListener(BackendAuthenticationListener a) { throw new UnsupportedOperationException(); }
    @Override public void removeAuthenticationListener(BackendAuthenticationListener a) { throw new UnsupportedOperationException(); }
    @Override public String baseUrl() { throw new UnsupportedOperationException(); }
    @Override public void setBaseUrl(String a) { throw new UnsupportedOperationException(); }
    @Override public boolean isAuthenticated() { throw new UnsupportedOperationException(); }
}
