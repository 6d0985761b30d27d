/*
 * A pager adapter that also serves as the icon provider. It turns text children of Node data,
 * supplied by subclasses, into the tab type, tab icon URIs and tint colours, and it fetches the
 * style node again on each lookup.
 */
package com.belravel.customtabs.customtabtypes

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.xml.Node
import com.belravel.customtabs.CustomTabsIconProvider

abstract class CustomTabsAdapter(val fm: FragmentManager) : FragmentStatePagerAdapter(fm), CustomTabsIconProvider {
    /**
     * The TabStyle text in this node decides the type for every position: Modern, Pill and Image
     * pick their styles, and any other or missing value gives the default tab.
     */
    abstract fun getStyleNode(): Node

    abstract fun getTabNode(position: Int): Node?

    override fun getType(position: Int): CustomTabTypes = when (getStyleNode().getTextForChild("TabStyle")) {
        "Modern" -> CustomTabTypes.LEFT_UNDERLINED
        "Pill" -> CustomTabTypes.PILL
        "Image" -> CustomTabTypes.ROUNDED_IMAGES
        else -> CustomTabTypes.DEFAULT_TAB
    }

    /**
     * A missing node, missing ImageURL text or blank string gives null, so no icon is loaded, and
     * negative positions never reach getTabNode.
     */
    override fun getTabIcon(c: Context, position: Int) = if(position > -1) { getTabNode(position)?.getTextForChild("ImageURL")?.let { if(it.isNotBlank()) Uri.parse(it) else null } } else null

    /**
     * Every page gets the same tint from the style node, and position is not used.
     */
    override fun getPageBackgroundTint(c: Context, position: Int) = UiUtils.colorFromHex(c, getStyleNode().getTextForChild("BackgroundColor"), android.R.color.transparent)

    override fun getUnselectedTabIndicatorColor(c: Context) = UiUtils.colorFromHex(c, getStyleNode().getTextForChild("InactiveTabIndicatorColor"), android.R.color.transparent)
}
