/*
 * Loads one media item by id, suspending while it fetches. The URL joins the base URL string
 * resource, the media item path resource and the id, and default and geo parameters are enabled.
 * The response is parsed as MediaData.
 */
package com.belravel.nba.mobile.media.audio.redesignaudio.repository

import android.app.Application
import com.brooklynnets.android.R
import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.mobile.media.data.MediaData

class RedesignAudioRepository(private val application: Application)
{
    suspend fun getAudioMediaItem(mediaItemId: String?):MediaItem?
    {
        // A null id is concatenated as the literal text "null", since Kotlin string concatenation
        // does not skip nulls.
        val networkingManager = CoroutineNetworkingManager.Builder(application.getString(R.string.base_url) + application.getString(R.string.LOADING_PATH_MEDIA_ITEM) + mediaItemId)
            .setDefaultParamaters(true)
            .setGeoParamaters(true)
            .build()

        val mediaData = networkingManager.fetchDataFromUrl(MediaData::class.java) as MediaData?

        return mediaData
            ?.get(0)
            ?.get(0) as MediaItem?
    }
}
