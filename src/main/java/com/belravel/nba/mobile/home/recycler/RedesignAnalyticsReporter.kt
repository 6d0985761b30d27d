/*
 * Builds the one analytics string that names a card by joining its content type, analytics id,
 * carousel position and an optional extra with "|".
 */
package com.belravel.nba.mobile.home.recycler

import com.belravel.nba.mobile.home.cards.Card

/** Names what a card reports to the analytics. */
class RedesignAnalyticsReporter {

    /**
     * The minor type of a card's reports: its content type, its analytics id and its place in a
     * carousel, then [extra] when given, joined by "|" (e.g. "UserProfile|profile|0").
     */
    fun buildAnalyticsTypeMinor(contentType: Card.ContentType?, analyticsId: String?, carouselPosition: Int, extra: String): String {
        // A null content type or id becomes an empty string, so each part keeps its place. For
        // example, (null, null, 3, "") gives "||3".
        val parts = mutableListOf(contentType?.name.orEmpty(), analyticsId.orEmpty(), carouselPosition.toString())
        // An empty extra adds no part, so the string gets no trailing "|".
        if (extra.isNotEmpty()) parts.add(extra)
        return parts.joinToString("|")
    }
}
