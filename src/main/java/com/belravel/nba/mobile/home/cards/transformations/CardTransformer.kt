/*
 * Builds the displayed list in one pass over the response's shadow cards, filling missing content
 * from sourceData and handling Ad cards. In legacy mode a second pass then inserts ads by
 * position.
 */
package com.belravel.nba.mobile.home.cards.transformations

import com.belravel.common.android.ads.AdsData
import com.belravel.nba.mobile.home.cards.AdCard
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.CardsListResponse

/** Makes the list the cards screen shows from a cards feed and its inline ads. */
class CardTransformer {

    /**
     * The response's cards, each without content in place given its source's content, with the
     * ads merged in: with [useLegacyInlineAds], an ad at the ads' starting index and then after
     * every `frequency` cards (once only for a frequency of 0), the ads taken in turn; otherwise
     * each Ad card becomes the next ad, and Ad cards beyond the ads are left out.
     */
    fun transform(response: CardsListResponse, inlineAds: AdsData.InlineAds?, useLegacyInlineAds: Boolean): List<Card> {
        val list = ArrayList<Card>()
        // ads is non-empty only when inlineAds is non-null, which the !! below relies on.
        val ads = if (inlineAds == null || inlineAds.isEmpty) emptyArray() else inlineAds.ads
        var nextAd = 0
        for (card in response.cards) {
            if (card.contentType == Card.ContentType.Ad) {
                // In legacy mode Ad cards are always dropped here, because the second pass places
                // ads itself.
                if (!useLegacyInlineAds && nextAd < ads.size) list.add(AdCard(ads[nextAd++]))
                continue
            }
            if (card.data == null) {
                // Writes the source content into the ShadowCard itself, so it stays set for later
                // transforms of the same response.
                card.contentType?.let { type -> response.sourceData[type]?.let { card.data = it } }
            }
            list.add(card)
        }
        if (useLegacyInlineAds && ads.isNotEmpty()) {
            var index = maxOf(0, inlineAds!!.starting_index)
            var adIndex = 0
            // Each insert shifts later entries, so stepping by frequency + 1 leaves frequency
            // cards between ads, and <= lets an ad go at the end. For example, 5 cards with
            // starting index 1 and frequency 2 give card, ad, card, card, ad, card, card, ad; ads
            // repeat through the modulo.
            while (index <= list.size) {
                list.add(index, AdCard(ads[adIndex % ads.size]))
                adIndex++
                if (inlineAds.frequency <= 0) break
                index += inlineAds.frequency + 1
            }
        }
        return list
    }
}
