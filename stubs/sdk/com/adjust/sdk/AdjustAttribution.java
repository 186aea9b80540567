// Stand-in for the Adjust attribution SDK (no registry serves it): where an install came from.
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String trackerName;
    public String campaign;
}
