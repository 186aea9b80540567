/*
 * Carries the content of one notification from its creator to the notification manager: ID, small
 * icon, title, text, tap intent, an optional intent to stack beneath it, sound settings, accent
 * color and a list of buttons. Every field except the tap intent is fixed at construction. Buttons
 * are appended afterwards through addNotificationAction, which wraps each set of arguments in an
 * action object. The manager reads these getters when it shows the notification, so buttons must
 * be added before that call.
 */
package eu.ralbeto.appkit.components.notification.impl;

import android.content.Intent;

import eu.ralbeto.appkit.components.notification.FKNotification;
import eu.ralbeto.appkit.components.notification.FKNotificationAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class FKNotificationImpl implements FKNotification {

    private final int mNotificationID;
    private final int mPushIconID;
    private final String mContentTitle;
    private final String mContentText;
    /**
     * This is the only mutable field, replaced through setIntent. The manager also adds an extra
     * to this same intent object when it posts the notification.
     */
    private Intent mIntent;
    private final Intent mBackgroundIntent;
    private final boolean mPlaySound;
    private final int mSoundID;
    /**
     * The list keeps insertion order, and the manager adds the buttons to the notification in that
     * order.
     */
    private final List<FKNotificationAction> mActions;
    private final Integer mAccentColor;

    /**
     * Leaves the background intent and accent color null, so the notification opens only its own
     * intent and uses the system's default color.
     */
    @SuppressWarnings("unused")
    public FKNotificationImpl(int id, int pushIconID, String contentTitle, String contentText,
                              Intent intent,
                              boolean playSound, int soundID) {
        mNotificationID = id;
        mPushIconID = pushIconID;
        mContentTitle = contentTitle;
        mContentText = contentText;
        mIntent = intent;
        mBackgroundIntent = null;
        mPlaySound = playSound;
        mSoundID = soundID;
        mActions = new ArrayList<>();
        mAccentColor = null;
    }

    public FKNotificationImpl(int id, int pushIconID, String contentTitle, String contentText,
                              Intent intent, Intent backgroundIntent,
                              boolean playSound, int soundID, Integer accentColor) {
        mNotificationID = id;
        mPushIconID = pushIconID;
        mContentTitle = contentTitle;
        mContentText = contentText;
        mIntent = intent;
        mBackgroundIntent = backgroundIntent;
        mPlaySound = playSound;
        mSoundID = soundID;
        mActions = new ArrayList<>();
        mAccentColor = accentColor;
    }

    @Override
    public int getNotificationID() {
        return mNotificationID;
    }

    @Override
    public int getPushIconID() {
        return mPushIconID;
    }

    @Override
    public String getContentTitle() {
        return mContentTitle;
    }

    @Override
    public String getContentText() {
        return mContentText;
    }

    @Override
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    @Override
    public Intent getBackgroundIntent() {
        return mBackgroundIntent;
    }

    @Override
    public boolean isPlaySound() {
        return mPlaySound;
    }

    @Override
    public int getPlaySoundID() {
        return mSoundID;
    }

    @Override
    public List<FKNotificationAction> getActions() {
        // The live list is returned, so changes the caller makes to it alter the buttons shown.
        return mActions;
    }

    @Override
    public void addNotificationAction(String actionID, int actionIconID, int actionTextID,
                                      Class actionClass, Map<String,String> intentParams) {
        // No intent is stacked beneath this button's target.
        mActions.add(new FKNotificationActionImpl(actionID, actionIconID, actionTextID, actionClass, intentParams, null));
    }

    @Override
    public void addNotificationAction(String actionID, int actionIconID, int actionTextID,
                                      Class actionClass, Map<String,String> intentParams,
                                      Intent backgroundIntent) {
        mActions.add(new FKNotificationActionImpl(actionID, actionIconID, actionTextID, actionClass, intentParams, backgroundIntent));
    }

    @Override
    public Integer getAccentColor() {
        return mAccentColor;
    }
}
