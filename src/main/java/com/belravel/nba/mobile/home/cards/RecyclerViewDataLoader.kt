/*
 * Takes the card together with its position in the shown list.
 */
package com.belravel.nba.mobile.home.cards

/** Loads the content of a card that has none yet; the list shows it again when it has come. */
interface RecyclerViewDataLoader {
    fun loadDataFor(shadowCard: ShadowCard, atIndex: Int)
}
