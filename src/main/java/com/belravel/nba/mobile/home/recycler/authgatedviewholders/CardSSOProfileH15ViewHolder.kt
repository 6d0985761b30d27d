/*
 * Shows a home-screen profile card with the user's picture, name or welcome text, a logo, a
 * background and two action buttons, and lets a signed-in user replace the picture. bind either
 * asks the loader for profile data or passes it to bindSSOProfileData. That method fills the views
 * from the card's extra key/value data and registers two bus handlers. A selected image is cached
 * per adapter position, and saveEnabled holds the left button as SAVE. Confirming the dialog from
 * setProfileBitmap runs saveProfile, which uploads the image, saves its URL, clears the cache
 * entry and asks the card list to refresh.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brooklynnets.android.R
import com.squareup.picasso.Picasso
import com.belravel.common.android.bus.events.UserCaptureImageEvent
import com.belravel.common.android.bus.events.UserSelectedImageEvent
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.ui.ProgressSpinner
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.common.android.util.RxBus
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.home.recycler.utils.UserProfileImageUpdateHelper
import com.belravel.nba.mobile.ui.ImageViewCircleTransformer
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver

import java.util.concurrent.CancellationException

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

/**
 * itemView must contain every view id looked up in the fields below. viewHolderCache is required,
 * and construction fails without it.
 */
