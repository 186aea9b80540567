package eu.ralbeto.appkit.components.passcode;

import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import eu.ralbeto.appkit.components.passcode.impl.PasscodeFingerprintException;

/**
 * Settings and checks for locking the app behind a passcode, with an optional fingerprint unlock.
 * A new passcode is entered twice: storeCodeForConfirmation on the first input, then confirmCode
 * on the repeat. The fingerprint methods rely on FingerprintManager, which exists only from API 23
 * on.
 */
@SuppressWarnings("WeakerAccess")
public interface FKPasscode {

    /**
     * Returns true if the Touch ID is supported and ON
     *
     * @return True if the Touch ID is supported and ON
     */
    boolean isTouchIdEnabled();

    /**
     * Turns On or off the Touch ID
     *
     * @param touchIdEnabled True or False
     */
    void setTouchIdEnabled(boolean touchIdEnabled);

    /**
     * Returns true if the Passcode is supported and ON
     *
     * @return True if the Passcode is supported and ON
     */
    boolean isPasscodeEnabled();

    /**
     * Turns on or off the Passcode
     * @param enabled - on or off
     */
    void setPasscodeEnabled(boolean enabled);

    /**
     * Gets the length of time the app can be running in background before showing the passcode
     * @return - allowed background time
     */
    int getBackgroundTime();

    /**
     * Sets the length of time the app can be running in background before showing the passcode
     *
     * @param backgroundTime - allowed background time
     */
    void setBackgroundTime(int backgroundTime);

    /**
     * Sets the passcode for the app
     * @param passcode String representing the passcode
     */
    void setPasscode(String passcode);

    /**
     * Check that the passed passcode is valid
     * @param passcode String representing the passcode
     * @return True if the passcode is valid, false otherwise
     */
    boolean checkPasscode(String passcode);

    /**
     * Store code to confirm the input of the passcode, should be called during first input of the passcode
     * @param passcode String representing the passcode
     */
    void storeCodeForConfirmation(String passcode);

    /**
     * Checks that the code used on the confirmation call is equal to the one stored by storeCodeForConfirmation
     * @param passcode String representing the passcode
     * @return True if both codes are equal, false otherwise
     */
    boolean confirmCode(String passcode);

    /**
     * Takes a value named as a hash, where setPasscode takes the passcode string itself.
     */
    void setHashPasscode(String hashPasscode);

    /**
     * Get the number of mistrials so far
     */
    int getNumberOfMistrials();

    /**
     * Get the timestamp of the last mistrial
     */
    long getTimestampOfLastMistrial();

    /**
     * Tests conditions to start passcode input
     * @return True to start passcode input, false otherwise
     */
    boolean startPassCodeIfNecessary();

    /**
     * Inits the fingerprint reader
     *
     * @param cancellationSignal Signal to cancel the reader
     * @param reader Authentication handler for the fingerprint authentication
     */
    void initFingerprint(CancellationSignal cancellationSignal, FingerprintManager.AuthenticationCallback reader) throws PasscodeFingerprintException;

    /**
     * Checks whether the fingerprint reader can be used
     *
     * @return FingerPrintStatus
     */
    FingerPrintStatus canUseTouchId() throws PasscodeFingerprintException;

    /**
     * Only NOT_SUPPORTED disables the fingerprint button. NOT_CONFIGURED and NOT_ENABLED leave it
     * pressable even though the reader cannot yet authenticate, and only OK means it can.
     * PERMISSION_DENIED and UNKNOWN_ERROR are reported apart from these states.
     */
    enum FingerPrintStatus {
        /**
         * The button for fingerprint can not be pressed
         */
        NOT_SUPPORTED,

        /**
         * The button for fingerprint can be pressed but it has to be configured
         */
        NOT_CONFIGURED,

        /**
         * The button for fingerprint can be pressed but fingerprint reader is disabled
         */
        NOT_ENABLED,

        /**
         * Everything OK, button can be pressed and fingerprint reader is enabled
         */
        OK,

        /**
         * Unknown error
         */
        UNKNOWN_ERROR,

        /**
         * Permission denied to use the fingerprint reader
         */
        PERMISSION_DENIED
    }
}
