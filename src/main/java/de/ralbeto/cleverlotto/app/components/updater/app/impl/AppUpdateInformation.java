/*
 * Parses an update JSON string into the values an update check needs: the target version code and
 * name, the update URL, the minimum Android version and description texts keyed by language. The
 * required keys are read at the top level. A sub-object named after the app's package supplies
 * whether the update goes via the web. The constructor catches every exception, so a missing
 * package entry or any parse error leaves updateViaWeb false.
 */
package de.ralbeto.cleverlotto.app.components.updater.app.impl;

import de.ralbeto.cleverlotto.app.components.CLM;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.helper.FKLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AppUpdateInformation {
    private static final String JSON_UPDATE_URL = "updateURL";
    private static final String JSON_UPDATE_VIA_WEB = "updateViaWeb";
    private static final String JSON_MIN_ANDROID_VERSION_CODE = "androidMinVersionCode";
    private static final String JSON_VERSION_CODE = "versionCode";
    private static final String JSON_UPDATE_INFO = "updateInfo";
    private static final String JSON_UPDATE_VERSION_NAME = "versionName";

    private String updateURL;
    private boolean updateViaWeb;
    private int androidMinVersionCode;
    private int versionCode;
    private Map<String, String> updateDescription;
    private String versionName;

    AppUpdateInformation(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);

            initGlobal(json);

            // The package name from CLM's config is the key of the per-package object. Without
            // that object the global values are kept, but updateViaWeb falls back to false.
            if (json.has(CLM.getConfig().getPackageName()))
                initPackageSpecific(json.getJSONObject(CLM.getConfig().getPackageName()));
            else {
                FKLog.v("No Update information for package '" + CLM.getConfig().getPackageName() + "' found! Creating default update information...");
                initNoPackageInfoFound();
            }

        } catch (Exception e) {
            FKLog.e("Error parsing update json! Creating default update information...", e);
            initNoPackageInfoFound();
        }
    }

    private void initGlobal(JSONObject json) throws JSONException {
        updateDescription = new HashMap<>();
        updateURL = json.getString(JSON_UPDATE_URL);
        androidMinVersionCode = json.getInt(JSON_MIN_ANDROID_VERSION_CODE);
        versionCode = json.getInt(JSON_VERSION_CODE);

        JSONObject content = json.getJSONObject(JSON_UPDATE_INFO);
        versionName = json.getString(JSON_UPDATE_VERSION_NAME);

        // Each entry of the updateInfo object becomes one description in the map, keyed by the
        // same string the JSON uses.
        Iterator<String> keys = content.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            String value = content.getString(key);
            updateDescription.put(key, value);
        }
    }

    private void initPackageSpecific(JSONObject json) throws JSONException {
        updateViaWeb = json.getBoolean(JSON_UPDATE_VIA_WEB);
    }

    private void initNoPackageInfoFound() {
        updateViaWeb = false;
    }

    int getVersionCode() {
        return versionCode;
    }

    String getUpdateURL() {
        return updateURL;
    }

    boolean updateViaWeb() {
        return updateViaWeb;
    }

    int getAndroidMinVersionCode() {
        return androidMinVersionCode;
    }

    String getUpdateDescription() {
        String updateString;

        // A device language starting with "de", such as "de" or "de_AT", selects the "de" text.
        // Any other language, such as "fr", selects "en". The result is null when that key was not
        // in updateInfo.
        if (FKM.getDeviceInformation().getLanguage().startsWith("de"))
            updateString = "de";
        else
            updateString = "en";

        return updateDescription.get(updateString);
    }

    @Override
    public String toString() {
        return "\nVersionCode: " + getVersionCode() +
                "\nUpdate URL: " + getUpdateURL() +
                "\nAvailable in Store: " + updateViaWeb() +
                "\nAndroid min Version: " + getAndroidMinVersionCode() +
                "\nDescription: " + getUpdateDescription();
    }

    String getVersionName() {
        return versionName;
    }
}
