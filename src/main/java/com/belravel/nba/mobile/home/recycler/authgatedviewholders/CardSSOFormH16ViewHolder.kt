/*
 * Renders a card holding an editable profile form. On bind it flattens the card's info-gate pages
 * into one field list, fetches current values for each read segment, then builds rows of field
 * views under a header with a headshot and a completion bar. Edits come back through
 * onProfileUpdated, which caches them per adapter position, enables the save button and recomputes
 * the percentage. Saving groups pending values by write segment and sends one request per segment.
 * Bus listeners and the coroutine job are renewed on each bind and dropped on rebind or detach,
 * while per-position caches keep edits, headshots and collapse state across recycling.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.brooklynnets.android.R
import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.UserActionUpdateEvent
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledCircleDrawable
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.CardSSOFormH16LayoutInflater
import com.belravel.nba.mobile.home.recycler.utils.CardSSONetworkHelper
import com.belravel.nba.mobile.home.recycler.utils.ProfileUpdateListener
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba.mobile.infogate.data.InfoGateData
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import rx.subscriptions.CompositeSubscription

/**
 * viewHolderCache must be non-null or construction throws. When loader, provider or popup is null,
 * data loading, the photo flows or the popups are skipped without error.
 */
class CardSSOFormH16ViewHolder constructor(itemView: View,
        private val loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?,
        private val provider: MiscDataProvider?, private val popup : RedesignCardsListPopup?) : BaseViewHolder(itemView),
        ProfileUpdateListener, CoroutineScope {

    /**
     * Every field of every non-null page, in page order, replaced on each bind that has pages.
     * inflateSSOFormLayout and calculateWeights both walk it in this order.
     */
    private var fieldList: MutableList<InfoGateFieldData> = mutableListOf()
    /**
     * Keys counted as filled for the progress bar. Non-empty fetched values are added during
     * inflation, and every key of a map passed to onProfileUpdated is added as well.
     */
    private val ssoFormAvailableField = mutableSetOf<String>()
    private lateinit var parentJob: Job
    /**
     * Set in bind before any styling reads it. Being lateinit, a call to setButtonState or the
     * header setup before the first bind would throw.
     */
    private lateinit var layoutStyle: Style

    //Managers
    val networkHelper = CardSSONetworkHelper(this);
    /**
     * Holds oldProfileData, the fetched values, and newProfileData, the pending edits. It receives
     * this holder, which is both a ProfileUpdateListener and a CoroutineScope.
     */
    val layoutHelper = CardSSOFormH16LayoutInflater(inflater, context, provider, this, this)
    private val userProfileImageUpdateHelper= UserProfileImageUpdateHelper()

    //View cache
    private val ssoFormCache: MutableMap<Int, Map<String, String>>
    /**
     * Each of these three maps is keyed by adapterPosition, so state follows the list position
     * rather than this holder instance.
     */
    private val profileImageCache: MutableMap<Int,Bitmap>
    private val collapseStateCache: MutableMap<Int, Boolean>

    /**
     * Launches through this scope run on the main thread and end when parentJob is cancelled on
     * rebind or detach.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + parentJob

    protected fun getUserProfileImageUpdateHelper(): UserProfileImageUpdateHelper {
        return userProfileImageUpdateHelper
    }

    //Cached Rx events
    private var headshotField: InfoGateFieldData? = null
    /**
     * Collects the three bus registrations made on each bind, so one clear() unsubscribes them
     * all.
     */
    private val subscription = CompositeSubscription()

    //View
    private val ssoFormLayout: LinearLayout = itemView.findViewById<LinearLayout>(com.belravel.nba.mobileapp.R.id.card_sso_form_fields)
    private val ssoFormHeader: LinearLayout = itemView.findViewById<LinearLayout>(com.belravel.nba.mobileapp.R.id.card_sso_form_header_container)
    private val ssoFormHeadShotContainer: ViewGroup = ssoFormHeader.findViewById<RelativeLayout>(com.belravel.nba.mobileapp.R.id.sso_form_profile_image_container)
    private val ssoFormHeadShot: ImageView = ssoFormHeader.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.sso_form_field_image)
    private val ssoFormCollapseIcon: ImageView = ssoFormHeader.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.sso_form_collapse_icon)
    private val ssoFormHeadShotEdit: ImageView = ssoFormHeader.findViewById<ImageView>(com.belravel.nba.mobileapp.R.id.sso_form_field_image_edit)
    private val ssoFormProgressPrompt: TextView = ssoFormHeader.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.sso_form_field_helper_text)
    private val ssoFormProgressText: TextView = ssoFormHeader.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.sso_form_progress_text)
    private val ssoFormProgressBar: ProgressBar = ssoFormHeader.findViewById<ProgressBar>(com.belravel.nba.mobileapp.R.id.sso_form_progress_bar)
    private val button: TextView = itemView.findViewById<TextView>(com.belravel.nba.mobileapp.R.id.card_sso_form_button)
    private val spinner: ProgressSpinner = itemView.findViewById<ProgressSpinner>(com.belravel.nba.mobileapp.R.id.h16_spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById<RelativeLayout>(com.belravel.nba.mobileapp.R.id.h16_spinner_frame)
    /**
     * Always kept between 0 and 100 by calculateWeights.
     */
    private var progressPercentage: Int = 0
    // Each bind and each user action builds the form again; one build at a time, so none adds its
    // rows among another's.
    private val formBuild = Mutex()
    /**
     * Set only when the header's progress bar is enabled. Otherwise it stays at its last value and
     * collapseSSOForm does nothing while it is false.
     */
    private var isCollapsable: Boolean = false

    init {
        // The elvis throw smart-casts viewHolderCache to non-null, which is why the next two lines
        // can call it without a safe call.
        ssoFormCache = viewHolderCache?.getH16SSOFormCache() ?: throw IllegalArgumentException("Must provide sso form cache")
        profileImageCache = viewHolderCache.getH15ProfileImageCache()
        collapseStateCache = viewHolderCache.getCardCollapseStateCache()
    }

    /**
     * The style is applied and stored first because header and button setup read layoutStyle. Bus
     * listeners are registered even when no form is built yet.
     */
    override fun bind(card: ShadowCard) {
        updateStyling(card.style)
        layoutStyle = card.style
        // A fresh Job is made on every bind because the previous one is cancelled on detach.
        // coroutineContext reads parentJob, so any launch before the first bind would hit an
        // uninitialized lateinit.
        // A rebind without a detach drops the previous bind's jobs and bus listeners first.
        if (::parentJob.isInitialized) parentJob.cancel()
        subscription.clear()
        parentJob = Job()
        // Without info-gate data the loader is asked to fetch data for this position. Data whose
        // pages are null or empty builds nothing.
        if(Card.getInfoGateDataItem(card) == null)
            loader?.loadDataFor(card, adapterPosition)
        else {
            Card.getInfoGateDataItem(card)?.apply {
                if(!pages.isNullOrEmpty())
                    bindSSOFormData(this, card)
            }
        }
        handleUpdateUserActions()
        handleUserCaptureImageEvent()
        handleUserSelectedImageEvent()
    }

    private fun bindSSOFormData(infoGateData: InfoGateData, shadowCard: ShadowCard) {
        val analyticsTypeMinor = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(shadowCard.contentType, shadowCard.analyticsId, shadowCard.carouselPosition, "")
        overrideAnalyticsTypeMinor(analyticsTypeMinor)

        // Null pages and pages with null or empty fields are dropped. For example, pages [A(f1,
        // f2), null, B(empty)] give [f1, f2].
        fieldList = infoGateData.pages?.filterNotNull()
                ?.mapNotNull { it.fields.takeUnless { fields -> fields.isNullOrEmpty() }}
                ?.flatten()?.toMutableList() ?: mutableListOf()

        // Pending edits cached for this position by an earlier onProfileUpdated are copied back.
        // The save button then starts enabled and a later save still includes them.
        if(ssoFormCache.containsKey(adapterPosition) && ssoFormCache[adapterPosition] != null) {
            DLog.v("CardSSOFormH16", "Fetch profile data from cache")
            layoutHelper.newProfileData = ssoFormCache[adapterPosition]!!.toMutableMap()
        }

        if(fieldList.isNotEmpty()) {
            createFormCollection()
        }

        // The header always uses the first page's meta. The caller has already checked that pages
        // is non-empty.
        setUpSSoFormHeader(infoGateData.pages[0].meta)
    }


    private fun setUpSSoFormHeader(meta: InfoGateData.Page.Meta) {
        // The edit badge is a circle filled and stroked with the secondary tint. Its icon is black
        // on a light tint and white on a dark one.
        ssoFormHeadShotEdit.background = GradientDrawable().getStyledCircleDrawable(layoutStyle.getCardSecondaryTintColor(context), layoutStyle.getCardSecondaryTintColor(context), 1)
        if (UiUtils.isLightBackground(layoutStyle.getCardSecondaryTintColor(context))) {
            ssoFormHeadShotEdit.setColorFilter(Color.BLACK)
        } else {
            ssoFormHeadShotEdit.setColorFilter(Color.WHITE)
        }

        // Collapsing is only offered when the progress bar is enabled. When it is disabled, the
        // collapse icon is hidden along with the progress views.
        if(meta.progressBarEnabled) {
            ssoFormProgressPrompt.setTextColor(layoutStyle.getCardPrimaryTextColor(context))
            ssoFormProgressPrompt.text = meta.progressPrompt
            ssoFormCollapseIcon.setColorFilter(layoutStyle.getCardSecondaryTintColor(context))
            ssoFormProgressText.setTextColor(layoutStyle.getCardSecondaryTextColor(context))
            with(ssoFormProgressBar) {
                progressTintList = ColorStateList.valueOf(layoutStyle.getCardSecondaryTintTextColor(context))
                backgroundTintList = ColorStateList.valueOf(layoutStyle.getCardTertiaryTintColor(context))
            }
            show(ssoFormProgressText)
            show(ssoFormProgressPrompt)
            show(ssoFormProgressBar)
            isCollapsable = meta.collapsable

            if(isCollapsable) {
                show(ssoFormCollapseIcon)
                // The meta default is used only the first time this position is seen. Later binds
                // keep whatever state the user last chose.
                if(!collapseStateCache.containsKey(adapterPosition)) {
                    collapseStateCache[adapterPosition] = meta.collapseByDefault
                }

                collapseSSOForm(collapseStateCache[adapterPosition] ?: false)
                // A missing state counts as expanded, so the first tap collapses the form.
                ssoFormHeader.setOnClickListener {
                    if(collapseStateCache[adapterPosition] == true)
                        collapseSSOForm(false)
                    else
                        collapseSSOForm(true)
                }
            }
            else {
                hide(ssoFormCollapseIcon)
            }
        }

        else {
            hide(ssoFormCollapseIcon)
            hide(ssoFormProgressText)
            hide(ssoFormProgressPrompt)
            hide(ssoFormProgressBar)
        }
    }

    private fun updateProfileProgress() {
        calculateWeights()
        // The string resource is a format pattern that takes the integer percentage. For example,
        // a weight sum of 0.45 shows 45 in the text and sets the bar to 45.
        ssoFormProgressText.text = context.getString(R.string.sso_form_completed_percentage).format(progressPercentage)
        ssoFormProgressBar.progress = progressPercentage
    }


    /**
     * Records the new state for this position, then hides or shows both the save button and the
     * field rows. When collapsed, the icon is turned 180 degrees.
     */
    private fun collapseSSOForm(collapse: Boolean) {
        if(!isCollapsable)
            return
        Log.d("CardSSOFormH16", "collapseSSOForm() called with: collapse = $collapse")
        collapseStateCache[adapterPosition] = collapse
        if(collapse) {
            hide(button)
            hide(ssoFormLayout)
            ssoFormCollapseIcon.rotation = 180F
        } else {
            show(button)
            ssoFormCollapseIcon.rotation = 0F
            show(ssoFormLayout)
        }
    }

    private fun createFormCollection() {
        //Generate the read and write segment map
        val readSegmentMap = fieldList.groupBy { field -> field.readSegment }.mapValues { segFields -> getFieldList(segFields.value) }
        val writeSegmentMap = fieldList.groupBy { field -> field.writeSegment }.mapValues { segFields -> getFieldList(segFields.value) }
        val (editableFields, _) = fieldList.partition { field -> field.editable }
        // The button starts enabled only when pending edits exist, such as edits restored from the
        // cache in bindSSOFormData.
        setButtonState(layoutHelper.newProfileData.isNotEmpty())
        // The click captures this bind's writeSegmentMap, so a save uses the segments of the data
        // bound at the time.
        button.setOnClickListener {
            saveProfile(writeSegmentMap)
        }

        // With no editable fields the button is hidden. Otherwise it follows the cached collapse
        // state and is shown when no state exists yet.
        if(editableFields.isNotEmpty()) {
            if(collapseStateCache.containsKey(adapterPosition)) {
                if(collapseStateCache[adapterPosition] == true) {
                    hide(button)
                } else {
                    show(button)
                }
            }
            else {
                show(button)
            }
        }
        else {
            hide(button)
        }

        // The form is inflated only after the fetch in getProfileData returns, so field views and
        // headshot logic can see oldProfileData.
        getProfileData(readSegmentMap)
    }

    /**
     * A field with a key contributes that key. A field without one contributes its non-empty
     * compound keys in the fixed order country, state, city, zip, street1, street2, section, row,
     * seat. For example, keys country "c", city "" and zip "z" give ["c", "z"]. A null list gives
     * an empty result.
     */
    private fun getFieldList(fields: List<InfoGateFieldData>?) : List<String> {
       val list: MutableList<String> = mutableListOf()
        fields?.forEach { field ->
            val key = field.key
            when(field.key.isNullOrEmpty()){
                false -> list.add(key!!)
                true -> field.keys?.apply {
                    country.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                    state.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                    city.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                    zip.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                    street1.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                    street2.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                    section.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                    row.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                    seat.takeUnless { it.isNullOrEmpty() }?.apply { list.add(this) }
                }
             }
        }
        return list
    }

    /**
     * Both the fetch path and the user-action event call this. The lock makes one rebuild wait for
     * the other, and removeAllViews clears the previous build first.
     */
    suspend fun inflateSSOFormLayout(): Unit = formBuild.withLock {
        ssoFormLayout.removeAllViews()
        var rowLayout : LinearLayout? = null
        Log.d("CardSSOFormH16", "inflateSSOFormLayout() called")
        var currentRowIndex = -1
        fieldList.forEach {  field ->
            if(layoutHelper.oldProfileData.containsKey(field.key)) {
                if(!layoutHelper.oldProfileData[field.key].isNullOrEmpty()) {
                    ssoFormAvailableField.add(field.key)
                }
            }

            // The type match ignores case. A headshot field goes to the header and gets no row. If
            // there are several, the last one becomes headshotField.
            if (field.type.equals("headshot", true)) {
                headshotField = field
                setUpHeadShot(field)
                return@forEach
            }

            // Consecutive fields that share a row number go into one horizontal row. A change of
            // row number closes the current row and starts a new one, as does a field without one.
            if((field.row == null) || (currentRowIndex != field.row)) {
                // Rows are added only when the next one begins. For example, row numbers 1, 1, 2,
                // null give rows [f1, f2], [f3] and [f4].
                rowLayout?.apply { ssoFormLayout.addView(this) }
                // A null row is stored as -1, but a null row still always opens a new row because
                // of the first condition.
                currentRowIndex = field.row ?: -1
                rowLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.HORIZONTAL
                    layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                }
                // getFieldLayoutView may return null. The row is then kept without a view for that
                // field.
                layoutHelper.getFieldLayoutView(field, rowLayout, layoutStyle)?.also { rowLayout?.addView(it) }
            }
            else {
                rowLayout?.apply {
                    layoutHelper.getFieldLayoutView(field, this, layoutStyle)?.also { addView(it) }
                }
            }
        }
        // Progress is computed after every field has been checked against oldProfileData, and the
        // pending last row is added after that.
        updateProfileProgress()
        rowLayout?.apply { ssoFormLayout.addView(this) }
    }

    /**
     * The image comes from the first available source: the bitmap cached for this position after
     * an upload, then the fetched URL, then the placeholder. Each image is drawn as a circle.
     */
    private fun setUpHeadShot(field: InfoGateFieldData){
        show(ssoFormHeadShotContainer)
        val cachedBitmap = profileImageCache[adapterPosition]

        if(profileImageCache.containsKey(adapterPosition) && cachedBitmap != null) {
            ssoFormHeadShot.setImageBitmap(cachedBitmap)
        } else if(!layoutHelper.oldProfileData[field.key].isNullOrEmpty() ) {
            layoutHelper.oldProfileData[field.key]?.also {
                Picasso.get().load(it)
                        .transform(ImageViewCircleTransformer())
                        .into(ssoFormHeadShot)
            }
        }
        else {
            Picasso.get().load(R.drawable.hi_res_player_profile_placeholder).transform(ImageViewCircleTransformer()).into( ssoFormHeadShot)
        }

        if (field.editable) show(ssoFormHeadShotEdit)
        else hide(ssoFormHeadShotEdit)
        // A tap opens the photo options only for an editable field and only when a provider exists
        // to supply the fragment.
        ssoFormHeadShot.setOnClickListener {
            if(field.editable) {
                provider?.apply {
                    getUserProfileImageUpdateHelper().photoSelectionOptionsPopup(parentFragmentRef, layoutStyle)
                }
            }
        }
    }

    /**
     * Every bound holder subscribes, so one UserActionUpdateEvent rebuilds the form of each bound
     * card from the current fieldList and oldProfileData.
     */
    private fun handleUpdateUserActions() {
        subscription.add(RxBus.getInstance().register(UserActionUpdateEvent::class.java) { event ->
            if(event != null) {
                launch { inflateSSOFormLayout() }
            }
        })
    }


    /**
     * The camera flow starts by requesting photo permissions through the provider's fragment.
     */
    private fun handleUserCaptureImageEvent() {
        subscription.add(RxBus.getInstance().register(UserCaptureImageEvent::class.java) { event ->
            if(event != null) {
                provider?.apply {getUserProfileImageUpdateHelper().requestPhotoPermissions(parentFragmentRef)}
            }
        })
    }


    /**
     * Only the holder whose provider fragment matches the event's fragment handles the image. The
     * bitmap is rounded when the transformer returns a result. It is saved only if a headshot
     * field was seen in the last inflation.
     */
    private fun handleUserSelectedImageEvent() {
        subscription.add(RxBus.getInstance().register(UserSelectedImageEvent::class.java) { event ->
            if(event != null) {
                try {
                    provider?.apply {
                        if(this.parentFragmentRef == event.fragmentRef) { // check if the source was this view
                            val activity = this.activityRef
                            if(activity != null) {
                                var bitmap = getUserProfileImageUpdateHelper().consumeUpdatedImage(event.imageData, activity)
                                if(bitmap != null) {
                                    val roundBitmap = ImageViewCircleTransformer().transform(bitmap)
                                    if(roundBitmap != null)
                                        bitmap = roundBitmap
                                    headshotField?.apply {
                                        saveProfileImage(bitmap, this)
                                    }
                                }
                                else {
                                    // A null decoded image is turned into an exception so the
                                    // catch below logs it like any other failure.
                                    throw IllegalStateException("H16 card : Error loading selected image")
                                }
                            }
                        }
                    }
                }
                catch (e : Exception){
                    DLog.e("H16 card : Error loading selected image ", e)
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Runs in GlobalScope on the main thread, so detach does not stop it. An empty or null URL
     * shows the error popup. Otherwise the URL becomes a pending edit under the headshot key, and
     * onProfileUpdated enables the save button and counts the headshot toward progress.
     */
    private fun saveProfileImage(bitmap: Bitmap, field: InfoGateFieldData) {
        GlobalScope.launch(Dispatchers.Main) {
            showSpinner()
            val file = getUserProfileImageUpdateHelper().convertBitmapToFile(context, bitmap)
            val url = getUserProfileImageUpdateHelper().uploadImage(file, field.writeSegment)
            if (url.isNullOrEmpty()) {
                popup?.apply{
                    val title = context.getString(R.string.h15_error_popup_title)
                    val  message = context.getString(R.string.h15_error_popup_message)
                    showMessagePopup(title, message)
                }
            } else {
                profileImageCache[adapterPosition] = bitmap
                ssoFormHeadShot.setImageBitmap(bitmap)
                layoutHelper.newProfileData[field.key] = url
                onProfileUpdated(layoutHelper.newProfileData)
            }
            hideSpinner()
        }
    }

    /**
     * Runs in the holder's scope, so a rebind or detach cancels both the fetch and the inflation
     * that follows it.
     */
    private fun getProfileData(readSegmentMap: Map<String, List<String>>) {
        launch {
            layoutHelper.oldProfileData = networkHelper.fetchProfileData(readSegmentMap); inflateSSOFormLayout()
        }
    }

    private fun saveProfile(writeSegmentMap: Map<String, List<String>>) {
        // Runs in GlobalScope on the main thread, so a save keeps going after detach or rebind.
        GlobalScope.launch (Dispatchers.Main) {
            try {
                val sequenceList = mutableListOf<Any?>()
                ssoFormLayout.clearFocus()
                val segmentMap = mutableMapOf<String, ArrayList<KeyValuePair<*>>>()

                // With no pending edits, an error popup is shown and the method returns before the
                // spinner appears.
                if(layoutHelper.newProfileData.isEmpty()) {
                    val message = context.resources.getString(R.string.h16_no_data_popup_message)
                    popup?.showMessagePopup("Error", message)
                    return@launch
                }

                showSpinner()
                // Each write segment receives the pending edits whose keys it lists. For example,
                // segments basic [name, city] and seat [section, row] with pending {name: A, row:
                // 5} give basic [name=A] and seat [row=5]. A segment with no matching edit still
                // gets an empty list and is sent.
                writeSegmentMap.takeUnless{ it.isNullOrEmpty() }?.apply {
                    this.forEach { segment ->
                        val list = ArrayList<KeyValuePair<*>>()
                        layoutHelper.newProfileData.forEach {
                            if(segment.value.contains(it.key)) {
                                list.add(KeyValuePair(it.key, it.value))
                            }
                        }
                        segmentMap[segment.key] = list
                    }
                }

                // This is empty only when writeSegmentMap is empty.
                if(segmentMap.isNullOrEmpty())
                    return@launch
                segmentMap.entries.forEach {
                    Log.d("CardSSOFormH16", "Saving user profile data")
                    // Segments are saved one after another, each call suspending before the next.
                    // Every result, null included, adds one entry.
                    sequenceList.add( networkHelper.saveProfile(it.key, it.value))
                }
                // Pending edits are cleared once the network calls return, so a save that throws
                // keeps them for the next try.
                layoutHelper.newProfileData.clear()


                hideSpinner()

                // On success a confirmation popup is shown, the basic profile is requested, the
                // form collapses and every card list is told to refresh.
                if (sequenceList.isNotEmpty()) {
                    popup?.showMessagePopup(context.resources.getString(R.string.h16_success_popup_title),
                            context.resources.getString(R.string.h16_success_popup_message))

                    BelravelAccountManager.getBasicUserProfile(null)
                    collapseSSOForm(true)
                    RxBus.getInstance().post(ForceRefreshCardsListEvent())
                } else {
                    popup?.showMessagePopup(context.resources.getString(R.string.h16_error_popup_title),
                            context.resources.getString(R.string.h16_error_popup_message))
                }

            } catch (e : Exception) {
                // Any exception from the save calls lands here, hiding the spinner and showing the
                // generic error popup.
                hideSpinner()
                e.printStackTrace()
                Log.d("CardSSOFormH16", "User Profile data save failed")
                popup?.showMessagePopup(context.resources.getString(R.string.h16_error_popup_title),
                        context.resources.getString(R.string.h16_error_popup_message))
            }
        }
    }

    /**
     * Shows the overlay and starts its animation. hideSpinner reverses both, and the save and
     * upload paths call the pair around their network work.
     */
    fun showSpinner() {
        show(spinnerContainer)
        spinner.startAnimation()
    }

    fun hideSpinner() {
        hide(spinnerContainer)
        spinner.stopAnimation()
    }

    /**
     * The card's primary tint colors are applied only to the save button.
     */
    override fun updateCardPrimaryTintTextColor(color: Int) {
        button.setTextColor(color)
    }

    override fun updateCardPrimaryTintColor(color: Int) {
        // Gives the button a rounded rectangle in the tint. A later setButtonState call replaces
        // it with a plain background color.
        button.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
    }
    /**
     * Cancels the holder-scoped fetch and inflation and unsubscribes the bus listeners.
     * GlobalScope save and upload coroutines are not affected.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideSpinner()
        parentJob.cancel(CancellationException("H16 Card VH detached/destroyed"))
        subscription.clear()
    }

    /**
     * Called with the full pending-edit map. It caches that map for this position so a rebind
     * restores it, enables the button only when the map is non-empty, and counts its keys as
     * filled.
     */
    override fun onProfileUpdated(profileMap : Map<String, String>) {
        Log.d("CardSSOFormH16", "onProfileUpdated() called with: profileMap = $profileMap")
        ssoFormCache[adapterPosition] = profileMap
        setButtonState(profileMap.isNotEmpty())
        ssoFormAvailableField.addAll(profileMap.keys)
        updateProfileProgress()
    }

    /**
     * Adds the weight of each field whose key is marked filled, scales by 100, rounds and caps at
     * 100. For example, weights 0.25, 0.3 and 0.45 with the first two filled give 0.55, which
     * becomes 55. Weights that sum past 1 still show at most 100.
     */
    private fun calculateWeights() {

        val weightSum = fieldList.fold(0.0) { sum, field ->
            if (ssoFormAvailableField.contains(field.key)) {
                sum.plus(field.weight).also {
                    Log.d("CardSSOFormH16", "calculateWeights() called, weight sum = [$it], weight = [${field.key}]")
                }
            } else sum
        }

        progressPercentage = minOf((weightSum * 100).roundToInt(), 100)
    }


    /**
     * Disabled uses the tertiary tint colors and enabled uses the primary ones. Each call replaces
     * the button's background with a plain color.
     */
    private fun setButtonState(enabled : Boolean) {
        button.isEnabled = enabled
        if(!enabled) {
            button.setBackgroundColor(layoutStyle.getCardTertiaryTintColor(context))
            button.setTextColor(layoutStyle.getCardTertiaryTintTextColor(context))
        }
        else {
            button.setBackgroundColor(layoutStyle.getCardPrimaryTintColor(context))
            button.setTextColor(layoutStyle.getCardPrimaryTintTextColor(context))
        }
    }
}
