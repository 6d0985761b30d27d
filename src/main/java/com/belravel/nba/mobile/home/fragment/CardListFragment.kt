/*
 * Shows a home-screen card list: it fetches a card document as a Node, turns it into a
 * CardsListResponse, and renders the resulting cards in a grid RecyclerView. When the response
 * lists sources, extra source data is loaded in a coroutine, and the adapter is rebuilt once those
 * loads settle. Inline ads arrive through an Rx subscription that is held only between onResume
 * and onPause, and each emission also rebuilds the list. Both paths go through
 * makeListAndUpdateAdapter, which does nothing until a response exists. The fragment also serves
 * as the adapter's callback target for loading card data, showing popups and action sheets,
 * removing cards and forwarding image results over the RxBus.
 */
package com.belravel.nba.mobile.home.fragment

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.brooklynnets.android.R
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.belravel.common.android.activity.YinzActivity
import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.ads.DFPCustomParametersProvider
import com.belravel.common.android.bus.events.CardRefreshEvent
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.loading.RxLoadingFragment
import com.belravel.common.android.model.DynamicTitleBarData
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.Popup
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.android.xml.Node
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.CardListFragmentHost
import com.belravel.nba.mobile.home.cards.CardsListResponse
import com.belravel.nba.mobile.home.cards.ModalCardsFragmentHost
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.cards.transformations.CardTransformer
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem
import com.belravel.nba.mobile.home.recycler.CardsActionProvider
import com.belravel.nba.mobile.home.recycler.CardsRecyclerViewAdapter
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.fragment.F6BTopCategoriesDialogFragment
import com.belravel.nba.mobile.home.recycler.fragment.TopCategoriesDialogFragment
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.BackgroundAudioStateHandler
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioManager
import com.belravel.nba.mobile.home.recycler.inlineaudioplayer.InlineAudioPlayer
import com.belravel.nba.mobile.home.recycler.inlinevideoplayer.ImaInlineVideoPlayer
import com.belravel.nba.mobile.home.sources.Source
import com.belravel.nba.mobile.media.MediaQueueCache
import com.belravel.nba.mobile.media.cache.SavedMediaCache
import com.belravel.nba.mobile.settings.application.HiddenSettingsActivity
import com.belravel.nba.mobile.social.ShareLauncher
import com.belravel.nba.mobile.util.config.Config
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * The fragment implements all four callback interfaces the adapter needs, and its coroutines run
 * on a main-thread MainScope delegated through CoroutineScope.
 */
