// Stand-in: replaces the Cart data class of the maker's web-page library, which no registry
// serves. The purchase SDK only passes it on, so it has no members.
package com.dranotix.mobile.discovery.data.cart;

/**
 * A cart the page reported.
 */
public class Cart {
}
