/*
 * Hosts an event's ticket-selection page in a PurchaseWebView and passes the buyer on to
 * CheckoutActivity. onCreate reads the launch extras, builds the views, sets up the Discovery
 * client and requests the event's details. onSuccess stores the event, fills the toolbar and loads
 * the page, which then calls back through the EdpWebviewListener methods. Login, MFA,
 * favourite-icon and start-activity requests arrive as local broadcasts, which are registered in
 * onCreate and unregistered in onDestroy, and are relayed into the page through
 * UnifiedWebViewUtil. Most handlers read the lateinit event, so they expect onSuccess to have run
 * first.
 */
package com.dranotix.purchase.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebBackForwardList
import android.widget.HorizontalScrollView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.dranotix.mobile.discovery.data.cart.Cart
import com.dranotix.mobile.discovery.data.transaction.Product
import com.dranotix.mobile.discovery.data.transaction.Transaction
import com.dranotix.mobile.discovery.unified.UnifiedWebViewUtil
import com.dranotix.purchase.EdpWebviewListener
import com.dranotix.purchase.R
import com.dranotix.purchase.TicketmasterPurchase
import com.dranotix.purchase.internal.ClubSiteConfiguration
import com.dranotix.purchase.internal.analytics.logDataInGA
import com.dranotix.purchase.internal.utils.CcpEdpJsInterface
import com.dranotix.purchase.internal.utils.ErrorUtils
import com.dranotix.purchase.internal.utils.TicketmasterUtils
import com.dranotix.purchase.internal.utils.fireOnActivityResultOfPurchaseSDK
import com.dranotix.purchase.internal.utils.fireOnAddFavoriteForAttractionId
import com.dranotix.purchase.internal.utils.fireOnCheckoutDismissCallback
import com.dranotix.purchase.internal.utils.fireOnCheckoutStartCallback
import com.dranotix.purchase.internal.utils.fireOnRemoveFavoriteForAttractionId
import com.dranotix.purchase.internal.utils.fireOnTicketSelectionDismissCallback
import com.dranotix.purchase.internal.utils.fireOnTicketSelectionStartCallback
import com.dranotix.purchase.internal.utils.isFavoritedEventForAttractionId
import com.dranotix.purchase.listeners.UserNavigationListener
import com.dranotix.voltron.Discovery
import com.dranotix.voltron.GoogleAnalytics
import com.dranotix.voltron.NetworkCall
import com.dranotix.voltron.NetworkCallback
import com.dranotix.voltron.NetworkFailure
import com.dranotix.voltron.Voltron
import com.dranotix.voltron.VoltronConfig
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData
import com.dranotix.voltron.datamodel.query.GoogleAnalyticsQuery

import net.danlew.android.joda.JodaTimeAndroid

import org.json.JSONException
import org.json.JSONObject

import unnamed.getFormattedDate
import unnamed.isStreamingEvent
import unnamed.isThirdPartyEvent

/**
 * Acts both as the callback for event-details requests and as the listener the web page reports
 * to. onSuccess and onFail serve the first load and calendar picks alike.
 */
