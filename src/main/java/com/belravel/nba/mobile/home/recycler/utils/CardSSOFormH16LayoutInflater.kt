/*
 * Builds one Android view per profile form field and collects the user's edits for a
 * ProfileUpdateListener. getFieldLayoutView picks a per-type inflater from the field's type. Each
 * inflater reads the field's prior value from oldProfileData and styles its views from the Style.
 * It then either shows a read-only text view or attaches focus and click handlers. Accepted edits
 * go into the shared newProfileData map, and the whole map goes to listener.onProfileUpdated after
 * each one; action rows instead report a fresh one-entry status map. oldProfileData must be filled
 * before fields are built, because each inflater reads it only once, while building.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.Manifest
import android.app.DatePickerDialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.brooklynnets.android.R
import com.belravel.nba.mobileapp.R as AppR
import com.belravel.common.android.ui.getStyledCircleDrawable
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.common.android.util.Popup
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.MiscDataProvider
import com.belravel.nba.mobile.infogate.data.CountryData
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.infogate.data.StateData
import com.belravel.nba.mobile.util.TextPickerDialogListener
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.widget.TextPicker

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A null inflater makes every per-type method return null. With a null provider, no date,
 * dropdown, country or state picker opens and the location prompt never appears, because those
 * paths all go through provider first. With a null listener, edits still collect in newProfileData
 * but nothing is told about them.
 */
