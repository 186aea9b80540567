package de.ralbeto.lottokitng.generated;

/**
 * wasAnonymous describes the state before the login, and isAnonymous the state after the logout.
 */
public interface UserManagerListener {
    void onUserLoggedIn(boolean wasAnonymous);

    void onUserLoggedOut(boolean isAnonymous);

    void onAnonymousDataMigrated();
}
