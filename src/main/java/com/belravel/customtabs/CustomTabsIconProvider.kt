/*
 * Supplies CustomTabLayout with per-position tab types and colors, plus an optional tab icon that
 * defaults to null.
 */
package com.belravel.customtabs

import android.content.Context
import android.net.Uri

import com.belravel.customtabs.customtabtypes.CustomTabTypes

interface CustomTabsIconProvider {
    fun getTabIcon(c: Context, position: Int): Uri? = null
    fun getPageBackgroundTint(c: Context, position: Int): Int
    fun getUnselectedTabIndicatorColor(c: Context): Int
    fun getType(position: Int): CustomTabTypes?
}
