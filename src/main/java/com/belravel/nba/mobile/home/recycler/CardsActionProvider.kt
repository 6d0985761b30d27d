package com.belravel.nba.mobile.home.recycler

import com.belravel.common.android.model.MediaItem
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem

/** What the cards ask of the list that shows them. */
interface CardsActionProvider {
    /** Takes the card at this position out of the list. */
    fun removeCardAtPosition(position: Int)

    /** Offers to save, queue or share a card's media item, in the card's look. */
    fun showCardMediaActionSheet(mediaItem: MediaItem, style: Style)

    /** Lets the user pick their top categories among all of them. */
    fun showEditCategoriesPopup(
        allCategoryItems: ArrayList<TopCategoriesCardItem>,
        selectedCategoryItems: ArrayList<TopCategoriesCardItem>,
        style: Style,
        adapterPosition: Int,
        isF6B: Boolean,
        internalName: String
    )
}
