/*
 * Base application that sets up the FK framework. The constructor passes the config from
 * getFKConfig to FKM.init, and getFKConfig creates it once through the overridable createFKConfig
 * and caches it. onCreate then sets the process default time zone and calls initFK on that same
 * cached config. It also stores the activity that FKActivity reports as current.
 */
package eu.ralbeto.appkit;

import android.app.Activity;

import androidx.multidex.MultiDexApplication;

import eu.ralbeto.appkit.components.compnentManager.FKConfig;
import eu.ralbeto.appkit.components.compnentManager.FKDefaultConfig;
import eu.ralbeto.appkit.components.compnentManager.FKM;

import java.util.TimeZone;

public abstract class FKApplication extends MultiDexApplication {

    private Activity mCurrentActivity = null;

    private FKConfig config = null;

    public FKApplication(){

        // This runs during base-class construction. A subclass's createFKConfig override is
        // therefore called before that subclass's own field initializers have run.
        FKM.init(getFKConfig(), this);


        ////如果要修改 FKConfig 可以overide createFKConfig

    }

    public void onCreate() {
        super.onCreate();

        //强制设置时区为Europe/Berlin
        TimeZone timeZone = TimeZone.getTimeZone("Europe/Berlin");
        TimeZone.setDefault(timeZone);

        // initFK is called on the same cached instance that the constructor gave to FKM.
        getFKConfig().initFK();
    }


    //region Current Activity
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }
    //endregion



    //region FKConfig
    protected FKConfig getFKConfig(){
        // The first call creates the config and later calls return the cached one.
        if(config==null)
        {
            config = createFKConfig();
        }

        return config;
    }

    protected FKConfig createFKConfig(){
        return new FKDefaultConfig(this);
    }

    //endregion

}
