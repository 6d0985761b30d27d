/*
 * Forwards checkout, ticket selection, favorite and activity result events to the app's navigation
 * listener, converting event details to analytics form on each call. Every function looks up the
 * listener afresh through getUserNavigationListener, so when no listener is set the event is
 * dropped without error.
 */
package com.dranotix.purchase.internal.utils

import android.content.Intent

import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.Transaction
import com.dranotix.purchase.TicketmasterPurchase
import com.dranotix.purchase.internal.OrderData
import com.dranotix.purchase.internal.analytics.getEventForAnalytics
import com.dranotix.purchase.internal.analytics.getOrderForAnalytics
import com.dranotix.purchase.listeners.UserNavigationListener
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData

internal fun fireOnCheckoutStartCallback(event: DiscoveryEventDetailsData) {
    getUserNavigationListener()?.onCheckoutStart(event.getEventForAnalytics())
}

/**
 * Builds the order for analytics from OrderData; the overload below builds it from a transaction
 * and its products.
 */
internal fun fireOnCheckoutCompleteCallback(event: DiscoveryEventDetailsData, orderData: OrderData) {
    getUserNavigationListener()?.onCheckoutComplete(
            event.getEventForAnalytics(),
            getOrderForAnalytics(orderData)
    )
}

internal fun fireOnCheckoutCompleteCallback(event: DiscoveryEventDetailsData, transaction: Transaction, products : List<Product>) {
    getUserNavigationListener()?.onCheckoutComplete(
        event.getEventForAnalytics(),
        getOrderForAnalytics(transaction, products)
    )
}

internal fun fireOnCheckoutDismissCallback(event: DiscoveryEventDetailsData, reason: UserNavigationListener.CheckoutDismissalReason) {
    getUserNavigationListener()?.onCheckoutDismiss(event.getEventForAnalytics(), reason)
}

internal fun fireOnTicketSelectionStartCallback(event: DiscoveryEventDetailsData) {
    getUserNavigationListener()?.onTicketSelectionStart(event.getEventForAnalytics())
}

internal fun fireOnAddFavoriteForAttractionId(event: DiscoveryEventDetailsData) {
    getUserNavigationListener()?.didAddFavoriteForAttractionId(event.getEventForAnalytics())
}

internal fun fireOnRemoveFavoriteForAttractionId(event: DiscoveryEventDetailsData) {
    getUserNavigationListener()?.didRemoveFavoriteForAttractionId(event.getEventForAnalytics())
}

/**
 * Returns null when no listener is set, which callers can tell apart from false.
 */
internal fun isFavoritedEventForAttractionId(): Boolean? {
   return getUserNavigationListener()?.isFavoritedEventForAttractionId()
}

internal fun fireOnTicketSelectionDismissCallback(event: DiscoveryEventDetailsData) {
    getUserNavigationListener()?.onTicketSelectionDismiss(event.getEventForAnalytics())
}

/**
 * Passes the activity result through unchanged, including a null Intent.
 */
internal fun fireOnActivityResultOfPurchaseSDK(requestCode : Int, resultCode : Int, data : Intent?) {
     getUserNavigationListener()?.onActivityResultOfPurchaseSDK(requestCode, resultCode, data)
}

private fun getUserNavigationListener(): UserNavigationListener? {
    // Both the stored holder and the value it yields may be null, and either one turns every fire
    // function into a no-op.
    return TicketmasterPurchase.getInstance().userNavigationListener?.get()
}
