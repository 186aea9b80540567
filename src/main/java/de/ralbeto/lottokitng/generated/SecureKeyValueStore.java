/*
 * Declares a string key-value store: reads that fall back to a default, writes, single-key deletes
 * and a full clear.
 */
package de.ralbeto.lottokitng.generated;

public interface SecureKeyValueStore {

    public abstract String stringValue(String argKey, String argDefaultValue);

    public abstract void setString(String argKey, String argValue);

    public abstract void deleteKey(String argKey);

    public abstract void deleteAll();

}
