/*
 * Holds one notification button as fixed values: an ID, icon and text resource IDs, the target
 * class, extra string parameters and an optional intent to place beneath the target. The
 * notification manager reads these when it builds the button's pending intent, and
 * getActionClassType decides whether that intent starts a service or activities.
 */
package eu.ralbeto.appkit.components.notification.impl;

import android.app.Service;
import android.content.Intent;

import eu.ralbeto.appkit.components.notification.FKNotificationAction;

import java.util.Map;

class FKNotificationActionImpl implements FKNotificationAction {

    private final String mActionID;
    private final int mActionIconID;
    private final int mActionTextID;
    private final Class mActionClass;
    /**
     * The manager copies each entry onto the button's intent as a string extra, and adds none when
     * this is null.
     */
    private final Map<String,String> mIntentParams;
    /**
     * When set, this intent sits beneath the target activity in the started stack. The manager's
     * service branch does not use it.
     */
    private final Intent mBackgroundIntent;


    FKNotificationActionImpl(String actionID, int actionIconID, int actionTextID,
                                    Class actionClass, Map<String,String> intentParams,
                                    Intent backgroundIntent) {
        mActionID = actionID;
        mActionIconID = actionIconID;
        mActionTextID = actionTextID;
        mActionClass = actionClass;
        mIntentParams = intentParams;
        mBackgroundIntent = backgroundIntent;
    }
    @Override
    public String getActionID() {
        return mActionID;
    }

    @Override
    public int getActionIconID() {
        return mActionIconID;
    }

    @Override
    public int getActionTextID() {
        return mActionTextID;
    }

    @Override
    public Class getActionClass() {
        return mActionClass;
    }

    @Override
    public ActionClassType getActionClassType() {
        if (mActionClass == null) return null;
        // Any Service subclass counts as a service. Every other class falls into ACTIVITY,
        // whether or not it is an activity.
        if (Service.class.isAssignableFrom(mActionClass)) {
            return ActionClassType.SERVICE;
        }
        return ActionClassType.ACTIVITY;
    }

    @Override
    public Map<String,String> getIntentParams() {
        return mIntentParams;
    }

    @Override
    public Intent getBackgroundIntent() {
        return mBackgroundIntent;
    }
}
