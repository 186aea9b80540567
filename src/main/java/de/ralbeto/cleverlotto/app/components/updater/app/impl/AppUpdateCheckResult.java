/*
 * Outcome of an update check: an update was found, no update was found, or the connection failed.
 */
package de.ralbeto.cleverlotto.app.components.updater.app.impl;

public enum AppUpdateCheckResult {
    UPDATE_AVAILABLE,
    UPDATE_NOT_AVAILABLE,
    CONNECTION_FAILED
}
