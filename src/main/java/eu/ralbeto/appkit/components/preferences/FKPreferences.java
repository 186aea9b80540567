/*
 * Typed key-value contract through which FKPasscodeImpl reads and writes all of its settings; each
 * getter takes a fallback value for keys that have not been written yet.
 */
package eu.ralbeto.appkit.components.preferences;

public interface FKPreferences {

    String getString(String key, String defValue);

    boolean getBoolean(String key, boolean defValue);

    long getLong(String key, long defValue);

    int getInteger(String key, int defValue);

    float getFloat(String key, float defValue);

    void putString(String key, String value);

    void putBoolean(String key, boolean value);

    void putLong(String key, long value);

    void putInteger(String key, int value);

    void putFloat(String key, float value);
}
