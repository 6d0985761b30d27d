package com.dranotix.purchase.internal.analytics

import java.util.Date

/**
 * The event as given to the app's UserNavigationListener. discoveryID and name are required;
 * date is the start in GMT.
 */
data class Event(
    val discoveryID: String,
    val hostID: String?,
    val name: String,
    val date: Date?,
    val attractions: List<Attraction>?,
    val venues: List<Venue>?
)
