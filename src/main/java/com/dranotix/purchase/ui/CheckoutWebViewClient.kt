/*
 * Forwards WebView navigation events to one Listener. Page start and finish callbacks pass
 * straight through after the base class has run. Every link the page tries to follow is checked by
 * PurchaseUrlValidator, which decides whether the WebView loads it or the listener receives it.
 */
package com.dranotix.purchase.ui

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.dranotix.purchase.internal.utils.PurchaseUrlValidator

/**
 * WebViewClient of the checkout page: reports page loads to the listener, keeps pages of the
 * ticketing hosts in the WebView and hands any other link to the listener to open outside.
 */
class CheckoutWebViewClient(private val listener: Listener) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener.onPageFinished(view, url)
    }

    /**
     * Both overloads route into openOutside, so links are handled the same way on every API level.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return openOutside(request.url)
    }

    @Deprecated("Called below API 24 only")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        return openOutside(Uri.parse(url))
    }

    /**
     * Returning false lets the WebView load the link itself. Returning true cancels that load,
     * which leaves the listener's openInChromeWebView as the only handler of the Uri.
     */
    private fun openOutside(url: Uri): Boolean {
        if (PurchaseUrlValidator.isValidHost(url.toString())) {
            return false
        }
        listener.openInChromeWebView(url)
        return true
    }

    interface Listener {
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
        fun onPageFinished(view: WebView?, url: String?)
        fun openInChromeWebView(url: Uri)
    }
}
