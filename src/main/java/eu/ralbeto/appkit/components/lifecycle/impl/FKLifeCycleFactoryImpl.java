/*
 * Creates a lifecycle tracker and first tries to feed it from the framework's activity callbacks.
 * If that registration throws an Error, it subscribes the tracker to the given event registration
 * instead and marks the lifecycle as custom.
 */
package eu.ralbeto.appkit.components.lifecycle.impl;

import android.app.Application;

import eu.ralbeto.appkit.components.events.activity.FKActivityEventRegistration;
import eu.ralbeto.appkit.components.lifecycle.FKLifeCycle;
import eu.ralbeto.appkit.components.lifecycle.FKLifeCycleFactory;

public class FKLifeCycleFactoryImpl implements FKLifeCycleFactory {
	@Override
	public FKLifeCycle createLifeCycle(Application application,
			FKActivityEventRegistration eventController) {

		FKLifeCycleImpl lifeCycle = new FKLifeCycleImpl();

		try {
			application
					.registerActivityLifecycleCallbacks(new FKLifeCycleImplAndroid4(lifeCycle));
			// With this flag false, the tracker's own resume and pause handlers never change the
			// foreground state.
			lifeCycle.setCustomLifecycle(false);
		} catch (Error e) {
			// register the own listener because the application do not
			// report any activity changes
			eventController.addListener(lifeCycle);
			// With this flag true, onActivityResumed and onActivityPaused in the tracker drive the
			// foreground and background switches from the forwarded events.
			lifeCycle.setCustomLifecycle(true);
		}

		return lifeCycle;
	}

}
