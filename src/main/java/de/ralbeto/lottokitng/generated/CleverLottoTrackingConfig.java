/*
 * Read-only tracking configuration: three Tracker accessors matching the tracking interface, plus
 * four boolean preference flags.
 */
package de.ralbeto.lottokitng.generated;

public interface CleverLottoTrackingConfig {
    Tracker trackerAdjust();

    Tracker trackerCleverTap();

    Tracker trackerFacebook();

    boolean canDisplayPushNotifications();

    boolean isDarkmodeEnabled();

    boolean isPasscodeEnabled();

    boolean isThemeSetManually();
}
