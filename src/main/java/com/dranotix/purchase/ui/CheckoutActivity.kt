/*
 * Hosts the checkout page in a WebView and relays between it, a CheckoutController and the host
 * app's listeners. onCreate reads the extras, styles the toolbar and builds the controller last.
 * The controller then drives the screen through the Listener methods: view changes hop to the UI
 * thread, while analytics and sign-in requests pass straight to the app's unified analytics or
 * OAuth listener. Two flags, purchaseCompleted and cartExpired, decide whether leaving the screen
 * counts as a cancelled checkout.
 */
package com.dranotix.purchase.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import com.dranotix.mobile.discovery.data.cart.Cart
import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.Transaction
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil
import com.dranotix.purchase.R
import com.dranotix.purchase.TicketmasterPurchase
import com.dranotix.purchase.internal.utils.fireOnCheckoutDismissCallback
import com.dranotix.purchase.listeners.UserNavigationListener
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData

/**
 * Checkout screen started by PurchaseActivity with the extras TITLE, SUBTITLE, CHECKOUT_URL,
 * OAUTH_TOKEN and DISCOVERY_EVENT. A CheckoutController signs the page in and runs the cart timer;
 * once the order is complete the screen's result is
 * PurchaseActivity.ACTIVITY_RESULT_CODE_PURCHASE_COMPLETION.
 */
class CheckoutActivity : AppCompatActivity(), CheckoutController.Listener {