class CardSSOProfileH15ViewHolder(itemView: View,
                                  loader: RecyclerViewDataLoader?,
                                  private val provider: MiscDataProvider?,
                                  viewHolderCache: ViewHolderCacheProvider?,
                                  popup: RedesignCardsListPopup?) : BaseViewHolder(itemView), CoroutineScope {

    /**
     * Work launched in this scope runs on the main thread under parentJob, so cancelling parentJob
     * in onDetachedFromWindow stops it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + parentJob

    private lateinit var additionalData: HashMap<String, String>
    /**
     * Decides whether the edit badge shows and whether tapping the picture opens the photo
     * options. It is false for signed-out users. For signed-in users it changes only when the card
     * has an allowImageUpload key.
     */
    private var isEditable: Boolean = false
    private val userProfileImage: ImageView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_profile_user_profile_image)
    private val userName: TextView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_profile_user_name)
    private val button1: TextView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_profile_button1)
    private val button2: TextView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_profile_button2)
    private val bgImage: ImageView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_profile_bg_image)
    private val logo: ImageView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_profile_logo)
    private val welcomeMessage: TextView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_profile_welcome_message)
    private val userProfileImageEditButton: ImageView = itemView.findViewById(com.belravel.nba.mobileapp.R.id.card_sso_profile_user_profile_image_edit)
    private val spinner: ProgressSpinner = itemView.findViewById(com.belravel.nba.mobileapp.R.id.spinner)
    private val spinnerContainer: ViewGroup = itemView.findViewById<RelativeLayout>(com.belravel.nba.mobileapp.R.id.spinner_frame)
    /**
     * True from the moment a selected image is shown until resetLeftButton runs after a successful
     * save. While it is true, bindSSOProfileData leaves the left button alone so the SAVE label
     * and its handler survive a rebind.
     */
    private var saveEnabled: Boolean = false

    private val userProfileImageUpdateHelper = UserProfileImageUpdateHelper()

    /**
     * Passed to both upload calls in saveProfile. It stays "USER" unless a bound card supplies a
     * profileSegment value.
     */
    private var profileSegment = "USER"

    private val subscription = CompositeSubscription()
    private val loader: RecyclerViewDataLoader?
    private val popup: RedesignCardsListPopup?

    private var parentJob: Job = Job()

    /**
     * Bitmaps keyed by adapter position, taken from viewHolderCache rather than created here. An
     * unsaved image placed here is still shown when the position is rebound, and saveProfile
     * removes it once the save succeeds.
     */
    private val profileImageCache: MutableMap<Int, Bitmap>

    init {
        this.loader = loader
        this.popup = popup
        if (viewHolderCache != null) {
            this.profileImageCache = viewHolderCache.getH15ProfileImageCache()
        } else {
            throw IllegalArgumentException("Must provide profile image cache")
        }
    }

    /**
     * Styling is applied first, even when data is missing. With no profile data on the card, the
     * loader fetches it for the current adapter position and nothing else is bound yet.
     */
    override fun bind(card: ShadowCard) {
        var style: Style = card.style
        updateStyling(style)
        if (Card.getProfileDataItem(card) == null){
            loader?.loadDataFor(card, adapterPosition)
        }
        else{
            Card.getProfileDataItem(card)?.let { bindSSOProfileData(it, card) }
        }
    }

    fun bindSSOProfileData(profileData: ProfileData, card: ShadowCard) {
        card.let {
            val cardView = cardView
            // The empty last argument goes to buildAnalyticsTypeMinor as is, and the result
            // replaces this holder's minor analytics type.
            val minorType = cardView.redesignAnalyticsReporter.buildAnalyticsTypeMinor(card.contentType, card.analyticsId, card.carouselPosition, "")
            overrideAnalyticsTypeMinor(minorType)
            if (!card.additionalCardData.isNullOrEmpty()) {
                // additionalData is lateinit and is only assigned here. A card with null or empty
                // additionalCardData gets an empty map.
                additionalData = card.additionalCardData as HashMap<String, String>
            } else {
                additionalData = HashMap()
            }

            // The cached bitmap takes priority over the profile URL, so a picture the user picked
            // but has not saved stays visible. The placeholder is used only when there is neither
            // a cache entry nor a non-blank URL.
            if (profileImageCache.containsKey(adapterPosition) && profileImageCache[adapterPosition] != null) {
                DLog.v("H15: Fetch image from cache")
                val bitmap = profileImageCache[adapterPosition]!!
                userProfileImage.setImageBitmap(bitmap)
            } else if (!profileData.profileImage.isNullOrBlank()) {
                Picasso.get().load(profileData.profileImage).transform(ImageViewCircleTransformer()).into(userProfileImage)
            } else {
                Picasso.get().load(R.drawable.hi_res_player_profile_placeholder).transform(ImageViewCircleTransformer()).into(userProfileImage)
            }

            // Null name parts are concatenated as text by Kotlin's string templates on nullable
            // values; this line uses + and shows whatever the two fields hold.
            userName.text = profileData.first + " " + profileData.last
            if(card.style.cardImage.isNotEmpty()) {
                // The background image is loaded only when the style gives a non-empty URL, so
                // otherwise bgImage keeps whatever it last showed.
                Picasso.get().load(card.style.cardImage.trim()).into(bgImage)
            }
            if (additionalData.containsKey("topLogoUrl") && !additionalData["topLogoUrl"].isNullOrBlank()) {
                Picasso.get().load(additionalData["topLogoUrl"]!!.trim()).into(logo)
                logo.show()
            } else {
                logo.hide()
            }

            // Placeholders are filled from the profile. Example: "Hi {{firstName}} {{lastName}}"
            // with first "Ann" and an empty last gives "Hi Ann ". With an empty first name, the
            // h15_default_welcome_name string replaces {{firstName}}.
            if (additionalData.containsKey("welcomeMessage") && !additionalData["welcomeMessage"].isNullOrEmpty()) {
                userName.hide()
                var welcomeMsg = additionalData["welcomeMessage"]!!
                if (welcomeMsg.contains("{{firstName}}")) {
                    welcomeMsg = welcomeMsg.replace("{{firstName}}", if(profileData.first.isNullOrEmpty()) context.getString(R.string.h15_default_welcome_name) else profileData.first)
                }
                if (welcomeMsg.contains("{{lastName}}")) {
                    welcomeMsg = welcomeMsg.replace("{{lastName}}", if(profileData.last.isNullOrEmpty()) "" else profileData.last)
                }
                welcomeMessage.text = welcomeMsg
            } else {
                userName.show()
                welcomeMessage.hide()
            }

            // Signed-out users get the leftLabel/leftUrl and rightLabel/rightUrl pair. Signed-in
            // users get the loggedIn variants. A label that is missing or blank hides its button.
            if(!BelravelAccountManager.isUserAuthenticated()) {
                if (additionalData.containsKey("leftLabel") && !additionalData["leftLabel"].isNullOrBlank()) {
                    button1.text = additionalData["leftLabel"]
                    button1.show()
                } else {
                    button1.hide()
                }
                // The click listener is attached only when the url key exists, and the URL is read
                // from additionalData when the button is tapped.
                if (additionalData.containsKey("leftUrl")) {
                    button1.setOnClickListener {
                        YCUrlResolver.get().resolveUrl(additionalData["leftUrl"], context)
                    }
                }

                if (additionalData.containsKey("rightLabel") && !additionalData["rightLabel"].isNullOrBlank()) {
                    button2.text = additionalData["rightLabel"]
                    button2.show()
                } else {
                    button2.hide()
                }
                if (additionalData.containsKey("rightUrl")) {
                    button2.setOnClickListener {
                        YCUrlResolver.get().resolveUrl(additionalData["rightUrl"], context)
                    }
                }

                isEditable = false
            } else {
                // While saveEnabled is true, the left button is skipped so the pending SAVE action
                // is not replaced by the logged-in label.
                if(!saveEnabled) {
                    if (additionalData.containsKey("loggedInLeftLabel") && !additionalData["loggedInLeftLabel"].isNullOrBlank()) {
                        // The text and URL are read from card.additionalCardData. It holds the
                        // same entries as additionalData whenever these keys exist, because
                        // additionalData is only replaced by an empty map when the card data is
                        // null or empty.
                        button1.text = card.additionalCardData?.get("loggedInLeftLabel")
                        button1.show()
                    } else {
                        button1.hide()
                    }
                    if (additionalData.containsKey("loggedInLeftUrl")) {
                        button1.setOnClickListener {
                            YCUrlResolver.get().resolveUrl(card.additionalCardData?.get("loggedInLeftUrl"), context)
                        }
                    }
                }

                if (additionalData.containsKey("loggedInRightLabel") && !additionalData["loggedInRightLabel"].isNullOrBlank()) {
                    button2.text = card.additionalCardData?.get("loggedInRightLabel")
                    button2.show()
                } else {
                    button2.hide()
                }
                if (additionalData.containsKey("loggedInRightUrl")) {
                    button2.setOnClickListener {
                        YCUrlResolver.get().resolveUrl(card.additionalCardData?.get("loggedInRightUrl"), context)
                    }
                }

                if (additionalData.containsKey("allowImageUpload")) {
                    // String.toBoolean is true only for "true", ignoring case. Any other value,
                    // such as "yes" or "1", makes the card not editable.
                    isEditable = (card.additionalCardData?.get("allowImageUpload"))!!.toBoolean()
                }
            }

            if (isEditable) {
                userProfileImageEditButton.show()
            } else {
                userProfileImageEditButton.hide()
            }

            if (additionalData.containsKey("profileSegment")) {
                profileSegment = card.additionalCardData?.get("profileSegment")!!
            }

            // isEditable is checked at tap time, so a later bind that changes it also changes what
            // this listener does.
            userProfileImage.setOnClickListener {
                if (isEditable) {
                    provider?.let {
                        userProfileImageUpdateHelper.photoSelectionOptionsPopup(it.parentFragmentRef, card.style)
                    }
                }
            }

            // Each bind adds both handlers to subscription, and they stay there until
            // onDetachedFromWindow clears it.
            handleUserCaptureImageEvent()
            handleUserSelectedImageEvent()

        }
    }

    /**
     * On a capture event, photo permissions are requested through the provider's fragment and the
     * left button switches to SAVE. Nothing happens when provider is null.
     */
    private fun handleUserCaptureImageEvent() {
        subscription.add(
            RxBus.getInstance().register(UserCaptureImageEvent::class.java) { userCaptureImageEvent ->
                if (userCaptureImageEvent != null) {
                    provider?.let {
                        userProfileImageUpdateHelper.requestPhotoPermissions(
                            it.parentFragmentRef
                        )
                        // The SAVE label is shown before any image exists. The previous action is
                        // cleared, and setProfileBitmap attaches the save handler once an image exists.
                        button1.setOnClickListener(null)
                        showSaveProfileOption()
                    }
                }
            }
        )
    }

    /**
     * Only events whose fragmentRef equals this provider's parentFragmentRef are handled, so an
     * image picked for another fragment does not change this card.
     */
    private fun handleUserSelectedImageEvent() {
        subscription.add(
            RxBus.getInstance().register(UserSelectedImageEvent::class.java) { userSelectedImageEvent ->
                if (userSelectedImageEvent != null) {
                    try {
                        // Passing the image to consumeUpdatedImage
                        provider?.let { provider ->
                            if (provider.parentFragmentRef == userSelectedImageEvent.fragmentRef) {
                                provider.activityRef?.let { activity ->
                                    val imageBitmap = userProfileImageUpdateHelper.consumeUpdatedImage(
                                        userSelectedImageEvent.imageData,
                                        activity
                                    )
                                    if (imageBitmap != null) {
                                        // If the circle transform returns null, the uncropped
                                        // bitmap is used instead.
                                        val transformedBitmap = ImageViewCircleTransformer().transform(imageBitmap) ?: imageBitmap

                                        // saveEnabled is set before the UI update so that a bind
                                        // running in between keeps the left button as SAVE.
                                        saveEnabled = true
                                        // The view updates, the cache write and the listener
                                        // change are posted to the activity's UI thread. The cache
                                        // key is read from adapterPosition when the Runnable runs,
                                        // not when the event arrives.
                                        activity.runOnUiThread(object : Runnable {
                                            override fun run() {
                                                userProfileImage.setImageBitmap(transformedBitmap)
                                                profileImageCache.set(adapterPosition, transformedBitmap)
                                                setProfileBitmap(transformedBitmap)
                                                showSaveProfileOption()
                                            }
                                        })
                                    } else {
                                        // A null image is turned into an exception so that the
                                        // catch below logs it the same way as any other failure in
                                        // this handler.
                                        throw IllegalStateException("H15 card : Error loading selected image")
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        DLog.e("H15 card : Error loading selected image ", e)
                        e.printStackTrace()
                    }
                }

            })
    }

    override fun updateCardPrimaryTextColor(color: Int) {
        userName.setTextColor(color)
        welcomeMessage.setTextColor(color)
    }

    override fun updateCardPrimaryTintTextColor(color: Int) {
        button1.setTextColor(color)
        button2.setTextColor(color)
    }

    /**
     * Both buttons get a rounded-rectangle background built from the tint color, used for both
     * color arguments.
     */
    override fun updateCardPrimaryTintColor(color: Int) {
        button1.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
        button2.background = GradientDrawable().getStyledRectangleDrawable(color, color, 1, 5)
    }

    /**
     * Cancelling parentJob does not reach saveProfile, which launches in GlobalScope. Clearing
     * subscription unregisters every bus handler added by earlier binds.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        parentJob.cancel(CancellationException("H15 Card VH detached/destroyed"))
        subscription.clear()
    }

    private fun showSpinner() {
        spinnerContainer.show()
        spinner.startAnimation()
    }

    private fun hideSpinner() {
        spinnerContainer.hide()
        spinner.stopAnimation()
    }

    /**
     * Only the label and visibility change here. The click action comes from setProfileBitmap, or
     * is null after a capture event.
     */
    internal fun showSaveProfileOption() {
        button1.show()
        button1.text = "SAVE"
    }

    /**
     * Tapping the left button asks for confirmation before saving. The positive choice passes
     * imageBitmap to saveProfile, and the negative choice only cancels the dialog. Nothing happens
     * if the provider has no activity.
     */
    internal fun setProfileBitmap(imageBitmap: Bitmap) {
        button1.setOnClickListener {
            provider?.activityRef?.let { activity ->
                val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
                builder.setTitle(
                    context.getString(R.string.h15_confirmation_popup_title)
                )

                builder.setMessage(
                    context.getString(R.string.h15_confirmation_popup_message))

                builder.setPositiveButton(
                    context.getString(R.string.dialog_confirm_label)
                ) { _, _ ->
                    saveProfile(imageBitmap)
                }

                builder.setNegativeButton(
                    context.getString(R.string.dialog_cancel_label)
                ) { dialog, _ -> dialog.cancel() }

                // If the activity's window is no longer valid, BadTokenException is swallowed. Any
                // other failure to show the dialog is only logged, so a tap never crashes the
                // card.
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        try {
                            builder.create().show()
                        } catch (x: WindowManager.BadTokenException) {

                        } catch (e: Exception) {
                            DLog.v("CAUGHT EXCEPTION THROWING POPUP")
                        }

                    }
                })
            }
        }
    }

    /**
     * Runs on the main thread in GlobalScope, so it is not cancelled when this holder detaches.
     * The spinner is hidden on every path.
     */
    private fun saveProfile(bitmap: Bitmap) {
        GlobalScope.launch(Dispatchers.Main) {
            showSpinner()
            // convert bitmap to file before uploading
            var imageFile = userProfileImageUpdateHelper.convertBitmapToFile(context, bitmap)
            var url = userProfileImageUpdateHelper.uploadImage(imageFile, profileSegment)
            // A null or empty URL means the upload failed: the error popup shows and the profile
            // save step is skipped.
            if (url.isNullOrEmpty()) {
                popup?.showMessagePopup(context.getString(R.string.h15_error_popup_title), context.getString(R.string.h15_error_popup_message))
                hideSpinner()
                return@launch
            }
            var attributeList = ArrayList<KeyValuePair<*>>()
            // The profile is updated by sending a single attribute, image_url, set to the uploaded
            // URL, under the same profileSegment used for the upload.
            attributeList.add(KeyValuePair("image_url", url))
            var saveProfileResponse = userProfileImageUpdateHelper.saveProfileImage(attributeList, profileSegment)
            if (saveProfileResponse != null) {
                popup?.showMessagePopup(context.getString(R.string.h15_success_popup_title), context.getString(R.string.h15_success_popup_message))
                // On success, the cache entry is removed so the next bind loads the saved picture
                // through profileData rather than the local bitmap. The refresh event then asks
                // the list to reload the cards.
                profileImageCache.remove(adapterPosition)
                resetLeftButton()
                RxBus.getInstance().post(ForceRefreshCardsListEvent())
            } else {
                popup?.showMessagePopup(context.getString(R.string.h15_error_popup_title), context.getString(R.string.h15_error_popup_message))
            }
            hideSpinner()
        }
    }

    /**
     * Restores the signed-in left button after a save and clears saveEnabled. Unlike
     * bindSSOProfileData, a loggedInLeftLabel key with a blank value still shows the button, with
     * that blank text.
     */
    private fun resetLeftButton() {
        saveEnabled = false
        if (additionalData.containsKey("loggedInLeftLabel")) {
            button1.text = additionalData["loggedInLeftLabel"]
            button1.show()
        } else {
            button1.hide()
        }
        if (additionalData.containsKey("loggedInLeftUrl")) {
            button1.setOnClickListener {
                YCUrlResolver.get().resolveUrl(additionalData["loggedInLeftUrl"], context)
            }
        }
    }
}
