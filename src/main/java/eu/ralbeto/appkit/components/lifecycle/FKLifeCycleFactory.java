/*
 * Builds an FKLifeCycle for an application, taking activity events from the given registration.
 */
package eu.ralbeto.appkit.components.lifecycle;

import android.app.Application;

import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;

public interface FKLifeCycleFactory {

    public FKLifeCycle createLifeCycle(Application application, FKActivityEventRegistration eventController);

}
