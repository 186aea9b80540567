/*
 * Five string settings: a base URL and two client ID and secret pairs.
 */
package de.ralbeto.lottokitng.generated;

public interface BackendConfig {
    String baseUrl();

    String clientID();

    String clientSecret();

    String registerClientID();

    String registerClientSecret();
}
