/*
 * Backs the key store with Hawk's static storage: the constructor initializes Hawk from the
 * context, and each method passes straight to the matching Hawk call.
 */
package de.ralbeto.cleverlotto.app.components.secure.storage.impl;

import android.content.Context;

import com.orhanobut.hawk.Hawk;

import de.ralbeto.cleverlotto.app.components.secure.storage.SecureKeyStore;

public class SecureKeyStoreImpl implements SecureKeyStore {

    public SecureKeyStoreImpl(Context context) {
        // Must run before any get or put, since every method relies on Hawk's global state.
        Hawk.init(context).build();
    }

    @Override
    public void setString(String key, String value) {
        Hawk.put(key, value);
    }

    @Override
    public String stringValue(String key, String defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    @Override
    public void deleteKey(String key) {
        Hawk.delete(key);
    }

    @Override
    public void deleteAll() {
        Hawk.deleteAll();
    }
}
