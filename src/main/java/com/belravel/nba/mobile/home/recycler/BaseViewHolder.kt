/*
 * Base of the card holders. CardsRecyclerViewAdapter creates a subclass for each card layout,
 * calls bind with the ShadowCard at its position, and calls onDetachedFromWindow when the row
 * leaves the window. updateStyling fans a Style out to eleven open colour hooks, resolving each
 * colour with the holder's context; only the background hook has a default body.
 */
package com.belravel.nba.mobile.home.recycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style

/**
 * A card of the cards list on screen. [bind] shows a card; [updateStyling] hands each colour of
 * the card's style to its update method, which a holder overrides for the views it colours (the
 * card's background takes the card colour unless a holder does otherwise).
 */
abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Read from itemView on each access, so it is always the context of the holder's current view.
     */
    val context: Context
        get() = itemView.context

    /**
     * A fresh lookup on each access, taken from itemView's context rather than cached.
     */
    val inflater: LayoutInflater
        get() = LayoutInflater.from(itemView.context)

    /** The card's view as the analytics see it. */
    val cardView = CardView()

    /** The minor type this card reports under, once [overrideAnalyticsTypeMinor] has set it. */
    var analyticsTypeMinor: String = ""
        /**
         * Only overrideAnalyticsTypeMinor writes it, so a holder that was never overridden reads
         * it as empty.
         */
        private set

    abstract fun bind(card: ShadowCard)

    /** Reports this card under [typeMinor] (see [RedesignAnalyticsReporter.buildAnalyticsTypeMinor]). */
    fun overrideAnalyticsTypeMinor(typeMinor: String) {
        analyticsTypeMinor = typeMinor
    }

    /** A card's view: [redesignAnalyticsReporter] names what it reports. */
    class CardView {
        val redesignAnalyticsReporter = RedesignAnalyticsReporter()
    }

    /**
     * The colours go out in this fixed order, each resolved through the style with this holder's
     * context, so a hook overridden for a later colour runs after the earlier ones.
     */
    fun updateStyling(style: Style) {
        updateCardBGColor(style.getCardBGColor(context))
        updateCardBorderColor(style.getCardBorderColor(context))
        updateCardPrimaryTextColor(style.getCardPrimaryTextColor(context))
        updateCardSecondaryTextColor(style.getCardSecondaryTextColor(context))
        updateCardTertiaryTextColor(style.getCardTertiaryTextColor(context))
        updateCardPrimaryTintColor(style.getCardPrimaryTintColor(context))
        updateCardSecondaryTintColor(style.getCardSecondaryTintColor(context))
        updateCardTertiaryTintColor(style.getCardTertiaryTintColor(context))
        updateCardPrimaryTintTextColor(style.getCardPrimaryTintTextColor(context))
        updateCardSecondaryTintTextColor(style.getCardSecondaryTintTextColor(context))
        updateCardTertiaryTintTextColor(style.getCardTertiaryTintTextColor(context))
    }

    open fun updateCardBGColor(color: Int) {
        itemView.setBackgroundColor(color)
    }

    /**
     * These hooks do nothing by default, so a holder that does not override one leaves that colour
     * unused.
     */
    open fun updateCardBorderColor(color: Int) {}
    open fun updateCardPrimaryTextColor(color: Int) {}
    open fun updateCardSecondaryTextColor(color: Int) {}
    open fun updateCardTertiaryTextColor(color: Int) {}
    open fun updateCardPrimaryTintColor(color: Int) {}
    open fun updateCardSecondaryTintColor(color: Int) {}
    open fun updateCardTertiaryTintColor(color: Int) {}
    open fun updateCardPrimaryTintTextColor(color: Int) {}
    open fun updateCardSecondaryTintTextColor(color: Int) {}
    open fun updateCardTertiaryTintTextColor(color: Int) {}

    /** The card has left the screen: let go of what it holds on to. */
    open fun onDetachedFromWindow() {}
}
