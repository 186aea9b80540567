// Stand-in for the Adjust attribution SDK (no registry serves it): an event to track, with an
// optional revenue.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    double revenue;
    String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
