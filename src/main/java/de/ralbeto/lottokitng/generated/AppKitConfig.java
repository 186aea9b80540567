/*
 * Holds the settings and service objects that a caller supplies, as one object, to AppKit.init.
 */
package de.ralbeto.lottokitng.generated;

public interface AppKitConfig {
    boolean isDebugMode();

    String workingDirectory();

    SecureKeyValueStore secureKeyValueStore();

    HttpService httpService();

    Log log();

    AppType appType();

    String appId();

    int build();

    String version();

    DatabaseType databaseType();

    UUIDGenerator uuidGenerator();
}
