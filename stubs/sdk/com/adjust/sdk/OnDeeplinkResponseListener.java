// Stand-in for the Adjust attribution SDK (no registry serves it): told of a deferred deep link;
// returns whether Adjust should open it. The stand-in takes it from the install referrer (see
// Adjust).
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener {
    boolean launchReceivedDeeplink(Uri deeplink);
}
