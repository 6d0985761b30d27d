/*
 * Takes a title and message text to show as a popup.
 */
package com.belravel.nba.mobile.home.cards

/** Shows a card's message over the cards list. */
interface RedesignCardsListPopup {
    fun showMessagePopup(title: String, message: String)
}