    private lateinit var webView: WebView
    private lateinit var timerView: TextView
    private lateinit var event: DiscoveryEventDetailsData
    private lateinit var controller: CheckoutController
    /**
     * Null when the CHECKOUT_URL extra is missing; loadCheckout then loads nothing.
     */
    private var checkoutUrl: String? = null
    /**
     * Set once the order completes; with cartExpired it stops onBackPressed from reporting a
     * cancel.
     */
    private var purchaseCompleted = false
    private var cartExpired = false
    /**
     * Read once when the activity object is created; if the app sets its analytics listener later,
     * this screen keeps null and drops the analytics calls.
     */
    private val ualListener = TicketmasterPurchase.getInstance().unifiedAnalyticsListener?.get()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tm_activity_checkout)
        checkoutUrl = intent.getStringExtra("CHECKOUT_URL")
        // The unchecked cast makes a missing or different DISCOVERY_EVENT extra throw here, so the
        // screen cannot start without it.
        event = intent.getSerializableExtra("DISCOVERY_EVENT") as DiscoveryEventDetailsData
        // The !! makes a layout lacking these ids fail at once rather than on a later view call.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.setBackgroundColor(TicketmasterPurchase.getInstance().config.brandColor)
        toolbar.findViewById<TextView>(R.id.title)!!.text = intent.getStringExtra("TITLE")
        toolbar.findViewById<TextView>(R.id.subtitle)!!.text = intent.getStringExtra("SUBTITLE")
        setSupportActionBar(toolbar)
        // The title and subtitle live in the toolbar's own TextViews, so the action bar's built-in
        // title is hidden.
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        timerView = findViewById<TextView>(R.id.checkout_timer)!!
        // webView and checkoutUrl must both be set before the controller line below, since
        // loadCheckout reads them during its construction; runOnUiThread runs that block at once
        // because onCreate is already on the UI thread.
        webView = findViewById<WebView>(R.id.webview_checkout)!!
        // The controller sets the sign-in cookie and calls loadCheckout() while it is built.
        controller = CheckoutController(webView, intent.getStringExtra("OAUTH_TOKEN"), this, event)
    }

    /**
     * Routes the toolbar's up arrow through onBackPressed so both exits share the cancel check.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // Leaving before the order completes (and before the cart expired) cancels the checkout.
        if (!purchaseCompleted && !cartExpired) {
            fireOnCheckoutDismissCallback(event, UserNavigationListener.CheckoutDismissalReason.CANCELED)
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The lateinit check covers an activity destroyed before onCreate reached the controller
        // line, where reading it would throw.
        if (::controller.isInitialized) {
            controller.clearCartTimer()
        }
        super.onDestroy()
    }

    // The controller calls these from page and timer threads, so each one runs on the UI thread.

    override fun showErrorDialog() = runOnUiThread {
        showClosingDialog(getString(R.string.tm__error_dialog_message))
    }

    override fun showExpiredTimerDialog() = runOnUiThread {
        // Set before the dialog so that a back press afterwards does not also report CANCELED.
        cartExpired = true
        showClosingDialog(getString(R.string.tm__cart_expired_message))
    }

    override fun updateUIToShowPurchaseCompletion() = runOnUiThread {
        // Marked first so later back presses report no cancel; the result code is what
        // PurchaseActivity receives when this screen finishes.
        purchaseCompleted = true
        timerView.visibility = View.GONE
        setResult(PurchaseActivity.ACTIVITY_RESULT_CODE_PURCHASE_COMPLETION)
    }

    override fun updateTimerText(time: String) = runOnUiThread {
        timerView.text = time
    }

    override fun hideWebView() = runOnUiThread {
        webView.visibility = View.INVISIBLE
    }

    override fun showWebView() = runOnUiThread {
        webView.visibility = View.VISIBLE
    }

    override fun loadCheckout() = runOnUiThread {
        // A null URL leaves the web view as it is.
        checkoutUrl?.let { webView.loadUrl(it) }
    }

    /**
     * Unlike the calls above this is not wrapped in runOnUiThread; the URL opens in a Custom Tab,
     * outside this web view.
     */
    override fun openInChromeWebView(url: Uri) {
        CustomTabsIntent.Builder().build().launchUrl(this, url)
    }

    /** A dialog that cannot be cancelled; OK closes the checkout. */
    private fun showClosingDialog(message: String) {
        // Once the screen is finishing, for example after OK on an earlier dialog, no further
        // dialog opens, so error and expiry dialogs do not stack.
        if (isFinishing) return
        val alertDialog = AlertDialog.Builder(this, R.style.tm__DialogStyle).create()
        // Back presses and outside taps cannot dismiss it; OK, which finishes the screen, is the
        // only way out.
        alertDialog.setCancelable(false)
        alertDialog.setMessage(message)
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.tm__ok)) { _, _ ->
            finish()
        }
        alertDialog.show()
    }

    override fun didAddToCart(cart: Cart, products: List<Product>, customAttributes: Map<String, String>) {
        // Dropped when the app set no analytics listener.
        ualListener?.didAddToCart(cart, products, customAttributes)
    }

    override fun didTransaction(transaction: Transaction,
                                products: List<Product>,
                                customAttributes: Map<String, String>) {
        // Transactions go to the controller rather than straight to analytics; products is copied
        // into a new mutable list for it.
        controller.onTransactionComplete(transaction, products.toMutableList(), customAttributes)
    }

    override fun didViewPage(pageView: Map<String, String>) {
        ualListener?.didViewPage(pageView)
    }

    override fun didPerformActionWith(action: Map<String, String>) {
        ualListener?.didPerformActionWith(action)
    }

    override fun startLoginActivity(callbackUrl: String) {
        // The callback URL is not used; the app opens its plain sign-in.
        TicketmasterPurchase.getInstance().oAuthListener?.get()?.showSignIn()
    }

    override fun onLoginStatusRequested() {
        // loginStatus is null when no OAuth listener is set, and the == true test turns that into
        // signed out.
        val loginStatus = TicketmasterPurchase.getInstance().oAuthListener?.get()?.loginStatus
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, loginStatus == true)
    }

    override fun onUpdateLogin() {
        // Only asks the app; the new token comes back through TicketmasterPurchase rather than as
        // a return value.
        TicketmasterPurchase.getInstance().oAuthListener?.get()?.getUpdatedOAuthToken()
    }

    /**
     * The JSON variant opens sign-in with the page's parameters parsed by getMfaParams, while the
     * no-argument one below only asks for a token.
     */
    override fun onShowSignIn(json: String) {
        TicketmasterPurchase.getInstance().oAuthListener?.get()
            ?.showSignInWithParams(UnifiedWebViewUtil.getMfaParams(json))
    }

    override fun onShowSignIn() {
        TicketmasterPurchase.getInstance().oAuthListener?.get()?.getOAuthToken()
    }

    /**
     * Passes this activity so the app can run the MFA step over the checkout screen.
     */
    override fun onInitMFA(json: String) {
        TicketmasterPurchase.getInstance().oAuthListener?.get()
            ?.initMfa(UnifiedWebViewUtil.getMfaParams(json), this)
    }
}
