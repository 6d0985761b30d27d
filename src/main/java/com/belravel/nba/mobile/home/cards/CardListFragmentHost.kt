/*
 * Lets a cards list hand its resolved title bar colours, visibility and dynamic title data to the
 * screen that hosts it.
 */
package com.belravel.nba.mobile.home.cards

import com.belravel.common.android.model.DynamicTitleBarData

/** A screen whose title bar takes the look of the cards list it shows. */
interface CardListFragmentHost {
    fun applyTitlebarStyling(backgroundColor: Int, textColor: Int, showTitlebar: Boolean, dynamicTitleBarData: DynamicTitleBarData)
}
