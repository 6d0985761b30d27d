/*
 * Holds the event and order of a completed checkout; TMUINavListener posts it on the analytics
 * bus.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.internal.analytics.Event;
import com.dranotix.purchase.internal.analytics.Order;

public class AnalyticsEventTMPurchaseCheckoutComplete {
    public final Event event;
    public final Order order;

    public AnalyticsEventTMPurchaseCheckoutComplete(Event event, Order order) {
        this.event = event;
        this.order = order;
    }
}
