// Stand-in for the Adjust attribution SDK (no registry serves it): told of a deferred deep link;
// returns whether Adjust should open it. Without the attribution server the stand-in never calls
// it.
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
