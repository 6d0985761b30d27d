/*
 * Shows one promotion entry in a card as an icon, a name and the entry's date, then applies the
 * card's style.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.brooklynnets.android.R
import com.squareup.picasso.Picasso
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.DateFormatter
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.recycler.BaseViewHolder

import java.text.SimpleDateFormat

/**
 * UI for authenticated G57 implementation
 */

class CardPicksActivityG57ViewHolder (itemView: View) : BaseViewHolder(itemView){
    private val activityIconView: ImageView = itemView.findViewById(R.id.card_activity_icon)
    private val activityTitleView: TextView = itemView.findViewById(R.id.card_activity_title)
    private val activityDateView: TextView = itemView.findViewById(R.id.card_activity_date)

    override fun bind(card: ShadowCard) {
        // When the card has no entry item, the views are left as they were and only styling is
        // applied.
        val item = Card.getPromotionEntryItem(card)

        item?.let {
            activityTitleView.text = it.name
            Picasso.get().load(it.imageUrl).into(activityIconView)

            try {
                // The ISO 8601 entry date is reformatted as two-digit month, day and year in the
                // device's default locale and time zone; any parse or format failure is logged and
                // leaves the date text unchanged.
                val date = DateFormatter.parseIso8601(it.entryDate)
                activityDateView.text = SimpleDateFormat("MM/dd/yy").format(date).toString()
            } catch (e: Exception) {
                DLog.e("Date parsing failed for PicksActivity card", e)
            }
        }
        val cardStyle = card.style
        // Styling runs after the content, so the color overrides below apply whether or not an
        // item was found.
        updateStyling(cardStyle)
    }

    override fun updateCardPrimaryTextColor(color:Int){
        activityTitleView.setTextColor(color)
    }

    override fun updateCardSecondaryTextColor(color: Int) {
        activityDateView.setTextColor(color)
    }
}
