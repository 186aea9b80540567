/*
 * Stores and reads typed key/value pairs in the app's default SharedPreferences. The constructor
 * fetches those preferences and opens one Editor that the object keeps for its whole life. Every
 * put method stages its value on that shared editor and then calls save(), so nothing stays
 * pending between calls. Every get method reads straight from SharedPreferences and returns the
 * caller's default when the key is absent.
 */
package eu.ralbeto.appkit.components.preferences.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import eu.ralbeto.appkit.components.preferences.FKPreferences;

public class FKPreferencesImpl implements FKPreferences {

    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused for all writes; because each put is followed by save(), a later put
     * never flushes an earlier, unsaved change by accident.
     */
    private SharedPreferences.Editor mEditor;

    public FKPreferencesImpl(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mEditor = mSharedPreferences.edit();
    }

    @Override
    public void putString(String key, String value) {
        mEditor.putString(key, value);
        save();
    }

    @Override
    public String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    @Override
    public void putInteger(String key, int value) {
        mEditor.putInt(key, value);
        save();
    }

    @Override
    public int getInteger(String key, int defaultValue) {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        mEditor.putLong(key, value);
        save();
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        save();
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putFloat(String key, float value) {
        mEditor.putFloat(key, value);
        save();
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return mSharedPreferences.getFloat(key, defaultValue);
    }

    // Falls back to commit() where apply() is not available
    private void save() {
        try {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so put methods return without waiting for storage.
            mEditor.apply();
        } catch (NoSuchMethodError e) {
            // commit() writes synchronously on the calling thread and blocks until the write
            // finishes.
            mEditor.commit();
        }
    }


}
