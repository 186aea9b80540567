/*
 * Holds the configuration that serves the app kit (FKConfig), the app (CLConfig) and the lotto kit
 * (CleverLottoConfig). Most components are built lazily by their getter on first call and kept in
 * a field. Getters pass each other's results as dependencies, so the activity event admin and
 * registration come before the life cycle, which comes before passcode and notifications. The app
 * updater and the Facebook and Adjust trackers exist only after initCL has run, and their getters
 * return null before that. The variant flags come from comparing the installed package name with
 * the Play Store package name.
 */
package de.ralbeto.cleverlotto.app.components.config.impl;

import android.app.Application;
import android.content.Context;

import de.ralbeto.cleverlotto.app.components.advertising.AdvertisingManager;
import de.ralbeto.cleverlotto.app.components.advertising.impl.AdvertisingManagerImpl;
import de.ralbeto.cleverlotto.app.components.config.CLConfig;
import de.ralbeto.cleverlotto.app.components.events.custom.GlobalEventStack;
import de.ralbeto.cleverlotto.app.components.events.custom.impl.GlobalEventStackImpl;
import de.ralbeto.cleverlotto.app.components.network.http.HttpServiceImpl;
import de.ralbeto.cleverlotto.app.components.preferences.Preferences;
import de.ralbeto.cleverlotto.app.components.push.backend.PushServer;
import de.ralbeto.cleverlotto.app.components.push.backend.firebase.PushServerFirebaseImpl;
import de.ralbeto.cleverlotto.app.components.push.handling.PushHandler;
import de.ralbeto.cleverlotto.app.components.scan.Scanner;
import de.ralbeto.cleverlotto.app.components.scan.impl.ScannerImpl;
import de.ralbeto.cleverlotto.app.components.secure.storage.SecureKeyStore;
import de.ralbeto.cleverlotto.app.components.secure.storage.impl.SecureKeyStoreImpl;
import de.ralbeto.cleverlotto.app.components.ui.cache.UICache;
import de.ralbeto.cleverlotto.app.components.ui.cache.UICacheImpl;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;
import de.ralbeto.cleverlotto.app.components.updater.app.impl.AppUpdaterImpl;
import de.ralbeto.cleverlotto.app.ui.settings.passcode.PasscodeActivity;
import de.ralbeto.lottokitng.generated.CleverLottoConfig;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingConfig;
import de.ralbeto.lottokitng.generated.HttpService;
import de.ralbeto.lottokitng.generated.Log;
import de.ralbeto.lottokitng.generated.SecureKeyValueStore;
import de.ralbeto.lottokitng.generated.Tracker;
import de.ralbeto.lottokitng.generated.UUIDGenerator;

import eu.ralbeto.appkit.components.compnentManager.FKConfig;
import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.deviceInformation.FKDeviceInformation;
import eu.ralbeto.appkit.components.deviceInformation.impl.FKDeviceInformationImpl;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventAdmin;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventFactory;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;
import eu.ralbeto.appkit.components.events.activity.impl.FKActivityEventFactoryImpl;
import eu.ralbeto.appkit.components.lifecycle.FKLifeCycle;
import eu.ralbeto.appkit.components.lifecycle.impl.FKLifeCycleFactoryImpl;
import eu.ralbeto.appkit.components.notification.FKNotificationManager;
import eu.ralbeto.appkit.components.notification.impl.FKNotificationManagerImpl;
import eu.ralbeto.appkit.components.passcode.FKPasscode;
import eu.ralbeto.appkit.components.passcode.impl.FKPasscodeImpl;
import eu.ralbeto.appkit.components.preferences.FKPreferences;
import eu.ralbeto.appkit.components.preferences.impl.FKPreferencesImpl;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.util.UUID;

/**
 * Getters that check mApplication return null when the instance was built with a null application,
 * and their callers receive that null.
 */
class ConfigImpl implements FKConfig, CLConfig, CleverLottoConfig {

	private FKActivityEventAdmin mActivityEventAdmin;
	private FKActivityEventFactory mActivityEventFactory;
	private FKActivityEventRegistration mActivityEventRegistration;
	private FKNotificationManager mNotificationManager;
	private FKPreferences mPreferences;
	private FKLifeCycle mLifeCycle;
	private FKPasscode mPasscode;
	private FKDeviceInformation mDeviceInfo;
	private AdvertisingManager mAdvertisingManager;
	private PushHandler mPushHandler;
	private Preferences mCLPreferences;
	private Scanner mScanner;
	private UICache mUICache;
    private SecureKeyStore mSecureKeyStore;
    private PushServer mFirebase;
    private GlobalEventStack mGlobalEventStack;
	private final Application mApplication;
	private AppUpdater mAppUpdater;
	// references the layout so it stays part of the build
	private int resourcesToKeep = R.layout.resources_to_keep;

