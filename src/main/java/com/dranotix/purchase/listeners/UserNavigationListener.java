/*
 * Hooks the host app implements to follow the purchase flow: favourite changes, ticket selection,
 * checkout start, completion and dismissal, overflow menu taps, and results of activities started
 * for the SDK. Checkout hooks receive the Event model; completion also gets the Order.
 */
package com.dranotix.purchase.listeners;

import android.content.Intent;
import android.view.MenuItem;

import com.dranotix.purchase.internal.analytics.Event;
import com.dranotix.purchase.internal.analytics.Order;

/**
 * Implemented by the app to follow the user through the purchase screens.
 */
public interface UserNavigationListener {

    /** Why a checkout ended without a purchase. */
    enum CheckoutDismissalReason {
        /** The user backed out or cancelled sign-in. */
        CANCELED,
        /** The cart's time ran out. */
        CART_EXPIRED
    }

    void didAddFavoriteForAttractionId(Event event);

    void didRemoveFavoriteForAttractionId(Event event);

    /** @return true when the shown event is a favourite */
    boolean isFavoritedEventForAttractionId();

    /** Result of an activity the app started through startActivityWithResultInPurchaseSDK. */
    void onActivityResultOfPurchaseSDK(int requestCode, int resultCode, Intent data);

    void onCheckoutStart(Event event);

    void onCheckoutComplete(Event event, Order order);

    /**
     * CheckoutActivity sends CANCELED here on back or up only while neither purchaseCompleted nor
     * cartExpired is set.
     */
    void onCheckoutDismiss(Event event, CheckoutDismissalReason reason);

    /** One of the app's overflow menu entries was tapped. */
    void onClickOverFlowMenu(MenuItem item);

    void onTicketSelectionStart(Event event);

    void onTicketSelectionDismiss(Event event);
}
