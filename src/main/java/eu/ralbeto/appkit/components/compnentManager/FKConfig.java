/*
 * Contract through which an application gives the library its build mode, name strings, Google
 * key, passcode screen class and a source for each shared component. FKM holds one implementation
 * and forwards every component lookup to it.
 */
package eu.ralbeto.appkit.components.compnentManager;

import eu.ralbeto.appkit.components.deviceInformation.FKDeviceInformation;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventAdmin;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;
import eu.ralbeto.appkit.components.lifecycle.FKLifeCycle;
import eu.ralbeto.appkit.components.notification.FKNotificationManager;
import eu.ralbeto.appkit.components.passcode.FKPasscode;
import eu.ralbeto.appkit.components.preferences.FKPreferences;

public interface FKConfig {
	
	enum FKBuildSettings {
	    DEBUG,
	    RELEASE
	}

    void initFK();
	
	String getGoogleAPIKey();
	
	FKBuildSettings getBuildSetting();
	
	boolean isDebug();
	
	boolean isRelease();

    /**
     * Raw Class of the passcode screen; FKDefaultConfig reads it once and passes it to the
     * passcode component when that is first built.
     */
    Class getPasscodeActivityClass();
	
	boolean enableLog();
	
	String getApplicationName();
	
	String getApplicationAbbreviation();

    FKActivityEventAdmin getActivityEventAdmin();

    FKActivityEventRegistration getActivityEventRegistration();

	FKLifeCycle getLifeCycle();
	
	FKPreferences getPreferences();
	
	FKPasscode getPasscode();
	
	FKNotificationManager getNotificationManager();

    FKDeviceInformation getDeviceInformation();
}
