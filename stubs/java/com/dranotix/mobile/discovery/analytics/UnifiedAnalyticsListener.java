// Stand-in: replaces UnifiedAnalyticsListener of the maker's web-page library, which no registry
// serves. Written from the purchase SDK's calls: the page's analytics, passed on to the app.
package com.dranotix.mobile.discovery.analytics;

import com.dranotix.mobile.discovery.data.cart.Cart;
import com.dranotix.mobile.discovery.data.transaction.Product;

import java.util.List;
import java.util.Map;

/**
 * Receives the analytics a ticketing page reports.
 */
public interface UnifiedAnalyticsListener {

    void didAddToCart(Cart cart, List<Product> products, Map<String, String> customAttributes);

    void didViewPage(Map<String, String> pageView);

    void didPerformActionWith(Map<String, String> action);
}
