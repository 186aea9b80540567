package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: logging the device's user in and out of an account. A login replaces the anonymous
 * user; its session is kept until migrateAnonymousData hands its tickets to the account.
 * Listeners are told on the main thread.
 */
class UserManagerImpl implements UserManager {
    private final UserImpl mUser;
    private final CopyOnWriteArrayList<UserManagerListener> mListeners = new CopyOnWriteArrayList<>();

    UserManagerImpl(UserImpl user) {
        mUser = user;
    }

    @Override public User user() { return mUser; }
    @Override public void addListener(UserManagerListener listener) { mListeners.addIfAbsent(listener); }
    @Override public void removeListener(UserManagerListener listener) { mListeners.remove(listener); }

    /** The login form sends both URL-encoded. */
    private static String decoded(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    @Override public void login(String loginname, String password, UserOperationHandler handler) {
        login("user/login", UserImpl.body("email", decoded(loginname), "password", decoded(password)), handler);
    }

    /** BADCREDENTIALS: no account is linked with this Facebook login yet. */
    @Override public void loginFacebook(String accessToken, UserOperationHandler handler) {
        login("user/login/facebook", UserImpl.body("accessToken", accessToken), handler);
    }

    private void login(String path, JSONObject body, UserOperationHandler handler) {
        boolean wasAnonymous = mUser.isAnonymous();
        JSONObject anonymous = UserImpl.body("id", mUser.id(), "token", mUser.token());
        mUser.call("POST", path, body, null, (success, json, error) -> {
            if (success) {
                mUser.reset(false);
                if (wasAnonymous) mUser.remember("anonymous", anonymous);
                mUser.apply(json);
                for (UserManagerListener l : mListeners) l.onUserLoggedIn(wasAnonymous);
            }
            UserImpl.orNothing(handler).onUserOperationCompleted(success, error);
        });
    }

    @Override public void logout(UserOperationHandler handler) {
        mUser.call("POST", "user/logout", new JSONObject(), null, (success, json, error) -> {
            if (success) {
                mUser.reset(true);
                for (UserManagerListener l : mListeners) l.onUserLoggedOut(true);
            }
            UserImpl.orNothing(handler).onUserOperationCompleted(success, error);
        });
    }

    /** INVALIDLOGINNAME: no account has this e-mail address. */
    @Override public void requestPasswordReset(String loginname, UserOperationHandler handler) {
        mUser.call("POST", "user/password-reset", UserImpl.body("email", loginname), null,
                (success, json, error) -> UserImpl.orNothing(handler).onUserOperationCompleted(success, error));
    }

    /**
     * Hands the tickets of the anonymous user that was replaced by the last login to the account:
     * the device's ticket bundles go to the backend, which drops the anonymous user.
     */
    @Override public void migrateAnonymousData(UserOperationHandler handler) {
        JSONObject anonymous = mUser.remembered("anonymous");
        JSONArray bundles = new JSONArray();
        for (TicketBundle b : CoreContext.sCore.queryTicketBundles()) bundles.put(((TicketBundleImpl) b).toJson());
        JSONObject body;
        try {
            body = new JSONObject().put("anonymousId", anonymous.optString("id")).put("anonymousToken", anonymous.optString("token")).put("bundles", bundles);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mUser.call("POST", "user/migrate", body, null, (success, json, error) -> {
            if (success) {
                mUser.remember("anonymous", null);
                for (UserManagerListener l : mListeners) l.onAnonymousDataMigrated();
            }
            UserImpl.orNothing(handler).onUserOperationCompleted(success, error);
        });
    }

    @Override public void loginApple(String identityToken, UserOperationHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void loginAnonymous(UserOperationHandler handler) { throw new UnsupportedOperationException(); }
}
