package de.ralbeto.cleverlotto.app.components.updater.app.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;

/**
 * Receives the update alarm that AppUpdaterImpl.setAlarm schedules: checks for an update and
 * schedules the next check.
 */
public class AppUpdateAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application has run onCreate before any receiver, so CLM is initialised.
        AppUpdater appUpdater = CLM.getAppUpdater();
        appUpdater.setAlarm(context);
        // In background the updater shows a notification; in foreground it asks the current
        // activity.
        appUpdater.checkForUpdate(context.getApplicationContext(), null);
    }
}
