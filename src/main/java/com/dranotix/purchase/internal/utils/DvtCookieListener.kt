/*
 * Receives the token once its cookie has been set on every domain.
 */
package com.dranotix.purchase.internal.utils

interface DvtCookieListener {
    fun onDvtCookieSet(dvt: String)
}
