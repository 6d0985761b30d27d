/*
 * Connects the H16 form to the sign-on server. Profile segments are read through the account
 * manager's callbacks, which are turned into suspend calls, and saves run on the IO dispatcher.
 * Country and state lists are fetched as JSON from the auth base URL and parsed with Gson. Every
 * failure becomes null or a missing entry rather than an exception, so the form works with
 * whatever data loaded.
 */
package com.belravel.nba.mobile.home.recycler.utils

import android.content.Context
import com.belravel.common.android.network.ConnectionFactory
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.KeyValuePair
import com.belravel.nba.mobile.accounts.BelravelAccountManager
import com.belravel.nba.mobile.accounts.api.AccountRequestType
import com.belravel.nba.mobile.accounts.api.base.SSOErrorResponse
import com.belravel.nba.mobile.accounts.data.ProfileData
import com.belravel.nba.mobile.infogate.data.CountryData
import com.belravel.nba.mobile.infogate.data.StateData
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The sign-on server's side of the H16 profile form: reads and writes the profile segments the
 * form's fields name, and lists the countries and states an address field offers.
 */
class CardSSONetworkHelper(coroutineScope: CoroutineScope) {

    /**
     * The signed-in user's values of the keys listed for each read segment (segment to keys);
     * keys a segment has no value for are left out, as are segments that do not load.
     */
    suspend fun fetchProfileData(readSegmentMap: Map<String, List<String>>): MutableMap<String, String> {
        // Segments are read one after another, and a later segment overwrites a key that an
        // earlier one already set. For example, {"basic": ["city"]} gives {"city": value} only if
        // the segment holds a city value.
        val profile: MutableMap<String, String> = mutableMapOf()
        readSegmentMap.forEach { (segment, keys) ->
            val data = getProfileSegment(segment)
            keys.forEach { key -> data?.get(key)?.value?.let { profile[key] = it } }
        }
        return profile
    }

    /** Saves the values in the segment; the saved profile, or null when nothing was saved. */
    suspend fun saveProfile(segment: String, fields: ArrayList<KeyValuePair<*>>): Any? {
        // Runs on the IO dispatcher, so the caller can call it from the main thread.
        return withContext(Dispatchers.IO) { saveProfileImageBlock(segment, fields) }
    }

    /** The countries the sign-on server lists, or null when they do not load. */
    suspend fun getCountryList(context: Context): CountryData? =
            getJson(PATH_COUNTRIES, CountryData::class.java)

    /** The states of the country (by ID) the sign-on server lists, or null when they do not load. */
    suspend fun getStateList(countryId: String, context: Context): StateData? =
            getJson("$PATH_COUNTRIES/$countryId/states", StateData::class.java)

    /**
     * Turns the account manager's callback into a suspend call. Failure resumes with null, so
     * fetchProfileData skips the segment.
     */
    private suspend fun getProfileSegment(segment: String): ProfileData? = suspendCoroutine { continuation ->
        BelravelAccountManager.getProfileSegment(segment, object : BelravelAccountManager.AccountRequestListener {
            override fun onSuccess(requestType: AccountRequestType, response: Any?) {
                // A response that is not a ProfileData becomes null, just like a failure.
                continuation.resume(response as? ProfileData)
            }

            override fun onFailure(requestType: AccountRequestType, httpCode: Int, error: SSOErrorResponse?) {
                DLog.v(TAG, "Profile segment $segment not read, code $httpCode")
                continuation.resume(null)
            }
        })
    }

    private suspend fun <T> getJson(path: String, type: Class<T>): T? = withContext(Dispatchers.IO) {
        // The URL is the auth base URL plus the path, for example "/countries/US/states" for a
        // country with id US.
        val connection = ConnectionFactory.getConnection(BelravelAccountManager.YC_AUTH_BASE_URL + path,
                ConnectionFactory.RequestMethod.GET, null, null, null, true)
        // A response that fails or has no body gives null.
        if (!connection.successfulResponse() || connection.data == null) {
            DLog.v(TAG, "No list from $path: ${connection.code}")
            null
        } else {
            try {
                // Any parse error from Gson gives null instead of throwing.
                Gson().fromJson(String(connection.data), type)
            } catch (e: Exception) {
                DLog.v(TAG, "Unreadable list from $path")
                null
            }
        }
    }

    companion object {
        private const val TAG = "CardSSONetworkHelper"
        private const val PATH_COUNTRIES = "/countries"
    }
}
