/*
 * Holds the event when ticket selection starts, for the analytics bus.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.internal.analytics.Event;

public class AnalyticsEventTMPurchaseSelectionStart {
    public final Event event;

    public AnalyticsEventTMPurchaseSelectionStart(Event event) {
        this.event = event;
    }
}
