/*
 * Renders an event page in a WebView and sends each link the user follows to one of three places.
 * Checkout links on an accepted host are posted to the hosting PurchaseActivity, event-page links
 * load in place, and all other links open in a Custom Tab. loadEvent builds the start URL from a
 * host template, the event ID, the brand, the device language and optional extra query parameters.
 * The host values live in the companion object and are shared by every instance, so setEnvironment
 * affects all of them. The hosting context must be a PurchaseActivity, because checkout handoff
 * and ELP scrolling cast to it.
 */
package com.dranotix.purchase.ui

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.browser.customtabs.CustomTabsIntent
import com.dranotix.purchase.EdpWebviewListener
import com.dranotix.purchase.R
import com.dranotix.purchase.TicketmasterPurchase
import com.dranotix.purchase.internal.ClubSiteConfiguration
import com.dranotix.purchase.internal.utils.PurchaseUrlValidator
import java.util.Locale

class PurchaseWebView : WebView {

    companion object {
        const val OFFER_CARD = "offer-card"
        const val APPVIEW_URL_PARAMS =
            "f_display_landing_popup=false&f_appview=true&f_appview_version=1&f_monetate_tag=false"
        const val LANG_TAG = "&lang="

        /**
         * These are mutable and shared by all instances; setEnvironment may overwrite both.
         */
        var CCP_HOST_US = "https://www.dranotix.com"

        var CCP_HOST_CA = "https://www.ticketmaster.ca"
    }

