package com.belravel.nba.mobile.home.recycler

import android.graphics.Bitmap
import java.util.GregorianCalendar

/**
 * What the cards of a list keep for each other by adapter position, so that a card shown again
 * (by another holder, after scrolling or a refresh) comes back as the user left it.
 */
interface ViewHolderCacheProvider {
    /** A profile image picked on the H15/H16 card at a position and not saved yet. */
    fun getH15ProfileImageCache(): MutableMap<Int, Bitmap>

    /** The values typed into the H16 form at a position and not saved yet, by profile key. */
    fun getH16SSOFormCache(): MutableMap<Int, Map<String, String>>

    /** Whether the collapsible card at a position is collapsed. */
    fun getCardCollapseStateCache(): MutableMap<Int, Boolean>

    /** The month the D33 calendar at a position shows. */
    fun getD33CurrentMonth(): MutableMap<Int, GregorianCalendar>
}
