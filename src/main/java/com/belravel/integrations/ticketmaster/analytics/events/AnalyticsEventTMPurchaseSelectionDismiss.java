/*
 * Holds the event when ticket selection is dismissed, for the analytics bus.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.internal.analytics.Event;

public class AnalyticsEventTMPurchaseSelectionDismiss {
    public final Event event;

    public AnalyticsEventTMPurchaseSelectionDismiss(Event event) {
        this.event = event;
    }
}
