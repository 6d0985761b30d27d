/*
 * Holds a venue's required discovery ID plus an optional host ID and name.
 */
package com.dranotix.purchase.internal.analytics

data class Venue(val discoveryID: String, val hostID: String?, val name: String?)
