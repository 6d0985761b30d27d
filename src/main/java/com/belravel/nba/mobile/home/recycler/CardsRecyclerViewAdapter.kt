/*
 * Maps each entry of cards to a view type in getItemViewType, builds the matching holder in
 * onCreateViewHolder and binds it in onBindViewHolder, so the three must agree on the type
 * constants. Shadow-card holders get the loader, the popup, miscDataProvider and this adapter as
 * their ViewHolderCacheProvider. State they keep therefore survives recycling in the adapter's
 * maps, keyed by position. Detach events reach BaseViewHolder.onDetachedFromWindow.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belravel.common.android.ads.AdsData
import com.belravel.nba.mobile.home.cards.AdCard
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.RedesignCardsListPopup
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardCurrentSeatInfoG46ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardPicksActivityG57ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOProfileH15ViewHolder
import com.belravel.nba.mobile.home.recycler.eventcalendarviewholders.CardEventCalendarD33ViewHolder
import com.belravel.nba.mobile.home.recycler.authgatedviewholders.CardSSOFormH16ViewHolder
import com.belravel.nba.mobile.web.WebActivity
import com.brooklynnets.android.R
import com.squareup.picasso.Picasso
import java.util.GregorianCalendar

/**
 * Shows [cards]: each shadow card in the holder of its layout (G46 the user's seats for the next
 * event, G57 a promotion entry, H15 the user's profile header, H16 the user's profile form, D33 the venue's event calendar), each inline ad as a row opening
 * its page. A card of a layout the app has no holder for takes no room. It keeps what the cards
 * leave for each other by position ([ViewHolderCacheProvider]).
 */
class CardsRecyclerViewAdapter(
    private val context: Context?,
    private val activity: FragmentActivity?,
    private val analyticsMajor: String,
    private val league: String,
    private val loader: RecyclerViewDataLoader,
    private val popup: RedesignCardsListPopup,
    private val actionProvider: CardsActionProvider,
    private val miscDataProvider: MiscDataProvider
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ViewHolderCacheProvider {

    /**
     * Read on every count, type and bind call; after replacing it the adapter must be notified for
     * the list to show the change.
     */
    var cards: List<Card>? = null

    /**
     * Keyed by adapter position, not by card, so an entry follows whatever card sits at that
     * position; the maps live as long as the adapter and nothing here clears them.
     */
    private val h15ProfileImageCache = HashMap<Int, Bitmap>()
    private val h16SSOFormCache = HashMap<Int, Map<String, String>>()
    private val cardCollapseStateCache = HashMap<Int, Boolean>()
    private val d33CurrentMonth = HashMap<Int, GregorianCalendar>()

    override fun getH15ProfileImageCache(): MutableMap<Int, Bitmap> = h15ProfileImageCache
    override fun getH16SSOFormCache(): MutableMap<Int, Map<String, String>> = h16SSOFormCache
    override fun getCardCollapseStateCache(): MutableMap<Int, Boolean> = cardCollapseStateCache
    override fun getD33CurrentMonth(): MutableMap<Int, GregorianCalendar> = d33CurrentMonth

    /**
     * Zero while cards is null, so the list then asks for no types or bindings, which is why the
     * non-null assertions below hold.
     */
    override fun getItemCount(): Int = cards?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        val card = cards!![position]
        if (card is AdCard) return TYPE_AD
        // The layout is upper-cased first, so "h15" and "H15" both give TYPE_H15; any card that is
        // not an AdCard is cast to ShadowCard, and an unknown layout gives TYPE_NONE.
        return when ((card as ShadowCard).layout.uppercase()) {
            "G46" -> TYPE_G46
            "G57" -> TYPE_G57
            "H15" -> TYPE_H15
            "D33" -> TYPE_D33
            "H16" -> TYPE_H16
            else -> TYPE_NONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each type builds its own layout's holder; TYPE_NONE and any other value get a GONE view,
        // which is how a card with an unknown layout takes no room.
        return when (viewType) {
            TYPE_G46 -> CardCurrentSeatInfoG46ViewHolder(inflater.inflate(R.layout.card_current_seat_info_g46, parent, false), loader)
            TYPE_G57 -> CardPicksActivityG57ViewHolder(inflater.inflate(R.layout.card_picks_activity_g57, parent, false))
            TYPE_H15 -> CardSSOProfileH15ViewHolder(inflater.inflate(R.layout.card_sso_profile_h15, parent, false), loader, miscDataProvider, this, popup)
            TYPE_D33 -> CardEventCalendarD33ViewHolder(inflater.inflate(R.layout.card_event_calendar_d33, parent, false), loader, this)
            TYPE_H16 -> CardSSOFormH16ViewHolder(inflater.inflate(R.layout.card_sso_form_h16, parent, false), loader, this, miscDataProvider, popup)
            TYPE_AD -> AdViewHolder(inflater.inflate(R.layout.home_list_row, parent, false))
            else -> EmptyViewHolder(View(parent.context).apply { visibility = View.GONE })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val card = cards!![position]
        // The empty holder matches neither branch and is never bound.
        when (holder) {
            is BaseViewHolder -> holder.bind(card as ShadowCard)
            is AdViewHolder -> holder.bind((card as AdCard).ad)
        }
    }

    /**
     * Lets a card holder release what it holds when its row leaves the window, before
     * RecyclerView's own handling runs.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        (holder as? BaseViewHolder)?.onDetachedFromWindow()
        super.onViewDetachedFromWindow(holder)
    }

    private inner class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val title: TextView = itemView.findViewById(R.id.home_list_item_title)
        private val image: ImageView = itemView.findViewById(R.id.home_list_item_image)

        fun bind(ad: AdsData.Ad) {
            title.text = ad.title
            // The row layout's detail view is hidden for every ad.
            itemView.findViewById<View>(R.id.home_list_item_detail).visibility = View.GONE
            // Without an image URL the image view is hidden; otherwise it is shown again, since a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(ad.image_url)) {
                image.visibility = View.GONE
            } else {
                image.visibility = View.VISIBLE
                Picasso.get().load(ad.image_url).into(image)
            }
            // Set on every bind, so it replaces the listener of the ad the row showed before; a
            // tap on an ad with no clickthrough URL does nothing.
            itemView.setOnClickListener {
                if (TextUtils.isEmpty(ad.clickthrough_url)) return@setOnClickListener
                val intent = Intent(itemView.context, WebActivity::class.java)
                intent.putExtra("Web activity extra url", ad.clickthrough_url)
                itemView.context.startActivity(intent)
            }
        }
    }

    private class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        /**
         * The view types only need to differ from each other; TYPE_NONE is also what
         * getItemViewType gives for unknown layouts.
         */
        private const val TYPE_NONE = 0
        private const val TYPE_AD = 1
        private const val TYPE_G46 = 2
        private const val TYPE_G57 = 3
        private const val TYPE_H15 = 4
        private const val TYPE_D33 = 33
        private const val TYPE_H16 = 16
    }
}
