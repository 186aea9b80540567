package de.ralbeto.lottokitng.generated;

/**
 * Configuration of the CleverLotto SDK. This is meant to be passed to CleverLottoHelper.init() only.
 */
public interface CleverLottoConfig {

    /**
     * The build number of this release. This is used to determine whether a newer version of the
     * app is available. This should be also viewable by the user in a == > App Version
     * 1.2.3 (build number) <== kind of format.
     */
    int build();

    /**
     * Version number of this build. This is used to determine whether a newer version of the app is
     * available. This should be also viewable by the user in a == > App Version
     * 1.2.3 (build number) <== kind of format.
     */
    String version();

    /**
     * This needs to be managed by the application and should return the advertisement tracking id.
     */
    String submissionAdvertisementID();

    /**
     * If true the app is built as a lightweight translations only version for other countries with
     * less than optimal support for any functionality.
     */
    boolean isLightApp();

    /**
     * If true the app is in debug mode.
     */
    boolean isDebugMode();

    /**
     * Path to folder that the SDK can use to store persistent data it needs. The application needs
     * to ensure this folder exists.
     */
    String workingDirectory();

    /**
     * The services below are supplied by the application and handed to the SDK via
     * CleverLottoHelper.init().
     */
    Log log();

    HttpService httpService();

    /**
     * Source of UUIDs for the SDK, supplied by the application.
     */
    UUIDGenerator uuidGenerator();

    /**
     * Key-value store supplied by the application for values the SDK keeps in secure storage.
     */
    SecureKeyValueStore secureKeyValueStore();

    /**
     * Tracking settings, handed over together with the rest of this config in init().
     */
    CleverLottoTrackingConfig trackingConfig();
}
