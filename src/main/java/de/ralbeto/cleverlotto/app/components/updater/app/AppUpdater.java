/*
 * Interface for the app-update component: scheduling an update alarm, flagging a check for the
 * next start, asking whether an update is available, adding and removing version listeners, and
 * running a one-off check.
 */
package de.ralbeto.cleverlotto.app.components.updater.app;

import android.content.Context;

import de.ralbeto.cleverlotto.app.components.updater.app.impl.AppUpdaterListener;

public interface AppUpdater {

    void setAlarm(Context context);

    boolean isNoAlarmSet();

    void checkForUpdateOnNextStart(boolean checkForUpdate);

    boolean updateAvailable();

    void addListener(UpdateVersionListener listener);

    void removeListener(UpdateVersionListener listener);

    void checkForUpdate(Context context, AppUpdaterListener listener);

    interface UpdateVersionListener {
        void onNewUpdateVersion();
    }
}
