/*
 * Holds the event and the SDK's dismissal reason when checkout is dismissed; TMUINavListener posts
 * it on the analytics bus.
 */
package com.belravel.integrations.ticketmaster.analytics.events;

import com.dranotix.purchase.internal.analytics.Event;
import com.dranotix.purchase.listeners.UserNavigationListener;

public class AnalyticsEventTMPurchaseCheckoutDismiss {
    public final Event event;
    public final UserNavigationListener.CheckoutDismissalReason reason;

    public AnalyticsEventTMPurchaseCheckoutDismiss(Event event, UserNavigationListener.CheckoutDismissalReason reason) {
        this.event = event;
        this.reason = reason;
    }
}