class CardSSOFormH16LayoutInflater constructor(val inflater: LayoutInflater?,
                                               val context: Context,
                                               val provider: MiscDataProvider?,
                                               val coroutineScope: CoroutineScope,
                                               val listener: ProfileUpdateListener?) {
    /**
     * Profile values from before editing, keyed by profile key. They are read while building to
     * prefill views, and compared with new input so that unchanged text is not reported. A key
     * whose value is null or empty is treated the same as a missing key: no prior value.
     */
    var oldProfileData : MutableMap<String, String> = mutableMapOf()
    /**
     * Collects every accepted edit from all fields built by this instance and is never cleared
     * here. Each onProfileUpdated call therefore carries all edits so far, not just the latest,
     * and a later edit to the same key overwrites the earlier one.
     */
    var newProfileData : MutableMap<String, String> = mutableMapOf()
    /**
     * Fetches country and state lists for address fields; it is built with the same coroutineScope
     * that the state-list launch below uses.
     */
    var networkHelper = CardSSONetworkHelper(coroutineScope)
    val locationPermissionHelper = LocationPermissionHelper()

    /**
     * The type is matched lowercase, so "Phone" and "phone" pick the same inflater. Any type not
     * listed, including an empty one, falls back to the raw-text layout, just like "string". In
     * the shown inflaters, null comes back only when the LayoutInflater is null. This method is
     * suspend because the address branch waits for network lists.
     */
    suspend fun getFieldLayoutView(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        when (field.type.lowercase()) {
            "username" -> return inflateUserNameFormField(field, ssoFormLayout, style)
            "phone", "numeric" -> return inflatePhoneFormField(field, ssoFormLayout, style)
            "date" -> return inflateDateFormField(field, ssoFormLayout, style)
            "optinbox", "checkbox" -> return inflateCheckboxFormField(field, ssoFormLayout, style)
            "dropdown" -> return inflateDropDownFormField(field, ssoFormLayout, style)
            "address" -> return inflateAddressFormField(field, ssoFormLayout, style)
            "seating" -> return inflateSeatingFormField(field, ssoFormLayout, style)
            "string", "rawtext" -> return inflateRawTextFormField(field, ssoFormLayout, style)
            "action" -> return inflateActionFormField(field, ssoFormLayout, style)
            else -> return inflateRawTextFormField(field, ssoFormLayout, style)
        }
    }

    /**
     * Builds a tappable row for a profile action; the subtype decides how the status icon is set
     * and what a tap does. The title starts in the tint color, and updateActionIconStyle may
     * recolor it right away.
     */
    private fun inflateActionFormField(field: InfoGateFieldData, ssoFormLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_action, ssoFormLayout, false)
                ?: return null
        val title = card.findViewById<TextView>(AppR.id.sso_form_action_title)
        title.text = field.title
        title.setTextColor(style.getCardPrimaryTintColor(context))
        setUpStatusAndAction(field, card, style)
        return card
    }

    /**
     * The subtype is compared lowercase. Any other subtype leaves the row with its title only: no
     * icon update, no click handler and no report to the listener.
     */
    private fun setUpStatusAndAction(field: InfoGateFieldData, card: View, style: Style) {
        when (field.subtype.lowercase()) {
            "location" -> handleLocation(field, card, style)
            "push" -> handlePush(field, card, style)
            "deeplink" -> handleDeeplink(field, card, style)
        }
    }

    /**
     * First reports the status as a fresh single-entry map, field.key to "true" or "false", kept
     * apart from newProfileData. Then it restyles the row. Enabled shows a check icon on a
     * secondary-tint circle with primary text; disabled shows a plus icon on a primary-tint circle
     * with a tint-colored title. Each handler calls this while the row is built, so the listener
     * hears every action row's current status before the user touches anything.
     */
    internal fun updateActionIconStyle(field: InfoGateFieldData, card: View, style: Style, enable: Boolean) {
        val icon = card.findViewById<ImageView>(AppR.id.sso_form_action_icon)
        val title = card.findViewById<TextView>(AppR.id.sso_form_action_title)
        val statusUpdate : MutableMap<String, String> = mutableMapOf()
        statusUpdate[field.key] = enable.toString()
        Log.d("SSOFormViewInflater", "updateActionIconStyle() called with: field = ${field.key}, enable = ${statusUpdate[field.key]}")
        listener?.onProfileUpdated(statusUpdate)
        if (enable) {
            icon.setImageResource(R.drawable.icon_check)
            icon.setColorFilter(Color.WHITE)
            title.setTextColor(style.getCardPrimaryTextColor(context))
            icon.background = getStyledCircleDrawable(GradientDrawable(), style.getCardSecondaryTintTextColor(context), style.getCardSecondaryTintTextColor(context), 1)
        } else {
            icon.setImageResource(R.drawable.icon_add)
            icon.setColorFilter(Color.WHITE)
            title.setTextColor(style.getCardPrimaryTintColor(context))
            icon.background = getStyledCircleDrawable(GradientDrawable(), style.getCardPrimaryTintColor(context), style.getCardPrimaryTintColor(context), 1)
        }
    }

    /**
     * The starting state comes from BetterC2DMManager.isRegistered(). A non-editable field gets no
     * click handler at all. On a tap, the prompt appears only while isRegistered() is false.
     * Enable hands this inflater, the field, the card and the style to
     * HandlePushRegistrationListener; Cancel sets HAS_ACKED.
     */
    private fun handlePush(field: InfoGateFieldData, card: View, style: Style) {
        updateActionIconStyle(field, card, style, BetterC2DMManager.isRegistered())
        if (field.editable) {
            card.setOnClickListener {
                if (!BetterC2DMManager.isRegistered()) {
                    // The popup receives provider's activity reference, which is null whenever
                    // provider is null.
                    Popup.actionPopup(provider?.getActivityRef(), "Push Notifications", context.getString(R.string.push_app_name) + " would like to send you push notifications.  Would you like to enable now?",
                            {
                                // positive action: opt in to push notifications
                                BetterC2DMManager.optIn(true, HandlePushRegistrationListener(this, field, card, style))
                            }, "Enable", {
                        // negative action
                        BetterC2DMManager.HAS_ACKED = true
                    }, "Cancel")
                }
            }
        }
    }

    /**
     * The icon shows whether fine-location permission was granted when the row was built; nothing
     * in this method refreshes it after the prompt. Unlike push, the click handler is always
     * attached and checks editable only at tap time.
     */
    private fun handleLocation(field: InfoGateFieldData, card: View, style: Style) {
        val hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        updateActionIconStyle(field, card, style, hasPermission)

        card.setOnClickListener {
            if (field.editable) {
                // Permission is checked again on each tap, so once it has been granted the prompt
                // is not shown again.
                val hasPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                if (!hasPermission) {
                    // The prompt needs the parent fragment; with no provider or no fragment, a tap
                    // does nothing.
                    provider?.getParentFragmentRef()?.let { fragment ->
                        locationPermissionHelper.showLocationPermissionPopUp(fragment)
                    }
                }
            }
        }
    }

    /**
     * Status comes from the stored profile value, not from the system. toBoolean accepts "true" in
     * any letter case, so "TRUE" enables the icon. "yes", "1", an empty value or a missing key all
     * leave it disabled.
     */
    private fun handleDeeplink(field: InfoGateFieldData, card: View, style: Style) {
        val enable = if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(field.key)){
            if(oldProfileData[field.key].isNullOrEmpty()) false else oldProfileData[field.key].toBoolean()
        }else{
             false
        }
        updateActionIconStyle(field, card, style, enable)
        card.setOnClickListener {
            if (field.editable) {
                // A tap on an editable row passes a non-empty deeplink to the resolver; a null or
                // empty link makes the tap do nothing.
                if(!field.deeplink.isNullOrEmpty()){
                    YCUrlResolver.get()?.resolveUrl(field.deeplink, context)
                }
            }
        }
    }

    /**
     * Builds a single-line text field. The stored value is captured once as oldValue, so every
     * later blur compares against the value from build time, not against the last value sent. The
     * editable flag decides whether the edit view or the read-only text view is shown.
     */
    private fun inflateRawTextFormField(formField: InfoGateFieldData, ssoFormCardLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_raw_text, ssoFormCardLayout, false)
                ?: return null
        val rawTextEditInput = card.findViewById<EditText>(AppR.id.raw_text_edit_input)
        val rawTextTextInput = card.findViewById<TextView>(AppR.id.raw_text_input)
        val rawTextError = card.findViewById<TextView>(AppR.id.raw_text_error)
        // All three views start hidden. The editable branch below decides which input becomes
        // visible, and the error stays hidden until a blur finds the field empty.
        rawTextError.hide()
        rawTextEditInput.hide()
        rawTextTextInput.hide()
        rawTextEditInput.hint = formField.title
        rawTextTextInput.hint = formField.title
        rawTextEditInput.setTextColor(style.getCardPrimaryTextColor(context))
        rawTextTextInput.setTextColor(style.getCardPrimaryTextColor(context))
        rawTextEditInput.setHintTextColor(style.getCardSecondaryTextColor(context))
        rawTextTextInput.setHintTextColor(style.getCardSecondaryTextColor(context))
        rawTextEditInput.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        rawTextTextInput.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        // Null, empty and missing stored values all become "", so the views keep showing the hint.
        val oldValue : String = if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(formField.key)) {
            if(oldProfileData[formField.key].isNullOrEmpty()){
                ""
            }else{
                 oldProfileData[formField.key] as String
            }
        }else{
             ""
        }
        // Only a non-empty stored value replaces the views' text; otherwise whatever text the
        // layout holds stays.
        if(oldValue.isNotEmpty()){
            rawTextTextInput.text = oldValue
            rawTextEditInput.setText(oldValue)
        }
        if (formField.editable) {
            rawTextEditInput.show()
            rawTextTextInput.hide()
            // The profile key is stored as the view's tag.
            rawTextEditInput.tag = formField.key
            // Besides the blur handler below, a RawTextWatcher built with this inflater and the
            // field is attached. The username layout gets no such watcher.
            rawTextEditInput.addTextChangedListener(RawTextWatcher(rawTextEditInput, this, formField))

            rawTextEditInput.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    // On blur, a non-empty value that differs from oldValue is stored and the
                    // whole newProfileData map is sent. A non-empty unchanged value sends nothing
                    // but still clears the error. An emptied field also sends nothing, so clearing
                    // a value never reaches the listener. It only shows the error, and only for
                    // mandatory fields that have a message.
                    val value = rawTextEditInput.text.toString()
                    if (value.isNotEmpty()) {
                        if(value != oldValue) {
                            newProfileData[formField.key] = value
                            listener?.onProfileUpdated(newProfileData)
                        }
                        rawTextError.hide()
                    }else {
                        if (formField.mandatory && formField.validation != null
                                && !formField.validation.errorMessage.isNullOrEmpty()) {
                            rawTextError.text = formField.validation.errorMessage
                            rawTextError.show()
                        }
                    }
                    // Touch focus is switched off after each blur so a later touch does not focus
                    // the field on its own; the click handler below switches it back on. This
                    // pairing makes the keyboard appear only after an explicit tap.
                    rawTextEditInput.isFocusableInTouchMode = false
                    hideKeyboard(rawTextEditInput)
                }
            }

            rawTextEditInput.setOnClickListener {
                rawTextEditInput.isFocusableInTouchMode = true
                // Focus is requested in a posted step, which runs after the current click has been
                // handled and the touch-focus change is in place. showKeyboard comes in the same
                // step, so the field already has focus when the keyboard is asked for.
                rawTextEditInput.post {
                    rawTextEditInput.requestFocus()
                    rawTextEditInput.requestFocusFromTouch()
                    showKeyboard(rawTextEditInput)
                }
            }
        } else {
            rawTextEditInput.hide()
            rawTextTextInput.show()
        }
        // The card is hidden when its own key is listed in hiddenKeyList. It is still built, wired
        // and returned, so its handlers stay attached.
        val items = formField.hiddenKeyList
        if (items.contains(formField.key)) {
            card.hide()
        }
        return card
    }

    /**
     * Behaves like inflateRawTextFormField but uses its own layout and attaches no text watcher.
     * Edits therefore reach newProfileData only when the field loses focus, under the same
     * changed-and-non-empty rule.
     */
    private fun inflateUserNameFormField(formField: InfoGateFieldData, ssoFormCardLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_username, ssoFormCardLayout, false)
                ?: return null
        val rawTextEditInput = card.findViewById<EditText>(AppR.id.raw_text_edit_input)
        val rawTextTextInput = card.findViewById<TextView>(AppR.id.raw_text_input)
        val rawTextError = card.findViewById<TextView>(AppR.id.raw_text_error)
        rawTextError.hide()
        rawTextEditInput.hide()
        rawTextTextInput.hide()
        rawTextEditInput.hint = formField.title
        rawTextTextInput.hint = formField.title
        rawTextEditInput.setTextColor(style.getCardPrimaryTextColor(context))
        rawTextTextInput.setTextColor(style.getCardPrimaryTextColor(context))
        rawTextEditInput.setHintTextColor(style.getCardSecondaryTextColor(context))
        rawTextTextInput.setHintTextColor(style.getCardSecondaryTextColor(context))
        rawTextEditInput.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        rawTextTextInput.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)

        val oldValue : String = if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(formField.key)) {
            if(oldProfileData[formField.key].isNullOrEmpty()){
                ""
            }else{
                 oldProfileData[formField.key] as String
            }
        }else{
             ""
        }
        if(oldValue.isNotEmpty()){
            rawTextTextInput.text = oldValue
            rawTextEditInput.setText(oldValue)
        }
        if (formField.editable) {
            rawTextEditInput.show()
            rawTextTextInput.hide()
            rawTextEditInput.tag = formField.key

            rawTextEditInput.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val value = rawTextEditInput.text.toString()
                    if (value.isNotEmpty()) {
                        if(value != oldValue) {
                            newProfileData[formField.key] = value
                            listener?.onProfileUpdated(newProfileData)
                        }
                        rawTextError.hide()
                    }else {
                        if (formField.mandatory && formField.validation != null
                                && !formField.validation.errorMessage.isNullOrEmpty()) {
                            rawTextError.show()
                            rawTextError.text = formField.validation.errorMessage
                        }
                    }
                    rawTextEditInput.isFocusableInTouchMode = false
                    hideKeyboard(rawTextEditInput)
                }
            }

            rawTextEditInput.setOnClickListener {
                rawTextEditInput.isFocusableInTouchMode = true
                rawTextEditInput.post {
                    rawTextEditInput.requestFocus()
                    rawTextEditInput.requestFocusFromTouch()
                    showKeyboard(rawTextEditInput)
                }
            }
        } else {
            rawTextEditInput.hide()
            rawTextTextInput.show()
        }

        val items = formField.hiddenKeyList
        if (items.contains(formField.key)) {
            card.hide()
        }
        return card
    }

    /**
     * Builds a multi-part address: country, state, city, zip and two street lines, each mapped to
     * its own profile key through formField.keys. A part is hidden when its key is null or empty,
     * or when its part name ("country", "city", "state", "zip", "street1", "street2") is in
     * hiddenKeyList. All parts share one error view, so whichever part loses focus last decides
     * whether the error shows.
     */
    private suspend fun inflateAddressFormField(formField: InfoGateFieldData, ssoFormCardLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_address, ssoFormCardLayout, false)
                ?: return null
        val addressLabel = card.findViewById<TextView>(AppR.id.address_label)
        val editAddressLine1 = card.findViewById<EditText>(AppR.id.address_edit_input_address1)
        val editAddressLine2 = card.findViewById<EditText>(AppR.id.address_edit_input_address2)
        val editCity = card.findViewById<EditText>(AppR.id.address_edit_input_city)
        val editState = card.findViewById<TextView>(AppR.id.address_edit_input_state)
        val editZip = card.findViewById<EditText>(AppR.id.address_edit_input_zip)
        val textCountryId = card.findViewById<TextView>(AppR.id.address_input_country)
        val textAddressLine1 = card.findViewById<TextView>(AppR.id.address_input_address1)
        val textAddressLine2 = card.findViewById<TextView>(AppR.id.address_input_address2)
        val textCity = card.findViewById<TextView>(AppR.id.address_input_city)
        val textState = card.findViewById<TextView>(AppR.id.address_input_state)
        val textZip = card.findViewById<TextView>(AppR.id.address_input_zip)
        val addressError = card.findViewById<TextView>(AppR.id.address_error)
        val editInputGroup = card.findViewById<LinearLayout>(AppR.id.address_edit_group)
        val textInputGroup = card.findViewById<LinearLayout>(AppR.id.address_text_group)
        addressError.hide()

        addressLabel.text = formField.title
        addressLabel.setTextColor(style.getCardPrimaryTextColor(context))
        editAddressLine1.setTextColor(style.getCardPrimaryTextColor(context))
        editAddressLine2.setTextColor(style.getCardPrimaryTextColor(context))
        editCity.setTextColor(style.getCardPrimaryTextColor(context))
        editState.setTextColor(style.getCardPrimaryTextColor(context))
        textCountryId.setTextColor(style.getCardPrimaryTextColor(context))
        textAddressLine1.setTextColor(style.getCardPrimaryTextColor(context))
        textAddressLine2.setTextColor(style.getCardPrimaryTextColor(context))
        textCity.setTextColor(style.getCardPrimaryTextColor(context))
        textZip.setTextColor(style.getCardPrimaryTextColor(context))
        textState.setTextColor(style.getCardPrimaryTextColor(context))
        editZip.setTextColor(style.getCardPrimaryTextColor(context))
        // Allowed country IDs from validation, or an empty list when none are given; they are
        // passed on to AddressCountryListener unchanged.
        var countryIdList : List<String> = mutableListOf()
        if(!formField.validation?.allowedCountries?.elements.isNullOrEmpty()) {
            formField.validation?.allowedCountries?.elements?.let {
                countryIdList = it
            }
        }
        // Allowed states from validation, or an empty list; they go to both state-picker paths.
        var stateList : List<String> = mutableListOf()
        if(!formField.validation?.allowedStates?.elements.isNullOrEmpty()) {
            formField.validation?.allowedStates?.elements?.let {
                stateList = it
            }
        }
        // Prefilled values kept for change checks. Each stays "" when its key is missing or its
        // stored value is empty, so any non-empty input then counts as a change.
        var oldCountryId = ""
        // The ID of the list entry whose name equals the stored country; it stays "" when no entry
        // matches.
        var countryId = ""
        var oldState = ""
        var oldCity = ""
        var oldZip = ""
        var oldAddressLine1 = ""
        var oldAddressLine2 = ""
        // Country ID to display name. mutableMapOf keeps insertion order, and updating an existing
        // key keeps that key's position.
        val countryMap : MutableMap<String, String> = mutableMapOf()
        // With null keys or an empty oldProfileData, this whole block is skipped. No part is shown
        // or hidden here, countryMap stays empty so a country tap opens nothing, and no state list
        // is fetched from this block.
        if(formField.keys != null && oldProfileData.isNotEmpty()){
            val countryKey = formField.keys.country
            // A hidden or keyless country part also skips the country-list fetch, which leaves
            // countryMap empty and countryId "".
            if(countryKey.isNullOrEmpty() || formField.hiddenKeyList.contains("country")){
                textCountryId.hide()
            }else{
                textCountryId.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(countryKey)) {
                    if(oldProfileData[countryKey].isNullOrEmpty()){
                        oldCountryId = ""
                    }else{
                        oldCountryId = oldProfileData[countryKey] as String
                        textCountryId.text = oldCountryId
                    }
                }
                // Suspends until the helper returns. A null result or an empty list leaves
                // countryMap holding only the locale entry.
                val data: CountryData? = networkHelper.getCountryList(context)
                val countryList = data?.countries
                // the locale's country goes first so the picker lists it at the top
                val countryIdLocale: String = context.resources.configuration.locale.country
                // Example: locale "US" and a list [CA→Canada, US→United States]. The map starts as
                // {US→""}, then CA→Canada is added, and US is filled in place, giving names
                // [United States, Canada]. If no entry has the locale's ID, the first slot keeps
                // an empty name.
                countryMap[countryIdLocale] = ""
                if(!countryList.isNullOrEmpty()) {
                    for (i in countryList.indices) {
                        // The stored value is matched against country names, case-sensitive, to
                        // recover the ID used to look up states. If several entries share that
                        // name, the last match wins.
                        if (countryList[i].country.countryName.equals(
                                oldCountryId,
                                false
                            )
                        ) {
                            countryId = countryList[i].country.countryID
                        }
                        // equals with false is case-sensitive, so an ID "us" would not match
                        // locale "US" and would get its own entry.
                        if (countryList[i].country.countryID.equals(countryIdLocale, false)) {
                            countryMap[countryIdLocale] = countryList[i].country.countryName // place default
                        } else {
                            countryMap[countryList[i].country.countryID] =
                                countryList[i].country.countryName
                        }
                    }
                }
            }
            val cityKey = formField.keys.city
            // City and each part below follow the same show, hide and prefill pattern as the
            // country part, without any fetch.
            if(cityKey.isNullOrEmpty() || formField.hiddenKeyList.contains("city")){
                editCity.hide()
                textCity.hide()
            }else{
                editCity.show()
                textCity.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(cityKey)) {
                    if(oldProfileData[cityKey].isNullOrEmpty()){
                        oldCity = ""
                    }else{
                        oldCity = oldProfileData[cityKey] as String
                        editCity.setText(oldCity)
                        textCity.text = oldCity
                    }
                }
            }
            val stateKey = formField.keys.state
            if(stateKey.isNullOrEmpty() || formField.hiddenKeyList.contains("state")){
                editState.hide()
                textState.hide()
            }else{
                editState.show()
                textState.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(stateKey)) {
                    if(oldProfileData[stateKey].isNullOrEmpty()){
                        oldState = ""
                    }else {
                        oldState = oldProfileData[stateKey] as String
                        editState.setText(oldState)
                        textState.text = oldState
                    }
                }
                // Launched, not awaited, so the state list loads after this method has returned
                // the card. It uses the countryId found above, or "" when none matched. The launch
                // comes before the editable check, so read-only address cards also get a state
                // picker once states load.
                coroutineScope.launch(Dispatchers.Main) {
                    // a hidden country gets its states from the default country below
                    if(!formField.hiddenKeyList.contains("country")) {
                        setStatePicker(countryId, editState, addressError, formField, stateList, oldState)
                    }
                }

            }
            val zipKey = formField.keys.zip
            if(zipKey.isNullOrEmpty() || formField.hiddenKeyList.contains("zip")){
                editZip.hide()
                textZip.hide()
            }else{
                editZip.show()
                textZip.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(zipKey)) {
                    if(oldProfileData[zipKey].isNullOrEmpty()){
                        oldZip = ""
                    }else {
                        oldZip = oldProfileData[zipKey] as String
                        editZip.setText(oldZip)
                        textZip.text = oldZip
                    }
                }
            }

            val addressLine1Key = formField.keys.street1
            if(addressLine1Key.isNullOrEmpty() || formField.hiddenKeyList.contains("street1")){
                editAddressLine1.hide()
                textAddressLine1.hide()
            }else{
                editAddressLine1.show()
                textAddressLine1.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(addressLine1Key)) {
                    if(oldProfileData[addressLine1Key].isNullOrEmpty()){
                        oldAddressLine1 = ""
                    }else {
                        oldAddressLine1 = oldProfileData[addressLine1Key] as String
                        editAddressLine1.setText(oldAddressLine1)
                        textAddressLine1.text = oldAddressLine1
                    }
                }
            }

            val addressLine2Key = formField.keys.street2
            if(addressLine2Key.isNullOrEmpty() || formField.hiddenKeyList.contains("street2")){
                editAddressLine2.hide()
                textAddressLine2.hide()
            }else{
                editAddressLine2.show()
                textAddressLine2.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(addressLine2Key)) {
                    if(oldProfileData[addressLine2Key].isNullOrEmpty()){
                        oldAddressLine2 = ""
                    }else {
                        oldAddressLine2 = oldProfileData[addressLine2Key] as String
                        editAddressLine2.setText(oldAddressLine2)
                        textAddressLine2.text = oldAddressLine2
                    }
                }
            }

        }
        // Read-only: the edit group is hidden and the text group shown. The method returns before
        // any input handler or default-country state lookup is set up.
        if (!formField.editable) {
            editAddressLine2.hide()
            editAddressLine1.hide()
            editInputGroup.hide()
            textInputGroup.show()
            return card
        }
        textAddressLine2.hide()
        textAddressLine1.hide()
        editInputGroup.show()
        textInputGroup.hide()
        // Only when a default country exists and the country part is hidden does the state list
        // come from defaultCountry, awaited here. Otherwise the country view becomes a picker, and
        // the state list comes from the coroutine above.
        if (!formField.defaultCountry.isNullOrEmpty() && formField.hiddenKeyList.contains("country")) {
            setStatePicker(formField.defaultCountry, editState, addressError, formField, stateList, oldState)
        } else {
            textCountryId.tag = formField.keys.country
            textCountryId.isFocusableInTouchMode = true
            textCountryId.isClickable = true
            // The listener receives the country map and stored-country ID, plus the state view,
            // error view, allowed states and stored state, the same arguments that setStatePicker
            // takes.
            val countryListener: TextPickerDialogListener = AddressCountryListener(textCountryId, countryMap, countryId, countryIdList, this,formField,addressError,editState,stateList,oldState)
            textCountryId.setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    // On blur, a non-empty country text clears the shared address error, and an
                    // empty one shows it for mandatory fields with a message. Nothing is sent to
                    // the listener from this handler.
                    if (textCountryId.text.toString().isNotEmpty()) {
                        addressError.hide()
                    }else {
                        if (formField.mandatory && formField.validation != null
                                && !formField.validation.errorMessage.isNullOrEmpty()) {
                            addressError.show()
                            addressError.text = formField.validation.errorMessage
                        }
                    }
                    textCountryId.isFocusableInTouchMode = false
                }
            }

            // Opens the picker over countryMap's names in insertion order. With no provider, no
            // activity or an empty map, a tap does nothing.
            textCountryId.setOnClickListener {
                provider?.let {
                    provider.getActivityRef()?.let { activity ->
                        val textPicker = TextPicker(activity, ArrayList(countryMap.values), countryListener)
                        if (ArrayList(countryMap.values).isNullOrEmpty()) {
                            // countryMap is empty, do not show
                        } else {
                            textPicker.showTextPicker()
                        }
                    }
                }
            }
        }

        // City, zip and both street lines follow the same blur rule. A non-empty value that
        // differs from the build-time value is stored under its own key from formField.keys, the
        // whole map is sent, and the shared error is cleared. Example: an empty city shows the
        // error on blur; a later blur on a filled zip clears it again, even though city is still
        // empty.
        editCity.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val value = editCity.text.toString()
                if (value.isNotEmpty()) {
                    if(value != oldCity) {
                        newProfileData[formField.keys.city] = value
                        listener?.onProfileUpdated(newProfileData)
                    }
                    addressError.hide()
                }else {
                    if (formField.mandatory && formField.validation != null
                            && !formField.validation.errorMessage.isNullOrEmpty()) {
                        addressError.show()
                        addressError.text = formField.validation.errorMessage
                    }
                }
                editCity.isFocusableInTouchMode = false
                hideKeyboard(editCity)
            }
        }
        // As in the other text fields, focus and keyboard wait for a posted step after touch focus
        // is switched back on.
        editCity.setOnClickListener {
            editCity.isFocusableInTouchMode = true
            editCity.post {
                editCity.requestFocus()
                editCity.requestFocusFromTouch()
                showKeyboard(editCity)
            }
        }

        // Same rule as city, stored under keys.zip and compared with oldZip.
        editZip.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val value = editZip.text.toString()
                if (value.isNotEmpty()) {
                    if(value != oldZip) {
                        newProfileData[formField.keys.zip] = value
                        listener?.onProfileUpdated(newProfileData)
                    }
                    addressError.hide()
                }else {
                    if (formField.mandatory && formField.validation != null
                            && !formField.validation.errorMessage.isNullOrEmpty()) {
                        addressError.show()
                        addressError.text = formField.validation.errorMessage
                    }
                }
                editZip.isFocusableInTouchMode = false
                hideKeyboard(editZip)
            }
        }
        editZip.setOnClickListener {
            editZip.isFocusableInTouchMode = true
            editZip.post {
                editZip.requestFocus()
                editZip.requestFocusFromTouch()
                showKeyboard(editZip)
            }
        }

        // Same rule, stored under keys.street1 and compared with oldAddressLine1.
        editAddressLine1.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val value = editAddressLine1.text.toString()
                if (value.isNotEmpty()) {
                    if(value != oldAddressLine1) {
                        newProfileData[formField.keys.street1] = value
                        listener?.onProfileUpdated(newProfileData)
                    }
                    addressError.hide()
                }else {
                    if (formField.mandatory && formField.validation != null
                            && !formField.validation.errorMessage.isNullOrEmpty()) {
                        addressError.show()
                        addressError.text = formField.validation.errorMessage
                    }
                }
                editAddressLine1.isFocusableInTouchMode = false
                hideKeyboard(editAddressLine1)
            }
        }
        editAddressLine1.setOnClickListener {
            editAddressLine1.isFocusableInTouchMode = true
            editAddressLine1.post {
                editAddressLine1.requestFocus()
                editAddressLine1.requestFocusFromTouch()
                showKeyboard(editAddressLine1)
            }
        }

        // Same rule, stored under keys.street2 and compared with oldAddressLine2.
        editAddressLine2.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val value = editAddressLine2.text.toString()
                if (value.isNotEmpty()) {
                    if(value != oldAddressLine2) {
                        newProfileData[formField.keys.street2] = value
                        listener?.onProfileUpdated(newProfileData)
                    }
                    addressError.hide()
                }else {
                    if (formField.mandatory && formField.validation != null
                            && !formField.validation.errorMessage.isNullOrEmpty()) {
                        addressError.show()
                        addressError.text = formField.validation.errorMessage
                    }
                }
                editAddressLine2.isFocusableInTouchMode = false
                hideKeyboard(editAddressLine2)
            }
        }
        editAddressLine2.setOnClickListener {
            editAddressLine2.isFocusableInTouchMode = true
            editAddressLine2.post {
                editAddressLine2.requestFocus()
                editAddressLine2.requestFocusFromTouch()
                showKeyboard(editAddressLine2)
            }
        }
        return card
    }

    /**
     * Builds a date field shown as MM/dd/yyyy and stored in DateFormatter's ISO 8601 format. The
     * stored value is parsed only for display. oldValue keeps the raw stored string, so the check
     * on a pick compares two strings in the stored format.
     */
    private fun inflateDateFormField(formField: InfoGateFieldData, ssoFormCardLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_date, ssoFormCardLayout, false)
                ?: return null
        val dateInput = card.findViewById<TextView>(AppR.id.date_input)
        val dateError = card.findViewById<TextView>(AppR.id.date_error)
        dateError.hide()
        dateInput.hint = formField.title
        dateInput.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        dateInput.setTextColor(style.getCardPrimaryTextColor(context))
        dateInput.setHintTextColor(style.getCardSecondaryTextColor(context))
        // today becomes the latest allowed date: now, or, with minAge, the same month and day
        // minAge years back. Example: a minAge of 18 moves the year back by 18, so any date picked
        // after that point fails the check below.
        val today = Calendar.getInstance()
        var oldValue = ""
        formField.validation?.minAge?.let { minAge ->
            val yearDiff = Calendar.getInstance().get(Calendar.YEAR) - minAge
            today.set(yearDiff, Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DATE))
        }
        if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(formField.key)) {
            if(oldProfileData[formField.key].isNullOrEmpty()){
                oldValue = ""
            }else {
                oldValue = oldProfileData[formField.key] as String

                val inputFormatter = DateFormatter.DATE_FORMATTER_ISO_8601
                // A stored value that fails to parse is logged, and the field shows only its hint;
                // oldValue still holds the raw string.
                try {
                    val date = inputFormatter.parse(oldValue)
                    val format = SimpleDateFormat("MM/dd/yyyy")
                    dateInput.text = DateFormatter.formatDate(date, format)
                } catch (e: Exception) {
                    e.message?.let { Log.e("SSOFormViewInflater", it) }
                    e.printStackTrace()
                }
            }
        }
        if (formField.editable) {
            dateInput.tag = formField.key
            dateInput.isFocusableInTouchMode = true
            dateInput.isClickable = true
            // c starts at the current time, so the dialog opens on today rather than on the stored
            // date. Each pick overwrites c.
            val c = Calendar.getInstance()
            val dateListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                c.set(year, monthOfYear, dayOfMonth, 0, 0, 0)
                try {
                    val format = SimpleDateFormat("MM/dd/yyyy")
                    dateInput.text = DateFormatter.formatDate(c.time, format)
                    val selectDate: Long = c.timeInMillis
                    // The age check applies only to mandatory fields. A later date shows the
                    // error, if a message exists, and stores nothing, while the text still shows
                    // the rejected date. Non-mandatory fields accept any date.
                    if (formField.mandatory && selectDate > today.timeInMillis) {
                        if (formField.validation != null && !formField.validation.errorMessage.isNullOrEmpty()) {
                            dateError.show()
                            dateError.text = formField.validation.errorMessage
                        }
                    } else {
                        dateError.hide()
                        // Formatted to the stored form and sent only when it differs from the raw
                        // stored string.
                        val date = DateFormatter.DATE_FORMATTER_ISO_8601.format(c.time)
                        if(date != oldValue) {
                            newProfileData[formField.key] = date
                            listener?.onProfileUpdated(newProfileData)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // The dialog is created once per card, starting on today's date, and reused on every
            // tap.
            val datePicker = DatePickerDialog(context, dateListener, c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH), c.get(Calendar.DATE))
            datePicker.setOnCancelListener {
                DLog.v("H16", "Date picker CANCELED with date: year: " + c[Calendar.YEAR] + " month: " +
                        c[Calendar.MONTH] + " day: " +
                        c[Calendar.DATE])
            }
            // On blur, the error depends only on whether any text is shown, not on the age check.
            // So a blur after a rejected pick clears that error, because the rejected date still
            // fills the text.
            dateInput.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    if (dateInput.text.toString().isNotEmpty()) {
                        dateError.hide()
                    }else {
                        if (formField.mandatory && formField.validation != null
                                && !formField.validation.errorMessage.isNullOrEmpty()) {
                            dateError.show()
                            dateError.text = formField.validation.errorMessage
                        }
                    }
                    dateInput.isFocusableInTouchMode = false
                }
            }
            // The dialog shows only when a provider with an activity exists, even though it was
            // built with context.
            dateInput.setOnClickListener {
                provider?.let {
                    provider.getActivityRef()?.let {
                        datePicker.show()
                    }
                }
            }
        }

        val items = formField.hiddenKeyList
        if (items.contains(formField.key)) {
            card.hide()
        }
        return card
    }

    /**
     * Builds a phone or numeric field with an optional whole-string regex from validation.
     * Prefill, the edit and read-only switch, and the focus handling work as in the raw-text
     * field.
     */
    private fun inflatePhoneFormField(formField: InfoGateFieldData, ssoFormCardLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_phone, ssoFormCardLayout, false)
                ?: return null
        val phoneEditInput = card.findViewById<EditText>(AppR.id.phone_edit_input)
        val phoneTextInput = card.findViewById<TextView>(AppR.id.phone_text_input)
        val phoneError = card.findViewById<TextView>(AppR.id.phone_error)
        phoneError.hide()
        phoneEditInput.hide()
        phoneTextInput.hide()
        phoneEditInput.hint = formField.title
        phoneTextInput.hint = formField.title
        phoneEditInput.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        phoneTextInput.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        phoneEditInput.setHintTextColor(style.getCardSecondaryTextColor(context))
        phoneTextInput.setHintTextColor(style.getCardSecondaryTextColor(context))
        phoneTextInput.setTextColor(style.getCardPrimaryTextColor(context))
        phoneEditInput.setTextColor(style.getCardPrimaryTextColor(context))
        // An empty regex means no pattern check; a null or empty validation regex leaves it empty.
        var regex = ""
        if(!formField.validation?.regex.isNullOrEmpty()) {
            formField.validation?.regex?.let {
                regex = it
            }
        }
        var oldValue = ""
        if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(formField.key)) {
            if(oldProfileData[formField.key].isNullOrEmpty()){
                oldValue = ""
            }else {
                oldValue = oldProfileData[formField.key] as String
                phoneTextInput.text = oldValue
                phoneEditInput.setText(oldValue)
            }
        }
        if (formField.editable) {
            phoneEditInput.show()
            phoneTextInput.hide()
            phoneEditInput.tag = formField.key
            phoneEditInput.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val value = phoneEditInput.text.toString()
                    // Without a regex, only a changed non-empty value is sent. With a regex, any
                    // non-empty value that matches the whole pattern is sent, even if unchanged.
                    // An empty value, or one that fails the pattern, falls to the error branch.
                    if (value.isNotEmpty() && regex.isEmpty()) {
                        if (value != oldValue) {
                            newProfileData[formField.key] = value
                            listener?.onProfileUpdated(newProfileData)
                        }
                        phoneError.hide()
                    } else if (value.isNotEmpty() && regex.isNotEmpty() && value.matches(Regex(regex))) {
                        newProfileData[formField.key] = value
                        listener?.onProfileUpdated(newProfileData)
                        phoneError.hide()
                    }else {
                        // Reached for an empty value or a value that fails the pattern. The error
                        // shows only for mandatory fields, so a mismatch in a non-mandatory field
                        // silently sends nothing.
                        if(formField.mandatory && formField.validation != null
                                && !formField.validation.errorMessage.isNullOrEmpty()) {
                            phoneError.show()
                            phoneError.text = formField.validation.errorMessage
                        }
                    }
                    phoneEditInput.isFocusableInTouchMode = false
                    hideKeyboard(phoneEditInput)
                }
            }
            phoneEditInput.setOnClickListener {
                phoneEditInput.isFocusableInTouchMode = true
                phoneEditInput.post {
                    phoneEditInput.requestFocus()
                    phoneEditInput.requestFocusFromTouch()
                    showKeyboard(phoneEditInput)
                }
            }
        } else {
            phoneEditInput.hide()
            phoneTextInput.show()
        }

        val items = formField.hiddenKeyList
        if (items.contains(formField.key)) {
            card.hide()
        }
        return card
    }

    /**
     * Builds either a single boolean checkbox, when options are null or empty, or one checkbox per
     * option that act as a single choice. Each box's starting state is set before its change
     * listener is attached, so building the card never reports to the listener.
     */
    private fun inflateCheckboxFormField(formField: InfoGateFieldData, ssoFormCardLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_checkbox, ssoFormCardLayout, false)
                ?: return null
        val checkBoxGroup = card.findViewById<LinearLayout>(AppR.id.checkbox_root_container)
        if (formField.options.isNullOrEmpty()) {
            // Inflated against checkBoxGroup for layout parameters, then added by hand below.
            // inflater is non-null here, because the card inflate above would otherwise have
            // returned.
            val containerView: View = inflater.inflate(R.layout.card_checkbox, checkBoxGroup, false)
            val title = containerView.findViewById<TextView>(AppR.id.checkbox_text)
            val checkBox = containerView.findViewById<CheckBox>(AppR.id.checkbox_input)
            checkBox.buttonTintList = ColorStateList.valueOf(style.getCardPrimaryTintColor(context))
            checkBox.setTextColor(style.getCardPrimaryTintTextColor(context))
            title.text = formField.title
            title.setTextColor(style.getCardSecondaryTextColor(context))
            var checked : Boolean? = null
            if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(formField.key)) {
                if(oldProfileData[formField.key].isNullOrEmpty()){
                    checked = formField.checked
                }else {
                    // Example: a stored "true" with inverted set shows an unchecked box, and
                    // checking it stores "false". Any stored value other than "true", in any case,
                    // reads as false.
                    checked = oldProfileData[formField.key]?.toBoolean() ?: null
                }
            }else{
                // With no stored entry, formField.checked decides. If checked ends up null, the
                // box keeps the layout's default state.
                checked = formField.checked
            }
            checked?.let {
                // inverted flips the displayed state. The listener flips isChecked back before
                // storing it.
                checkBox.isChecked = if(formField.inverted) !it else it
            }
            // Every toggle stores "true" or "false" under the field key and sends the whole map,
            // even when it matches the stored value.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                newProfileData.put(formField.key, (if(formField.inverted) !isChecked else isChecked).toString())
                listener?.onProfileUpdated(newProfileData)
            }
            checkBoxGroup.addView(containerView)
        } else {
            val checkBoxList: MutableList<CheckBox> = ArrayList()
            // clear checkbox group layout first then add at re-init
            checkBoxGroup.removeAllViews()
            for (option in formField.options) {
                val containerView: View = inflater.inflate(R.layout.card_checkbox, checkBoxGroup, false)
                val title = containerView.findViewById<TextView>(AppR.id.checkbox_text)
                val checkBox = containerView.findViewById<CheckBox>(AppR.id.checkbox_input)
                // The option name is stored as the box's tag.
                checkBox.tag = option.name
                checkBox.buttonTintList = ColorStateList.valueOf(style.getCardPrimaryTintColor(context))
                checkBox.setTextColor(style.getCardPrimaryTintTextColor(context))
                // The list fills as the loop runs, but each listener reads it at tap time, so it
                // sees every option.
                checkBoxList.add(checkBox)
                title.text = option.name
                title.setTextColor(style.getCardSecondaryTextColor(context))
                var checked : Boolean? = null
                if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(formField.key)) {
                    if(oldProfileData[formField.key].isNullOrEmpty()){
                        checked = formField.checked
                    }else {
                        // An option starts checked when the stored value equals its value,
                        // ignoring case. With no stored value, every option gets the same
                        // formField.checked state.
                        checked = oldProfileData[formField.key]?.let { it.equals(option.value, ignoreCase = true) } ?: null
                    }
                }else{
                    checked = formField.checked
                }
                checked?.let {
                    // inverted changes only the starting display here; the listener below stores
                    // option.value and never looks at inverted.
                    checkBox.isChecked = if(formField.inverted) !it else it
                }
                checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (isChecked) {
                        // Unchecking the other boxes fires their own listeners with isChecked
                        // false. Example: A is checked and the user taps B. The loop unchecks A,
                        // A's listener removes the key and sends the map, then B stores its value
                        // and sends again.
                        for (i in checkBoxList.indices) {
                            if (checkBoxList[i] != buttonView) { // only one option stays checked
                                checkBoxList[i].isChecked = false
                            }
                        }
                        // set key value data
                        if(newProfileData.containsKey(formField.key)) {
                            newProfileData.remove(formField.key) // clear old value
                        }
                        newProfileData.put(formField.key, option.value)
                    } else {
                        // Unchecking the only checked option removes the key, so the map that is
                        // sent has no entry for this field rather than an empty one.
                        if(newProfileData.containsKey(formField.key)){
                            newProfileData.remove(formField.key)
                        }
                    }
                    listener?.onProfileUpdated(newProfileData)
                }
                checkBoxGroup.addView(containerView)
            }
        }
        return card
    }

    /**
     * Builds section, row and seat inputs sharing one error view, each mapped to its own key in
     * formField.keys. Unlike the address card, a part is hidden when its profile key itself, not a
     * part name, is in hiddenKeyList.
     */
    private fun inflateSeatingFormField(formField: InfoGateFieldData, ssoFormCardLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_seating_info, ssoFormCardLayout, false) ?: return null
        val seatingLabel = card.findViewById<TextView>(AppR.id.seating_info_label)
        val editInputSection = card.findViewById<EditText>(AppR.id.seating_edit_input_section)
        val editInputRow = card.findViewById<EditText>(AppR.id.seating_edit_input_row)
        val editInputSeat = card.findViewById<EditText>(AppR.id.seating_edit_input_seat)
        val textInputSection = card.findViewById<TextView>(AppR.id.seating_input_section)
        val textInputRow = card.findViewById<TextView>(AppR.id.seating_input_row)
        val textInputSeat = card.findViewById<TextView>(AppR.id.seating_input_seat)
        val textError = card.findViewById<TextView>(AppR.id.seating_info_error)
        val editInputGroup = card.findViewById<LinearLayout>(AppR.id.seating_edit_group)
        val textInputGroup = card.findViewById<LinearLayout>(AppR.id.seating_text_group)
        textError.hide()

        seatingLabel.text = formField.title
        seatingLabel.setTextColor(style.getCardPrimaryTextColor(context))
        editInputSection.setTextColor(style.getCardPrimaryTextColor(context))
        editInputRow.setTextColor(style.getCardPrimaryTextColor(context))
        editInputSeat.setTextColor(style.getCardPrimaryTextColor(context))
        textInputRow.setTextColor(style.getCardPrimaryTextColor(context))
        textInputSeat.setTextColor(style.getCardPrimaryTextColor(context))
        textInputSection.setTextColor(style.getCardPrimaryTextColor(context))
        editInputSection.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        editInputRow.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        editInputSeat.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        textInputRow.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        textInputSeat.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        textInputSection.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)

        var oldSection= ""
        var oldRow= ""
        var oldSeat= ""
        // Visibility and prefill of the parts happen only when keys is present and oldProfileData
        // is non-empty. Otherwise the parts keep the layout's visibility and start empty.
        if(formField.keys != null && oldProfileData.isNotEmpty()){
            val sectionKey = formField.keys.section
            if(sectionKey.isNullOrEmpty() || formField.hiddenKeyList.contains(sectionKey)){
                editInputSection.hide()
                textInputSection.hide()
            }else{
                editInputSection.show()
                textInputSection.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(sectionKey)) {
                    if(oldProfileData[sectionKey].isNullOrEmpty()){
                        oldSection = ""
                    }else {
                        oldSection = oldProfileData[sectionKey] as String
                        editInputSection.setText(oldSection)
                        textInputSection.text = oldSection
                    }
                }
            }
            val rowKey = formField.keys.row
            if(rowKey.isNullOrEmpty() || formField.hiddenKeyList.contains(rowKey)){
                editInputRow.hide()
                textInputRow.hide()
            }else{
                editInputRow.show()
                textInputRow.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(rowKey)) {
                    if(oldProfileData[rowKey].isNullOrEmpty()) {
                        oldRow = ""
                    }else {
                        oldRow = oldProfileData[rowKey] as String
                        editInputRow.setText(oldRow)
                        textInputRow.text = oldRow
                    }
                }
            }
            val seatKey = formField.keys.seat
            if(seatKey.isNullOrEmpty() || formField.hiddenKeyList.contains(seatKey)){
                editInputSeat.hide()
                textInputSeat.hide()
            }else{
                editInputSeat.show()
                textInputSeat.show()
                if(!oldProfileData.isNullOrEmpty() && oldProfileData.containsKey(seatKey)) {
                    if(oldProfileData[seatKey].isNullOrEmpty()){
                        oldSeat = ""
                    }else {
                        oldSeat = oldProfileData[seatKey] as String
                        editInputSeat.setText(oldSeat)
                        textInputSeat.text = oldSeat
                    }
                }
            }
        }
        // Read-only cards return before any handlers are attached.
        if (formField.editable) {
            editInputGroup.show()
            textInputGroup.hide()
        }else {
            editInputGroup.hide()
            textInputGroup.show()
            return card
        }

        // Each part stores its own key only when a non-empty value differs from its build-time
        // value; the shared error reflects whichever part lost focus last.
        editInputSection.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val value = editInputSection.text.toString()
                if (value.isNotEmpty()) {
                    if(value != oldSection) {
                        newProfileData[formField.keys.section] = value
                        listener?.onProfileUpdated(newProfileData)
                    }
                    textError.hide()
                }else {
                    if (formField.mandatory && formField.validation != null
                            && !formField.validation.errorMessage.isNullOrEmpty()) {
                        textError.show()
                        textError.text = formField.validation.errorMessage
                    }
                }
                editInputSection.isFocusableInTouchMode = false
                hideKeyboard(editInputSection)
            }
        }
        editInputSection.setOnClickListener {
            editInputSection.isFocusableInTouchMode = true
            editInputSection.post {
                editInputSection.requestFocus()
                editInputSection.requestFocusFromTouch()
                showKeyboard(editInputSection)
            }
        }

        // Same rule as section, stored under keys.row and compared with oldRow.
        editInputRow.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val value = editInputRow.text.toString()
                if (value.isNotEmpty()) {
                    if(value != oldRow) {
                        newProfileData[formField.keys.row] = value
                        listener?.onProfileUpdated(newProfileData)
                    }
                    textError.hide()
                }else {
                    if (formField.mandatory && formField.validation != null
                            && !formField.validation.errorMessage.isNullOrEmpty()) {
                        textError.show()
                        textError.text = formField.validation.errorMessage
                    }
                }
                editInputRow.isFocusableInTouchMode = false
                hideKeyboard(editInputRow)
            }
        }
        editInputRow.setOnClickListener {
            editInputRow.isFocusableInTouchMode = true
            editInputRow.post {
                editInputRow.requestFocus()
                editInputRow.requestFocusFromTouch()
                showKeyboard(editInputRow)
            }
        }

        // Same rule, stored under keys.seat and compared with oldSeat.
        editInputSeat.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val value = editInputSeat.text.toString()
                if (value.isNotEmpty()) {
                    if(value != oldSeat) {
                        newProfileData[formField.keys.seat] = value
                        listener?.onProfileUpdated(newProfileData)
                    }
                    textError.hide()
                }else {
                    if (formField.mandatory && formField.validation != null
                            && !formField.validation.errorMessage.isNullOrEmpty()) {
                        textError.show()
                        textError.text = formField.validation.errorMessage
                    }
                }
                editInputSeat.isFocusableInTouchMode = false
                hideKeyboard(editInputSeat)
            }
        }
        editInputSeat.setOnClickListener {
            editInputSeat.isFocusableInTouchMode = true
            editInputSeat.post {
                editInputSeat.requestFocus()
                editInputSeat.requestFocusFromTouch()
                showKeyboard(editInputSeat)
            }
        }
        return card
    }

    /**
     * Builds a single-choice field whose picker lists option names while the profile stores option
     * values. The stored value is shown by finding the option whose value equals it; when none
     * matches, only the hint shows.
     */
    private fun inflateDropDownFormField(formField: InfoGateFieldData, ssoFormCardLayout: ViewGroup, style: Style): View? {
        val card: View = inflater?.inflate(R.layout.form_field_type_dropdown, ssoFormCardLayout, false)
                ?: return null
        val dropdownInput = card.findViewById<TextView>(AppR.id.dropdown_input)
        val dropdownError = card.findViewById<TextView>(AppR.id.dropdown_error)
        dropdownError.hide()
        dropdownInput.hint = formField.title
        dropdownInput.setHintTextColor(style.getCardSecondaryTextColor(context))
        dropdownInput.setTextColor(style.getCardPrimaryTextColor(context))
        dropdownInput.background = getStyledRectangleDrawable(GradientDrawable(), style.getCardBGColor(context), style.getCardBorderColor(context), 1, 4)
        var oldValue = ""
        if(oldProfileData.isNotEmpty() && oldProfileData.containsKey(formField.key)) {
            if(oldProfileData[formField.key].isNullOrEmpty()){
                oldValue = ""
            }else {
                oldValue = oldProfileData[formField.key] as String
            }
        }
        // Names in option order; this list is what the picker shows.
        val dropDownValues : MutableList<String> = mutableListOf()
        if(!formField.options.isNullOrEmpty()){
            for (option in formField.options) {
                dropDownValues.add(option.name)
                // An exact, case-sensitive match on the value. If several options share the value,
                // the last one's name is shown.
                if(!oldValue.isNullOrEmpty() && oldValue == option.value){
                    dropdownInput.text = option.name
                }
            }
        }
        if (formField.editable) {
            dropdownInput.tag = formField.key
            dropdownInput.isFocusableInTouchMode = true
            dropdownInput.isClickable = true
            // DropDownListener receives the view, the field, the stored value, this inflater and
            // the error view; how a choice is stored is decided there.
            val dropdownListener: TextPickerDialogListener = DropDownListener(dropdownInput, formField, oldValue, this, dropdownError)
            // Gaining focus opens the picker as well as a tap does, so either can bring it up.
            // Losing focus only updates the error.
            dropdownInput.setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (dropdownInput.text.toString().isNotEmpty()) {
                        dropdownError.hide()
                    }else {
                        if (formField.mandatory && formField.validation != null
                                && !formField.validation.errorMessage.isNullOrEmpty()) {
                            dropdownError.show()
                            dropdownError.text = formField.validation.errorMessage
                        }
                    }
                    dropdownInput.isFocusableInTouchMode = false
                } else {
                    provider?.let {
                        provider.getActivityRef()?.let { activity ->
                            val textPicker = TextPicker(activity, dropDownValues, dropdownListener)
                            if (dropDownValues.isNullOrEmpty()) {
                                // no options, do not show
                            } else {
                                textPicker.showTextPicker()
                            }
                        }
                    }
                }
            }

            // A tap opens the picker too. With no provider, no activity or no options, nothing
            // appears.
            dropdownInput.setOnClickListener {
                provider?.let {
                    provider.getActivityRef()?.let { activity ->
                        val textPicker = TextPicker(activity, dropDownValues, dropdownListener)
                        if (dropDownValues.isNullOrEmpty()) {
                            // no options, do not show
                        } else {
                            textPicker.showTextPicker()
                        }
                    }
                }
            }
        }

        val items = formField.hiddenKeyList
        if (items.contains(formField.key)) {
            card.hide()
        }
        return card
    }

    /**
     * Fetches the states for countryId and, when any come back, turns editState into a picker over
     * their names. With a null or empty list nothing changes, so any picker already set on
     * editState stays. Each successful call builds a fresh map and replaces editState's listeners.
     */
    internal suspend fun setStatePicker(countryId: String,            editState: TextView, addressError: TextView, formField: InfoGateFieldData, stateIdList: List<String>, oldState: String?) {
        val data: StateData? = networkHelper.getStateList(countryId, context)
        val stateList = data?.states
        if (!stateList.isNullOrEmpty()) {
            val stateMap: MutableMap<String, String> = mutableMapOf()
            for (i in stateList.indices) {
                // Keyed by abbreviation; a repeated abbreviation keeps the last name but the first
                // position.
                stateMap[stateList[i].stateAbbreviation] = stateList[i].stateName
            }
            // StatePickerListener receives the map, stored state, allowed abbreviations, this
            // inflater and the error view; how a pick is stored is decided there.
            val countryListener: TextPickerDialogListener = StatePickerListener(editState, stateMap,  oldState, stateIdList, this,formField,addressError)
            editState.tag = formField.keys.state
            editState.isFocusableInTouchMode = true
            editState.isClickable = true
            // Losing focus only sets the shared address error. Gaining focus opens the picker, as
            // a tap does below.
            editState.setOnFocusChangeListener { view, hasFocus ->
                if (!hasFocus) {
                    if (editState.text.toString().isNotEmpty()) {
                        addressError.hide()
                    }else {
                        if (formField.mandatory && formField.validation != null
                                && !formField.validation.errorMessage.isNullOrEmpty()) {
                            addressError.show()
                            addressError.text = formField.validation.errorMessage
                        }
                    }
                    editState.isFocusableInTouchMode = false
                } else {
                    provider?.let {
                        provider.getActivityRef()?.let { activity ->
                            val textPicker = TextPicker(activity, ArrayList(stateMap.values), countryListener)
                            if (ArrayList(stateMap.values).isNullOrEmpty()) {
                                // stateMap is empty, do not show
                            } else {
                                textPicker.showTextPicker()
                            }
                        }
                    }
                }
            }

            editState.setOnClickListener {
                provider?.let {
                    provider.getActivityRef()?.let { activity ->
                        val textPicker = TextPicker(activity,  ArrayList(stateMap.values), countryListener)
                        if (ArrayList(stateMap.values).isNullOrEmpty()) {
                            // stateMap is empty, do not show
                        } else {
                            textPicker.showTextPicker()
                        }
                    }
                }
            }
        }
    }

    /**
     * Flag 0 asks for the soft keyboard with no extra options. The view should already have focus,
     * which the posted click handlers arrange.
     */
    private fun showKeyboard(input: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(input, 0)
    }

    /**
     * Uses the view's window token; a null view passes a null token.
     */
    private fun hideKeyboard(input: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(input?.windowToken, 0)
    }
}
