/*
 * Forwards the purchase SDK's navigation callbacks to the app's analytics. Each of the five
 * purchase-flow callbacks (ticket selection start and dismiss, checkout start, complete and
 * dismiss) does two things. It first registers the step with AnalyticsManager using the event's
 * discovery ID. It then posts a matching event object on the RxBus named "ANALYTICS_BUS". The
 * favorite, activity-result and overflow-menu callbacks do nothing. The class keeps no state, and
 * the bus is looked up by name on each call.
 */
package com.belravel.integrations.ticketmaster.analytics;

import android.content.Intent;
import android.view.MenuItem;

import com.dranotix.purchase.internal.analytics.Event;
import com.dranotix.purchase.internal.analytics.Order;
import com.dranotix.purchase.listeners.UserNavigationListener;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.RxBus;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseCheckoutComplete;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseCheckoutDismiss;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseCheckoutStart;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseSelectionDismiss;
import com.belravel.integrations.ticketmaster.analytics.events.AnalyticsEventTMPurchaseSelectionStart;

public class TMUINavListener implements UserNavigationListener {

    @Override
    public void didAddFavoriteForAttractionId(Event event) {

    }

    @Override
    public void didRemoveFavoriteForAttractionId(Event event) {

    }

    @Override
    public boolean isFavoritedEventForAttractionId() {
        // Always reports the event as not favorited, whatever the input.
        return false;
    }

    @Override
    public void onActivityResultOfPurchaseSDK(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCheckoutStart(Event event) {

        // The AnalyticsManager call gets only the discovery ID, while the bus event carries the
        // whole Event object.
        AnalyticsManager.registerTMPurchaseCheckoutStart(event.getDiscoveryID());
        RxBus.getNamedInstance("ANALYTICS_BUS")
                .post(new AnalyticsEventTMPurchaseCheckoutStart(event));
    }

    @Override
    public void onCheckoutComplete(Event event, Order order) {
        // Adds the order's ID to the discovery ID; the bus event carries both full objects.
        AnalyticsManager.registerTMPurchaseCheckoutComplete(event.getDiscoveryID(), order.getId());
        RxBus.getNamedInstance("ANALYTICS_BUS")
                .post(new AnalyticsEventTMPurchaseCheckoutComplete(event, order));
    }

    @Override
    public void onCheckoutDismiss(Event event, CheckoutDismissalReason reason) {
        // reason.name() turns the enum into its constant name for AnalyticsManager, while the bus
        // event keeps the enum value itself.
        AnalyticsManager.registerTMPurchaseCheckoutDismiss(event.getDiscoveryID(), reason.name());
        RxBus.getNamedInstance("ANALYTICS_BUS")
                .post(new AnalyticsEventTMPurchaseCheckoutDismiss(event, reason));

    }

    @Override
    public void onClickOverFlowMenu(MenuItem item) {

    }

    @Override
    public void onTicketSelectionStart(Event event) {
        // Follows the same register-then-post order as the checkout callbacks.
        AnalyticsManager.registerTMPurchaseTicketSelectionStart(event.getDiscoveryID());
        RxBus.getNamedInstance("ANALYTICS_BUS")
                .post(new AnalyticsEventTMPurchaseSelectionStart(event));
    }

    @Override
    public void onTicketSelectionDismiss(Event event) {
        AnalyticsManager.registerTMPurchaseTicketSelectionDismiss(event.getDiscoveryID());
        RxBus.getNamedInstance("ANALYTICS_BUS")
                .post(new AnalyticsEventTMPurchaseSelectionDismiss(event));
    }
}
