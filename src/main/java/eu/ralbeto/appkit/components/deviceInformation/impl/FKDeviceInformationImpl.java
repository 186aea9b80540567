/*
 * Resolves first-run state once, at construction, and reports device and app details on demand.
 * The constructor reads a persisted flag. When the flag marks a first run, it flips it and stores
 * the current time as the first launch. When it is not a first run but no launch time is stored,
 * it writes a fixed fallback time. Both results are kept in fields, so isFirstRun() stays true for
 * the rest of the process that did the first run. The remaining getters build their strings on
 * each call from the package manager, Build constants and the default locale.
 */
package eu.ralbeto.appkit.components.deviceInformation.impl;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import eu.ralbeto.appkit.components.deviceInformation.FKDeviceInformation;
import eu.ralbeto.appkit.components.preferences.FKPreferences;
import eu.ralbeto.appkit.helper.FKDateHelper;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class FKDeviceInformationImpl implements FKDeviceInformation{

    private final static String IS_FIRST_RUN = "IS_FIRST_RUN";
    private final static String FIRST_LAUNCH_DATE = "FIRST_LAUNCH_DATE";

    private boolean mIsFirstRun;
    private long mFirstLaunchDate;

    private Application mApplication;
    private String mAppAbbreviation;
    private TimeZone mTimeZone;

    public FKDeviceInformationImpl(Application application, String appAbbreviation, FKPreferences preferences){
        mApplication = application;
        // The default of true makes a missing key, as on a fresh install, count as a first run.
        mIsFirstRun = preferences.getBoolean(IS_FIRST_RUN, true); //read from storage
        mAppAbbreviation = appAbbreviation;
        // Captured once, so later changes to the default zone are not seen by getTimeZone().
        mTimeZone = TimeZone.getDefault();
        if(mTimeZone == null){
            throw new RuntimeException("Couldn't get default time zone! TimeZone.getDefault() failed!");
        }

        if(mIsFirstRun){
            //from now on it is not the first run anymore
            preferences.putBoolean(IS_FIRST_RUN, false);
            preferences.putLong(FIRST_LAUNCH_DATE, System.currentTimeMillis());
        }else if(preferences.getLong(FIRST_LAUNCH_DATE, 0) == 0){ // not the first run, but no launch date was stored
            preferences.putLong(FIRST_LAUNCH_DATE, FKDateHelper.getDateFromString("2015-01-01").getTime()); // fall back to 2015-01-01
        }

        // Re-read after the writes above, so the field holds either the newly written value or the
        // one already stored.
        mFirstLaunchDate = preferences.getLong(FIRST_LAUNCH_DATE, 0);
    }

    @Override
    public boolean isFirstRun() {
        return mIsFirstRun;
    }

    @Override
    public long getFirstLaunchDate() {
        return mFirstLaunchDate;
    }

    @Override
    public String getClientVersion() {
        try {
            PackageInfo packageInfo = mApplication.getPackageManager().getPackageInfo(mApplication.getPackageName(), 0);
            // For example, abbreviation "XY" with versionName "1.2" gives "XY 1.2".
            return  mAppAbbreviation + " " + packageInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            // Rethrown as an unchecked exception, so callers need not declare or catch the checked
            // lookup failure.
            throw new RuntimeException("Couldn't get client version! Error: " + e.getMessage());
        }
    }

    @Override
    public String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    @Override
    public String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public String getTimeZone() {

        //current offset from GMT in whole hours, daylight saving included

        Calendar calendar= Calendar.getInstance(mTimeZone);
        calendar.setTime(FKDateHelper.now());
        // Raw offset plus daylight offset in milliseconds, so the result reflects the zone's
        // offset at the current moment.
        int offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        // Integer division truncates toward zero, dropping partial hours: +5:30 is 19,800,000 ms,
        // giving 5 and "GMT+05:00"; -3:30 gives -3 and "GMT-03:00".
        int hours = offset / (1000 * 60 * 60);
        return String.format("GMT%s%02d:00", hours<0 ? "-" : "+", Math.abs(hours));
    }
}
