/*
 * Listener side of activity events: listeners added here receive events fired through the paired
 * admin interface.
 */
package eu.ralbeto.appkit.components.events.activity;

import eu.ralbeto.appkit.components.events.activity.listener.FKActivityEventListener;

public interface FKActivityEventRegistration {
    void addListener(FKActivityEventListener listener);
    void removeListener(FKActivityEventListener listener);
}