	/**
	 * Only the application is stored here; every component field starts null and is filled on
	 * demand by its getter, so construction builds no components.
	 */
	ConfigImpl(Application fkApplication) {
		this.mApplication = fkApplication;

		mActivityEventFactory = null;
		mActivityEventAdmin = null;
		mActivityEventRegistration = null;

		mLifeCycle = null;
		
		mPreferences = null;
		mNotificationManager = null;
		mPasscode = null;
		mDeviceInfo = null;
		mAdvertisingManager = null;
		mPushHandler = null;
		mCLPreferences = null;
		mScanner = null; 
		mUICache = null;
        mSecureKeyStore = null;
        mFirebase = null;
        mGlobalEventStack = null;
	}

	/**
	 * Needs to run after construction and before getAppUpdater or the tracking config's trackers
	 * are used. getPasscode goes first, which also builds preferences, activity events and the
	 * life cycle, so the updater below receives those same cached instances. Each call creates new
	 * updater and tracker objects, so a second call registers a second set of Adjust lifecycle
	 * callbacks.
	 */
	@Override
	public void initCL() {
		// explicitly init all FK modules that need/want to init here
		getPasscode();

        // init updater
        mAppUpdater = new AppUpdaterImpl(mApplication, getPreferences(), getLifeCycle(), getNotificationManager(), getActivityEventRegistration(), this);

        mTrackerFacebook = new de.ralbeto.cleverlotto.app.components.config.impl.FacebookTracker(mApplication);
        final String key = getAdjustKey();
        // getBuildSetting always returns RELEASE, so Adjust starts in production mode with the key
        // chosen by getAdjustKey.
        final String mode = isRelease() ? "production" : "sandbox";
        mTrackerAdjust = new AdjustTracker(mApplication, key, mode);
        CleverTapTracker.INSTANCE.setup(getContext());
	}

    @Override
	public void initFK() {

	}
	
	@Override
	public Class getPasscodeActivityClass(){
		return PasscodeActivity.class;
	}

	@Override
	public FKPasscode getPasscode() {
		// Needs the life cycle, the passcode activity class and the preferences, so its first call
		// also creates those if they are still missing.
		if(mPasscode == null && mApplication != null){
			mPasscode = new FKPasscodeImpl(mApplication, getLifeCycle(), getPasscodeActivityClass(), getPreferences());
		}
		
		return mPasscode;
	}

    @Override
	public String getApplicationName() {
		return "Clever Lotto";
	}

	/**
	 * Fixed to RELEASE, which makes isDebug, enableLog and isDebugMode false and isRelease true.
	 */
	@Override
    public FKBuildSettings getBuildSetting() {
        return FKBuildSettings.RELEASE;
    }

	@Override
    public boolean isDebug() {
		return getBuildSetting() == FKBuildSettings.DEBUG;
	}

    @Override
    public boolean isRelease() {
        return getBuildSetting() == FKBuildSettings.RELEASE;
    }

	@Override
    public boolean enableLog() {
		return isDebug();
	}

	@Override
	public String getApplicationAbbreviation() {
		// isFullVersion always returns true, so this yields CLDE.
		if(isFullVersion()) {
			return "CLDE";
		}

		return "CL_LT";
	}

	@Override
	public String getGoogleAPIKey() {
		if(isWebVersion()) {
			return "YOUR_GOOGLE_API_KEY_WEB";
		}

		return "YOUR_GOOGLE_API_KEY_PLAYSTORE";
	}

	@Override
	public FKActivityEventAdmin getActivityEventAdmin() {
		// Admin and registration come from one cached factory; registration is created on top of
		// the admin instance, which is built first if needed.
		if(mActivityEventAdmin == null) {
			mActivityEventAdmin = getActivityEventFactory().createAdminInterface();
		}
		
		return mActivityEventAdmin;
	}
	
	@Override
	public FKActivityEventRegistration getActivityEventRegistration() {
		if(mActivityEventRegistration == null) {
			mActivityEventRegistration = getActivityEventFactory().createRegistrationInterface(getActivityEventAdmin());
		}
		
		return mActivityEventRegistration;
	}
	
	private FKActivityEventFactory getActivityEventFactory() {
		if(mActivityEventFactory == null) {
			mActivityEventFactory = new FKActivityEventFactoryImpl();
		}

		return mActivityEventFactory;
	}

    @Override
	public FKLifeCycle getLifeCycle() {
		// Building the life cycle first creates the activity event registration, so later
		// components that take both receive matching instances.
		if(mLifeCycle == null && mApplication != null) {
			mLifeCycle = new FKLifeCycleFactoryImpl().createLifeCycle(mApplication, getActivityEventRegistration());
		}
		
		return mLifeCycle;
	}
	
