/*
 * Two no-argument callbacks, added and removed through Backend's listener methods.
 */
package de.ralbeto.lottokitng.generated;

public interface BackendAuthenticationListener {
    void onLoggedIn();

    void onLoggedOut();
}
