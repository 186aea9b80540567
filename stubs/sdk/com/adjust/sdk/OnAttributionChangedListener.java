// Stand-in for the Adjust attribution SDK (no registry serves it): told when the attribution
// changes. Without the attribution server the stand-in never calls it.
package com.adjust.sdk;

public interface OnAttributionChangedListener {
    void onAttributionChanged(AdjustAttribution attribution);
}
