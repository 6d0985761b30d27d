// Stand-in: replaces UnifiedWebListener of the maker's web-page library, which no registry serves.
// Written from the purchase SDK's implementations of it.
package com.dranotix.mobile.discovery.unified;

import com.dranotix.mobile.discovery.data.cart.Cart;
import com.dranotix.mobile.discovery.data.transaction.Product;
import com.dranotix.mobile.discovery.data.transaction.Transaction;

import java.util.List;
import java.util.Map;

/**
 * What a ticketing web page reports to the app, and what it asks of it for sign-in.
 */
public interface UnifiedWebListener {

    void didAddToCart(Cart cart, List<Product> products, Map<String, String> customAttributes);

    void didTransaction(Transaction transaction, List<Product> products,
                        Map<String, String> customAttributes);

    void didViewPage(Map<String, String> pageView);

    void didPerformActionWith(Map<String, String> action);

    void startLoginActivity(String callbackUrl);

    /** The page asks whether the user is signed in. */
    void onLoginStatusRequested();

    /** The page asks for a fresh sign-in token. */
    void onUpdateLogin();

    /** The page asks for sign-in, with its parameters as JSON. */
    void onShowSignIn(String json);

    /** The page asks for sign-in. */
    void onShowSignIn();

    /** The page asks for a multi-factor check, with its parameters as JSON. */
    void onInitMFA(String json);
}
