/*
 * Sets an authentication cookie on each production domain in the list and tells the listener once
 * every set has completed. Completions are counted in a file-level counter that all calls share.
 */
package com.dranotix.purchase.internal.utils

import android.webkit.CookieManager

import java.util.Arrays
import java.util.Calendar

val naDomainList = Arrays.asList("https://.dranotix.com",
        "https://.ticketmaster.ca",
        "https://.livenation.com",
        "https://.livenation.ca")

val na_nonProdDomainList = Arrays.asList("https://.tmus.preprod.ticketmaster.net",
        "https://.ticketmaster.net")

/**
 * Counts completed cookie sets and goes back to zero after the listener fires.
 */
private var dvtCount = 0

/**
 * Add a ma.dvt Cookie
 */
fun addDvtCookie(dvt: String, listener: DvtCookieListener) {
    val cookieManager = CookieManager.getInstance()

    for (domain in naDomainList) {
        // Each completion bumps the counter, so with four domains the listener fires on the
        // fourth.
        cookieManager.setCookie(domain, getDvtCookie(dvt)) { updateDvtListener(listener, dvt) }
    }
    cookieManager.flush()

}

private fun updateDvtListener(listener: DvtCookieListener, dvt: String) {
    dvtCount++
    if (dvtCount == naDomainList.size) {
        listener.onDvtCookieSet(dvt)
        dvtCount = 0
    }
}

private fun getDvtCookie(dvtToken: String): String {
    // The cookie expires one hour from the current time, written in GMT text form.
    return "ma.dvt=" + dvtToken + "; " + sotcExpiresString() + " path='/'; secure=1"
}

private fun sotcExpiresString(): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.HOUR, 1)
    val expires = calendar.time.toGMTString()
    return "expires=$expires;"
}
