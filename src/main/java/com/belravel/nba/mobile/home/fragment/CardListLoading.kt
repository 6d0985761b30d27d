/*
 * Fetches card feeds on the IO dispatcher and writes the results back in the calling coroutine.
 * loadSourcesSupervised fills the list response's sourceData by content type, and loadCardDataFor
 * fills one shadow card and redraws its row. Both go through fetchCardsNode, which returns null on
 * a failed response, so the caller then skips its update.
 */
package com.belravel.nba.mobile.home.fragment

import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.common.android.xml.Node
import com.belravel.common.android.xml.NodeFactory
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads each source of the fragment's cards list but its Ad source (the ads come from the ad
 * service), one child of this scope each, into the response's source data. A source that does
 * not load leaves its cards as they are.
 */
internal fun CoroutineScope.loadSourcesSupervised(fragment: CardListFragment) {
    val response = fragment.cardsListResponse
    for (source in response.sources) {
        if (source.contentType == Card.ContentType.Ad) continue
        launch {
            val node = withContext(Dispatchers.IO) { fetchCardsNode(source.data) }
            // Keyed by content type, so when two sources share one, the one that finishes last
            // replaces the other.
            if (node != null) response.sourceData[source.contentType] = node
        }
    }
}

/**
 * Loads a card's content from its path and shows the card again at its index; a card whose
 * content does not load stays as it is.
 */
internal suspend fun loadCardDataFor(shadowCard: ShadowCard, fragment: CardListFragment, atIndex: Int) {
    val node = withContext(Dispatchers.IO) { fetchCardsNode(shadowCard.parameters.path) }
    if (node != null) {
        shadowCard.data = node
        // atIndex must still be this card's row when the fetch ends, because the adapter is told
        // to redraw that position.
        fragment.cardsAdapter.notifyItemChanged(atIndex)
    }
}

/** The feed at a path of the cards server, or at a whole URL; null when it does not load. */
private fun fetchCardsNode(pathOrUrl: String): Node? {
    // Anything starting with "http", https included, is used as it is; for example "/Card/Index"
    // becomes the cards base URL followed by that path.
    val url = if (pathOrUrl.startsWith("http")) pathOrUrl else Config.getCardsBaseUrl() + pathOrUrl
    val connection = ConnectionFactory.getConnection(url, ConnectionFactory.RequestMethod.GET, null, null, null, true)
    if (!connection.successfulResponse()) {
        DLog.v("CardListFragment", "No card data from $url: ${connection.code}")
        return null
    }
    return NodeFactory.nodeFromBytes(connection.data)
}
