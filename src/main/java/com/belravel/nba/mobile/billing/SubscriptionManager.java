/*
 * Static front over the store billing service. The ownership and support checks pass straight
 * through. A purchase needs a screen registered beforehand through setUserInterfaceListener,
 * because the store's buy page is handed to that screen to start. The only state is one static
 * listener reference shared by all callers, and the latest registration wins.
 */
package com.belravel.nba.mobile.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;

/**
 * The app's subscription, bought and checked through the store's billing service. A screen that
 * sells it registers itself with {@link #setUserInterfaceListener} to start the store's buy page
 * and to be told of purchase state changes.
 */
public class SubscriptionManager {

    /** What a screen that sells the subscription does for the store. */
    public interface BillingUserInterface {
        /** Starts the store's buy page, which the pending intent opens. */
        void startBuyPageActivity(PendingIntent pendingIntent, Intent intent);

        void onPurchaseStateChanged(Consts.PurchaseState purchaseState);
    }

    /**
     * Static, so it outlives the screen that set it until it is replaced; requestPurchase reads it
     * on each call.
     */
    private static BillingUserInterface userInterface;

    /** The screen that starts buy pages from now on, in place of any before it. */
    public static void setUserInterfaceListener(BillingUserInterface listener) {
        userInterface = listener;
    }

    /** Whether the store reports the subscription bought and in force. */
    public static boolean isSubscriptionAuthorized() {
        return MarketBillingService.isSubscriptionOwned();
    }

    /** Whether the store can bill subscriptions on this device. */
    public static boolean isSubscriptionBillingSupported() {
        return MarketBillingService.checkBillingSupported("subs");
    }

    /**
     * Asks the store for the item's buy page and has the registered screen start it.
     *
     * @return false when the request did not start: no buy page or no screen to start it
     */
    public static boolean requestPurchase(Activity activity, String sku, String itemType, String developerPayload) {
        // Support for this item type is checked first, so no buy page is requested for a type the
        // store cannot bill.
        if (!MarketBillingService.checkBillingSupported(itemType)) return false;
        PendingIntent buyPage = MarketBillingService.requestPurchase(sku, itemType, developerPayload);
        // Either gap ends the request with false, and nothing is shown to the user here.
        if (buyPage == null || userInterface == null) return false;
        // A blank intent goes to the screen along with the buy page.
        userInterface.startBuyPageActivity(buyPage, new Intent());
        return true;
    }
}
