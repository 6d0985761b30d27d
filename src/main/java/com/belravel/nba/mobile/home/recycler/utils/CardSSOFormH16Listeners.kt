/*
 * Holds the listeners that the H16 form attaches to its fields. Each picker listener maps the
 * picked display text back to an id or value, checks it against the field's allowed list, and
 * updates the shown text. When the value differs from the stored one, it writes the value into the
 * layout helper's newProfileData and passes the whole map to the helper's listener. The push
 * listener and the text watcher only refresh the view and never record data.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.c2dm.BetterC2DMManager
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.infogate.data.InfoGateFieldData
import com.belravel.nba.mobile.util.TextPickerDialogListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// The listeners of the H16 form's fields (CardSSOFormH16LayoutInflater).

/** Once push registration has answered, the push action shows whether the device is registered. */
class HandlePushRegistrationListener(private val layoutHelper: CardSSOFormH16LayoutInflater,
                                     private val field: InfoGateFieldData, private val card: View,
                                     private val style: Style) : BetterC2DMManager.RegistrationListener {
    /**
     * Success and error both redraw the icon from isRegistered, so the icon always shows the
     * current registration state.
     */
    override fun onRegistrationSuccess(code: BetterC2DMManager.C2DMCode) = update()
    override fun onRegistrationError(code: BetterC2DMManager.C2DMCode) = update()
    /**
     * Settings updates leave the icon alone.
     */
    override fun onSettingsUpdateSuccess() {}
    override fun onSettingsUpdateError() {}

    private fun update() = layoutHelper.updateActionIconStyle(field, card, style, BetterC2DMManager.isRegistered())
}

/** While a mandatory text field is empty, it shows the field's error message. */
class RawTextWatcher(private val input: EditText, private val layoutHelper: CardSSOFormH16LayoutInflater,
                     private val field: InfoGateFieldData) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // The error shows only if the text is empty and the field is mandatory. If the field has
        // no validation message, the error is cleared.
        input.error = if (s.isNullOrEmpty() && field.mandatory) field.validation?.errorMessage else null
    }
}

/**
 * A country picked for an address: shown, and kept (by name) as a change unless the field allows
 * other countries only; the state picker then offers that country's states.
 */
class AddressCountryListener(private val countryText: TextView, private val countryMap: Map<String, String>,
                             private val countryId: String, private val countryIdList: List<String>,
                             private val layoutHelper: CardSSOFormH16LayoutInflater, private val field: InfoGateFieldData,
                             private val addressError: TextView, private val editState: TextView,
                             private val stateList: List<String>, private val oldState: String?) : TextPickerDialogListener {
    override fun onTextPicked(index: Int, text: String) {
        // A reverse lookup from the display name to the country id. A name that is not in the map
        // is ignored.
        val pickedId = countryMap.entries.firstOrNull { it.value == text }?.key ?: return
        // An empty list allows every country. For example, with ["US","CA"], picking Mexico shows
        // the error and stores nothing.
        if (countryIdList.isNotEmpty() && !countryIdList.contains(pickedId)) {
            field.validation?.errorMessage?.let { addressError.text = it }
            addressError.show()
            return
        }
        addressError.hide()
        countryText.text = text
        // Only a country that differs from the initial one is stored, by name. The state is
        // blanked because it belonged to the old country.
        if (pickedId != countryId) {
            layoutHelper.newProfileData[field.keys.country] = text
            layoutHelper.listener?.onProfileUpdated(layoutHelper.newProfileData)
            editState.text = ""
        }
        // Runs in the helper's coroutine scope on the main dispatcher, so the state picker is
        // rebuilt for the picked country on the main thread.
        layoutHelper.coroutineScope.launch(Dispatchers.Main) {
            layoutHelper.setStatePicker(pickedId, editState, addressError, field, stateList, oldState)
        }
    }
}

/** A state picked for an address: shown, and kept (by name) as a change unless the field allows other states only. */
class StatePickerListener(private val editState: TextView, private val stateMap: Map<String, String>,
                          private val oldState: String?, private val stateIdList: List<String>,
                          private val layoutHelper: CardSSOFormH16LayoutInflater, private val field: InfoGateFieldData,
                          private val addressError: TextView) : TextPickerDialogListener {
    override fun onTextPicked(index: Int, text: String) {
        // The state map's keys are abbreviations and its values are names. A name that is not in
        // the map is ignored.
        val abbreviation = stateMap.entries.firstOrNull { it.value == text }?.key ?: return
        if (stateIdList.isNotEmpty() && !stateIdList.contains(abbreviation)) {
            field.validation?.errorMessage?.let { addressError.text = it }
            addressError.show()
            return
        }
        addressError.hide()
        editState.text = text
        // Compared with the stored state by name, because the name is what gets stored.
        if (text != oldState) {
            layoutHelper.newProfileData[field.keys.state] = text
            layoutHelper.listener?.onProfileUpdated(layoutHelper.newProfileData)
        }
    }
}

/** An option picked from a dropdown: its name shown, its value kept as a change when it differs from the stored one. */
class DropDownListener(private val input: TextView, private val field: InfoGateFieldData, private val oldValue: String,
                       private val layoutHelper: CardSSOFormH16LayoutInflater, private val error: TextView) : TextPickerDialogListener {
    override fun onTextPicked(index: Int, text: String) {
        // Options map display names to values. A name with no option is ignored, and the shown
        // text is left unchanged.
        val value = field.options?.firstOrNull { it.name == text }?.value ?: return
        input.text = text
        error.hide()
        // Picking the stored value again clears the error but stores no change.
        if (value != oldValue) {
            layoutHelper.newProfileData[field.key] = value
            layoutHelper.listener?.onProfileUpdated(layoutHelper.newProfileData)
        }
    }
}
