/*
 * Holds an attraction's discovery id, optional host id and name.
 */
package com.dranotix.purchase.internal.analytics

data class Attraction( val discoveryID: String,val hostID: String?, val name: String?)
