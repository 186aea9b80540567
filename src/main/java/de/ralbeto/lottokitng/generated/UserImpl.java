package de.ralbeto.lottokitng.generated;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Java core: the user of this device with the settings the screens read and change, kept in
 * user.json in the working directory. Until an account is made the user is anonymous. Every change
 * is reported to the user listeners.
 */
class UserImpl implements User {
    private static final String FILE = "user.json";
    private final JSONObject mJson = CoreContext.read(FILE);
    private final CopyOnWriteArrayList<UserListener> mListeners = new CopyOnWriteArrayList<>();
    private final SettingsImpl mSettings = new SettingsImpl();

    private JSONObject settingsJson() {
        return object(mJson, "settings");
    }

    private static JSONObject object(JSONObject parent, String key) {
        try {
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
        CoreContext.write(FILE, mJson);
        CoreContext.onMain(() -> {
            for (UserListener l : mListeners) l.onUserDataUpdated();
        });
    }

    private static UserSettingsNotificationType type(JSONObject json, String key, UserSettingsNotificationType fallback) {
        UserSettingsNotificationType t = ConstantImpl.NotificationTypeImpl.byId(json.optString(key));
        return t != null ? t : fallback;
    }

    private class SettingsImpl implements UserSettings, UserSettingsNotifications {
        @Override public boolean playOnlineEnabled() { return settingsJson().optBoolean("playOnlineEnabled", true); }
        @Override public void setPlayOnlineEnabled(boolean enabled) { put(settingsJson(), "playOnlineEnabled", enabled); }
        @Override public boolean newsletter() { return settingsJson().optBoolean("newsletter", false); }
        @Override public void setNewsletter(boolean newsletter) { put(settingsJson(), "newsletter", newsletter); }
        @Override public UserSettingsNotifications notifications() { return this; }
        @Override public UserSettingsNotificationType news() { return type(settingsJson(), "news", UserSettingsNotificationType.ALWAYS()); }
        @Override public void setNews(UserSettingsNotificationType type) { put(settingsJson(), "news", type.id()); }
        @Override public UserSettingsNotificationsLottery forLottery(Lottery lottery) { return new LotterySettingsImpl(lottery); }

        @Override public ArrayList<Lottery> disabledLotteries() {
            ArrayList<Lottery> result = new ArrayList<>();
            JSONArray ids = settingsJson().optJSONArray("disabledLotteries");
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
            return object(object(settingsJson(), "lotteries"), mLottery.id());
        }

        @Override public Lottery lottery() { return mLottery; }
        @Override public int jackpotAlert() { return json().optInt("jackpotAlert", 0); }
        @Override public void setJackpotAlert(int euros) { put(json(), "jackpotAlert", euros); }
        @Override public UserSettingsNotificationType closingTime() { return type(json(), "closingTime", UserSettingsNotificationType.NEVER()); }
        @Override public void setClosingTime(UserSettingsNotificationType type) { put(json(), "closingTime", type.id()); }
        @Override public UserSettingsNotificationType ticketExpired() { return type(json(), "ticketExpired", UserSettingsNotificationType.ALWAYS()); }
        @Override public void setTicketExpired(UserSettingsNotificationType type) { put(json(), "ticketExpired", type.id()); }
        @Override public UserSettingsNotificationType drawing() { return type(json(), "drawing", UserSettingsNotificationType.IFPARTICIPATED()); }
        @Override public void setDrawing(UserSettingsNotificationType type) { put(json(), "drawing", type.id()); }
        @Override public UserSettingsNotificationType rates() { return type(json(), "rates", UserSettingsNotificationType.IFWON()); }
        @Override public void setRates(UserSettingsNotificationType type) { put(json(), "rates", type.id()); }
    }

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

    @Override public void deleteProfileImage(UserOperationHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void linkWithFacebook(String token, BackendV6ResponseHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void linkWithApple(UserAppleIDCredential credential, BackendV6ResponseHandler handler) { throw new UnsupportedOperationException(); }
    @Override public boolean isLoginnameVerified() { throw new UnsupportedOperationException(); }
    @Override public void updateIdentity(String name, String email, UserOperationHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void updatePassword(String password, UserOperationHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void refreshRemoteData(UserOperationHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void resendVerificationEmail(UserOperationHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void updateProfileImage(byte[] jpeg, UserOperationHandler handler) { throw new UnsupportedOperationException(); }
    @Override public void setIdentity(String name, String loginName, String password, UserOperationHandler handler) { throw new UnsupportedOperationException(); }
}
