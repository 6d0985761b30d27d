/*
 * Exposes methods that page JavaScript in a WebView can call, logging each call and forwarding
 * loading animation, error and calendar signals to the listener. Sign-in and login status calls go
 * through to the superclass handling after logging, while the list, map, offer card and queue
 * calls only log. The same listener is handed to the superclass and also kept here for the
 * forwarded signals.
 */
package com.dranotix.purchase.internal.utils

import android.util.Log
import android.webkit.JavascriptInterface

import com.dranotix.mobile.discovery.unified.UnifiedJsInterface
import com.dranotix.purchase.EdpWebviewListener

internal class CcpEdpJsInterface(listener: EdpWebviewListener) : UnifiedJsInterface(listener){

    /**
     * Kept nullable so every forward uses a safe call; the constructor always sets it.
     */
    private var listener: EdpWebviewListener? = listener

    @JavascriptInterface
    fun startAnimating() {
        Log.i("CCP EDP JS Interface", "startLoadingTimer() called")
        listener?.startAnimating()
    }

    @JavascriptInterface
    fun stopAnimating() {
        Log.i("CCP EDP JS Interface", "stopLoadingTimer() called")
        listener?.stopAnimating()
    }

    @JavascriptInterface
    fun viewList() {
        Log.i("CCP EDP JS Interface", "viewList() called")
    }

    @JavascriptInterface
    fun viewMap() {
        Log.i("CCP EDP JS Interface", "viewMap() called")
    }

    @JavascriptInterface
    fun viewOfferCard() {
        Log.i("CCP EDP JS Interface", "viewOfferCard() called")
    }

    @JavascriptInterface
    fun presentError(error: String?) {
        Log.i("CCP EDP JS Interface", "presentError() called")
        // A null error string is passed to the listener unchanged.
        listener?.didPresentError(error)
    }

    @JavascriptInterface
    fun viewQueueIt(json: String) {
        Log.i("CCP EDP JS Interface", "viewQueueIt() called: $json")
    }

    @JavascriptInterface
    override fun appviewShowSignIn() {
        Log.i("CCP EDP JS Interface", "appviewShowSignIn() called")
        super.appviewShowSignIn()
    }

    @JavascriptInterface
    override fun appviewUpdateLogin() {
        Log.i("CCP EDP JS Interface", "appviewUpdateLogin() called")
        super.appviewUpdateLogin()
    }

    @JavascriptInterface
    override fun appviewGetLoginStatus() {
        super.appviewGetLoginStatus()
    }

    @JavascriptInterface
    fun appviewEnableCalendar() {
        listener?.enableAppViewCalendar()
    }

    @JavascriptInterface
    fun appviewSpaLoad(jsonString: String) {
        // The JSON text is passed on as received, without parsing here.
        listener?.appviewSpaLoadForCalendar(jsonString)
    }
}