class PurchaseActivity : AppCompatActivity(),
    NetworkCallback<DiscoveryEventDetailsData?>, EdpWebviewListener {

    companion object {

        /**
         * Keys of the launch extras read in onCreate. The createIntent overloads and
         * PurchaseIntentBuilder write them, and among these entry points only the builder writes
         * the overflow-menu and domain keys.
         */
        private const val EXTRA_EVENT_ID = "EVENT_ID"
        private const val EXTRA_CAME_FROM = "CAME_FROM"
        private const val EXTRA_SHARE_MESSAGE = "SHARE_MESSAGE"
        private const val EXTRA_OVER_FLOW_MENUS = "EXTRA_OVER_FLOW_MENUS"
        private const val EXTRA_CLUB_SITES_CONFIGURATION: String = "EXTRA_CLUB_SITES_CONFIGURATION"
        private const val EXTRA_OAUTH_TOKEN = "OAUTH_TOKEN"
        private const val EXTRA_MFA_DVT_TOKEN = "MFA_DVT_TOKEN"
        private const val EXTRA_MFA_ERROR = "EXTRA_MFA_ERROR"
        private const val EXTRA_DID: String = "DID"
        private const val EXTRA_DOMIAN_NAME = "EXTRA_DOMIAN_NAME"

        /**
         * Action of both login broadcasts. The success intent carries EXTRA_OAUTH_TOKEN and the
         * cancelled one carries nothing, which is how broadcastReceiver tells them apart.
         */
        private const val OAUTH_EVENT = "OAUTH_BROADCAST"

        private const val MFA_EVENT = "MFA_BROADCAST"
        private const val MFA_FAILED_EVENT = "MFA_FAILED_EVENT"

        private const val FAVORITE_EVENT = "UPDATE_FAVORITE_ICON"
        /**
         * Result code a launched activity returns to say the purchase finished. onActivityResult
         * then closes this activity instead of reloading the page.
         */
        const val ACTIVITY_RESULT_CODE_PURCHASE_COMPLETION = 200
        private const val EXTRA_IS_FAVORITE = "EXTRA_IS_FAVORITE"

        /**
         * Action stamped onto a caller's intent so that startActivityBroadcastReceiver can launch
         * it for a result, using CLIENT_REQUEST_CODE as the request code.
         */
        private const val START_ACTIVITY_EVENT = "START_ACTIVITY_EVENT"
        private const val CLIENT_REQUEST_CODE = "CLIENT_REQUEST_CODE"

        private const val TAG: String = "TicketSelectionActivity"
        /**
         * Request code for CheckoutActivity launches. onActivityResult branches only on the result
         * code, not on this value.
         */
        private const val ACTIVITY_REQUEST_CODE_CHECKOUT = 100

        /**
         * Checkout URL waiting for a login outcome; an empty string means nothing is waiting.
         * Because it lives in the companion object, every instance of the activity shares it and
         * it outlives any single instance.
         */
        private var checkoutUrl: String? = ""

        /**
         * Launch intent carrying only the event ID. onCreate shows the error dialog and stops if
         * that ID is blank.
         */
        @JvmStatic
        fun createIntent(context: Context, eventID: String?): Intent {
            return Intent(context, PurchaseActivity::class.java).apply {
                putExtra(EXTRA_EVENT_ID, eventID)
            }
        }

        @JvmStatic
        fun createIntent(context: Context, eventID: String?, cameFrom: String?): Intent {
            return Intent(context, PurchaseActivity::class.java).apply {
                putExtra(EXTRA_EVENT_ID, eventID)
                putExtra(EXTRA_CAME_FROM, cameFrom)
            }
        }

        @JvmStatic
        fun createIntent(context: Context, eventID: String?, cameFrom: String?, shareMessage: String?): Intent {
            return Intent(context, PurchaseActivity::class.java).apply {
                putExtra(EXTRA_EVENT_ID, eventID)
                putExtra(EXTRA_CAME_FROM, cameFrom)
                putExtra(EXTRA_SHARE_MESSAGE, shareMessage)
            }
        }

        @JvmStatic
        fun createIntent(context: Context, eventID: String?, cameFrom: String?, clubSiteConfiguration: ClubSiteConfiguration): Intent {
            return Intent(context, PurchaseActivity::class.java).apply {
                putExtra(EXTRA_EVENT_ID, eventID)
                putExtra(EXTRA_CAME_FROM, cameFrom)
                putExtra(EXTRA_CLUB_SITES_CONFIGURATION, clubSiteConfiguration)
            }
        }

        /**
         * The discrete ID put here makes hasDiscreteId true in onCreate. loadEventAndNotifyClient
         * then prefers it over any club-site configuration.
         */
        @JvmStatic
        fun createIntent(context: Context, eventID: String?, cameFrom: String?, did: String?, shareMessage: String?) =
            Intent(context, PurchaseActivity::class.java).apply {
                putExtra(EXTRA_EVENT_ID, eventID)
                putExtra(EXTRA_CAME_FROM, cameFrom)
                putExtra(EXTRA_DID, did)
                putExtra(EXTRA_SHARE_MESSAGE, shareMessage)
            }

        @JvmStatic
        fun createLoginSuccessBroadcastIntent(oAuthToken: String): Intent {
            return Intent(OAUTH_EVENT).apply {
                putExtra(EXTRA_OAUTH_TOKEN, oAuthToken)
            }
        }

        /**
         * Uses the same action as the success intent but adds no token extra, so the receiver
         * takes the cancelled path.
         */
        @JvmStatic
        fun createLoginCancelledBroadcastIntent(): Intent {
            return Intent(OAUTH_EVENT)
        }

        @JvmStatic
        fun createUpdateFavoriteIconBroadcastIntent(isFavorite: Boolean): Intent {
            return Intent(FAVORITE_EVENT).apply {
                putExtra(EXTRA_IS_FAVORITE, isFavorite)
            }
        }

        /**
         * Changes the given intent in place, replacing any action it already had, and returns it.
         * The intent therefore keeps its target only through its other fields.
         */
        @JvmStatic
        fun getStartActivityWithResultInPurchaseSDKIntent(intent: Intent, requestCode: Int): Intent {
            return intent.apply {
                action = START_ACTIVITY_EVENT
                putExtra(CLIENT_REQUEST_CODE, requestCode)
            }
        }

        /**
         * Broadcast carrying the verification token from a finished MFA step. mfaCompletedReciever
         * treats a missing or empty token as a failure.
         */
        @JvmStatic
        fun getMfaCompletedIntent(dvt: String) =
            Intent(MFA_EVENT).apply {
                putExtra(EXTRA_MFA_DVT_TOKEN, dvt)
            }

        @JvmStatic
        fun getMfaFailedIntent(error: String) =
            Intent(MFA_FAILED_EVENT).apply {
                putExtra(EXTRA_MFA_ERROR, error)
            }
    }

    /**
     * Set only in onSuccess. This is why onBackPressed checks isInitialized before firing the
     * dismiss callback.
     */
    private lateinit var event: DiscoveryEventDetailsData
    private lateinit var webView: PurchaseWebView
    private lateinit var progress: ProgressBar
    private lateinit var toolbar: Toolbar
    private lateinit var titleView: TextView
    private lateinit var subTitleView: TextView

    private var cameFrom: String? = ""
    private var toolbarSubTitle: String? = null
    /**
     * Request made in onCreate for the launch event ID. onBackPressed cancels it when leaving
     * without web history.
     */
    private var discoveryNetworkCall: NetworkCall<DiscoveryEventDetailsData>? = null
    /**
     * Request for an event picked from the page's calendar. Its result reaches the same onSuccess
     * and onFail as the first load.
     */
    private var eventDetailCall: NetworkCall<DiscoveryEventDetailsData>? = null
    /**
     * Event ID the page is loaded with. It is set in onSuccess from the response, not from the
     * launch extra: the plain ID for third-party events and the legacy ID otherwise.
     */
    private var eventID: String? = ""
    /**
     * True only when a non-blank discrete ID came with the launch intent.
     */
    private var hasDiscreteId: Boolean = false
    private var discreteId: String? = ""
    private var clubSiteConfiguration: ClubSiteConfiguration? = null
    private var shareMessage = "Checkout these tickets I found!!"
    /**
     * Titles added as extra menu entries. Selecting one goes to the user navigation listener.
     */
    private var overflowMenus: ArrayList<String>? = null
    /**
     * Mirrors the heart icon's state. Taps and the favourite broadcast both change it, but only
     * once the menu exists.
     */
    private var isFavorite = false
    private var favoriteItem: MenuItem? = null
    private var calendarItem: MenuItem? = null
    private var domain_name: String? = ""
    /**
     * Read once when the activity object is constructed, so this instance never sees a listener
     * registered later.
     */
    private val ualListener = TicketmasterPurchase.getInstance().unifiedAnalyticsListener?.get()
    private var didFireAnalytics = false
    /**
     * isCal decides the calendar item's visibility on each menu rebuild. isEventFromCalendar marks
     * the next onSuccess as coming from a calendar pick, so that result does not reload the page.
     */
    private var isCal = false
    private var isEventFromCalendar = false

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A login-success intent carries the token, while a login-cancelled intent has none. A
            // token leads on to checkout or a login-status update, and its absence cancels a
            // waiting checkout, reloads the event page and tells it the user is signed out.
            val oAuthToken: String? = intent.getStringExtra(EXTRA_OAUTH_TOKEN)
            if (oAuthToken != null) {
                onOAuthAvailable(oAuthToken)
            } else {
                onOAuthUnavailable()
            }
        }
    }

    /**
     * A missing or empty token is reported to the page as a failure with a generic message, not as
     * a success.
     */
    private val mfaCompletedReciever = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val dvt: String? = intent.getStringExtra(EXTRA_MFA_DVT_TOKEN)
            if(dvt.isNullOrEmpty()){
                onMfaFailed("An MFA error occurred")
            } else {
                onMfaCompleted(dvt)
            }
        }
    }

    /**
     * An empty error is replaced with a fixed user-cancelled error fragment, so the page always
     * receives some error text.
     */
    private val mfaFailedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val error: String? = intent.getStringExtra(EXTRA_MFA_ERROR)
            if (error.isNullOrEmpty()) {
                onMfaFailed(
                    "\"errorCode\":3," +
                            " \"errorType\":\"USER_CANCELLED\"," +
                            " \"errorDescription\":\"User has cancelled the operation\"," +
                            " \"errorDomain\":\"PRESENCE_SDK\""
                )
            } else {
                onMfaFailed(error)
            }
        }
    }

    /**
     * A missing extra counts as not favourite. updateFavoriteIcon ignores the value while the menu
     * is not yet built.
     */
    private val updateFavoriteIconBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val isFavoriteValue: Boolean = intent.getBooleanExtra(EXTRA_IS_FAVORITE, false)
            updateFavoriteIcon(isFavoriteValue)
        }
    }

    /**
     * The received intent is the caller's own and is started as it is; a missing request code
     * falls back to 0. Its result comes back through onActivityResult, which forwards it and
     * reloads the page.
     */
    private val startActivityBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val clientRequestCode = intent.getIntExtra(CLIENT_REQUEST_CODE, 0)
            startActivityForResult(intent, clientRequestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val eventId = intent.getStringExtra(EXTRA_EVENT_ID)
        cameFrom = intent.getStringExtra(EXTRA_CAME_FROM)
        discreteId = intent.getStringExtra(EXTRA_DID)
        if (!intent.getStringExtra(EXTRA_SHARE_MESSAGE).isNullOrBlank()) {
            shareMessage = intent.getStringExtra(EXTRA_SHARE_MESSAGE)!!
        }
        if (!intent.getStringExtra(EXTRA_DOMIAN_NAME).isNullOrBlank()) {
            domain_name = intent.getStringExtra(EXTRA_DOMIAN_NAME)
        }
        // A blank or missing discrete ID leaves hasDiscreteId false, so loading falls back to
        // club-site or plain mode.
        hasDiscreteId = !discreteId.isNullOrBlank()
        if(this.intent.hasExtra(EXTRA_CLUB_SITES_CONFIGURATION)){
           clubSiteConfiguration = intent.getParcelableExtra(EXTRA_CLUB_SITES_CONFIGURATION)
        }
        if (this.intent.hasExtra(EXTRA_OVER_FLOW_MENUS)) {
            overflowMenus = intent.getStringArrayListExtra(EXTRA_OVER_FLOW_MENUS) as ArrayList<String>
        }
        // A blank ID ends onCreate before any layout, client or receiver is set up. The dialog's
        // OK button then finishes the activity.
        if (TicketmasterUtils.isEventIDBlank(eventId)) {
            Log.e(TAG, "The provided Event ID is invalid. Please provide a valid Event ID.")
            showErrorDialog()
            return
        }
        hideActionBar()
        // The layout must be set before the next three calls, because each of them looks up its
        // views by ID.
        setContentView(R.layout.tm_activity_ticket_selection)
        setupProgressColor()
        setupToolbar()
        setupWebview()
        JodaTimeAndroid.init(this)
        // Discovery.getInstance() below is read only after this client has been built and handed
        // to Voltron.with along with the analytics object.
        val api: Discovery = Discovery(TicketmasterPurchase.getInstance().config.apiKey)
        val googleAnalytics: GoogleAnalytics = GoogleAnalytics(0)
        Voltron.with(
            this,
            VoltronConfig.Builder()
                .setLoggingEnabled(TicketmasterPurchase.getInstance().config.isDebug)
                .build(),
            api,
            googleAnalytics
        )
        // The result arrives in this activity's onSuccess or onFail.
        discoveryNetworkCall = Discovery.getInstance().getEventDetails(eventId!!)
        discoveryNetworkCall?.execute(this)
        // All five receivers use the application context's local broadcast manager, and onDestroy
        // unregisters each of them.
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(broadcastReceiver, IntentFilter(OAUTH_EVENT))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(mfaCompletedReciever, IntentFilter(MFA_EVENT))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(mfaFailedReceiver, IntentFilter(MFA_FAILED_EVENT))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(updateFavoriteIconBroadcastReceiver, IntentFilter(FAVORITE_EVENT))
        LocalBroadcastManager.getInstance(applicationContext)
            .registerReceiver(startActivityBroadcastReceiver, IntentFilter(START_ACTIVITY_EVENT))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Menu items with an action view do not route their clicks through the menu, so each
        // action view below is wired to call onOptionsItemSelected itself.
        menuInflater.inflate(R.menu.tm_activity_ticket_selection_menu, menu)
        val meMoreInfoMenuItem = menu?.findItem(R.id.menu_item_info)
        favoriteItem = menu?.findItem(R.id.menu_item_favorite)
        calendarItem = menu?.findItem(R.id.menu_item_calendar)
        // The calendar item starts hidden, until the page enables its calendar.
        calendarItem?.isVisible = isCal
        // With favourites enabled, the icon starts from the stored favourite state; a null answer
        // leaves the default icon.
        if (TicketmasterPurchase.getInstance().config.isFavoriteIconEnabled) {
            favoriteItem?.isVisible = true
            val isFav = isFavoritedEventForAttractionId()
            if (isFav != null) {
                updateFavoriteIcon(isFav)
            }
        } else {
            favoriteItem?.isVisible = false
        }
        meMoreInfoMenuItem?.actionView?.setOnClickListener {
            onOptionsItemSelected(meMoreInfoMenuItem)
        }
        favoriteItem?.actionView?.setOnClickListener {
            onOptionsItemSelected(favoriteItem!!)
        }
        calendarItem?.actionView?.setOnClickListener {
            onOptionsItemSelected(calendarItem!!)
        }
        // Entries added by title alone get no item ID, so onOptionsItemSelected sends them to the
        // navigation listener.
        if (overflowMenus != null) {
            for (item in overflowMenus!!) {
                menu?.add(item)
            }
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Goes through the AppCompat delegate so the toolbar menu is rebuilt. enableAppViewCalendar
     * relies on this to show the calendar item.
     */
    override fun invalidateOptionsMenu() {
        delegate.invalidateOptionsMenu()
    }

    /**
     * Info and calendar ask the page to open its own views through JavaScript. Favourite toggles
     * locally and notifies the client. Any other item is treated as an overflow entry.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_item_info) {
            showMeMoreInfo()
        } else if (item.itemId == R.id.menu_item_calendar) {
            showCalendar()
        } else if (item.itemId == R.id.menu_item_favorite) {
            favoriteIconClicked()
        } else {
            val listener = TicketmasterPurchase.getInstance().userNavigationListener?.get()
            listener?.onClickOverFlowMenu(item)
        }
        return super.onOptionsItemSelected(item)
    }

    private fun shareEvent() {
        if (::event.isInitialized) {
            val url: String? = webView.url
            var cleanedUrl: String? = null
            if (url != null) cleanedUrl = cleanShareUrl(url);
            val sendIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, cleanedUrl)
                type = "text/plain"
            }
            startActivity(Intent.createChooser(sendIntent, event.name()))
        }
    }

    private fun cleanShareUrl(url: String): String {
        var cleanedUrl: String = url
        if (url.contains("f_display_landing_popup=false&f_appview=true&f_appview_version=1&f_monetate_tag=false")) {
            cleanedUrl =
                url.replace("f_display_landing_popup=false&f_appview=true&f_appview_version=1&f_monetate_tag=false" + "&",
                    "",
                    true)
        }
        return cleanedUrl
    }

    /**
     * Runs a function that the loaded page defines on window.
     */
    private fun showCalendar() {
        webView.loadUrl("javascript:window.toggleCalendar()")
    }

    private fun showMeMoreInfo() {
        webView.loadUrl("javascript:window.openEventInfoDialog()")
    }

    /**
     * Flips the stored state first, then redraws the icon and reports the new state with the
     * current event. It therefore needs onSuccess to have run.
     */
    private fun favoriteIconClicked() {
        isFavorite = !isFavorite
        updateFavoriteIcon(isFavorite)
        if (isFavorite) {
            fireOnAddFavoriteForAttractionId(event)
        } else {
            fireOnRemoveFavoriteForAttractionId(event)
        }
    }

    /**
     * Returns without recording the value while the activity is finishing or before
     * onCreateOptionsMenu has found the item, so a state sent that early is dropped. Content
     * descriptions are set only from API 26, where MenuItem supports them.
     */
    private fun updateFavoriteIcon(isFav: Boolean) {
        if (isFinishing) return
        if (favoriteItem == null) {
            return
        }
        isFavorite = isFav
        if (isFavorite) {
            favoriteItem?.setIcon(resources.getDrawable(R.drawable.menu_fav_heart_magenta, null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                favoriteItem?.contentDescription = getString(R.string.remove_favorite)
            }
        } else {
            favoriteItem?.setIcon(resources.getDrawable(R.drawable.fav_heart_white, null))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                favoriteItem?.contentDescription = getString(R.string.add_favorite)
            }
        }
    }

    /**
     * Joins the formatted date and the first venue's name. A date D and venue V give "D - V",
     * while an empty date gives just "V".
     */
    private fun getSubTitle(eventResult: DiscoveryEventDetailsData): String {
        var subTitle: String = eventResult.getFormattedDate(eventResult)
        if (subTitle.isNotEmpty()) {
            subTitle += " - "
        }
        subTitle += eventResult.venueDataList()?.get(0)?.name()
        return subTitle
    }

    private fun hideActionBar() {
        supportActionBar?.hide()
    }

    /**
     * Registers CcpEdpJsInterface under the name android so page scripts can call back into this
     * activity. It also passes the launch domain, which is empty by default, to the web view.
     */
    private fun setupWebview() {
        webView = findViewById(R.id.webview_purchase)
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        webView.addJavascriptInterface(CcpEdpJsInterface(this), "android")
        webView.setEnvironment(domain_name)
    }

    /**
     * Hides the scroll view's bar, tints the toolbar with the configured brand colour and makes it
     * the action bar with an up arrow. onSupportNavigateUp maps that arrow to back.
     */
    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        val hsv =
            toolbar.findViewById<View>(R.id.horizontalScrollView)
                    as HorizontalScrollView
        hsv.isHorizontalScrollBarEnabled = false
        toolbar.setBackgroundColor(TicketmasterPurchase.getInstance().config.brandColor)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Puts the live-stream icon to the left of the title with a 16 pixel gap. onSuccess calls this
     * for streaming events.
     */
    protected fun addToolbarLiveStreamingIcon() {
        val title = toolbar.findViewById<View>(R.id.title) as TextView
        title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.live_stream_icon, 0, 0, 0)
        title.compoundDrawablePadding = 16
    }


    /**
     * Tints the spinner's drawable with the brand colour, keeping the drawable's shape.
     */
    private fun setupProgressColor() {
        progress = findViewById(R.id.progressbar)
        progress.indeterminateDrawable.setColorFilter(
            TicketmasterPurchase.getInstance().config.brandColor,
            PorterDuff.Mode.SRC_ATOP
        )
    }

    /**
     * Routes the toolbar's up arrow through onBackPressed, so it also steps back through web
     * history first.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Needs event and eventID from onSuccess. It sets the first venue's country on the web view
     * before loading and logs an EDP view. It then picks one load mode: discrete ID first, then
     * club-site configuration, then a plain load. onSuccess, onOAuthUnavailable and
     * onActivityResult all call it.
     */
    private fun loadEventAndNotifyClient() {
        val country: String? = event.venueDataList()?.get(0)?.countryCode()
        webView.setCountryCode(country)
        logDataInGA(applicationContext, buildQueryMap(
            event,
            "EDP View",
            "View EDP"
        ))
        if (hasDiscreteId) {
            webView.loadEvent(eventID!!, cameFrom, discreteId)
        } else if (clubSiteConfiguration != null) {
            webView.loadEvent(eventID!!, cameFrom, clubSiteConfiguration)
        } else {
            webView.loadEvent(eventID!!, cameFrom)
        }
    }

    /**
     * From API 23, the title and subtitle fade in as the page scrolls through the first fifth of
     * its content height. Older versions keep them fully shown.
     */
    fun fadeOutTitleOnWebViewScrolling() {
        titleView = toolbar.findViewById<View>(R.id.title) as TextView
        subTitleView = toolbar.findViewById<View>(R.id.subtitle) as TextView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener { _, scrollX, scrollY, _, _ ->
                val toolbarHeight = (TicketmasterUtils.getContentHeightInPixel(webView) / 5).toFloat()
                val alphaValue = minOf(maxOf(scrollY, 0).toFloat(), toolbarHeight) / toolbarHeight
                titleView.alpha = alphaValue
                subTitleView.alpha = alphaValue
            }
        } else {
            titleView.alpha = 1.0f
            subTitleView.alpha = 1.0f
        }
    }

    /**
     * Builds the analytics map for one screen view, using the event's first attraction, first
     * venue and first classification.
     */
    private fun buildQueryMap(event: DiscoveryEventDetailsData,
                              screenName: String,
                              productAction: String): Map<String, String> {
        val queryBuilder =
            GoogleAnalyticsQuery.builder()
                .setScreenName(screenName)
                    .setAppVersion("project.VERSION_NAME.toString()")
                    .setIsSettingCampaignValues(true)
                    .setProductAction(productAction)
                    .setIsTestEvent(event.test())
                    .setEventID(event.id())
                    .setEventName(event.name())
                    .setArtistIdentifier(event.attractionDataList()?.get(0)?.id())
                    .setArtistName(event.attractionDataList()?.get(0)?.name())
                    .setVenueIdentifier(event.venueDataList()?.get(0)?.id())
                    .setVenueName(event.venueDataList()?.get(0)?.name())
                    .setStartDate(event.dates()?.eventStartData()?.dateTime())
                    .setMajorCategoryName(event.classification()?.get(0)?.segment()?.name())
                    .setMinorCategoryName(event.classification()?.get(0)?.genre()?.name())
            return queryBuilder.build().queryMap()
    }

    /**
     * While the page has history, back returns to the first history entry rather than stepping
     * back once. Only with no history does it cancel the first event request, report dismissal and
     * close.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            // Jump straight back to the first page of the web history
            val history: WebBackForwardList = webView.copyBackForwardList()
            // With 4 entries and the current page last, the offset is -3, which lands on entry 0.
            val currentItemIndex = history.size - 1
            webView.goBackOrForward(-currentItemIndex)
        } else {
            discoveryNetworkCall?.cancel()
            if (::event.isInitialized) {
                fireOnTicketSelectionDismissCallback(event)
            }
            finish()
        }
    }

    /**
     * Reports checkout start, logs a view, then stores the URL. If no OAuth listener is set, or
     * its getOAuthToken yields null, checkout opens at once without a token. Otherwise the stored
     * URL waits for a login broadcast, handled by onOAuthAvailable or onOAuthUnavailable.
     */
    fun onCheckoutUrlReceived(url: String) {
        fireOnCheckoutStartCallback(event)
        logDataInGA(applicationContext, buildQueryMap(
            event,
            "Checkout",
            "View Checkout"
        ))
        checkoutUrl = url
        TicketmasterPurchase.getInstance().oAuthListener?.get()?.getOAuthToken()
            ?: openCheckoutActivity(url)
    }

    /**
     * 401 and 404 get specific messages, and anything else, including a null failure, gets a
     * general one. In every case the error dialog follows.
     */
    override fun onFail(error: NetworkFailure?) {
        when {
            error?.httpCode == 401 -> ErrorUtils.logErrorAndCrashIfDebug(TAG,
                "The API key set in TicketmasterConfig is invalid." + "Please provide a valid API key.")
            error?.httpCode == 404 -> ErrorUtils.logErrorAndCrashIfDebug(TAG,
                "No event found for Event ID $eventID" + "Please provide a valid Event ID.")
            else -> ErrorUtils.logErrorAndCrashIfDebug(TAG,
                "Something seems to be wrong with Discovery API")
        }
        showErrorDialog()
    }

    /**
     * Serves both the launch request and calendar picks, and expects a non-null result.
     */
    override fun onSuccess(result: DiscoveryEventDetailsData?) {
        eventID = if (result != null && result.isThirdPartyEvent()) {
            result.id()
        } else {
            result?.legacyId()
        }
        event = result!!
        title = result.name()
        toolbarSubTitle = getSubTitle(result)
        val toolbarTitle = toolbar.findViewById<View>(R.id.title) as TextView
        toolbarTitle.text = title
        val subtitle = toolbar.findViewById<View>(R.id.subtitle) as TextView
        subtitle.text = toolbarSubTitle
        if (event.isStreamingEvent()) {
            addToolbarLiveStreamingIcon()
        }
        // A result fetched for a calendar pick refreshes only the toolbar and clears the flag. Any
        // other result reloads the page.
        if (isEventFromCalendar) {
            isEventFromCalendar = false
        } else {
            loadEventAndNotifyClient()
        }
    }

    /**
     * Unregisters the five receivers registered in onCreate.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(broadcastReceiver)
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(mfaCompletedReciever)
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(mfaFailedReceiver)
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(updateFavoriteIconBroadcastReceiver)
        LocalBroadcastManager.getInstance(applicationContext)
            .unregisterReceiver(startActivityBroadcastReceiver)
        super.onDestroy()
    }

    /**
     * With a checkout waiting, opens CheckoutActivity with the new token and clears the wait.
     * Otherwise it tells the page the user is now logged in.
     */
    private fun onOAuthAvailable(oAuthToken: String) {
        if (!checkoutUrl.isNullOrEmpty()) {
            val intent = Intent(this, CheckoutActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("SUBTITLE", toolbarSubTitle)
            intent.putExtra("CHECKOUT_URL", checkoutUrl)
            intent.putExtra("OAUTH_TOKEN", oAuthToken)
            intent.putExtra("DISCOVERY_EVENT", event)
            startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CHECKOUT)
            checkoutUrl = ""
        } else {
            Log.d("PurchaseActivity", "UFC: appviewLoginStatusUpdated(true)")
            UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, true)
        }
    }

    /**
     * The dismiss callback fires only when a checkout was waiting. The reload and the logged-out
     * notice happen every time.
     */
    private fun onOAuthUnavailable() {
        if (!checkoutUrl.isNullOrEmpty()) {
            fireOnCheckoutDismissCallback(event, UserNavigationListener.CheckoutDismissalReason.CANCELED)
            checkoutUrl = ""
        }
        loadEventAndNotifyClient()
        Log.d("PurchaseActivity", "UFC: appviewLoginStatusUpdated(false)")
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, false)
    }

    /**
     * Hands the token to the page's MFA-complete handler and logs what the script call returned.
     */
    private fun onMfaCompleted(dvt: String) {
        val response = UnifiedWebViewUtil.appviewMfaCompletedSuccess(webView, dvt)
        Log.d("PurchaseActivity", "UFC:  app-> web mfaCompleted js:$response")
    }

    private fun onMfaFailed(error: String) {
        val response = UnifiedWebViewUtil.appviewMfaCompletedFailure(webView, error)
        Log.d("PurchaseActivity", "UFC:  app-> web mfaCompleted, js:$response")
    }

    /**
     * Its extras mirror those in onOAuthAvailable. The token defaults to null, as in the direct
     * launch from onCheckoutUrlReceived.
     */
    private fun openCheckoutActivity(url: String, oauthToken: String? = null) {
        val intent = Intent(this, CheckoutActivity::class.java)
        intent.putExtra("TITLE", title)
        intent.putExtra("SUBTITLE", toolbarSubTitle)
        intent.putExtra("CHECKOUT_URL", url)
        intent.putExtra("OAUTH_TOKEN", oauthToken)
        intent.putExtra("DISCOVERY_EVENT", event)
        startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CHECKOUT)
    }

    /**
     * A purchase-completion result closes this activity. Any other result, whether from checkout
     * or a client activity, is passed on to the client and the event page is reloaded.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == ACTIVITY_RESULT_CODE_PURCHASE_COMPLETION) {
            finish()
        } else {
            fireOnActivityResultOfPurchaseSDK(requestCode, resultCode, data)
            loadEventAndNotifyClient()
        }
    }

    /**
     * Runs on the UI thread so network and page callbacks can call it. The dialog cannot be
     * dismissed except by OK, which finishes the activity.
     */
    private fun showErrorDialog() {
        runOnUiThread {
            val builder = AlertDialog.Builder(this, R.style.tm__DialogStyle)
            val alertDialog = builder.create()
            alertDialog.setCancelable(false)
            alertDialog.setMessage(getString(R.string.tm__error_dialog_message))
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                getString(R.string.tm__ok)) { _, _ ->
                finish()
            }
            alertDialog.show()
        }
    }

    override fun didPresentError(error: String?) {
        runOnUiThread {
            showErrorDialog()
        }
    }

    override fun finishActivity() {
        TODO("not implemented")
    }

    /**
     * The web view is hidden with INVISIBLE rather than GONE while the page animates, so it keeps
     * its layout space. Both methods switch to the UI thread so the page can call them from any
     * thread.
     */
    override fun stopAnimating() {
        runOnUiThread {
            webView.visibility = View.VISIBLE
        }
    }

    override fun startAnimating() {
        runOnUiThread {
            webView.visibility = View.INVISIBLE
        }
    }

    override fun startCheckout(intent: Intent) {
        TODO("not implemented")
    }

    /**
     * Acts only once the menu exists. It sets the flag and rebuilds the menu, and
     * onCreateOptionsMenu then shows the calendar item.
     */
    override fun enableAppViewCalendar() {
        Log.d("PURCHASE_ACTIVITY", "calendar enabled")
        if (!isFinishing) {
            if (calendarItem != null) {
                isCal = true
                invalidateOptionsMenu()
            }
        }
    }

    /**
     * Reads eventId from the page's JSON and fetches that event. The flag makes the following
     * onSuccess refresh only the toolbar. Malformed JSON is logged, and nothing is fetched.
     */
    override fun appviewSpaLoadForCalendar(json: String) {
        Log.d("PURCHASE_ACTIVITY", "appviewSpaLoad" + json)
        var eventId = ""
        try {
            val data = JSONObject(json)
            eventId = data.optString("eventId")
            fetchEventDetails(eventId)
            isEventFromCalendar = true
        } catch (e: JSONException) {
            e.message?.let { Log.d("appviewspa parse error", it) }
        }
    }

    /**
     * A null ID clears eventDetailCall and makes no request.
     */
    private fun fetchEventDetails(eventId: String?) {
        eventDetailCall = eventId?.let { Discovery.getInstance().getEventDetails(it) }
        eventDetailCall?.execute(this)
    }

    override fun didViewList(): Unit {
    }

    override fun didViewMap(): Unit {
    }

    override fun didViewOfferCard(): Unit {
    }

    override fun didStopOfferCard(): Unit {
    }

    override fun didViewQueueIt(json: String): Unit {
    }

    /**
     * Forwards cart additions to the analytics listener captured at construction, if there is one.
     */
    override fun didAddToCart(cart: Cart,
                              products: List<Product>,
                              customAttributes: Map<String, String>) {
        ualListener?.didAddToCart(cart, products, customAttributes)
    }

    override fun didTransaction(transaction: Transaction,
                                products: List<Product>,
                                customAttributes: Map<String, String>) {
    }

    /**
     * Each page view reports ticket-selection start and logs an EDP view with the current event.
     * It then forwards the raw page-view map.
     */
    override fun didViewPage(pageView: Map<String, String>) {
        fireOnTicketSelectionStartCallback(event)
        logDataInGA(applicationContext,
            buildQueryMap(event,
                "EDP View",
                "View EDP"))
        ualListener?.didViewPage(pageView)
    }

    override fun didPerformActionWith(action: Map<String, String>) {
        ualListener?.didPerformActionWith(action)
    }

    override fun startLoginActivity(callbackUrl: String) {
    }

    /**
     * Passes the OAuth listener's current login status to the page.
     */
    override fun onLoginStatusRequested() {
        val loginStatus = TicketmasterPurchase.getInstance().oAuthListener?.get()?.loginStatus
        Log.d("PurchaseActivity", " UFC: appviewLoginStatusUpdated($loginStatus)")
        UnifiedWebViewUtil.appviewLoginStatusUpdated(webView, loginStatus!!)
    }

    /**
     * Asks the OAuth listener for a refreshed token; nothing is sent to the page here.
     */
    override fun onUpdateLogin() {
        Log.d("PurchaseActivity", "UFC: onUpdateLogin()")
        TicketmasterPurchase.getInstance().oAuthListener?.get()?.getUpdatedOAuthToken()
    }

    /**
     * Parses MFA parameters from the page's JSON and asks the OAuth listener to show sign-in with
     * them. The no-argument form below asks for a token instead.
     */
    override fun onShowSignIn(json: String) {
        Log.d("PurchaseActivity", "UFC: appviewShowSignIn()")
        val mfaParams = UnifiedWebViewUtil.getMfaParams(json)
        TicketmasterPurchase.getInstance().oAuthListener?.get()?.showSignInWithParams(mfaParams)

    }

    override fun onShowSignIn() {
        Log.d("PurchaseActivity", "UFC: appviewShowSignIn()")
        TicketmasterPurchase.getInstance().oAuthListener?.get()?.getOAuthToken()
    }

    /**
     * Passes the parsed MFA parameters and this activity to the OAuth listener's initMfa.
     */
    override fun onInitMFA(json: String) {
        Log.d("PurchaseActivity", "UFC: appviewGetLoginStatus()")
        TicketmasterPurchase.getInstance().oAuthListener?.get()
            ?.initMfa(UnifiedWebViewUtil.getMfaParams(json), this)
    }

    /**
     * Builder alternative to the createIntent overloads, and the only one of them that sets
     * overflow menus and the web environment domain. Every setter changes the same intent, and
     * buildIntent returns that instance itself.
     */
    class PurchaseIntentBuilder(context: Context, eventId: String) {

        private var intent: Intent = Intent(context, PurchaseActivity::class.java)

        init {
            intent.putExtra(EXTRA_EVENT_ID, eventId)
        }

        fun setCameFrom(cameFrom: String?) {
            intent.putExtra(EXTRA_CAME_FROM, cameFrom)
        }

        fun setShareMessage(shareMessage: String?) {
            intent.putExtra(EXTRA_SHARE_MESSAGE, shareMessage)
        }

        fun setOverFlowMenus(overflowMenus: ArrayList<String>) {
            intent.putStringArrayListExtra(EXTRA_OVER_FLOW_MENUS, overflowMenus)
        }

        fun setClubSiteConfiguration(clubSiteConfiguration: ClubSiteConfiguration) {
            intent.putExtra(EXTRA_CLUB_SITES_CONFIGURATION, clubSiteConfiguration)
        }

        fun setDiscreteId(discreteId: String){
            intent.putExtra(EXTRA_DID, discreteId)
        }

        fun setEnvironment(domain: String?){
            intent.putExtra(EXTRA_DOMIAN_NAME, domain)
        }

        fun buildIntent(): Intent {
            return intent
        }

    }

}
