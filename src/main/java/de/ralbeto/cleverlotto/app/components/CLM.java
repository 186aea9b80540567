package de.ralbeto.cleverlotto.app.components;

import de.ralbeto.cleverlotto.app.components.advertising.AdvertisingManager;
import de.ralbeto.cleverlotto.app.components.config.CLConfig;
import de.ralbeto.cleverlotto.app.components.events.custom.GlobalEventStack;
import de.ralbeto.cleverlotto.app.components.preferences.Preferences;
import de.ralbeto.cleverlotto.app.components.push.backend.PushServer;
import de.ralbeto.cleverlotto.app.components.push.handling.PushHandler;
import de.ralbeto.cleverlotto.app.components.scan.Scanner;
import de.ralbeto.cleverlotto.app.components.ui.cache.UICache;
import de.ralbeto.cleverlotto.app.components.ui.factory.UIFactory;
import de.ralbeto.cleverlotto.app.components.ui.factory.UIFactoryImpl;
import de.ralbeto.cleverlotto.app.components.updater.app.AppUpdater;

/**
 * Static access point for the app components of the config passed to init(), the app's
 * counterpart of FKM.
 */
public class CLM {

    private static CLConfig sConfig;

    private static UIFactory sUIFactory;

    private CLM(){}

    /**
     * Must run before any other getter; it runs the config's initCL, which builds the app
     * updater and the trackers, and builds the push server, which reports the current push token.
     */
    public static void init(CLConfig config){
        sConfig = config;
        sUIFactory = null;
        config.initCL();
        config.getPushServer();
    }

    public static CLConfig getConfig(){
        return sConfig;
    }

    public static boolean isFullVersion(){
        return sConfig.isFullVersion();
    }

    public static boolean isLightVersion(){
        return sConfig.isLightVersion();
    }

    public static AppUpdater getAppUpdater(){
        return sConfig.getAppUpdater();
    }

    public static PushHandler getPushHandler(){
        return sConfig.getPushHandler();
    }

    public static PushServer getPushServer(){
        return sConfig.getPushServer();
    }

    public static Preferences getPreferences(){
        return sConfig.getCLPreferences();
    }

    public static AdvertisingManager getAdvertisingManager(){
        return sConfig.getAdvertisingManager();
    }

    public static Scanner getScanner(){
        return sConfig.getScanner();
    }

    public static UICache getUICache(){
        return sConfig.getUICache();
    }

    public static GlobalEventStack getGlobalEventStack(){
        return sConfig.getGlobalEventStack();
    }

    /**
     * Created on first use on the config's application context.
     */
    public static UIFactory getUIFactory(){
        if(sUIFactory == null){
            sUIFactory = new UIFactoryImpl(sConfig.getContext());
        }

        return sUIFactory;
    }
}
