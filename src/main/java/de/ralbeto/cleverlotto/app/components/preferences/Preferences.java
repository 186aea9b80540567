/*
 * Wraps an FKPreferences store with typed accessors for app flags, each under its own key
 * constant; some keys are prefixes combined with an id or a threshold. Setting developer mode also
 * forwards it to the LottoKit news center. Soft-account prompts advance through a fixed list of
 * ticket-bundle-count thresholds, each marked once shown, so shouldShowSoftAccountInfo and
 * setSoftAccountInfoShown work as a pair.
 */
package de.ralbeto.cleverlotto.app.components.preferences;

import android.text.TextUtils;

import de.ralbeto.lottokitng.generated.LottoKit;

import eu.ralbeto.appkit.components.preferences.FKPreferences;
import eu.ralbeto.appkit.helper.FKLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class Preferences {
    private static final String DEVELOPER_MODE = "DEVELOPER_MODE";
    private static final String SIMULATE_HESSEN = "SIMULATE_HESSEN";
    private static final String HAS_SOFT_ACCOUNT_INFO_SHOWN = "HAS_SOFT_ACCOUNT_INFO_SHOWN_";
    /**
     * Ticket-bundle counts at which an anonymous user is prompted, checked in ascending order;
     * each threshold is shown at most once.
     */
    public static final int[] SOFT_ACCOUNT_INFO_THRESHOLDS = new int[]{1, 10, 25, 50};
    private static final String VERIFY_EMAIL_NOTIFICATION_TIMESTAMP = "VERIFY_EMAIL_NOTIFICATION_TIMESTAMP";
    private static final String UPDATE_USER_DATA = "UPDATE_USER_DATA";
    private static final String LAST_PUSH_NOTIFICATION_SUPPRESSION = "LastPushNotificationSuppression";
    private static final String NO_REPLAY_INFO = "NO_REPLAY_INFO_";
    private static final String PERMISSIONS_REQUESTED = "permissions-requested";

    private final FKPreferences mPreferences;

    public Preferences(FKPreferences preferences) {
        mPreferences = preferences;
    }

    public boolean wasPermissionRequested(String permission) {
        // Permissions are stored as one comma-joined string and matched by exact name.
        List<String> requestedPermissions = Arrays.asList(mPreferences.getString(PERMISSIONS_REQUESTED, "").split(","));
        return requestedPermissions.contains(permission);
    }

    public void setPermissionsRequested(String[] permissions) {
        // New names are merged into the stored list without duplicates, keeping existing order,
        // then the whole list is written back as one comma-joined string.
        List<String> requestedPermissions = new ArrayList<>(Arrays.asList(mPreferences.getString(PERMISSIONS_REQUESTED, "").split(",")));
        for (String permission : permissions) {
            if (!requestedPermissions.contains(permission)) {
                requestedPermissions.add(permission);
            }
        }
        mPreferences.putString(PERMISSIONS_REQUESTED, TextUtils.join(",", requestedPermissions));
    }

    public void setNoReplayInfo(String ticketBundleId) {
        // There is one flag per ticket bundle, keyed by the prefix plus the bundle's id.
        mPreferences.putBoolean(NO_REPLAY_INFO + ticketBundleId, true);
    }

    public boolean noReplayInfo(String ticketBundleId) {
        return mPreferences.getBoolean(NO_REPLAY_INFO + ticketBundleId, false);
    }

    public void setLastPushNotificationSupression(DateTime dateTime) {
        // Stored as the ISO-8601 text from DateTime.toString, which DateTime.parse reads back.
        String value = dateTime.toString();
        mPreferences.putString(LAST_PUSH_NOTIFICATION_SUPPRESSION, value);
    }

    /**
     * Returns null when nothing is stored or when the stored text cannot be parsed; a parse
     * failure is logged.
     */
    public DateTime getLastPushNotificationSupression() {
        String value = mPreferences.getString(LAST_PUSH_NOTIFICATION_SUPPRESSION, null);
        if (value == null) return null;
        try {
            return DateTime.parse(value);
        } catch (Exception e) {
            FKLog.e("cannot parse LAST_PUSH_NOTIFICATION_SUPPRESSION: " + value, e);
            return null;
        }
    }

    public boolean isDeveloperMode() {
        return mPreferences.getBoolean(DEVELOPER_MODE, false);
    }

    public void setDeveloperMode(boolean developerMode) {
        mPreferences.putBoolean(DEVELOPER_MODE, developerMode);
        // propagate to SDK
        LottoKit.newscenter().setIsPreviewMode(developerMode);
    }

    public boolean isSimulateHessen() {
        return mPreferences.getBoolean(SIMULATE_HESSEN, false);
    }

    public void setSimulateHessen(boolean simulateHessen) {
        mPreferences.putBoolean(SIMULATE_HESSEN, simulateHessen);
    }

    public boolean shouldShowSoftAccountInfo() {
        // Registered users never see the prompt.
        if(!LottoKit.user().isAnonymous()) return false;

        Integer threshold = getNextSoftAccountThreshold();
        // With thresholds 1 and 10 already shown, the next is 25, so the prompt shows once the
        // user has at least 25 ticket bundles.
        return threshold != null && LottoKit.core().queryTicketBundlesCount() >= threshold;
    }

    /**
     * Marks the current pending threshold as shown; once all four are marked this does nothing.
     */
    public void setSoftAccountInfoShown() {
        Integer threshold = getNextSoftAccountThreshold();
        if (threshold == null) return;
        setSoftAccountInfoShown(threshold);
    }

    private void setSoftAccountInfoShown(int threshold) {
        mPreferences.putBoolean(HAS_SOFT_ACCOUNT_INFO_SHOWN + threshold, true);
    }

    /**
     * Returns the first threshold not yet flagged, or null when every threshold has been shown.
     */
    private Integer getNextSoftAccountThreshold() {
        for (int threshold : SOFT_ACCOUNT_INFO_THRESHOLDS) {
            if (!mPreferences.getBoolean(HAS_SOFT_ACCOUNT_INFO_SHOWN + threshold, false))
                return threshold;
        }
        return null;
    }

    public long getLastVerifyEmailNotificationTimestamp() {
        // 0 means no reminder time has been recorded yet.
        return mPreferences.getLong(VERIFY_EMAIL_NOTIFICATION_TIMESTAMP, 0);
    }

    public void updateLastVerfyEmailNotificationTimestamp() {
        // Milliseconds since the epoch, the same unit the getter returns.
        long now = System.currentTimeMillis();
        mPreferences.putLong(VERIFY_EMAIL_NOTIFICATION_TIMESTAMP, now);
    }

    public void setUserDataUpdated(boolean update) {
        mPreferences.putBoolean(UPDATE_USER_DATA, update);
    }

    public boolean hasUserDataUpdated() {
        return mPreferences.getBoolean(UPDATE_USER_DATA, false);
    }
}