    private var countryCode: String? = null
    private var edpWebviewListener: EdpWebviewListener? = null
    private var edpUrl: String? = null
    /**
     * This stays true after the first intercepted navigation, so only that first URL is checked
     * for the ELP parameter.
     */
    private var isElpChecked = false
    private val ELP_PARAMETER = "elp=true"

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Every constructor calls this, so the settings and the page client apply however the view is
     * inflated or created.
     */
    private fun init() {
        settings.domStorageEnabled = true
        settings.javaScriptEnabled = true
        settings.setAppCacheEnabled(true)
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        // Cached content is used whenever it is available, even if it is stale, and the network is
        // used only on a cache miss.
        settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        this.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Below Android N only this overload routes links; on N and above it returns true
                // without loading anything, and the WebResourceRequest overload handles the
                // routing instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    when {
                        PurchaseUrlValidator.isValidHost(url) && PurchaseUrlValidator.isCheckoutUrl(
                            url
                        ) -> {
                            startCheckout(url)
                        }
                        // Returning false lets the WebView load event pages itself, while every
                        // other branch returns true, meaning the navigation has already been
                        // handled elsewhere.
                        PurchaseUrlValidator.isTicketmasterEdp(url) ||
                            PurchaseUrlValidator.isLivenationEdp(url) -> {
                            return false
                        }
                        else -> {
                            openInChromeWebview(Uri.parse(url))
                        }
                    }
                }
                return true
            }

            @TargetApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                val url = request.url.toString()
                // ELP checking happens only on this path, so it never runs below Android N.
                checkElp(url)
                when {
                    PurchaseUrlValidator.isValidHost(url) && PurchaseUrlValidator.isCheckoutUrl(
                        url
                    ) -> {
                        startCheckout(url)
                    }
                    PurchaseUrlValidator.isTicketmasterEdp(url) ||
                        PurchaseUrlValidator.isLivenationEdp(url) -> {
                        return false
                    }

                    else -> {
                        openInChromeWebview(request.url)
                    }
                }
                return true
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

            }

            override fun onPageFinished(view: WebView, url: String) {
                // Every page other than an offer-card page wipes the back/forward list, so back
                // navigation cannot return to earlier pages.
                clearHistoryIfEventListPage(url)
                super.onPageFinished(view, url)
            }

            private fun clearHistoryIfEventListPage(url: String) {
                if (!url.contains(OFFER_CARD)) {
                    clearHistory()
                }
            }
        }
    }

    /**
     * The host template contains two %s slots filled by the event ID and the brand; for example,
     * event ABC on a US host becomes the US host plus /event/ABC?, the appview parameters, &brand=
     * followed by the brand, and &lang=en-us.
     */
    private fun getUrl(eventID: String): String {
        val brandName = TicketmasterPurchase.getInstance().config.brandName
        val urlWithLangTag = LANG_TAG + currentLanguage
        // Any country code other than US selects the CA host, and a null or empty code counts as
        // US.
        val hostUrl = if ("US" == getCountryCode()) getHostUS() else getHostCA()
        val urlWithEventsIdAndBrandName = String.format(Locale.US, hostUrl, eventID, brandName)
        return urlWithEventsIdAndBrandName + urlWithLangTag
    }

    fun loadEvent(eventID: String, cameFrom: String?) {
        edpUrl = getUrl(eventID)
        cameFrom?.let {
            if (cameFrom.isNotBlank()) {
                // A null or blank cameFrom adds nothing, so the URL stays as getUrl built it.
                edpUrl += "&camefrom=$cameFrom"
            }
        }
        edpUrl?.let { url ->
            loadUrl(url)
            Log.d("Purchase SDK edpURL:", url)
        }
    }

    fun loadEvent(eventID: String, cameFrom: String?, clubsiteParams: ClubSiteConfiguration?) {
        edpUrl = getUrl(eventID)
        cameFrom?.let {
            if (cameFrom.isNotBlank()) {
                edpUrl += "&camefrom=$cameFrom"
            }
        }
        // The configuration's toString output is appended as-is, so it must already start with its
        // own separator.
        clubsiteParams?.let { edpUrl += it.toString() }
        edpUrl?.let { url ->
            loadUrl(url)
            Log.d("Purchase SDK edpURL:", url)
        }
    }

    fun loadEvent(eventID: String, urlParams: Map<String, String>) {
        edpUrl = getUrl(eventID)
        // Each pair is appended as &key=value in the map's iteration order, and an empty map loads
        // the base URL unchanged.
        urlParams.forEach { (key, value) -> edpUrl += "&$key=$value" }
        edpUrl?.let { url ->
            if (url.isNotEmpty()) {
                loadUrl(url)
                Log.d("Purchase SDK edpURL:", url)
            }
        }
    }

    fun loadEvent(eventID: String, cameFrom: String?, discreteId: String?) {
        edpUrl = getUrl(eventID)
        cameFrom?.let {
            if (cameFrom.isNotBlank()) {
                edpUrl += "&camefrom=$cameFrom"
            }
        }
        discreteId?.let {
            if (discreteId.isNotBlank()) {
                // The discrete ID is added after camefrom, and only when it is non-blank.
                edpUrl += "&did=$discreteId"
            }
        }
        edpUrl?.let { url ->
            if (url.isNotEmpty()) {
                loadUrl(url)
                Log.d("Purchase SDK edpURL:", url)
            }
        }
    }

    val currentLanguage: String
        get() {
            // An exact supported tag is kept; otherwise any tag containing fr maps to fr-ca, es to
            // es-us, and anything else to en-us, so de-de becomes en-us.
            val currentLanguage = Locale.getDefault().toLanguageTag().lowercase(Locale.getDefault())
            return if (currentLanguage == "en-us" || currentLanguage == "fr-ca" ||
                currentLanguage == "en-ca" || currentLanguage == "es-us"
            ) {
                currentLanguage
            } else if (currentLanguage.contains("fr")) {
                "fr-ca"
            } else if (currentLanguage.contains("es")) {
                "es-us"
            } else {
                "en-us"
            }
        }

    private fun checkElp(url: String) {
        if (!isElpChecked) {
            if (url.lowercase(Locale.getDefault()).contains(ELP_PARAMETER)) {
                (context as PurchaseActivity).fadeOutTitleOnWebViewScrolling()
            }
        }
        isElpChecked = true
    }

    // open in chrome custom tabs
    private fun openInChromeWebview(url: Uri) {
        val builder = CustomTabsIntent.Builder()
        val customTabsIntent: CustomTabsIntent = builder.build()
        customTabsIntent.launchUrl(context, url)
    }

    private fun openModalWebView(url: String) {
        (context as PurchaseActivity).onCheckoutUrlReceived(url)
    }

    fun startCheckout(checkoutUrl: String) {
        // Posting defers the handoff to the view's message queue, so it runs after the current
        // shouldOverrideUrlLoading call has returned.
        this.post { openModalWebView(checkoutUrl) }
    }

    fun setCountryCode(countryCode: String?) {
        this.countryCode = countryCode
    }

    fun getCountryCode(): String? {
        return if (countryCode.isNullOrEmpty()) "US" else countryCode
    }

    fun setEnvironment(domainName: String?) {
        // A custom domain replaces the US host only in debug configuration, and only when it is
        // non-empty.
        if (TicketmasterPurchase.getInstance().config.isDebug) {
            if (!domainName.isNullOrEmpty()) {
                CCP_HOST_US = domainName
            }
        }
        // If the US host points at a preprod domain, the CA host is switched to the preprod value
        // from resources, so both regions use the same environment.
        if (CCP_HOST_US.contains("preprod")) {
            CCP_HOST_CA = resources.getString(R.string.ccp_host_ca_preprod)
        }
    }

    private fun getHostUS(): String {
        return CCP_HOST_US + "/event/%s" + "?" + APPVIEW_URL_PARAMS + "&brand=%s"
    }

    private fun getHostCA(): String {
        return CCP_HOST_CA + "/event/%s" + "?" + APPVIEW_URL_PARAMS + "&brand=%s"
    }
}
