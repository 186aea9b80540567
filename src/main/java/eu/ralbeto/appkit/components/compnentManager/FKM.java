/*
 * Static entry point that holds one config and forwards each component request to it. init must
 * run before any getter, since every getter dereferences sConfig and throws NullPointerException
 * while it is null. With FKDefaultConfig, repeated calls yield the cached instances. Calling init
 * again replaces the config, but components already handed out still belong to the old one.
 */
package eu.ralbeto.appkit.components.compnentManager;

import android.content.Context;

import eu.ralbeto.appkit.components.deviceInformation.FKDeviceInformation;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventAdmin;
import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;
import eu.ralbeto.appkit.components.lifecycle.FKLifeCycle;
import eu.ralbeto.appkit.components.notification.FKNotificationManager;
import eu.ralbeto.appkit.components.passcode.FKPasscode;
import eu.ralbeto.appkit.components.preferences.FKPreferences;
import eu.ralbeto.appkit.helper.FKHelper;

public class FKM {

    private static FKConfig sConfig;

    /**
     * Private constructor: the class is used only through its static methods.
     */
    private FKM(){}

    public static void init(FKConfig config, Context context){
        sConfig = config;
        // Also initialises FKHelper with the given context, so helpers are ready once init
        // returns.
        FKHelper.init(context);
    }

    public static FKConfig getConfig(){

        return sConfig;
    }

    public static FKActivityEventRegistration getActivityEventsRegistration(){
        return sConfig.getActivityEventRegistration();
    }

    public static FKActivityEventAdmin getActivityEventsAdmin() {
        return sConfig.getActivityEventAdmin();
    }

    public static FKLifeCycle getLifeCycle(){
        return sConfig.getLifeCycle();
    }

    public static FKPreferences getPreferences(){
        return sConfig.getPreferences();
    }

    public static FKPasscode getPasscode(){
        return sConfig.getPasscode();
    }

    public static FKNotificationManager getNotificationManager(){
        return sConfig.getNotificationManager();
    }

    public static FKDeviceInformation getDeviceInformation(){
        return sConfig.getDeviceInformation();
    }
}
