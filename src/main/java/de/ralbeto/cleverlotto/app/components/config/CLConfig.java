package de.ralbeto.cleverlotto.app.components.config;

import android.content.Context;

import de.ralbeto.cleverlotto.app.components.advertising.AdvertisingManager;
import de.ralbeto.cleverlotto.app.components.events.custom.GlobalEventStack;
import de.ralbeto.cleverlotto.app.components.preferences.Preferences;
import de.ralbeto.cleverlotto.app.components.push.backend.PushServer;
import de.ralbeto.cleverlotto.app.components.push.handling.PushHandler;
import de.ralbeto.cleverlotto.app.components.scan.Scanner;
import de.ralbeto.cleverlotto.app.components.ui.cache.UICache;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;

/**
 * Interface to access main app configuration.
 */
public interface CLConfig {

    /**
     * Key to init the Adjust SDK.
     * @return Key to init the Adjust SDK. Differs between web and playstore version.
     */
    String getAdjustKey();

    /**
     * True if the app has a playstore version and this one is installed on target device.
     * @return True if the app has a playstore version and this one is installed on target device.
     */
    boolean isPlayStoreVersionInstalled();

    /**
     * True if the app has a web version and this one is installed on target device.
     * @return True if the app has a web version and this one is installed on target device.
     */
    boolean isWebVersionInstalled();

    /**
     * @return True for a version with not limited functionality.
     */
    boolean isFullVersion();

    /**
     * @return True for a version with limited functionality.
     */
    boolean isLightVersion();

    /**
     * @return True if the app is the playstore version.
     */
    boolean isPlayStoreVersion();

    /**
     * @return True if the app is the web version.
     */
    boolean isWebVersion();

    /**
     * @return True if the app is the lotto24 version.
     */
    boolean isLotto24Version();

    /**
     * @return True if the app is the Testerheld version.
     */
    boolean isTesterheldVersion();

    /**
     * Package name of webversion.
     **/
    String getWebVersionPackageName();
    /**
     * Package name of playStoreVersion.
     **/
    String getPlayStoreVersionPackageName();

    /**
     * Package name of this app.
     **/
    String getPackageName();

    /**
     * File extension for lotType game files.
     * @return File extension for lotType game files.
     */
    String getFileExtension();

    /**
     * Interface to check app for updates.
     * @return Interface to check app for updates.
     */
    AppUpdater getAppUpdater();

    /**
     * Created on first use and cached; null when the config has no Application.
     */
    PushHandler getPushHandler();

    /**
     * Settings wrapper which is saved locally and exists until uninstall of app.
     * @return Settings wrapper which is saved locally and exists until uninstall of app.
     */
    Preferences getCLPreferences();

    /**
     * Created once and then returned on every call; null when the config has no Application.
     */
    AdvertisingManager getAdvertisingManager();

    /**
     * Returns the Application, so this is never an Activity context and must not be cast to one.
     */
    Context getContext();

    /**
     * Must run before getAppUpdater and the tracking trackers are used; those stay null until it
     * has run.
     */
    void initCL();

    /**
     * @return The Key to init Apptimize SDK. Differs between web and playstore version.
     */
    String getApptimizeKey();

    /**
     * Created on first use and reused for the lifetime of the config.
     */
    Scanner getScanner();

    UICache getUICache();

    /**
     * AdMob banner id.
     **/
    String getAdMobBannerKey();

    /**
     * AdMob interstitial id.
     **/
    String getAdMobInterstitialKey();


    /**
     * Created on first use and reused; built on the shared FKPreferences.
     */
    PushServer getPushServer();

    /**
     * A single app-wide event stack, created on first use.
     */
    GlobalEventStack getGlobalEventStack();
}