class CardListFragment : RxLoadingFragment<Node>(), RecyclerViewDataLoader, RedesignCardsListPopup,
    CardsActionProvider, MiscDataProvider, CoroutineScope by MainScope() {

    /**
     * Tag for the Log.d call that reports injected fallback sources.
     */
    private val TAG = "CardListFragment";

    /**
     * Loading path used when the arguments carry no KEY_LOADING_PATH.
     */
    private val DEFAULT_PATH = "/Card/Index"

    /**
     * A host activity may implement this interface, and getInjectedParameters below returns null
     * when it does not.
     */
    interface InjectedParametersProvider {
        fun getInjectedParameters(): Map<String, String>
    }

    private lateinit var recyclerView: RecyclerView
    /**
     * Assigned in onCreateView, so anything that touches it, including the CardRefreshEvent
     * handler, expects the view to exist.
     */
    internal lateinit var cardsAdapter: CardsRecyclerViewAdapter
    /**
     * Most recent transformed list, shared with cardsAdapter.cards; removeCardAtPosition changes
     * it in place.
     */
    private var cards: List<Card>? = null
    /**
     * False until the first rebuild after each onCreateView. That first rebuild stops media
     * playback, and later rebuilds are skipped while inline video plays.
     */
    private var isRefreshing = false
    internal lateinit var cardsListResponse: CardsListResponse
    /**
     * Holds only the inline ads subscription; onPause clears it and onResume adds a fresh one.
     */
    private var rxSubscriptions: CompositeSubscription = CompositeSubscription()
    private lateinit var analyticsMajor: String
    private lateinit var analyticsMinor: String
    private lateinit var relativeLoadingPath: String
    private val cardTransformer = CardTransformer()
    /**
     * Set to this in onCreate and sent with the image events so subscribers can tell which
     * fragment they came from.
     */
    private lateinit var mFragmentRef: Fragment
    /**
     * The current source-loading coroutine, kept so a newer load can cancel an older one still
     * running.
     */
    private var sourceLoadJob: Job? = null
    private lateinit var forceRefreshSubscription: Subscription
    private lateinit var cardRefreshSubscription: Subscription
    /**
     * The same InlineAudioPlayer object that getInlineAudioManager returns, seen through its
     * BackgroundAudioStateHandler type so playback can be stopped on a full rebuild.
     */
    private val backgroundAudioStateHandler = InlineAudioPlayer as BackgroundAudioStateHandler

    /**
     * Argument parsing runs before super.onCreate so that analytics strings and the loading path
     * are set before the base class does anything with them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        analyticsMajor = arguments?.getString(KEY_ANALYTICS_MAJOR, "").orEmpty()
        analyticsMinor = arguments?.getString(KEY_ANALYTICS_MINOR, "").orEmpty()
        // The elvis fallback covers missing arguments, and the getString default covers a missing
        // key.
        relativeLoadingPath = arguments?.getString(KEY_LOADING_PATH, DEFAULT_PATH) ?: DEFAULT_PATH
        // This must run after relativeLoadingPath is read, because it splits the query out of that
        // path.
        extractAdditionalParamFromPath()
        mFragmentRef = this
        // Registers the CardRefreshEvent handler now, but the handler reaches cardsAdapter, which
        // is only assigned in onCreateView.
        setUpCardRefreshAction()
        // Allow forcing the reload of this view by an Event.
        forceRefreshSubscription =
            RxBus.getInstance().register(ForceRefreshCardsListEvent::class.java) { loadData() }
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.card_list_fragment, container, false)

        recyclerView = v.findViewById(com.belravel.nba.mobileapp.R.id.card_activity_recycler_view)
        // The fragment itself fills four constructor slots. leagueParam is passed through as it
        // stands.
        cardsAdapter = CardsRecyclerViewAdapter(
            context, this.lifecycleActivity,
            analyticsMajor, leagueParam, this, this, this, this
        )
        recyclerView.adapter = cardsAdapter

        (recyclerView.itemAnimator as? SimpleItemAnimator)
            ?.run {
                // With change animations off, notifyItemChanged rebinds a card in place instead of
                // cross-fading the old and new views.
                supportsChangeAnimations = false
            }

        // Column count comes from a resource, so it can differ by screen configuration; each
        // card's span within the grid is not set here.
        val spanCount = resources.getInteger(R.integer.home_screen_span_count)

        recyclerView.layoutManager = GridLayoutManager(context, spanCount)
        // Resetting here means the first list build for a new view takes the full-refresh branch
        // that stops video and audio.
        this.isRefreshing = false
        return v
    }

    override fun onResume() {
        super.onResume()
        // Each emission replaces inlineAds and rebuilds the list. If no response has arrived yet,
        // the rebuild is a no-op, and the ads are applied when the data comes in.
        rxSubscriptions.add(
            AdService.getInlineAdsObservable(analyticsMajor, analyticsMinor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    it?.let {
                        inlineAds = it
                        // DFP overrides are applied only when the host context implements the
                        // provider and supplies non-null parameters.
                        if (context is DFPCustomParametersProvider) {
                            (context as DFPCustomParametersProvider).dfpOverrideParameters?.let {
                                inlineAds?.overrideDFPParameters(it)
                            }
                        }
                        makeListAndUpdateAdapter()
                    }
                }
        )

        if (HiddenSettingsActivity.isInPreviewMode) {
            Toast.makeText(lifecycleActivity, "Preview mode enabled!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onPause() {
        // clear unsubscribes the ads stream but keeps the composite usable, so onResume can add to
        // it again.
        rxSubscriptions.clear()
        super.onPause()
    }

    override fun onDestroy() {
        // Both bus registrations made in onCreate are released here, matching its lifetime rather
        // than the view's.
        if (!forceRefreshSubscription.isUnsubscribed) forceRefreshSubscription.unsubscribe()
        cardRefreshSubscription.unsubscribe()
        super.onDestroy()
    }

    override fun onDataAvailable(node: Node?) {
        // A result that arrives after detachment, or one with no document, is dropped and leaves
        // the previous list in place.
        if (lifecycleActivity == null || node == null)
            return

        // Replacing the response means later ad emissions and rebuilds use this document.
        cardsListResponse = CardsListResponse(node)
        // Argument-supplied sources are appended to the response's own list before the Ad check,
        // so an injected Ad source also switches to the new ads mode.
        injectFallbackSources(cardsListResponse.sources)
        // With sources present, the adapter is updated only after the coroutine finishes; without
        // them, it is built at once.
        if (cardsListResponse.sources.isNotEmpty()) {
            setUpInlineAdsHandling(cardsListResponse.sources)
            loadSourcesMakeListAndUpdateAdapter()
        } else {
            makeListAndUpdateAdapter()
        }
        // Styling is applied right away and does not wait for the source-loading coroutine.
        applyListStyling()
    }

    /**
     * Example: if newInstance found an Ad query parameter "x" on the YCUrl, the arguments hold
     * Pair(Ad, "x"), and Source(Ad, "x") is appended here.
     */
    private fun injectFallbackSources(inheritedSources: MutableList<Source>) {
        // Present only when newInstance was given a YCUrl that yielded at least one non-empty
        // parameter.
        val sourcePairs = arguments?.getSerializable(KEY_YCURL_SOURCES)
        if (sourcePairs != null && sourcePairs is List<*> && sourcePairs.isNotEmpty()) {
            for (pair in sourcePairs) {
                // Entries that are not Pairs, or whose parts have the wrong types, are skipped one
                // by one without failing the rest.
                if (pair !is Pair<*, *>) continue
                val type = pair.first as? Card.ContentType
                val data = pair.second as? String
                if (type != null && data != null) {
                    Log.d(TAG, "Injecting source: $type $data")
                    inheritedSources.add(Source(type, data))
                }
            }
        }
    }

    private fun makeListAndUpdateAdapter() {
        // Until onDataAvailable has run, there is nothing to transform, so calls from the ads
        // stream are ignored.
        if (this::cardsListResponse.isInitialized) {
            if (isRefreshing) {
                // If video is playing, don't refresh
                if (!ImaInlineVideoPlayer.isPlaying()) {
                    // While a video plays, this update is dropped entirely, and the adapter keeps
                    // its old list until a later call.
                    cards = cardTransformer.transform(cardsListResponse, inlineAds, useLegacyInlineAds)
                    cardsAdapter.cards = cards
                    cardsAdapter.notifyDataSetChanged()
                }
            } else {
                // Set before the list is built, so every later call in this view's life takes the
                // branch above.
                isRefreshing = true
                // Stop the video player if it is currently playing.
                if (ImaInlineVideoPlayer.isPlaying()) {
                    ImaInlineVideoPlayer.stopVideoPlayBackAndReleaseResources(false)
                }
                // Audio is stopped unconditionally on the first build; video is stopped only if it
                // is playing.
                backgroundAudioStateHandler.stopAudioPlayBack()
                // The transformer merges the response's cards with any inline ads, in the mode
                // chosen by useLegacyInlineAds.
                cards = cardTransformer.transform(cardsListResponse, inlineAds, useLegacyInlineAds)
                cardsAdapter.cards = cards
                cardsAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Kotlin Coroutine Entry Point for loading extra data
     */
    private fun loadSourcesMakeListAndUpdateAdapter() {
        // Only the newest load may rebuild the list; an older, still-active job is cancelled
        // first.
        sourceLoadJob?.let { if(it.isActive) it.cancel() }
        sourceLoadJob = launch {
            // supervisorScope returns only after every coroutine started inside it has finished,
            // and a failed child does not cancel its siblings.
            supervisorScope {
                loadSourcesSupervised(this@CardListFragment)
            }
            // Runs on the main scope after the supervised loads have settled, so the rebuild sees
            // whatever data they stored.
            makeListAndUpdateAdapter()
        }
    }

    /**
     * Expects cardsListResponse to be set; it is only called from onDataAvailable after the
     * assignment.
     */
    private fun applyListStyling() {
        if (lifecycleActivity is CardListFragmentHost) {
            (lifecycleActivity as CardListFragmentHost?)!!.applyTitlebarStyling(
                cardsListResponse.style.getTitlebarBackgroundColor(lifecycleActivity!!),
                cardsListResponse.style.getTitlebarTextColor(lifecycleActivity!!),
                cardsListResponse.style.showTitlebar,
                cardsListResponse.dynamicTitleBarData
            )
        }

        // A modal parent gets the same title bar colours plus the list background colour.
        if (parentFragment is ModalCardsFragmentHost) {
            (parentFragment as ModalCardsFragmentHost?)!!.applyModalSheetStyle(
                cardsListResponse.style.getTitlebarBackgroundColor(lifecycleActivity!!),
                cardsListResponse.style.getTitlebarTextColor(lifecycleActivity!!),
                cardsListResponse.style.getBackgroundColor(lifecycleActivity!!),
                cardsListResponse.style.showTitlebar
            )
        }

        // The background colour is applied only while both a context and a view exist.
        context?.let {
            view?.findViewById<FrameLayout>(com.belravel.nba.mobileapp.R.id.card_list_parent)
                ?.setBackgroundColor(
                    cardsListResponse.style.getBackgroundColor(it)
                )
        }

        // The header and background images share the background_image view. When both URLs are
        // set, the second Glide load replaces the first on that view, and only the background
        // branch calls show.
        if (cardsListResponse.style.headerImageUrl.isNotEmpty()) {
            view?.run {
                findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.background_image)?.let { imageView ->
                    Glide.with(imageView.context)
                        .load(cardsListResponse.style.headerImageUrl)
                        .into(imageView)
                }
            }
        }

        if (cardsListResponse.style.backgroundImageUrl.isNotEmpty()) {
            view?.run {
                findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.background_image)?.let { imageView ->
                    Glide.with(imageView.context)
                        .load(cardsListResponse.style.backgroundImageUrl)
                        .into(imageView)
                    imageView.show()
                }
            }
        }
    }

    // Asynchronously load more data for this card.
    override fun loadDataFor(shadowCard: ShadowCard, atIndex: Int) {
        val path = shadowCard.parameters.path
        // Needs a path in order to request more data
        if (path.isNotEmpty()) {
            // The coroutine is tied to the fragment's scope; the index is passed on so the loaded
            // data can be matched to its position.
            launch { loadCardDataFor(shadowCard, this@CardListFragment, atIndex) }
        }
    }

    override fun getLoadingUrlObservable(): Observable<String> {
        // Example: a path of "/Card/Index?team=1" has already been cut to "/Card/Index", so the
        // URL is the cards base URL plus "/Card/Index", with "/preview" appended in preview mode.
        return Observable.just(Config.getCardsBaseUrl() + relativeLoadingPath + if (HiddenSettingsActivity.isInPreviewMode) "/preview" else "")
    }

    override fun getShouldAddGeoParametersObservable(): Observable<Boolean> {
        // Geo parameters are always requested for this list.
        return Observable.just(true)
    }

    override fun getClazz(): Class<Node> {
        return Node::class.java
    }

    override fun getAdditionalHeadersObservable(): Observable<Map<String, String>> {
        // One header whose value is the cached segmentation token; the map is rebuilt for each
        // token the observable emits.
        return BelravelAccountManager.getCachedSegmentationTokenStringObservable().map {
            mutableMapOf(
                "X-BelraVel-Segmentation-Token" to it
            )
        }
    }

    override fun getAdditionalParametersMapObservable(): Observable<Map<String, String>> {
        // fromCallable builds the map at subscription time, so preview mode is read when the
        // request is made, not when the fragment is created.
        return Observable.fromCallable {
            val ret: MutableMap<String, String> = HashMap()
            ret["preview"] = HiddenSettingsActivity.isInPreviewMode.toString()
            // Path parameters are added after "preview", so a path query that also has a "preview"
            // key overrides it.
            ret.putAll(additionalPathQueryParams)
            return@fromCallable ret
        }
    }

    /**
     * Filled at most once, in onCreate, and empty when the loading path has no "?".
     */
    private var additionalPathQueryParams: Map<String, String> = emptyMap()

    private fun extractAdditionalParamFromPath() {
        if (relativeLoadingPath.contains("?")) {
            val queryString = relativeLoadingPath.substring(relativeLoadingPath.indexOf("?") + 1)
            // Each query pair is kept: "/Card/Index?team=1&x=2" gives team=1 and x=2. A pair
            // without "=" has an empty value.
            additionalPathQueryParams = queryString.split("&").associate {
                // Only the first "=" splits a pair, so "a=b=c" gives a to "b=c"; when a key
                // repeats, the later pair wins.
                it.substringBefore("=") to it.substringAfter("=", "")
            }
            // The query is cut off so the base path alone goes into the loading URL, while the
            // pairs are sent through the additional parameters map instead.
            relativeLoadingPath = relativeLoadingPath.substring(0, relativeLoadingPath.indexOf("?"))
        }
    }

    /**
     * Always true: the list asks to be refreshed automatically.
     */
    override fun shouldAutoUpdate(): Boolean {
        return true
    }

    // Use the value of this variable when transforming cards in makeListAndUpdateAdapter.
    private var useLegacyInlineAds = true
    // Store the retrieved Ads.
    private var inlineAds : AdsData.InlineAds? = null

    // If there is an Ad source defined then use new inline ads.
    private fun setUpInlineAdsHandling(sources : List<Source>) {
        // The first Ad source ends the scan through a non-local return. The flag is only ever set
        // to false and is never set back to true here.
        sources.forEach {
            if (it.contentType == Card.ContentType.Ad) {
                useLegacyInlineAds = false
                return
            }
        }
    }

    override fun getAnalyticsMajorString() = analyticsMajor
    override fun getAnalyticsMinorString() = analyticsMinor

    private fun setUpCardRefreshAction() {
        // Card Updated Event Subscription
        cardRefreshSubscription = RxBus.getInstance().register(CardRefreshEvent::class.java) { e ->
            cardsAdapter.notifyItemChanged(e.position)
            // Once the change is applied, the last sticky event is removed from the bus.
            RxBus.getInstance().removeLastStickyEvent()
        }
    }

    override fun removeCardAtPosition(position: Int) {
        // Posting defers the removal to the UI thread's queue, so it does not run in the middle of
        // the caller's current pass over the list.
        recyclerView.post {
            // Out-of-range positions are ignored. Example: with 5 cards, position 5 does nothing,
            // while position 2 drops the third card and notifies just that removal.
            if (cards != null && (cards!!.size > position)) {
                (cards!! as ArrayList).removeAt(position)
                cardsAdapter.cards = cards
                cardsAdapter.notifyItemRemoved(position)
            }
        }
    }

    override fun showCardMediaActionSheet(mediaItem: MediaItem, style: Style) {
        context?.let { context ->
            val bottomSheetDialog = BottomSheetDialog(context)
            bottomSheetDialog.setContentView(R.layout.media_modal_option)
            val modalSheet = bottomSheetDialog.findViewById<ViewGroup>(R.id.card_media_options_sheet)
            val shareButtonOptionsIcon = bottomSheetDialog.findViewById<ImageView>(R.id.shareButtonOptionsIcon)
            val shareButtonOptionsText = bottomSheetDialog.findViewById<TextView>(R.id.shareButtonText)
            val saveButtonOptionsIcon = bottomSheetDialog.findViewById<ImageView>(R.id.saveButtonIcon)
            val saveButtonOptions = bottomSheetDialog.findViewById<TextView>(R.id.saveButtontext)
            val addToQueueOptionsIcon = bottomSheetDialog.findViewById<ImageView>(R.id.addToQueueIcon)
            val addToQueuetExt = bottomSheetDialog.findViewById<TextView>(R.id.addToQueueText)
            val cancelButtonIcon = bottomSheetDialog.findViewById<ImageView>(R.id.cancelButtonIcon)
            val cancelButtonText = bottomSheetDialog.findViewById<TextView>(R.id.cancelButtonText)

            // Every view is looked up with !!, so the media_modal_option layout must contain all
            // of these ids.
            modalSheet!!.setBackgroundColor(style.getCardBGColor(context))
            shareButtonOptionsIcon!!.setColorFilter(style.getCardPrimaryTextColor(context))
            saveButtonOptionsIcon!!.setColorFilter(style.getCardPrimaryTextColor(context))
            addToQueueOptionsIcon!!.setColorFilter(style.getCardPrimaryTextColor(context))
            cancelButtonIcon!!.setColorFilter(style.getCardPrimaryTextColor(context))
            shareButtonOptionsText!!.setTextColor(style.getCardPrimaryTextColor(context))
            saveButtonOptions!!.setTextColor(style.getCardPrimaryTextColor(context))
            addToQueuetExt!!.setTextColor(style.getCardPrimaryTextColor(context))
            cancelButtonText!!.setTextColor(style.getCardPrimaryTextColor(context))

            // The initial label and icon reflect the saved state at the moment the sheet opens.
            if (SavedMediaCache.getInstance(context).isMediaItemSaved(mediaItem.id)) {
                saveButtonOptionsIcon.setImageResource(R.drawable.icon_bookmark_fill)
                saveButtonOptions.text = context.getString(R.string.remove_from_saved)
            } else {
                saveButtonOptionsIcon.setImageResource(R.drawable.icon_bookmark)
                saveButtonOptions.text = context.getString(R.string.save_for_later)
            }

            //Check if the media item is already added to current queue
            if (MediaQueueCache.getInstance(context).isMediaItemQueued(mediaItem.id)) {
                addToQueueOptionsIcon.setImageResource(R.drawable.icon_remove_queue)
                addToQueuetExt.text = context.getString(R.string.remove_from_queue)
            } else {
                addToQueueOptionsIcon.setImageResource(R.drawable.icon_add_to_queue)
                addToQueuetExt.text = context.getString(R.string.add_to_queue)
            }
            // Only allow to add the mediaItem to the current queue if the mediaItem is either a video or audio stream.
            when (mediaItem.type) {
                // Queue controls are hidden, not removed, for other media types, so their click
                // listeners stay attached but cannot be reached.
                MediaItem.Type.VIDEO, MediaItem.Type.AUDIO -> {
                    addToQueuetExt.show()
                    addToQueueOptionsIcon.show()
                }
                else -> {
                    addToQueuetExt.hide()
                    addToQueueOptionsIcon.hide()
                }
            }

            // The click re-reads the cache, so it toggles based on the current saved state rather
            // than the state when the sheet opened; either branch then dismisses the sheet.
            val saveMediaClickListener = View.OnClickListener {
                if (SavedMediaCache.getInstance(this@CardListFragment.context).isMediaItemSaved(mediaItem.id)) {
                        SavedMediaCache.getInstance(this@CardListFragment.context).removeMediaItem(mediaItem.id, this@CardListFragment.context)
                        saveButtonOptionsIcon.setImageResource(R.drawable.icon_bookmark)
                        saveButtonOptions.text = this@CardListFragment.context!!.getString(R.string.save_for_later)
                        bottomSheetDialog.dismiss()
                } else {
                    SavedMediaCache.getInstance(this@CardListFragment.context).storeSelectedMedia(mediaItem, this@CardListFragment.context)
                    saveButtonOptionsIcon.setImageResource(R.drawable.icon_bookmark_fill)
                    saveButtonOptions.text = this@CardListFragment.context!!.getString(R.string.remove_from_saved)
                    bottomSheetDialog.dismiss()
                }
            }
            // The fragment's context is cast to YinzActivity, so sharing needs the host activity
            // to be that type.
            val shareMediaClickListener = View.OnClickListener {
                val shareLauncher = ShareLauncher(this@CardListFragment.context as YinzActivity, mediaItem.resourceMajor, mediaItem.resourceMinor)
                shareLauncher.setShareData(mediaItem)
                shareLauncher.systemShare()
                bottomSheetDialog.dismiss()
            }
            val addToQueueClickListener = View.OnClickListener {
                if (MediaQueueCache.getInstance(this@CardListFragment.context).isMediaItemQueued(mediaItem.id)) {
                    MediaQueueCache.getInstance(this@CardListFragment.context).removeMediaItem(mediaItem.id, this@CardListFragment.context)
                    addToQueueOptionsIcon.setImageResource(R.drawable.icon_add_to_queue)
                    addToQueuetExt.text = this@CardListFragment.context!!.getString(R.string.add_to_queue)
                    bottomSheetDialog.dismiss()
                } else {
                    MediaQueueCache.getInstance(this@CardListFragment.context).storeMediaQueue(mediaItem, this@CardListFragment.context)
                    addToQueueOptionsIcon.setImageResource(R.drawable.icon_remove_queue)
                    addToQueuetExt.text = this@CardListFragment.context!!.getString(R.string.remove_from_queue)
                    bottomSheetDialog.dismiss()
                }
            }

            // Icon and text share one listener per action, so either one can be tapped.
            saveButtonOptionsIcon.setOnClickListener(saveMediaClickListener)
            saveButtonOptions.setOnClickListener(saveMediaClickListener)
            shareButtonOptionsIcon.setOnClickListener(shareMediaClickListener)
            shareButtonOptionsText.setOnClickListener(shareMediaClickListener)
            addToQueueOptionsIcon.setOnClickListener(addToQueueClickListener)
            addToQueuetExt.setOnClickListener(addToQueueClickListener)
            cancelButtonIcon.setOnClickListener { bottomSheetDialog.dismiss() }
            cancelButtonText.setOnClickListener { bottomSheetDialog.dismiss() }
            bottomSheetDialog.show()
        }
    }

    override fun showMessagePopup(title: String, message: String) {
        lifecycleActivity?.let {
            Popup.popup(
                it,
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.cancel()
                },
                title,
                message
            )
        }
    }

    override fun showEditCategoriesPopup(
        allCategoryItems: ArrayList<TopCategoriesCardItem>,
        selectedCategoryItems: ArrayList<TopCategoriesCardItem>,
        style: Style,
        adapterPosition: Int,
        isF6B: Boolean,
        internalName: String
    ) {
        // The popup appears only while a context exists. The colours come from the card style,
        // with each slot mapped to a specific style getter.
        context?.let { context ->
            val titlebarBorderColor = style.getCardBorderColor(context)
            val titlebarBgColor = style.getCardBGColor(context)
            val backgroundColor = style.getCardPrimaryTintColor(context)
            val titlebarTitleTextColor = style.getCardPrimaryTextColor(context)
            val titlebarSubtitleTextColor = style.getCardSecondaryTextColor(context)
            val iconColor = style.getCardSecondaryTintColor(context)
            val iconBgColor = style.getCardTertiaryTintColor(context)
            val unSelectedBgColor = style.getCardTertiaryTextColor(context)
            // The element type is already TopCategoriesCardItem, so this branch runs whenever the
            // list has a first element, and the copy loops keep every item.
            val dialogFragmentInstance = if (allCategoryItems[0] is TopCategoriesCardItem) {
                val currentUserCategoryItems = ArrayList<TopCategoriesCardItem>()
                val selectedTopCategoriesItems = ArrayList<TopCategoriesCardItem>()
                for(currentCategories in allCategoryItems) {
                    if (currentCategories is TopCategoriesCardItem)
                        currentUserCategoryItems.add(currentCategories)
                }

                for(selectedCategories in selectedCategoryItems) {
                    if (selectedCategories is TopCategoriesCardItem)
                        selectedTopCategoriesItems.add(selectedCategories)
                }

                // The F6B dialog receives resolved colour values, while the standard dialog
                // receives the whole Style.
                if (isF6B) {
                    F6BTopCategoriesDialogFragment.newInstance(
                        currentRecommendations = currentUserCategoryItems,
                        selectedRecommendations = selectedTopCategoriesItems,
                        titlebarBorderColor = titlebarBorderColor,
                        titlebarBgColor = titlebarBgColor,
                        backgroundColor = backgroundColor,
                        titlebarTitleTextColor = titlebarTitleTextColor,
                        titlebarSubtitleTextColor = titlebarSubtitleTextColor,
                        iconColor = iconColor,
                        iconBgColor = iconBgColor,
                        unSelectedBgColor = unSelectedBgColor,
                        position = adapterPosition,
                        imageMaskEnabled = style.imageMaskEnabled,
                        binding_internal_name = internalName
                    )
                } else {
                    TopCategoriesDialogFragment.newInstance(
                        currentRecommendations = currentUserCategoryItems,
                        selectedRecommendations = selectedTopCategoriesItems,
                        position = adapterPosition,
                        style = style,
                        binding_internal_name = internalName
                    )
                }
            } else {
                TopCategoriesDialogFragment.newInstance(
                    currentRecommendations = allCategoryItems,
                    selectedRecommendations = selectedCategoryItems,
                    position = adapterPosition,
                    style = style,
                    binding_internal_name = internalName
                )
            }

            lifecycleActivity?.supportFragmentManager?.let { fragmentManager ->
                val fragmentTransaction = fragmentManager
                    .beginTransaction()
                // Any dialog still shown under the same tag is removed in the same transaction, so
                // at most one edit dialog is attached.
                val prev = fragmentManager.findFragmentByTag("Edit Dialog")
                prev?.let { fragmentTransaction.remove(it) }
                fragmentTransaction.addToBackStack(null)
                // commitAllowingStateLoss lets the dialog be shown even after the activity has
                // saved its state, without throwing.
                fragmentTransaction.add(dialogFragmentInstance, "Edit Dialog").commitAllowingStateLoss()
            }
        }
    }

    override fun getActivityRef(): FragmentActivity? {
        return lifecycleActivity
    }

    override fun getInlineAudioManager(): InlineAudioManager {
        return InlineAudioPlayer
    }

    /**
     * Returns null when the host activity does not implement InjectedParametersProvider.
     */
    override fun getInjectedParameters(): Map<String, String>? = (lifecycleActivity as? InjectedParametersProvider)?.getInjectedParameters()
    override fun getParentFragmentRef(): Fragment = this

    /**
     * Reading this before the first onDataAvailable throws, because cardsListResponse is a
     * lateinit property.
     */
    override fun getDynamicTitleBarData(): DynamicTitleBarData = cardsListResponse.dynamicTitleBarData

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request codes 2 and 3 with RESULT_OK and a non-null Intent are forwarded; all other
        // results are ignored.
        if ((requestCode == 2 || requestCode == 3) && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // Forward the selected image to its subscribers through the bus.
                RxBus.getInstance().post(UserSelectedImageEvent(data, mFragmentRef))
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == 4 || requestCode == 5) {
            // Only the first grant result is checked, and an empty result array counts as not
            // granted.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Notify subscribers through the bus that the image capture may proceed.
                RxBus.getInstance().post(UserCaptureImageEvent(mFragmentRef))
            }
        }
    }

    companion object {
        private const val KEY_ANALYTICS_MAJOR = "cardlist_analytics_major"
        private const val KEY_ANALYTICS_MINOR = "cardlist_analytics_minor"
        private const val KEY_LOADING_PATH = "cardlist_loading_path"
        /**
         * Holds the serialized list of (ContentType, String) pairs that injectFallbackSources
         * reads back.
         */
        private const val KEY_YCURL_SOURCES = "cardlist_ycurlsources"

        /**
         * JvmOverloads generates Java overloads that omit trailing defaults, so Java callers can
         * pass just the path.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            path: String,
            cardsFeatureYcUrl: YCUrl? = null,
            analyticsMajor: String = "",
            analyticsMinor: String = "",
        ): Fragment {
            val cardListFragment = CardListFragment()
            val bundle = Bundle()
            bundle.putString(KEY_ANALYTICS_MAJOR, analyticsMajor)
            bundle.putString(KEY_ANALYTICS_MINOR, analyticsMinor)
            bundle.putString(KEY_LOADING_PATH, path)
            // The key is written only when a YCUrl is given, even if it yields an empty list.
            if (cardsFeatureYcUrl != null)
                // Pass ycurl source overrides down.
                bundle.putSerializable(KEY_YCURL_SOURCES, extractSourcesFrom(cardsFeatureYcUrl))
            cardListFragment.arguments = bundle
            return cardListFragment
        }

        private fun extractSourcesFrom(ycUrl: YCUrl): ArrayList<Pair<Card.ContentType, String>> {
            // Checks every content type in enum order, reading the query parameter named by
            // Source.keyForContentType.
            return ArrayList(Card.ContentType.values().mapNotNull {
                val parameter = ycUrl.getQueryParameter(Source.keyForContentType(it))
                // Null or empty parameters are dropped. Example: if only the Ad key has value "x",
                // the result is [Pair(Ad, "x")].
                if (parameter.isNullOrEmpty()) null else Pair(it, parameter)
            })
        }
    }
}
