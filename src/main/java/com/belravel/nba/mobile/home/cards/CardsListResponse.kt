/*
 * Parses a cards list element into its style, sources and shadow cards. sourceData starts empty
 * and is filled with what each source loads, and CardTransformer copies it into cards without
 * content.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.home.sources.Source

/**
 * A cards list as its feed gives it:
 * ```
 * <CardsList>
 *   <Style .../>                                  the list's look, its title bar in a Titlebar
 *   <Sources><Source Type="TicketEvents" Data="/Card/Tickets"/></Sources>
 *   <Cards><Card .../>...</Cards>                  see ShadowCard
 * </CardsList>
 * ```
 * A source gives the content of every card of its type that has none in place; an Ad source
 * marks the list as placing its inline ads where its Ad cards are.
 */
class CardsListResponse(node: Node) {

    val style: Style = Style(node.getChildWithName("Style"))
    /**
     * Reads the same Style child again for its Titlebar; a list without Style or Titlebar passes
     * null to DynamicTitleBarData.
     */
    val dynamicTitleBarData: DynamicTitleBarData = DynamicTitleBarData(node.getChildWithName("Style")?.getChildWithName("Titlebar"))
    val sources: MutableList<Source> = ArrayList()
    val cards: List<ShadowCard>

    /** What each source loaded, by its content type. */
    val sourceData: MutableMap<Card.ContentType, Node> = java.util.concurrent.ConcurrentHashMap()

    /**
     * Runs after the property initializers above, so style is already set when each ShadowCard
     * gets it as its fallback look.
     */
    init {
        node.getChildWithName("Sources")?.getChildrenWithName("Source")?.forEach {
            val type = Card.ContentType.fromString(it.getAttributeWithName("Type"))
            if (type != null) sources.add(Source(type, it.getAttributeWithName("Data")))
        }
        cards = node.getChildWithName("Cards")?.getChildrenWithName("Card")?.map { ShadowCard(it, style) } ?: emptyList()
    }
}
