/*
 * Application entry point that sets up the app at process start. It installs multidex and
 * initialises the helper, CLM and SDK layers from one config manager. It then starts crash
 * reporting, sends device details to the SDK and schedules the update alarm when none is set. The
 * order in onCreate matters because later steps read state that CLM.init provides. Afterwards it
 * forwards foreground and background transitions to the SDK, clears notifications on return, and
 * records user-data changes in preferences.
 */
package de.ralbeto.cleverlotto.app.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.apptimize.Apptimize;
import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.crashes.Crashes;

import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.components.config.CLConfigManager;
import de.ralbeto.cleverlotto.app.components.config.impl.CLConfigManagerImpl;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.AppKit;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.UserListener;

import eu.ralbeto.appkit.FKApplication;
import eu.ralbeto.appkit.components.compnentManager.FKConfig;
import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.lifecycle.listener.FKLifeCycleListener;
import eu.ralbeto.appkit.helper.FKLog;

import java.util.Locale;
import java.util.TimeZone;

public class CLApplication extends FKApplication implements FKLifeCycleListener, UserListener {
    private CLConfigManager mConfigManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached, so classes from secondary dex files
        // can load by the time onCreate runs.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        // Registered before super.onCreate so the lifecycle callback is in place before the base
        // class initialises.
        ActivityLifecycleCallback.register(this);

        super.onCreate();

        CLHelper.init(getApplicationContext());

        // CLM must be initialised first, because crash reporting, the updater and the
        // light-version check all read it.
        CLM.init(getConfigManager().getCLConfig());

        initCrashReporting();

        CleverLottoHelper.init(getConfigManager().getCleverLottoConfig());
        readDeviceInformation();

        // The alarm is scheduled, and a check on next start requested, only when no alarm exists,
        // so repeated launches do not reschedule.
        if (CLM.getAppUpdater().isNoAlarmSet()) {
            CLM.getAppUpdater().setAlarm(this);
            CLM.getAppUpdater().checkForUpdateOnNextStart(true);
        }

        getFKConfig().getLifeCycle().addLifecycleListener(this);

        // In the light version, online play is switched off in the user settings on every start.
        if (CLM.isLightVersion())
            LottoKit.user().settings().setPlayOnlineEnabled(false);

        CLHelper.updateSimulatedLocation();

        Apptimize.setup(this, CLM.getConfig().getApptimizeKey());

        LottoKit.user().addListener(this);
    }


    private void initCrashReporting() {
        // The guard keeps crash reporting from being started twice. The light version uses a
        // separate app id.
        if (!AppCenter.isConfigured()) {
            String appCenterID;
            if (CLM.isLightVersion())
                appCenterID = "<APP_CENTER_APP_SECRET_LIGHT>";
            else
                appCenterID = "<APP_CENTER_APP_SECRET>";

            AppCenter.start(this, appCenterID, Crashes.class);
        }
    }

    private void readDeviceInformation() {
        AppKit.device().setModel(FKM.getDeviceInformation().getDeviceType());
        AppKit.device().setLanguage(FKM.getDeviceInformation().getLanguage());
        AppKit.device().setLocale(Locale.getDefault().toString());
        AppKit.device().setTimezone(TimeZone.getDefault().getID());
        AppKit.device().setPlatformVersion(Build.VERSION.RELEASE);

        FKLog.d("Model: " + AppKit.device().model());
        FKLog.d("Language: " + AppKit.device().language());
        FKLog.d("Local: " + AppKit.device().locale());
        FKLog.d("Timezone: " + AppKit.device().timezone());
        FKLog.d("Platform Version: " + AppKit.device().platformVersion());
    }

    @Override
    public void onTerminate() {
        LottoKit.user().removeListener(this);
        getFKConfig().getLifeCycle().removeLifecycleListener(this);
        super.onTerminate();
    }

    @Override
    public void applicationDidGoToBackground() {
        LottoKit.applicationWillEnterBackground();
    }

    @Override
    public void applicationDidGoToForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Returning to the foreground cancels every notification this app has shown before the SDK
        // is told.
        notificationManager.cancelAll();
        LottoKit.applicationDidEnterForeground();
    }


    private CLConfigManager getConfigManager() {
        // Created on first use because getFKConfig and onCreate both need it, and either may run
        // first.
        if (mConfigManager == null)
            mConfigManager = new CLConfigManagerImpl(this);
        return mConfigManager;
    }

    @Override
    protected FKConfig getFKConfig() {
        return getConfigManager().getFKConfig();
    }

    @Override
    public void onUserDataUpdated() {
        // This only sets a preference flag for later readers to act on.
        CLM.getPreferences().setUserDataUpdated(true);
    }
}