	@Override
	public FKPreferences getPreferences() {
		if(mPreferences == null && mApplication != null) {
			mPreferences = new FKPreferencesImpl(mApplication);
		}
		
		return mPreferences;
	}

	@Override
	public FKNotificationManager getNotificationManager() {
		if(mNotificationManager == null && mApplication != null) {
			mNotificationManager = new FKNotificationManagerImpl(mApplication, getLifeCycle());
		}
		
		return mNotificationManager;
	}

	@Override
	public FKDeviceInformation getDeviceInformation() {
		if(mDeviceInfo == null && mApplication != null) {
			// Device information is keyed with the abbreviation, so with isFullVersion true it
			// receives CLDE.
			mDeviceInfo = new FKDeviceInformationImpl(mApplication, getApplicationAbbreviation(), getPreferences());
		}
		
		return mDeviceInfo;
	}

	/**
	 * Any package name other than the Play Store one counts as web, including unexpected names.
	 */
	public boolean isWebVersion() {
		return !isPlayStoreVersion();
	}

	public boolean isPlayStoreVersion() {
		// Example: package eu.ralbeto.cleverlotto.noOnlineGambling equals the Play Store name, so
		// this is true; eu.ralbeto.cleverlotto.de gives false, and the web keys are chosen.
		return getPackageName().equals(getPlayStoreVersionPackageName());
	}

    @Override
    public boolean isWebVersionInstalled() {
        // getApplicationInfo throws when the package is not installed; that exception is caught
        // and turned into false, and so is a missing package manager.
        try{
            if(mApplication.getPackageManager() != null){
                mApplication.getPackageManager().getApplicationInfo(getWebVersionPackageName(), 0);
                return true;
            }
        }
        catch (Exception e){

        }

        return false;
    }

    @Override
    public boolean isPlayStoreVersionInstalled() {

        // Same check as isWebVersionInstalled, applied to the Play Store package name.
        try{
            if(mApplication.getPackageManager() != null){
                mApplication.getPackageManager().getApplicationInfo(getPlayStoreVersionPackageName(), 0);
                return true;
            }
        }
        catch (Exception e){

        }

        return false;
    }

    @Override
    public String getApptimizeKey() {
        if(isWebVersion()){
            return "YOUR_APPTIMIZE_KEY_WEB";
        }

        return "YOUR_APPTIMIZE_KEY_PLAYSTORE";
    }

    @Override
    public AppUpdater getAppUpdater() {
        // Null until initCL has created the updater.
        return mAppUpdater;
    }

    @Override
    public PushHandler getPushHandler() {

	    if(mPushHandler == null && mApplication != null){
            // The notification manager it needs builds the life cycle in turn, so this first call
            // can set up that whole chain.
            mPushHandler = new PushHandler(mApplication, getNotificationManager());
        }

        return mPushHandler;
    }

    @Override
    public Preferences getCLPreferences() {
	    // No application check here; the wrapper is built around getPreferences, which is null
	    // when the application is null.
	    if(mCLPreferences == null){
            mCLPreferences = new Preferences(getPreferences());
        }

        return mCLPreferences;
    }

    @Override
    public AdvertisingManager getAdvertisingManager() {

        // Built with the activity event registration, which is created first if needed.
        if(mAdvertisingManager == null && mApplication != null){
            mAdvertisingManager = new AdvertisingManagerImpl(getActivityEventRegistration());
        }
        return mAdvertisingManager;
    }

    @Override
    public Context getContext() {
        return mApplication;
    }

    @Override
    public Scanner getScanner() {
        if(mScanner == null) {
            mScanner = new ScannerImpl(mApplication);
        }

        return mScanner;
    }

    @Override
    public UICache getUICache() {
        if(mUICache == null) {
            mUICache = new UICacheImpl(mApplication);
        }

        return mUICache;
    }

    @Override
    public String getAdMobBannerKey() {
        return "YOUR_ADMOB_BANNER_UNIT_ID";
    }

