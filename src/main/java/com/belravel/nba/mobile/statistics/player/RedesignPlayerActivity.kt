/*
 * Shows a player page: it reads a player id and two analytics names from the launching intent,
 * binds the views of the player page layout, then fetches the player's stats and fills the views
 * in. The intent extras are read before super.onCreate, so the values returned by the two
 * analytics getters are already set when that call runs. Views are bound before the coroutine is
 * launched, because populateViews writes to those lateinit fields once the fetch returns. The
 * more-info button either resolves the player's deep link or opens PlayerActivity for the fetched
 * id.
 */
package com.belravel.nba.mobile.statistics.player

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brooklynnets.android.R
import com.squareup.picasso.Picasso
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.common.android.ui.menu.YinzMenuActivity
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.statistics.player.data.PlayerData
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The CoroutineScope is delegated to MainScope, so the block started by launch in onCreate runs on
 * the main thread, where populateViews can touch views directly.
 */
class RedesignPlayerActivity : YinzMenuActivity(), CoroutineScope by MainScope() {

    /**
     * These are the intent extra keys read in onCreate.
     */
    companion object {
        const val PLAYER_ID = "playerId"
        const val MAJOR_RESOURCE = "majorResource"
        const val MINOR_RESOURCE = "minorResource"
    }

    /**
     * This stays empty unless a non-blank extra arrives, and then the fetch URL ends in
     * "/Stats/Player/".
     */
    private var playerId: String = ""
    /**
     * A blank or missing extra keeps this default.
     */
    private var majorResource: String = "PLAYER_LANDING"
    private var minorResource: String = ""

    private lateinit var context: Context

    private lateinit var playerName: TextView
    private lateinit var playerFeatureImage: ImageView
    private lateinit var playerHeroImage: ImageView

    private lateinit var playerStat1Container: ViewGroup
    private lateinit var playerStat1Value: TextView
    private lateinit var playerStat1Label: TextView

    private lateinit var playerStat2Container: ViewGroup
    private lateinit var playerStat2Value: TextView
    private lateinit var playerStat2Label: TextView

    private lateinit var playerStat3Container: ViewGroup
    private lateinit var playerStat3Value: TextView
    private lateinit var playerStat3Label: TextView

    private lateinit var moreInfoButton: ViewGroup

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both checks must pass: an extra of "  " exists but is blank, so playerId keeps its
        // previous value.
        if (intent.hasExtra(PLAYER_ID)) {
            if (intent.getStringExtra(PLAYER_ID)?.isNotBlank()!!) {
                playerId = intent.getStringExtra(PLAYER_ID).toString()
            }
        }

        if (intent.hasExtra(MAJOR_RESOURCE)) {
            if (intent.getStringExtra(MAJOR_RESOURCE)?.isNotBlank()!!) {
                majorResource = intent.getStringExtra(MAJOR_RESOURCE).toString()
            }
        }

        // Falls back to the player id when no usable minor resource is given
        if (intent.hasExtra(MINOR_RESOURCE)) {
            // With playerId "123" and a minor extra of "", minorResource becomes "123".
            if (intent.getStringExtra(MINOR_RESOURCE)?.isNotBlank()!!) {
                minorResource = intent.getStringExtra(MINOR_RESOURCE).toString()
            }else {
                minorResource = playerId
            }
        }else {
            minorResource = playerId
        }

        super.onCreate(savedInstanceState)
        setContentView(R.layout.redesign_player_page)
        // The activity is kept as a Context so the click listener set in populateViews can pass it
        // on.
        context = this

        playerName = findViewById(R.id.redesign_player_page_player_name)
        playerFeatureImage = findViewById(R.id.redesign_player_page_player_feature_image)
        playerHeroImage = findViewById(R.id.redesign_player_page_player_hero_image)
        playerStat1Label = findViewById(R.id.redesign_player_page_player_stat1_label)
        playerStat1Value = findViewById(R.id.redesign_player_page_player_stat1_value)
        playerStat2Label = findViewById(R.id.redesign_player_page_player_stat2_label)
        playerStat2Value = findViewById(R.id.redesign_player_page_player_stat2_value)
        playerStat3Label = findViewById(R.id.redesign_player_page_player_stat3_label)
        playerStat3Value = findViewById(R.id.redesign_player_page_player_stat3_value)
        moreInfoButton = findViewById(R.id.redesign_player_page_view_more_button)
        playerStat1Container = findViewById(R.id.redesign_player_page_player_stat1_container)
        playerStat2Container = findViewById(R.id.redesign_player_page_player_stat2_container)
        playerStat3Container = findViewById(R.id.redesign_player_page_player_stat3_container)

        // The spinner is shown before the suspending fetch and hidden after populateViews, so it
        // covers the whole load.
        launch {
            val url = "${getString(R.string.base_url)}/Stats/Player/$playerId"
            postShowSpinner()
            val client = CoroutineNetworkingManager.Builder(url)
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()
            // If the result is null, populateViews does nothing, but the spinner is still hidden.
            val data: PlayerData? = client.fetchDataFromUrl(PlayerData::class.java)
            populateViews(data)
            postHideSpinner()
        }
    }

    /**
     * Up to three leader stats fill the three slots in list order, and only the slots that have an
     * entry are shown. With two stats, slots 1 and 2 are filled and shown, and slot 3 is left as
     * the layout defines it.
     */
    fun populateViews(playerData: PlayerData?){
        playerData?.let {
            // The image is requested only for a non-blank URL, and Picasso loads it into the hero
            // image view.
            if (!it.player_card.fullFeatureImageUrl.isNullOrBlank()) {
                Picasso.get().load(it.player_card.fullFeatureImageUrl).into(playerHeroImage)
            }

            playerName.text = it.player_card.name

            if (playerData.leaderStats.size > 0) {
                playerStat1Label.text = playerData.leaderStats[0].statName
                playerStat1Value.text = playerData.leaderStats[0].statValueShort
                playerStat1Container.show()
            }

            if (playerData.leaderStats.size > 1) {
                playerStat2Label.text = playerData.leaderStats[1].statName
                playerStat2Value.text = playerData.leaderStats[1].statValueShort

                playerStat2Container.show()
            }

            if (playerData.leaderStats.size > 2) {
                playerStat3Label.text = playerData.leaderStats[2].statName
                playerStat3Value.text = playerData.leaderStats[2].statValueShort

                playerStat3Container.show()
            }

            // Each call sets a new listener, which replaces the one set before it.
            moreInfoButton.setOnClickListener {
                // A blank deep link falls back to opening PlayerActivity with the player's id from
                // the fetched data.
                if (playerData.player_card.deepLinkUrl.isNotBlank()) {
                    YCUrlResolver.get()?.resolveUrl(playerData.player_card.deepLinkUrl, context)
                }else {
                    startActivity(PlayerActivity.getIntent(context, playerData.id))
                }
            }
        }
    }

    /**
     * Both analytics getters return the values fixed in onCreate from the intent extras or their
     * fallbacks.
     */
    override fun getAnalyticsMinorString(): String {
        return minorResource
    }

    override fun getAnalyticsMajorString(): String {
        return majorResource
    }
}
