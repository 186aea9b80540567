// Stand-in for the Adjust attribution SDK (no registry serves it): told when the attribution
// changes (see Adjust: the stand-in makes it of the install referrer).
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
