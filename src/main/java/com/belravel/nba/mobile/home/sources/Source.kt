/*
 * Pairs a content type with the feed path or URL that its cards load from, and is Serializable.
 * The companion derives the query key for a type from the type's enum name.
 */
package com.belravel.nba.mobile.home.sources

import com.belravel.nba.mobile.home.cards.Card
import java.io.Serializable

/**
 * Where the cards of one content type get their content: [data] is a path on the cards server
 * (or a whole URL) whose feed is that content.
 */
class Source(val contentType: Card.ContentType, val data: String) : Serializable {

    /**
     * Only the first character is lowercased; for example, Game gives game, and a name that
     * already starts lowercase is unchanged.
     */
    companion object {
        /** The query parameter of a CARDS link that gives a source of this type: "ticketEvents" for TicketEvents. */
        @JvmStatic
        fun keyForContentType(type: Card.ContentType): String = type.name.replaceFirstChar { it.lowercaseChar() }
    }
}
