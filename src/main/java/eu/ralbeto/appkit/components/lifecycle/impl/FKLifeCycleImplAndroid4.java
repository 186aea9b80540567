package eu.ralbeto.appkit.components.lifecycle.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Feeds the framework's activity callbacks into the lifecycle. The application is in foreground
 * while at least one of its activities is started.
 */
class FKLifeCycleImplAndroid4 implements Application.ActivityLifecycleCallbacks {

	private final FKLifeCycleImpl mLifeCycle;

	/**
	 * Number of started activities minus stopped ones.
	 */
	private int mStartedActivities = 0;

	FKLifeCycleImplAndroid4(FKLifeCycleImpl lifeCycle) {
		mLifeCycle = lifeCycle;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		mLifeCycle.onActivityCreated(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		mStartedActivities++;
		if (mStartedActivities == 1) {
			mLifeCycle.switchToForeground();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		mLifeCycle.onActivityResumed(activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		mLifeCycle.onActivityPaused(activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// A configuration change stops the activity and starts the new one at once, so the
		// application stays in foreground.
		if (mStartedActivities > 0) {
			mStartedActivities--;
		}
		if (mStartedActivities == 0 && !activity.isChangingConfigurations()) {
			mLifeCycle.switchToBackground();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		mLifeCycle.onActivityDestroyed(activity);
	}
}
