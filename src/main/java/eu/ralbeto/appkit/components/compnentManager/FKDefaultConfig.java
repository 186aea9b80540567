/*
 * Default configuration that builds each component lazily on its first request and caches it in a
 * field, so later calls return the same instance. The getters call each other as a dependency
 * chain: registration needs the admin, lifecycle needs registration, passcode and notifications
 * need the lifecycle, and passcode and device information need preferences. Asking for one
 * component therefore creates everything it depends on. Subclasses customise by overriding hooks
 * such as getBuildSetting, getPasscodeActivityClass or initFK; isDebug, isRelease and enableLog
 * all derive from getBuildSetting.
 */
package eu.ralbeto.appkit.components.compnentManager;

import android.app.Application;

import eu.ralbeto.appkit.R;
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

public class FKDefaultConfig implements FKConfig {
	/**
	 * Several getters read this field directly rather than calling getApplication(), so overriding
	 * getApplication() does not change what those components receive.
	 */
	protected Application application;
	private FKActivityEventFactory activityEventFactory;
	private FKActivityEventAdmin activityEventAdmin;
    private FKActivityEventRegistration activityEventRegistration;
	private FKLifeCycle lifeCycle;
	private FKPreferences preferences;
	private FKPasscode passcode;
	private FKNotificationManager notificationManager;
    private FKDeviceInformation deviceInfo;

	public FKDefaultConfig(Application application) {
		this.application = application;
	}

    @Override
    public void initFK() {
        //override
    }

    @Override
    public String getGoogleAPIKey() {
        return null;
    }

    @Override
	public FKBuildSettings getBuildSetting() {
		// Release builds must override this, otherwise isRelease() stays false and enableLog()
		// stays true.
		return FKBuildSettings.DEBUG;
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
    public Class getPasscodeActivityClass(){
        // Read only when the passcode component is first created, so overriding this later has no
        // effect on an instance already built.
        return null;
    }

    @Override
	public boolean enableLog() {
		return isDebug();
	}

    @Override
	public String getApplicationName(){
        // Looked up in the string resources on every call; the result is not cached.
        return getApplication().getString(R.string.app_name);
    }

    @Override
	public String getApplicationAbbreviation(){
        return getApplication().getString(R.string.application_abbreviation);
    }

    @Override
    public FKActivityEventAdmin getActivityEventAdmin() {
        if(activityEventAdmin == null){
            // Caching the admin matters because the registration below is created from this same
            // instance, and events fired here must reach its listeners.
            activityEventAdmin = getActivityEventFactory().createAdminInterface();
        }
		return activityEventAdmin;
	}
	
	@Override
    public FKActivityEventRegistration getActivityEventRegistration() {
        if(activityEventRegistration == null){
            //pass the admin interface so both share the same instance
            activityEventRegistration = getActivityEventFactory().createRegistrationInterface(getActivityEventAdmin());
        }
		return activityEventRegistration;
	}
	
	@Override
	public FKLifeCycle getLifeCycle(){
        if(lifeCycle == null){
            // The lifecycle receives the registration interface so it can listen for activity
            // events; the first call also creates the admin and registration.
            lifeCycle = new FKLifeCycleFactoryImpl().createLifeCycle(getApplication(), getActivityEventRegistration());
        }
		return lifeCycle;
	}
	
	@Override
	public FKPreferences getPreferences(){
        if(preferences == null){
            preferences = new FKPreferencesImpl(getApplication());
        }
		return preferences;
	}
	
	@Override
	public FKPasscode getPasscode(){
        if(passcode == null){
            // Passes the raw application field, plus the lifecycle and preferences, which are
            // created here if no earlier call has built them.
            passcode = new FKPasscodeImpl(application, getLifeCycle(), getPasscodeActivityClass(), getPreferences());
        }
		return passcode;
	}

    @Override
    public FKNotificationManager getNotificationManager() {
        if(notificationManager == null){
            notificationManager = new FKNotificationManagerImpl(application, getLifeCycle());
        }
        return notificationManager;
    }

    @Override
    public FKDeviceInformation getDeviceInformation() {
        if(deviceInfo == null){
            // Constructing device information writes the first-run flag to preferences, so the
            // first call of this getter is what records the first launch.
            deviceInfo = new FKDeviceInformationImpl(application, getApplicationAbbreviation(), getPreferences());
        }
        return deviceInfo;
    }

    protected FKActivityEventFactory getActivityEventFactory() {
        // Protected so a subclass can return a different factory; both the admin and the
        // registration are then produced by it.
        if(activityEventFactory == null){
            activityEventFactory = new FKActivityEventFactoryImpl();
        }
        return activityEventFactory;
    }

    protected Application getApplication(){
		return application;
	}
}