    @Override
    public String getAdMobInterstitialKey() {
        return "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    }

    public String getAdjustKey() {
        // Needs only the package name, so it can be called before initCL, as initCL itself does.
        if(isPlayStoreVersion()) {
            return "YOUR_ADJUST_APP_TOKEN_PLAYSTORE";
        }

        return "YOUR_ADJUST_APP_TOKEN_WEB";
    }

    public String getWebVersionPackageName() {
        // Both variant names are the fixed base package plus a suffix, for example
        // eu.ralbeto.cleverlotto plus .de for the web version.
        return getBasePackageName() + ".de";
    }

    public String getPlayStoreVersionPackageName() {
        return getBasePackageName() + ".noOnlineGambling";
    }

    public String getPackageName() {
	    return mApplication.getPackageName();
    }

    private String getBasePackageName() {
        return "eu.ralbeto.cleverlotto";
    }

    @Override
    public int build() {
        // The build number and version string are fixed here and returned to the lotto kit as they
        // stand.
        return 154;
    }

    @Override
    public String version() {
        return "5.6.0";
    }

    @Override
    public String getFileExtension() {
        return ".clde";
    }

    @Override
    public boolean isDebugMode() {
        return isDebug();
    }

    @Override
    public boolean isLightVersion() {
        // Always false, since isFullVersion returns true; isLightApp follows the same value.
        return !isFullVersion();
    }

    @Override
    public boolean isLotto24Version() {
        return false;
    }

    @Override
    public boolean isTesterheldVersion() {
        return false;
    }

    @Override
    public boolean isLightApp() {
        return isLightVersion();
    }

    @Override
    public String workingDirectory() {
        // Ends with a slash so callers can append a file name directly.
        return mApplication.getFilesDir().getAbsolutePath() + "/";
    }


    @Override
    public String submissionAdvertisementID() {
	    return "1APPAPH000000000000000000000000000000000000";
    }

    private Log log = null;
    @Override
    public Log log() {
	    // Created once and reused; every level goes to FKLog under the LottoKit-NG tag, so lotto
	    // kit messages can be filtered apart from app logs.
	    if (log == null) {
	        log = new Log() {
                @Override
                public void i(final String message) {
                    FKLog.i("LottoKit-NG", message);
                }

                @Override
                public void d(final String message) {
                    FKLog.d("LottoKit-NG", message);
                }

                @Override
                public void w(final String message) {
                    FKLog.w("LottoKit-NG", message);
                }

                @Override
                public void e(final String message) {
                    FKLog.e("LottoKit-NG", message);
                }
            };
        }
        return log;
    }

    private UUIDGenerator uuidGenerator;
    @Override
    public UUIDGenerator uuidGenerator() {
        if (uuidGenerator == null) {
            // The generator is cached, but each call of it returns a new random UUID string.
            uuidGenerator = () -> UUID.randomUUID().toString();
        }
        return uuidGenerator;
    }

    private HttpService httpService;

    @Override
    public HttpService httpService() {
	    if (httpService == null) {
            // Cached like the other components, so the lotto kit receives the same HTTP service on
            // every call.
            httpService = new HttpServiceImpl();
        }
        return httpService;
    }

    @Override
    public SecureKeyValueStore secureKeyValueStore() {
        if(mSecureKeyStore == null) {
            mSecureKeyStore = new SecureKeyStoreImpl(mApplication);
        }

        return mSecureKeyStore;
    }

    private CleverLottoTrackingConfig mTrackingConfig = null;
    private Tracker mTrackerFacebook;
    private Tracker mTrackerAdjust;

    @Override
    public CleverLottoTrackingConfig trackingConfig() {
        if (mTrackingConfig == null) {
            // The anonymous config reads the tracker fields each time it is asked, so trackers set
            // later by initCL are still seen; before initCL the Facebook and Adjust trackers are
            // null.
            mTrackingConfig = new CleverLottoTrackingConfig() {

                @Override
                public Tracker trackerFacebook() {
                    return mTrackerFacebook;
                }

                @Override
                public Tracker trackerAdjust() {
                    return mTrackerAdjust;
                }

                @Override
                public Tracker trackerCleverTap() {
                    return CleverTapTracker.INSTANCE;
                }

                @Override
                public boolean isPasscodeEnabled() {
                    // Reads the passcode state through FKM's static accessor rather than through
                    // this instance's getPasscode.
                    return FKM.getPasscode().isPasscodeEnabled();
                }

                @Override
                public boolean isThemeSetManually() {
                    return false;
                }

                @Override
                public boolean isDarkmodeEnabled() {
                    return false;
                }

                @Override
                public boolean canDisplayPushNotifications() {
                    return true;
                }
            };
        }
        return mTrackingConfig;
    }

    @Override
    public boolean isFullVersion() {
        return true;
    }

    @Override
    public PushServer getPushServer() {
        if(mFirebase == null){
            // Built on the app kit preferences, which are null when the application is null.
            mFirebase = new PushServerFirebaseImpl(getPreferences());
        }

        return mFirebase;
    }

    @Override
    public GlobalEventStack getGlobalEventStack() {
        if(mGlobalEventStack == null){
            mGlobalEventStack = new GlobalEventStackImpl();
        }

        return mGlobalEventStack;
    }
}
