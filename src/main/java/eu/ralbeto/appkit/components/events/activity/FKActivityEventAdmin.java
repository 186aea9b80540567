/*
 * Sending side of activity events: code hosting activities calls these at each stage so listeners
 * registered through the paired registration interface receive them.
 */
package eu.ralbeto.appkit.components.events.activity;

import android.app.Activity;
import android.content.Intent;

public interface FKActivityEventAdmin {

    void fireOnActivityCreated(Activity activity);
    void fireOnNewIntent(Activity activity, Intent intent);
    void fireOnActivityResumed(Activity activity);
    void fireOnActivityPaused(Activity activity);
    void fireOnActivityDestroyed(Activity activity);
    void fireStartNewActivity(Activity caller, Intent intent);
}
