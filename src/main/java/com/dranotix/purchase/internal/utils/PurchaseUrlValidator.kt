/*
 * Classifies URLs for the purchase flow, either by substring checks on the full URL text or by
 * matching the parsed host against fixed domains. The checkout and event page checks look anywhere
 * in the string, so a fragment in the path or query also counts.
 */
package com.dranotix.purchase.internal.utils

import android.net.Uri

object PurchaseUrlValidator {

    fun isCheckoutUrl(url: String): Boolean {

        // Any one fragment matching is enough, and matching is case-sensitive.
        return url.contains("checkout/order") ||
                url.contains("/checkout/reserve") ||
                url.contains("checkout.dranotix.com") ||
                url.contains("checkout.ticketmaster.ca") ||
                url.contains("checkout.livenation.com") ||
                url.contains("checkout.livenation.ca") ||
                url.contains("stage.checkout") ||
                url.contains("checkout.tmus.preprod.ticketmaster") ||
                url.contains("checkout.nonprod9.us-east-1.tktm.io") ||
                url.contains("checkout.nonprod-tmaws.io") ||
                url.contains("checkout.tmus.preprod") ||
                url.contains("checkout.lnus.preprod")

    }

    // these are the hosts that we recognise as valid
    fun isValidHost(url: String): Boolean {

        var isValidHost = false
        val uri = Uri.parse(url)
        val host = uri.host

        if (host != null) {
            // Lowercasing and dropping a trailing dot make an uppercase or fully qualified host
            // match the same domain.
            val normalizedHost = host.lowercase().trimEnd('.')
            // The test rule compares only the second-to-last label: for host a.b.c,
            // substringBeforeLast gives a.b and substringAfterLast gives b, while a host with no
            // dot yields an empty label and fails.
            isValidHost = (isHostOrSubdomainOf(normalizedHost, "dranotix.com")
                    || isHostOrSubdomainOf(normalizedHost, "ticketmaster.ca")
                    || isHostOrSubdomainOf(normalizedHost, "livenation.ca")
                    || isHostOrSubdomainOf(normalizedHost, "livenation.com")
                    || isHostOrSubdomainOf(normalizedHost, "ticketmaster.net")
                    || isHostOrSubdomainOf(normalizedHost, "livenation.net")
                    || normalizedHost.substringBeforeLast('.', "").substringAfterLast('.') == "ticketmastertest"
                    || isHostOrSubdomainOf(normalizedHost, "ccp.tmconst.com")
                    || isHostOrSubdomainOf(normalizedHost, "americanexpress.com")
                    || isHostOrSubdomainOf(normalizedHost, "us-east-1.tktm.io")
                    || isHostOrSubdomainOf(normalizedHost, "us-east-1.pub-tktm.io")
                    || isHostOrSubdomainOf(normalizedHost, "nonprod-tmaws.io"))
        }
        return isValidHost
    }

    private fun isHostOrSubdomainOf(host: String, domain: String): Boolean {
        // The dot before the domain stops a host that merely ends with the same letters from
        // matching.
        return host == domain || host.endsWith(".$domain")
    }

    fun isTicketmasterEdp(url: String): Boolean {
        // Needs a fixed domain fragment plus either an event marker or the cookie marker anywhere
        // in the URL.
        return url.contains(".ticketmaster") &&
                (url.contains("event") || url.contains("distil_identify_cookie"))
    }

    fun isLivenationEdp(url: String): Boolean {
        return url.contains(".livenation") &&
                (url.contains("event") || url.contains("distil_identify_cookie"))
    }

}
