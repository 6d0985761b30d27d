/*
 * Drives a checkout page inside a supplied WebView and reports what happens to a host Listener.
 * Construction sets up the WebView, registers JSInterface under the name android, installs
 * CheckoutWebViewClient and writes the token cookie before asking the listener to load checkout.
 * Page scripts then call JSInterface to hide or show the view, restart the cart countdown or
 * report a finished order. A finished order cancels the timer, updates the UI, fires the
 * completion callback and logs analytics. cartTimer is the only mutable state, and at most one
 * countdown runs at a time.
 */
package com.dranotix.purchase.ui

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import com.google.gson.GsonBuilder
import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.Transaction
import com.dranotix.mobile.discovery.unified.UnifiedJsInterface
import com.dranotix.mobile.discovery.unified.UnifiedWebListener
import com.dranotix.purchase.internal.OrderData
import com.dranotix.purchase.internal.analytics.buildQueryMap
import com.dranotix.purchase.internal.analytics.logDataInGA
import com.dranotix.purchase.internal.utils.fireOnCheckoutCompleteCallback
import com.dranotix.purchase.internal.utils.fireOnCheckoutDismissCallback
import com.dranotix.purchase.listeners.UserNavigationListener
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData

open class CheckoutController(
    val webView: WebView,
    val oAuthToken: String?,
    val listener: Listener,
    val event: DiscoveryEventDetailsData
) : CheckoutWebViewClient.Listener {
    /**
     * Setup runs in this order so that scripts, the JS bridge and the page client are all in place
     * before setOAuthCookie triggers the first load through listener.loadCheckout.
     */
    init {
        webView.settings.domStorageEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.setAppCacheEnabled(true)
        webView.addJavascriptInterface(JSInterface(), "android")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webView.webViewClient = CheckoutWebViewClient(this)
        setOAuthCookie()
    }

    /**
     * This initializer runs after the init block because Kotlin runs initializers in declaration
     * order, so any timer assigned during init would be reset to null here.
     */
    internal var cartTimer: CountDownTimer? = null

    // Stores the OAuth token as a cookie on the Ticketmaster domains, then loads checkout
    internal fun setOAuthCookie() {
        val cookieManager = CookieManager.getInstance()
        // On Lollipop and later, flush persists the cookies before checkout loads; older versions
        // only append a trailing semicolon to the cookie value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setCookie(".dranotix.com", "SOTC=$oAuthToken")
            cookieManager.setCookie(".ticketmaster.ca", "SOTC=$oAuthToken")
            cookieManager.flush()
            // The view is hidden before loading, and onPageFinished shows it again once the page
            // has rendered.
            listener.hideWebView()
            listener.loadCheckout()
        } else {
            cookieManager.setCookie(".dranotix.com", "SOTC=$oAuthToken;")
            cookieManager.setCookie(".ticketmaster.ca", "SOTC=$oAuthToken;")
            listener.hideWebView()
            listener.loadCheckout()
        }
    }

    // Starts the cart expiration countdown
    internal fun startTimer(cartExpirationTimer: Int) {
        // Zero or negative values leave any running countdown untouched, and a positive value
        // replaces it, so each update from the page restarts the count.
        if (cartExpirationTimer > 0) {
            cartTimer?.cancel()
            // The total duration is seconds times 1000 ms, and the timer ticks once a second; when
            // it finishes, the text is pinned to 0:00, a CART_EXPIRED dismissal is fired and the
            // expiry dialog is shown.
            cartTimer = object : CountDownTimer(cartExpirationTimer * 1000L, 1000) {
                override fun onFinish() {
                    listener.updateTimerText("0:00")
                    fireOnCheckoutDismissCallback(
                        event,
                        UserNavigationListener.CheckoutDismissalReason.CART_EXPIRED
                    )
                    listener.showExpiredTimerDialog()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // For example, 125000 ms remaining gives 2 minutes and a seconds part of 5,
                    // padded to 05, which displays as 2:05.
                    val minutes = millisUntilFinished / (1000 * 60)
                    val seconds = "%02d".format(millisUntilFinished % (1000 * 60) / 1000)
                    val time = "$minutes:$seconds"
                    listener.updateTimerText(time)
                }
            }
            cartTimer!!.start()
        }
    }

    internal fun onOrderComplete(orderData: String) {
        // The timer is cancelled first so that the expiry dismissal and dialog cannot fire after a
        // completed order.
        clearCartTimer()
        listener.updateUIToShowPurchaseCompletion()
        val order = parseOrder(orderData)
        sendAnalyticCallback(order)
        logDataInGA(order)
    }

    internal fun onTransactionComplete(
        transaction: Transaction,
        products: MutableList<Product>,
        customAttributes: Map<String, String>
    ) {
        // This follows the same sequence as onOrderComplete, but the transaction arrives already
        // parsed, so no JSON step is needed.
        clearCartTimer()
        listener.updateUIToShowPurchaseCompletion()
        sendAnalyticCallback(transaction, products)
        logDataInGA(transaction, products, customAttributes)
    }

    /**
     * The two-argument call below takes a Context and a map, so it resolves to the imported
     * top-level function rather than to these member overloads.
     */
    internal fun logDataInGA(order: OrderData) {
        val queryMap = buildQueryMap(event, order)
        val context = webView.context
        logDataInGA(context, queryMap)
    }

    internal fun logDataInGA(transaction: Transaction, products: MutableList<Product>, customAttributes: Map<String, String>) {
        val queryMap = buildQueryMap(event, transaction, products, customAttributes)
        val context = webView.context
        logDataInGA(context, queryMap)
    }

    // Fires the checkout complete callback for a completed order
    private fun sendAnalyticCallback(order: OrderData) {
        fireOnCheckoutCompleteCallback(event, order)
    }

    // Fires the checkout complete callback for a completed transaction
    private fun sendAnalyticCallback(transaction: Transaction, products: MutableList<Product>) {
        fireOnCheckoutCompleteCallback(event, transaction, products)
    }

    // Parsing into orderData object
    internal fun parseOrder(data: String): OrderData {
        // Gson maps the page's JSON fields onto OrderData by name, and it throws if the JSON is
        // malformed.
        return GsonBuilder().create().fromJson(data, OrderData::class.java)
    }

    // Stop the timer from running
    internal fun clearCartTimer() {
        cartTimer?.cancel()
        cartTimer = null
    }

    internal fun startAnimating() {
        listener.hideWebView()
    }

    internal fun stopAnimating() {
        listener.showWebView()
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        startAnimating()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        stopAnimating()
    }

    override fun openInChromeWebView(url: Uri) {
        listener.openInChromeWebView(url)
    }

    /**
     * These methods are exposed to page scripts through the bridge name android; each one forwards
     * to the controller or to the listener.
     */
    inner class JSInterface : UnifiedJsInterface(listener) {
        @JavascriptInterface
        fun startAnimating() {
            this@CheckoutController.startAnimating()
        }

        @JavascriptInterface
        fun stopAnimating() {
            this@CheckoutController.stopAnimating()
        }

        @JavascriptInterface
        fun presentError(error: String) {
            listener.showErrorDialog()
        }

        @JavascriptInterface
        fun cartExpirationTimerDidUpdate(timeRemaining: String) {
            // The page passes the remaining seconds as text, which is converted to an Int and
            // restarts the countdown.
            startTimer(timeRemaining.toInt())
        }

        // Called when the checkout has completed
        @JavascriptInterface
        fun didCompleteOrder(orderData: String) {
            onOrderComplete(orderData)
        }
    }

    /**
     * This is implemented by the hosting UI, which owns the dialogs, the timer label, WebView
     * visibility and the loading of the checkout URL.
     */
    interface Listener : UnifiedWebListener {
        fun showErrorDialog()
        fun showExpiredTimerDialog()
        fun updateUIToShowPurchaseCompletion()
        fun updateTimerText(time: String)
        fun hideWebView()
        fun showWebView()
        fun loadCheckout()
        fun openInChromeWebView(url: Uri)
    }
}
