/*
 * Narrows SecureKeyValueStore to an app type without adding methods.
 */
package de.ralbeto.cleverlotto.app.components.secure.storage;

import de.ralbeto.lottokitng.generated.SecureKeyValueStore;

public interface SecureKeyStore extends SecureKeyValueStore {
}
