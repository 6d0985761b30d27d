/*
 * Holds the event when checkout starts, for posting on the analytics bus.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.internal.analytics.Event;

public class AnalyticsEventTMPurchaseCheckoutStart {
    public final Event event;

    public AnalyticsEventTMPurchaseCheckoutStart(Event event) {
        this.event = event;
    }
}
