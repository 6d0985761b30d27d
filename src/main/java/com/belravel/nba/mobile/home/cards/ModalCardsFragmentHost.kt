/*
 * Receives the colours and title bar visibility a cards list resolves from its Style.
 */
package com.belravel.nba.mobile.home.cards

/** A sheet showing a cards list, which takes the list's look. */
interface ModalCardsFragmentHost {
    fun applyModalSheetStyle(titlebarBackgroundColor: Int, titlebarTextColor: Int, backgroundColor: Int, showTitlebar: Boolean)
}
