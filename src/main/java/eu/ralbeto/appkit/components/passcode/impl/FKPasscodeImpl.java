/*
 * Adds PIN protection to an app on top of a key-value preference store, plus an optional
 * fingerprint check on Android M and later. The PIN is kept only as the decimal text of its
 * String.hashCode(). Each wrong PIN or failed fingerprint read raises a stored mistrial counter
 * and timestamp, and each success resets the counter. The constructor registers the object as a
 * lifecycle listener, so it can note when the app goes to the background. On the return to the
 * foreground it launches the given passcode activity once, if protection is enabled and the app
 * stayed away longer than the set number of seconds.
 */
package eu.ralbeto.appkit.components.passcode.impl;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import eu.ralbeto.appkit.components.lifecycle.FKLifeCycle;
import eu.ralbeto.appkit.components.lifecycle.listener.FKLifeCycleListener;
import eu.ralbeto.appkit.components.passcode.FKPasscode;
import eu.ralbeto.appkit.components.preferences.FKPreferences;
import eu.ralbeto.appkit.helper.FKDateHelper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class FKPasscodeImpl implements FKPasscode, FKLifeCycleListener {

    /**
     * Shared by every preference key so the passcode entries stay apart from other keys in the
     * same store.
     */
    private static final String PREFIX = "PIN_PROTECTION_";

    private static final String PREF_KEY_ENABLED = PREFIX + "ENABLED";
    private static final String PREF_KEY_BACKGROUND_TIME = PREFIX + "BACKGROUND_TIME";
    private static final String PREF_KEY_PIN_CODE_HASH = PREFIX + "PIN_CODE_HASH";
    /**
     * Never used as a preference key here; it serves as the keystore alias in both generateKey and
     * generateCipher, so the two must use the same value.
     */
    private static final String PREF_KEY_TOUCH_ID_KEY_NAME = PREFIX + "TOUCH_ID_KEY_NAME";
    private static final String PREF_KEY_TOUCH_ID_ENABLED = PREFIX + "TOUCH_ID_ENABLED";
    private static final String PREF_KEY_NUMBER_OF_MISTRIALS = PREFIX + "NUMBER_OF_MISTRIALS";
    private static final String PREF_KEY_LAST_MISTRIALS = PREFIX + "LAST_MISTRIALS";

    /**
     * Seconds used by getBackgroundTime when no value has been stored.
     */
    private static final int DEFAULT_BACKGROUND_TIME = 45;

    private Context mContext;
    private Class mPasscodeActivityClass;

    /**
     * In-memory hash from storeCodeForConfirmation; it is not persisted, so it is lost when this
     * instance is recreated.
     */
    private int mCodeAwaitingConfirmation;
    private FKPreferences mUserPreferences;
    /**
     * Milliseconds at the last background event. It starts at 0, so a foreground check before any
     * background event measures the whole time since the epoch and passes the default 45-second
     * threshold.
     */
    private long backgroundTimeStamp;
    /**
     * Keeps the passcode activity from launching more than once between two background events.
     */
    private boolean passcodeStartedThisSession;

    private KeyguardManager mKeyguardManager;
    private FingerprintManager mFingerprintManager;


    public FKPasscodeImpl(Context context, FKLifeCycle lifeCycle, Class passcodeActivityClass, FKPreferences userPreferences) {

        this.mContext = context;
        this.mPasscodeActivityClass = passcodeActivityClass;
        this.mUserPreferences = userPreferences;

        passcodeStartedThisSession = false;

        // Below M both managers stay null, and the null check in canUseTouchId then reports
        // NOT_SUPPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            mFingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }

        // Registration makes the lifecycle component drive applicationDidGoToBackground and
        // applicationDidGoToForeground.
        lifeCycle.addLifecycleListener(this);

    }

    //region Passcode Methods

    /**
     * Set the passcode of the user.
     *
     * @param passcode The passcode we want to set
     */
    @Override
    public void setPasscode(@NonNull String passcode) {

        // Clears any pending confirmation hash once a passcode is committed.
        this.mCodeAwaitingConfirmation = 0;
        // Stores the hash as text; for example "1234" hashes to 1509442 and is stored as
        // "1509442".
        mUserPreferences.putString(PREF_KEY_PIN_CODE_HASH, passcode.hashCode() + "");

    }

    @Override
    public void setHashPasscode(@NonNull String hashPasscode) {

        // The value must be in the same decimal-hash form that setPasscode writes, or
        // checkPasscode will never match it.
        mUserPreferences.putString(PREF_KEY_PIN_CODE_HASH, hashPasscode);

    }

    /**
     * Checks if a passcode is correct.
     *
     * @param passcode The passcode to check
     * @return {@code true} if the passcode given match the user one.
     *          {@code false} otherwise
     */
    @Override
    public boolean checkPasscode(@NonNull String passcode) {

        // With no stored hash the default "" never equals the text of an int, which always has at
        // least one digit, so the check fails and counts as a mistrial.
        boolean retVal = (passcode.hashCode() + "").equals(mUserPreferences.getString(PREF_KEY_PIN_CODE_HASH, ""));
        if (!retVal) {
            // Read-then-write increment, so a count of 2 becomes 3, and the failure time is
            // stamped.
            mUserPreferences.putInteger(PREF_KEY_NUMBER_OF_MISTRIALS, getNumberOfMistrials() + 1);
            mUserPreferences.putLong(PREF_KEY_LAST_MISTRIALS, System.currentTimeMillis());
        }
        else {
            // A correct entry resets the counter but leaves the last-mistrial timestamp as it was.
            mUserPreferences.putInteger(PREF_KEY_NUMBER_OF_MISTRIALS, 0);
        }
        return retVal;

    }

    /**
     * Set the time in seconds after the application will require a passcode for entry.
     *
     * @param time The time in seconds
     */
    @Override
    public void setBackgroundTime(int time) {

        // No range check; startPassCodeIfNecessary compares this value against elapsed whole
        // seconds.
        mUserPreferences.putInteger(PREF_KEY_BACKGROUND_TIME, time);

    }

    @Override
    public int getBackgroundTime() {
        return mUserPreferences.getInteger(PREF_KEY_BACKGROUND_TIME, DEFAULT_BACKGROUND_TIME);
    }

    /**
     * Enable/disable the passcode protection.
     *
     * @param passcodeEnabled {@code true} to enable the passcode protection
     *                        {@code false} to disable
     */
    @Override
    public void setPasscodeEnabled(boolean passcodeEnabled) {

        mUserPreferences.putBoolean(PREF_KEY_ENABLED, passcodeEnabled);

    }

    /**
     * Check whether the pin protection is enabled
     *
     * @return {@code true} if the pin protection is enabled
     *           {@code false} otherwise
     */
    @Override
    public boolean isPasscodeEnabled() {

        return mUserPreferences.getBoolean(PREF_KEY_ENABLED, false);
    }

    @Override
    public int getNumberOfMistrials() {
        return mUserPreferences.getInteger(PREF_KEY_NUMBER_OF_MISTRIALS, 0);
    }

    @Override
    public long getTimestampOfLastMistrial() {
        return mUserPreferences.getLong(PREF_KEY_LAST_MISTRIALS, 0);
    }

    //endregion


    @Override
    public void applicationDidGoToBackground() {

        // Resetting the flag allows the next foreground event to prompt again.
        backgroundTimeStamp = System.currentTimeMillis();
        passcodeStartedThisSession = false;

    }

    @Override
    public void applicationDidGoToForeground() {

        startPassCodeIfNecessary();

    }

    @Override
    public void storeCodeForConfirmation(@NonNull String confirmationCode) {
        // First half of a two-step entry; confirmCode compares a second entry against this hash.
        mCodeAwaitingConfirmation = confirmationCode.hashCode();
    }

    @Override
    public boolean confirmCode(@NonNull String possibleConfirmationCode) {
        return mCodeAwaitingConfirmation == possibleConfirmationCode.hashCode();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void setTouchIdEnabled(boolean touchIdEnabled) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If the fingerprint permission is not granted, false is stored even when true was
            // requested; below M nothing is stored.
            touchIdEnabled = touchIdEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED;
            mUserPreferences.putBoolean(PREF_KEY_TOUCH_ID_ENABLED, touchIdEnabled);
        }

    }

    @Override
    public boolean isTouchIdEnabled() {

        return mUserPreferences.getBoolean(PREF_KEY_TOUCH_ID_ENABLED, false);

    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public FingerPrintStatus canUseTouchId() throws PasscodeFingerprintException {
        try {
            // Checks run in order: hardware, then enrolled fingerprints, then a secure lock
            // screen. Only the first two can raise the SecurityException that is wrapped below.
            if (mFingerprintManager == null || !mFingerprintManager.isHardwareDetected()) {
                return FingerPrintStatus.NOT_SUPPORTED;
            } else if (!mFingerprintManager.hasEnrolledFingerprints()) {
                return FingerPrintStatus.NOT_CONFIGURED;
            }
        } catch (SecurityException e) {

            throw new PasscodeFingerprintException("Exception while checking fingerprint capability of device", e);
        }
        if (!mKeyguardManager.isKeyguardSecure()) {
            return FingerPrintStatus.NOT_ENABLED;
        }

        return FingerPrintStatus.OK;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void initFingerprint(CancellationSignal signal, final FingerprintManager.AuthenticationCallback authenticationCallback) throws PasscodeFingerprintException {

        // Any status other than OK means nothing further happens and the caller's callback is
        // never invoked.
        FingerPrintStatus fp = canUseTouchId();

        try {
            if (fp == FingerPrintStatus.OK) {
                // A fresh key is generated under the same alias on every call.
                KeyStore keyStore = generateKey();
                if (keyStore != null) {
                    Cipher cipher = generateCipher(keyStore);

                    if (cipher != null) {

                        FingerprintManager.CryptoObject c = new FingerprintManager.CryptoObject(cipher);
                        // The wrapper updates the mistrial counters before forwarding each event
                        // to the caller's callback.
                        mFingerprintManager.authenticate(c, signal, 0, new FingerprintManager.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                                super.onAuthenticationSucceeded(result);
                                // A fingerprint success resets the counter, just as a correct PIN
                                // does.
                                mUserPreferences.putInteger(PREF_KEY_NUMBER_OF_MISTRIALS, 0);
                                authenticationCallback.onAuthenticationSucceeded(result);
                            }

                            @Override
                            public void onAuthenticationFailed() {
                                super.onAuthenticationFailed();
                                // A rejected fingerprint counts the same as a wrong PIN.
                                mUserPreferences.putInteger(PREF_KEY_NUMBER_OF_MISTRIALS, getNumberOfMistrials() + 1);
                                mUserPreferences.putLong(PREF_KEY_LAST_MISTRIALS, System.currentTimeMillis());
                                authenticationCallback.onAuthenticationFailed();
                            }

                            @Override
                            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                                super.onAuthenticationError(errMsgId, errString);
                                // Errors and help messages pass through unchanged and do not
                                // affect the mistrial counter.
                                authenticationCallback.onAuthenticationError(errMsgId, errString);
                            }

                            @Override
                            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                                super.onAuthenticationHelp(helpMsgId, helpString);
                                authenticationCallback.onAuthenticationHelp(helpMsgId, helpString);
                            }
                        }, null);
                    }
                }
            }
        } catch (PasscodeFingerprintException | SecurityException e) {
            // The original exception becomes the cause of a new PasscodeFingerprintException.
            throw new PasscodeFingerprintException(e);
        }
    }

    @SuppressWarnings("all")
    @Override
    public boolean startPassCodeIfNecessary() {

        // This reads the enabled flag directly, using the same key as isPasscodeEnabled. The
        // comparison is strict: if msToSec turns 60000 ms into 60, then 60 > 45 launches, while
        // exactly 45 does not.
        if (!passcodeStartedThisSession && mUserPreferences.getBoolean(PREF_KEY_ENABLED, false) &&
                FKDateHelper.msToSec(System.currentTimeMillis() - backgroundTimeStamp) > getBackgroundTime()) {

            // The flag is set before the launch so a repeated foreground event cannot start a
            // second activity.
            passcodeStartedThisSession = true;

            final Intent intent = new Intent(mContext, mPasscodeActivityClass);

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }

    /* PRIVATE */

    @TargetApi(Build.VERSION_CODES.M)
    private KeyStore generateKey() throws PasscodeFingerprintException {
        KeyStore keyStore;

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");

            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            // An AndroidKeyStore instance has to be loaded, with a null parameter, before it can
            // be used.
            keyStore.load(null);

            // The CBC mode and PKCS7 padding must match the transformation built in
            // generateCipher. Requiring user authentication ties the key's use to the fingerprint
            // check.
            keyGenerator.init(new KeyGenParameterSpec.Builder(PREF_KEY_TOUCH_ID_KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());

            keyGenerator.generateKey();

        } catch (KeyStoreException
                | NoSuchAlgorithmException
                | NoSuchProviderException
                | InvalidAlgorithmParameterException
                | CertificateException
                | IOException exc) {
            throw new PasscodeFingerprintException("Exception while generating key for keystore", exc.getCause());
        }

        return keyStore;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private Cipher generateCipher(KeyStore keyStore) throws PasscodeFingerprintException {

        try {
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            // The key is looked up by the same alias used in generateKey, with no password.
            SecretKey key = (SecretKey) keyStore.getKey(PREF_KEY_TOUCH_ID_KEY_NAME, null);

            // The encrypt-mode cipher is what the CryptoObject wraps for
            // mFingerprintManager.authenticate.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            return cipher;
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | InvalidKeyException
                | UnrecoverableKeyException
                | KeyStoreException e) {
            throw new PasscodeFingerprintException("Exception while generating cipher.", e);
        }
    }

}
