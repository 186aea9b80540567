/*
 * Callback that receives the AppUpdateCheckResult when an update check finishes.
 */
package de.ralbeto.cleverlotto.app.components.updater.app.impl;

public interface AppUpdaterListener {
    void onTaskCompleted(AppUpdateCheckResult result);
}
