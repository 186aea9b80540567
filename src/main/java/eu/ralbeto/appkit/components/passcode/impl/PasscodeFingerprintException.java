/*
 * Checked exception thrown by the fingerprint setup in FKPasscodeImpl to wrap security, keystore
 * and cipher failures; each constructor passes straight through to Exception.
 */
package eu.ralbeto.appkit.components.passcode.impl;

public class PasscodeFingerprintException extends Exception {
    public PasscodeFingerprintException() {
    }

    public PasscodeFingerprintException(Throwable cause) {
        super(cause);
    }

    public PasscodeFingerprintException(String message) {
        super(message);
    }

    public PasscodeFingerprintException(String message, Throwable cause) {
        super(message, cause);
    }

    protected PasscodeFingerprintException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
