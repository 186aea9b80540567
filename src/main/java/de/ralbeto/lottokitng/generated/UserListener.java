package de.ralbeto.lottokitng.generated;

/**
 * The callback carries no arguments. Implementors must read the user data again themselves to see
 * what changed.
 */
public interface UserListener {
    void onUserDataUpdated();
}
