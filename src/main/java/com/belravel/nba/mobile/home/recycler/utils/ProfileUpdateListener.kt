/*
 * Declares a single callback that receives the changed profile values as a map from key to value.
 */
package com.belravel.nba.mobile.home.recycler.utils

/** Told the profile values a form has changed so far (key to new value). */
interface ProfileUpdateListener {
    fun onProfileUpdated(profileMap: Map<String, String>)
}
