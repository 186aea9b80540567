/*
 * Contract for an analytics sink: events with optional string parameters and an amount, screen
 * views, a profile update, an on/off switch and an identifier.
 */
package de.ralbeto.lottokitng.generated;

import java.util.HashMap;

public interface Tracker {
    void trackEvent(String eventName, HashMap<String, String> parameters);
    void updateUserProfile(boolean isCrossTracked, JsonObject userDidToken);
    void trackScreen(String screenName);
    String identifier();
    void trackEvent(String eventName);
    void setIsEnabled(boolean enabled);
    void trackEvent(String eventName, HashMap<String, String> parameters, Amount amount);
}
