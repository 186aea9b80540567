/*
 * Keeps the device user's identity, session token and settings in one JSON object mirrored to a
 * file, and talks to the backend for account operations. Every settings change goes through put,
 * which writes the file, sends nested settings to the backend and notifies listeners on the main
 * thread. Backend calls go through callWithSession. When there is no token, it first creates an
 * anonymous session and queues other requests until that session exists. Successful answers are
 * merged by apply, which also downloads the profile image when its URL changes.
 */
package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the user of this device with the settings the screens read and change, kept in
 * user.json in the working directory. Until an account is made the user is anonymous. Every change
 * is reported to the user listeners.
 */
class UserImpl implements User {
    private static final String FILE = "user.json";
    private final JSONObject mJson = CoreContext.read(FILE);
    /**
     * A copy-on-write list, so listeners can add or remove themselves while being notified without
     * breaking the loop.
     */
    private final CopyOnWriteArrayList<UserListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * One settings object for the whole lifetime; it reads mJson on every call, so it reflects the
     * latest state.
     */
    private final SettingsImpl mSettings = new SettingsImpl();

    private JSONObject settingsJson() {
        // Creates an empty settings object in mJson on first access; the next write stores it in
        // the file.
        return object(mJson, "settings");
    }

    private static JSONObject object(JSONObject parent, String key) {
        try {
            // Get-or-create: a missing key gets an empty object, while a key holding a non-object
            // makes getJSONObject throw, which is rethrown as IllegalStateException.
            if (!parent.has(key)) parent.put(key, new JSONObject());
            return parent.getJSONObject(key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The whole user object is written each time, even when only one nested setting changed.
        CoreContext.write(FILE, mJson);
        // Only nested objects (settings and per-lottery settings) are sent to the backend; direct
        // fields of mJson, such as the image path from setImage, are not. Example:
        // setNewsletter(true) stores the flag, writes user.json, sends PUT user/settings and
        // notifies the listeners.
        if (json != mJson) sendSettings();
        notifyListeners();
    }

    private static UserSettingsNotificationType type(JSONObject json, String key, UserSettingsNotificationType fallback) {
        UserSettingsNotificationType t = ConstantImpl.NotificationTypeImpl.byId(json.optString(key));
        // Missing or unknown ids, for which byId gives null, fall back to the given default.
        return t != null ? t : fallback;
    }

    private class SettingsImpl implements UserSettings, UserSettingsNotifications {
        /**
         * Defaults when a key is missing: play online on, newsletter off, news notifications
         * ALWAYS.
         */
        @Override public boolean playOnlineEnabled() { return settingsJson().optBoolean("playOnlineEnabled", true); }
        @Override public void setPlayOnlineEnabled(boolean enabled) { put(settingsJson(), "playOnlineEnabled", enabled); }
        @Override public boolean newsletter() { return settingsJson().optBoolean("newsletter", false); }
        @Override public void setNewsletter(boolean newsletter) { put(settingsJson(), "newsletter", newsletter); }
        @Override public UserSettingsNotifications notifications() { return this; }
        @Override public UserSettingsNotificationType news() { return type(settingsJson(), "news", UserSettingsNotificationType.ALWAYS()); }
        @Override public void setNews(UserSettingsNotificationType type) { put(settingsJson(), "news", type.id()); }
        /**
         * Returns a new view on each call; it reads and writes the shared settings JSON directly
         * and keeps no state of its own.
         */
        @Override public UserSettingsNotificationsLottery forLottery(Lottery lottery) { return new LotterySettingsImpl(lottery); }

        @Override public ArrayList<Lottery> disabledLotteries() {
            ArrayList<Lottery> result = new ArrayList<>();
            JSONArray ids = settingsJson().optJSONArray("disabledLotteries");
            // A missing array gives an empty list, and ids that no longer resolve to a lottery are
            // skipped.
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Lottery l = LotteriesImpl.INSTANCE.byID(ids.optString(i));
                if (l != null) result.add(l);
            }
            return result;
        }

        @Override public void setDisabledLotteries(ArrayList<Lottery> lotteries) {
            JSONArray ids = new JSONArray();
            for (Lottery l : lotteries) ids.put(l.id());
            put(settingsJson(), "disabledLotteries", ids);
            // Runs after the settings are stored and sent, so consumers of dataChanged already see
            // the new list.
            CoreContext.sCore.dataChanged();
        }

        @Override public Currency currency() { throw new UnsupportedOperationException(); }
        @Override public void setCurrency(Currency currency) { throw new UnsupportedOperationException(); }
    }

    /** Notification settings of one lottery; jackpotAlert in euros, 0 = off. */
    private class LotterySettingsImpl implements UserSettingsNotificationsLottery {
        private final Lottery mLottery;

        LotterySettingsImpl(Lottery lottery) {
            mLottery = lottery;
        }

        private JSONObject json() {
            // The path is settings, then lotteries, then the lottery id; even reading a value
            // creates these empty objects in memory.
            return object(object(settingsJson(), "lotteries"), mLottery.id());
        }

        @Override public Lottery lottery() { return mLottery; }
        @Override public int jackpotAlert() { return json().optInt("jackpotAlert", 0); }
        @Override public void setJackpotAlert(int euros) { put(json(), "jackpotAlert", euros); }
        /**
         * Defaults: closing time NEVER, ticket expired ALWAYS, drawing IFPARTICIPATED, rates
         * IFWON.
         */
        @Override public UserSettingsNotificationType closingTime() { return type(json(), "closingTime", UserSettingsNotificationType.NEVER()); }
        @Override public void setClosingTime(UserSettingsNotificationType type) { put(json(), "closingTime", type.id()); }
        @Override public UserSettingsNotificationType ticketExpired() { return type(json(), "ticketExpired", UserSettingsNotificationType.ALWAYS()); }
        @Override public void setTicketExpired(UserSettingsNotificationType type) { put(json(), "ticketExpired", type.id()); }
        @Override public UserSettingsNotificationType drawing() { return type(json(), "drawing", UserSettingsNotificationType.IFPARTICIPATED()); }
        @Override public void setDrawing(UserSettingsNotificationType type) { put(json(), "drawing", type.id()); }
        @Override public UserSettingsNotificationType rates() { return type(json(), "rates", UserSettingsNotificationType.IFWON()); }
        @Override public void setRates(UserSettingsNotificationType type) { put(json(), "rates", type.id()); }
    }

    /**
     * These getters read the stored user; a key the backend never sent yields an empty string or
     * the default flag.
     */
    @Override public String id() { return mJson.optString("id", ""); }
    @Override public boolean isAnonymous() { return mJson.optBoolean("isAnonymous", true); }
    @Override public String name() { return mJson.optString("name", ""); }
    @Override public String loginname() { return mJson.optString("loginname", ""); }
    @Override public String unverifiedEmail() { return mJson.optString("unverifiedEmail", ""); }
    @Override public boolean hasCustomPassword() { return mJson.optBoolean("hasCustomPassword", false); }
    @Override public String profileImagePath() { return mJson.optString("profileImagePath", ""); }
    @Override public UserSettings settings() { return mSettings; }
    @Override public void addListener(UserListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(UserListener listener) { mListeners.remove(listener); }

    @Override public boolean isLoginnameVerified() { throw new UnsupportedOperationException(); }
    @Override public void linkWithApple(UserAppleIDCredential credential, BackendV6ResponseHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void refreshRemoteData(UserOperationHandler handler) { throw new UnsupportedOperationException(); }

    // The account, kept by the backend. Every user has a backend session (id and token, sent as
    // Basic auth); an anonymous one is made on the first request that needs it. Answers are
    // {"user":{...},"token":"..."} or, when refused, {"error":"BADCREDENTIALS"} (a UserOperationError id).

    /** Called with the backend's answer on the main thread: success, the JSON answer, and the error when refused. */
    interface Answer {
        void handle(boolean success, JSONObject json, UserOperationError error);
    }

    /**
     * An empty token means there is no session yet; callWithSession relies on this.
     */
    String token() { return mJson.optString("token", ""); }

    /** A request to the backend, as the current user when there is a session. */
    void call(String method, String path, JSONObject body, HashMap<String, byte[]> parts, Answer answer) {
        HttpRequestImpl request = new HttpRequestImpl(CoreContext.baseUrl() + path);
        request.setMethod(method);
        // Credentials are attached only once a token exists, so the request that creates the
        // anonymous user goes out without them.
        if (!token().isEmpty()) {
            request.setAuthUser(id());
            request.setAuthPassword(token());
        }
        // Multipart parts take precedence: when both parts and a body are given, the JSON body is
        // not sent.
        if (parts != null) {
            request.setMultiPartData(parts);
        } else if (body != null) {
            request.setBody(body.toString());
            request.setHeader("Content-Type", "application/json");
        }
        // The HTTP callback is moved to the main thread before anything is parsed or handled.
        CoreContext.sConfig.httpService().executeRequest(request, (status, response) -> CoreContext.onMain(() -> {
            JSONObject json;
            try {
                json = new JSONObject(response);
            } catch (JSONException e) {
                // An unparsable or empty response becomes an empty object, so handlers always get
                // a non-null JSON.
                json = new JSONObject();
            }
            // Only status 200 counts as success; any other status is logged, and the error is
            // looked up from the answer's error field.
            if (status == 200) answer.handle(true, json, null);
            else {
                CoreContext.log("User request " + path + " failed: " + status + " " + response);
                answer.handle(false, json, ConstantImpl.UserOperationErrorImpl.byId(json.optString("error")));
            }
        }));
    }

    /** A request waiting for the new anonymous user's session. */
    private interface Waiting {
        void run(boolean ready, JSONObject json, UserOperationError error);
    }

    /** Non-null while a new anonymous user is being made: the requests that wait for it. */
    private ArrayList<Waiting> mWaiting;

    /** Runs the request once the user has a session, making an anonymous user first if needed. */
    void callWithSession(String method, String path, JSONObject body, HashMap<String, byte[]> parts, Answer answer) {
        // Wraps the real request so that it can run now, run later once the anonymous session
        // exists, or fail with the error from creating that session.
        Waiting request = (ready, json, error) -> {
            if (ready) call(method, path, body, parts, answer);
            else answer.handle(false, json, error);
        };
        if (!token().isEmpty()) {
            request.run(true, null, null);
            return;
        }
        // A creation is already running, so the request is queued instead of creating a second
        // anonymous user. Example: two settings changes before any session give one POST
        // user/anonymous followed by two PUT user/settings.
        if (mWaiting != null) {
            mWaiting.add(request);
            return;
        }
        mWaiting = new ArrayList<>();
        mWaiting.add(request);
        // The current settings go along, so the new anonymous user starts with them.
        call("POST", "user/anonymous", with("settings", settingsJson()), null, (success, json, error) -> {
            // Only the session is new: the user the app sees is still the same anonymous one, and its
            // settings, which may have changed since they were sent, stay.
            JSONObject user = json.optJSONObject("user");
            if (user != null) user.remove("settings");
            // Listeners are not told here, because the user they see has not changed.
            if (success) apply(json, false);
            // mWaiting is cleared before the queued requests run, so a request started from one of
            // their answers finds either a token or a fresh creation, not this finished queue.
            ArrayList<Waiting> waiting = mWaiting;
            mWaiting = null;
            // On failure, every queued request receives the same error answer.
            for (Waiting w : waiting) w.run(success, json, error);
        });
    }

    /** Takes over the user (and session) of a backend answer and tells the listeners. */
    void apply(JSONObject answer) {
        apply(answer, true);
    }

    private void apply(JSONObject answer, boolean notify) {
        JSONObject user = answer.optJSONObject("user");
        try {
            // Only the keys present are copied; a missing token or field leaves the stored value
            // unchanged.
            if (answer.has("token")) mJson.put("token", answer.getString("token"));
            if (user != null) {
                for (String key : new String[]{"id", "isAnonymous", "name", "loginname", "unverifiedEmail", "hasCustomPassword"}) {
                    if (user.has(key)) mJson.put(key, user.get(key));
                }
                JSONObject settings = user.optJSONObject("settings");
                // An empty or absent settings object keeps the local settings.
                if (settings != null && settings.length() > 0) mJson.put("settings", settings);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        CoreContext.write(FILE, mJson);
        String image = user != null ? user.optString("profileImageUrl", "") : "";
        // A changed image URL starts a download, or a deletion when the new URL is empty; the
        // stored profileImageUrl changes only later, in setImage.
        if (user != null && !image.equals(mJson.optString("profileImageUrl", ""))) downloadProfileImage(image);
        if (notify) notifyListeners();
    }

    private void notifyListeners() {
        // Posted to the main thread, so listeners run there whichever thread changed the user.
        CoreContext.onMain(() -> {
            for (UserListener l : mListeners) l.onUserDataUpdated();
        });
    }

    /** Sends the settings to the backend, which sends the pushes by them. */
    private void sendSettings() {
        // The backend's answer is ignored.
        callWithSession("PUT", "user/settings", with("settings", settingsJson()), null, (success, json, error) -> {
        });
    }

    /** Fetches the profile image into profile.jpg in the working directory; an empty URL removes it. */
    private void downloadProfileImage(String url) {
        File file = new File(CoreContext.sDirectory, "profile.jpg");
        if (url.isEmpty()) {
            // An empty URL clears both the file and the stored URL and path.
            file.delete();
            setImage("", "");
            return;
        }
        CoreContext.sConfig.httpService().executeDataRequest(new HttpRequestImpl(url), (status, data) -> CoreContext.onMain(() -> {
            // A failed fetch leaves the previous file and stored URL as they were, so the next
            // apply with the same URL tries again.
            if (status != 200) {
                CoreContext.log("Profile image not available: " + status);
                return;
            }
            try {
                Files.write(file.toPath(), data);
                setImage(url, file.getAbsolutePath());
            } catch (IOException e) {
                CoreContext.log("Can't store the profile image: " + e);
            }
        }));
    }

    private void setImage(String url, String path) {
        try {
            // Both keys are set first; put then stores the path again to write the file and notify
            // the listeners. Because mJson itself is passed, the settings are not sent.
            mJson.put("profileImageUrl", url).put("profileImagePath", path);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        put(mJson, "profileImagePath", path);
    }

    /**
     * Forgets the account: the device has a new anonymous user (made by the next request), with
     * the settings kept. The listeners are told when notify is set.
     */
    void reset(boolean notify) {
        new File(CoreContext.sDirectory, "profile.jpg").delete();
        // The settings are taken before the identity keys are removed and put back afterwards, so
        // they survive the reset.
        JSONObject settings = settingsJson();
        for (String key : new String[]{"id", "token", "isAnonymous", "name", "loginname", "unverifiedEmail", "hasCustomPassword", "profileImageUrl", "profileImagePath", "anonymous"}) {
            mJson.remove(key);
        }
        try {
            mJson.put("settings", settings);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // With no token left, the next callWithSession creates a new anonymous user.
        CoreContext.write(FILE, mJson);
        if (notify) notifyListeners();
    }

    /** Core data kept with the user (null removes it). */
    void remember(String key, JSONObject value) {
        try {
            mJson.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        CoreContext.write(FILE, mJson);
    }

    JSONObject remembered(String key) {
        JSONObject value = mJson.optJSONObject(key);
        // A missing key gives a new empty object, which is not stored.
        return value != null ? value : new JSONObject();
    }

    static UserOperationHandler orNothing(UserOperationHandler handler) {
        // A null handler is replaced by one that does nothing.
        return handler != null ? handler : (success, error) -> { };
    }

    /** The answer for operations whose answer is the changed user. */
    private Answer applying(UserOperationHandler handler) {
        return (success, json, error) -> {
            // On success, the answer's user is merged and the listeners are told before the
            // handler runs; the handler runs in both cases.
            if (success) apply(json);
            orNothing(handler).onUserOperationCompleted(success, error);
        };
    }

    static JSONObject with(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    static JSONObject body(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            // Keys and values alternate; with an odd count, reading the last key's value throws
            // ArrayIndexOutOfBoundsException.
            for (int i = 0; i < keysAndValues.length; i += 2) json.put(keysAndValues[i], keysAndValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    /** Registration: the app passes the display name, the e-mail address and the password. */
    @Override public void setIdentity(String name, String loginName, String password, UserOperationHandler handler) {
        // loginName is sent as the email field, and a successful answer is merged through
        // applying.
        callWithSession("POST", "user/register", body("name", name, "email", loginName, "password", password), null, applying(handler));
    }

    /** The app passes the new name and e-mail address; a new address waits for its verification. */
    @Override public void updateIdentity(String name, String email, UserOperationHandler handler) {
        callWithSession("PUT", "user/identity", body("name", name, "email", email), null, applying(handler));
    }

    @Override public void updatePassword(String password, UserOperationHandler handler) {
        callWithSession("PUT", "user/password", body("password", password), null, applying(handler));
    }

    @Override public void resendVerificationEmail(UserOperationHandler handler) {
        // Sends an empty JSON body.
        callWithSession("POST", "user/verification", new JSONObject(), null, applying(handler));
    }

    @Override public void updateProfileImage(byte[] jpeg, UserOperationHandler handler) {
        HashMap<String, byte[]> parts = new HashMap<>();
        parts.put("image", jpeg);
        // The image goes out as a multipart part named image; the returned user's image URL then
        // drives the download in apply.
        callWithSession("PUT", "user/image", null, parts, applying(handler));
    }

    @Override public void deleteProfileImage(UserOperationHandler handler) {
        // The answer goes through apply, where a changed image URL updates or removes the local
        // copy.
        callWithSession("DELETE", "user/image", null, null, applying(handler));
    }

    /** Makes the user an account signed in with Facebook; the app reads only success(). */
    @Override public void linkWithFacebook(String token, BackendV6ResponseHandler handler) {
        callWithSession("POST", "user/link/facebook", body("accessToken", token), null, (success, json, error) -> {
            if (success) apply(json);
            // The handler is called on success and on failure alike, with the raw answer wrapped.
            handler.handle(new ResponseImpl(success, json));
        });
    }

    /** The backend's answer to a linking request. */
    private static final class ResponseImpl implements BackendResponse {
        private final boolean mSuccess;
        private final JSONObject mJson;

        ResponseImpl(boolean success, JSONObject json) {
            mSuccess = success;
            mJson = json;
        }

        @Override public boolean success() { return mSuccess; }
        @Override public String rawContent() { return mJson.toString(); }
        /**
         * The answer's error id, or an empty string when the answer has none.
         */
        @Override public String message() { return mJson.optString("error", ""); }
        @Override public String description() { return (mSuccess ? "success " : "failure ") + mJson; }
        /**
         * This core does not support these methods; each call throws
         * UnsupportedOperationException.
         */
        @Override public int httpStatus() { throw new UnsupportedOperationException(); }
        @Override public BackendResponseData processedData() { throw new UnsupportedOperationException(); }
        @Override public ArrayList<BackendResponseFieldError> fieldErrors() { throw new UnsupportedOperationException(); }
    }
}
