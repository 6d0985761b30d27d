// Stand-in for the app store's billing service, which is not rebuilt: it supports subscriptions,
// offers no buy page (so no purchase can start) and reports nothing owned. Only a test's own call
// to setSubscriptionOwned makes it report an owned subscription.
package com.android.vending.billing;

import android.app.PendingIntent;

public class MarketBillingService {

    private static boolean subscriptionOwned;

    /** Whether the store can bill items of this type ("inapp" or "subs"). */
    public static boolean checkBillingSupported(String itemType) {
        return true;
    }

    /** The store's buy page for the item; null, as there is no store here. */
    public static PendingIntent requestPurchase(String sku, String itemType, String developerPayload) {
        return null;
    }

    /** Whether the user owns a subscription of the app that is still in force. */
    public static boolean isSubscriptionOwned() {
        return subscriptionOwned;
    }

    /** For tests only: what the store reports the user to own. */
    public static void setSubscriptionOwned(boolean owned) {
        subscriptionOwned = owned;
    }
}
