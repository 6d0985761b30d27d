/*
 * Fills a RecyclerView card that shows the seats held for one ticketed event: event name, date and
 * time, an optional sponsor logo, a QR code built from the event's barcode, one striped row per
 * ticket and a row of action buttons. bind applies the card style, then either asks the loader for
 * the ticket event when the card has none or passes the event to bindCurrentSeats.
 * bindCurrentSeats fills the fixed views and calls inflateSeats and inflateButtons to rebuild the
 * two dynamic containers. Both containers are cleared before new rows are added, so binding the
 * same holder again replaces its rows rather than appending to them. The update overrides recolor
 * the fixed text views and the seat column headers during styling.
 */
package com.belravel.nba.mobile.home.recycler.authgatedviewholders

import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.common.integration.util.URLResolver
import com.belravel.nba.mobile.accounts.data.Button
import com.belravel.nba.mobile.accounts.data.Event
import com.belravel.nba.mobile.accounts.data.Ticket
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.belravel.nba.mobile.web.WebActivity
import com.belravel.nba.mobileapp.R

/**
 * UI for authenticated G46 Implementation
 */

class CardCurrentSeatInfoG46ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?) : BaseViewHolder(itemView) {
    private val eventDate: TextView = itemView.findViewById(R.id.g46_date)
    private val eventTime: TextView = itemView.findViewById(R.id.g46_time)
    private val eventNameText: TextView = itemView.findViewById(R.id.g46_event_name)
    private val sponsorImage:ImageView=itemView.findViewById(R.id.g46_sponsor_image)
    /**
     * Column headers above the seat rows; they are recolored by the tint overrides, while the
     * per-ticket rows get their colors in inflateSeats.
     */
    private val sectionTitle: TextView = itemView.findViewById(R.id.g46_seat_section)
    private val rowTitle: TextView = itemView.findViewById(R.id.g46_seat_row)
    private val seatTitle: TextView = itemView.findViewById(R.id.g46_seat_number)

    private val buttonContainer: ViewGroup = itemView.findViewById(R.id.g46_button_container)

    private val divider: View = itemView.findViewById(R.id.g46_divider)
    private val dottedDivider: View = itemView.findViewById(R.id.g46_dotted_divider)

    private val seatingHeaderContainer: ViewGroup = itemView.findViewById(R.id.seating_header_container)
    /**
     * Holds one inflated row per ticket and is emptied at the start of each inflateSeats call.
     */
    private val seatingDetails: ViewGroup = itemView.findViewById(R.id.seating_details)
    private val featureImage: ImageView = itemView.findViewById(R.id.g46_feature_image)



    override fun bind(card: ShadowCard) {
        val cardStyle = card.style
        // Styling runs before the data check, so the card's colors apply even while its ticket
        // event is still loading.
        updateStyling(cardStyle)

        // Load ticket events first if the card has none yet
        if (Card.getTicketEvents(card) == null) {
            // With no events yet, nothing else is bound in this pass, and a null loader means no
            // load is requested; adapterPosition tells the loader which item the request is for.
            loader?.loadDataFor(card, adapterPosition)
        } else {
            Card.getTicketEvents(card)?.let { bindCurrentSeats(it, card) }
         }
    }

    private fun bindCurrentSeats(ticketEvent: Event, card: ShadowCard) {
        // With no tickets the method returns before touching any view, so text, images, seats,
        // buttons and dividers keep whatever this holder showed before.
        if (ticketEvent.tickets == null|| ticketEvent.tickets.isEmpty()){
            return
        }
            val sponsorUrl = card.style.sponsorLogoUrl
        if (!TextUtils.isEmpty(sponsorUrl)) {
            // The URL is trimmed before loading so leading or trailing spaces in the style value
            // do not reach the request.
            Glide.with(context)
                .load(sponsorUrl.trim())
                .into(sponsorImage)
            sponsorImage.show()
        } else {
            sponsorImage.hide()
        }

            eventNameText.text = ticketEvent.eventName
            eventDate.text = ticketEvent.formattedDate
            eventTime.text =  ticketEvent.formattedTime

            // Shown up front so a hide from an earlier binding of this recycled holder is undone;
            // the last branch below hides it again when there is nothing to display.
            featureImage.show()

            // The QR code, drawn at 200 by 200, takes priority, and the style's cardImage is used
            // only when no bitmap is produced.
            val bitmap = UiUtils.getQRCodeBitmap(ticketEvent.barCode,200,200)
            if (bitmap != null) {
                featureImage.setImageBitmap(bitmap)
            } else if (!TextUtils.isEmpty(card.style.cardImage)) {
                // Fallback to image from style card config
                Glide.with(context)
                    .load(card.style.cardImage)
                    .into(featureImage)
            } else {
                // Neither image exists, hide
                featureImage.hide()
            }
        inflateSeats(ticketEvent.tickets, card.style)
        inflateButtons(ticketEvent.buttons, card.style, card.additionalCardData)

            divider.setBackgroundColor(card.style.getCardTertiaryTintColor(context))
            // The cast requires the dotted divider's background to be a GradientDrawable,
            // otherwise it throws ClassCastException. Its stroke is redrawn as a 1dp dashed line
            // with 12dp dashes and 12dp gaps in the tertiary tint.
            val shape = dottedDivider.background as GradientDrawable
        shape.setStroke(
                UiUtils.dpToPixels(1),
                card.style.getCardTertiaryTintColor(context),
                UiUtils.dpToPixels(12).toFloat(),
                UiUtils.dpToPixels(12).toFloat()
            )
        }


    /**
     * Builds the single fallback button used when the event has no buttons of its own: a
     * title-only button whose click runs onClickAction.
     */
    private fun inflateCMSButton(buttonText: String?, onClickAction: View.OnClickListener, style: Style) {
        val v = inflater.inflate(com.brooklynnets.android.R.layout.card_new_button, buttonContainer, false) as LinearLayout
        // Zero width with weight 1 gives each button an equal share of the container, so two
        // buttons each get half of it.
        val params = LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT,
            1f
        )
        v.layoutParams = params
        val buttonTitle: TextView = v.findViewById(com.brooklynnets.android.R.id.card_new_button_title)
        val buttonImage: ImageView = v.findViewById(com.brooklynnets.android.R.id.card_new_button_image)
        // This local shadows the field: the listener and background go on the inner holder, while
        // this.buttonContainer below is the card's row that receives the inflated view.
        val buttonContainer: ViewGroup = v.findViewById(com.brooklynnets.android.R.id.card_new_button_holder)


        buttonImage.hide()
        buttonTitle.show()
        buttonTitle.text = buttonText
        buttonContainer.setOnClickListener(onClickAction)
        buttonTitle.setTextColor(style.getCardSecondaryTintTextColor(context))
        buttonContainer.background = GradientDrawable().getStyledRectangleDrawable(style.getCardSecondaryTintColor(context), style.getCardSecondaryTintColor(context), 1, 20)
        this.buttonContainer.addView(v)
    }

    private fun inflateButtons(buttons: List<Button>?, style: Style, additionalCardData: HashMap<String, String>?) {
        // Cleared first so rebinding does not stack the previous event's buttons beside the new
        // ones.
        this.buttonContainer.removeAllViews()
        if (buttons.isNullOrEmpty()) {
            // Without event buttons, a buttonUrl entry in additionalCardData yields one button;
            // without that entry the whole row is hidden.
            if (additionalCardData?.containsKey("buttonUrl") == true) {
                val onClickAction = View.OnClickListener {
                    val resolver = YCUrlResolver.get()
                    // Because of the safe call, a null resolver makes the click do nothing.
                    resolver?.resolveUrl(additionalCardData["buttonUrl"], context)
                }
                // The label falls back to View my Tickets when buttonLabel is missing or empty.
                val onClickText = if (additionalCardData.containsKey("buttonLabel") && !additionalCardData["buttonLabel"].isNullOrEmpty()) { additionalCardData["buttonLabel"] } else { "View my Tickets" }
                inflateCMSButton(onClickText, onClickAction, style)
                buttonContainer.show()
            } else {
                buttonContainer.hide()
            }
            return
        } else {
            buttonContainer.show()
        }

        buttons.forEach {
            val v = inflater.inflate(com.brooklynnets.android.R.layout.card_new_button, buttonContainer, false) as LinearLayout
            val params = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
            )
            v.layoutParams = params
            val buttonTitle: TextView = v.findViewById(com.brooklynnets.android.R.id.card_new_button_title)
            val buttonImage: ImageView = v.findViewById(com.brooklynnets.android.R.id.card_new_button_image)
            val buttonContainer: ViewGroup = v.findViewById(com.brooklynnets.android.R.id.card_new_button_holder)


            // Three layouts are possible: image only, title only, or both with the title padded
            // 5dp from the image. When both are blank, no branch runs and the views keep the
            // inflated layout's defaults.
            if(!it.imageURL.isNullOrBlank() && it.title.isNullOrBlank()){
                buttonImage.show()
                buttonTitle.hide()
                Glide.with(context).load(it.imageURL.trim()).into(buttonImage)
            } else if (!it.title.isNullOrBlank() && it.imageURL.isNullOrBlank()){
                buttonImage.hide()
                buttonTitle.show()
                buttonTitle.text = it.title
            } else{
                if(!it.imageURL.isNullOrBlank() && !it.title.isNullOrBlank()) {
                    buttonImage.show()
                    buttonTitle.show()
                    buttonTitle.text = it.title
                    buttonTitle.setPadding(UiUtils.dpToPixels(5),0,0,0)
                    Glide.with(context).load(it.imageURL.trim()).into(buttonImage)
                }
            }
            // The listener sits on the whole inflated view, not on the inner holder as in
            // inflateCMSButton. Links flagged isYCLink go through the resolver with PUSH_TOP, and
            // any other link opens WebActivity with the URL string as an extra.
            v.setOnClickListener { _ ->
                if (it.yCUrl.isYCLink){
                    val resolver = YCUrlResolver.get()
                    resolver?.resolveUrl(it.yCUrl, context, URLResolver.LaunchType.PUSH_TOP)
                } else {
                    // Other links open in the in-app web view
                    val intent = Intent(context, WebActivity::class.java)
                    intent.putExtra("Web activity extra url", it.yCUrl.toStringUrl())
                    context.startActivity(intent)
                }
            }
            buttonTitle.setTextColor(style.getCardSecondaryTintTextColor(context))
            buttonContainer.background = GradientDrawable().getStyledRectangleDrawable(style.getCardSecondaryTintColor(context), style.getCardSecondaryTintColor(context), 1, 20)

            this.buttonContainer.addView(v)
        }
    }

    /**
     * Adds one row per ticket showing section, row and seat, all in the primary text color.
     */
    private fun inflateSeats(tickets: List<Ticket>, style: Style) {
        this.seatingDetails.removeAllViews()
        tickets.forEachIndexed { index, seat ->
            val v = inflater.inflate(com.brooklynnets.android.R.layout.card_g46_seat, seatingDetails, false) as LinearLayout
            val section: TextView = v.findViewById(com.brooklynnets.android.R.id.section)
            val row: TextView = v.findViewById(com.brooklynnets.android.R.id.row)
            val seatNumber: TextView = v.findViewById(com.brooklynnets.android.R.id.seat_number)
            section.setTextColor(style.getCardPrimaryTextColor(context))
            row.setTextColor(style.getCardPrimaryTextColor(context))
            seatNumber.setTextColor(style.getCardPrimaryTextColor(context))
            // Rows alternate backgrounds: even indices use the border color and odd ones use the
            // card background, so with three tickets rows 0 and 2 match and row 1 differs.
            if (index % 2 == 0) {
                v.background = GradientDrawable().getStyledRectangleDrawable(style.getCardBorderColor(context), style.getCardBorderColor(context), 1, 0)
            } else {
                v.background = GradientDrawable().getStyledRectangleDrawable(style.getCardBGColor(context), style.getCardBGColor(context), 1, 0)
            }

            section.text = seat.section
            row.text = seat.row
            seatNumber.text = seat.seat
            this.seatingDetails.addView(v)
        }
    }

    /**
     * Each of these hooks recolors only the fixed views named in its body.
     */
    override fun updateCardPrimaryTextColor(color:Int){
        eventDate.setTextColor(color)
        eventTime.setTextColor(color)
        eventNameText.setTextColor(color)
    }
    override fun updateCardPrimaryTintTextColor(color:Int){
        sectionTitle.setTextColor(color)
        rowTitle.setTextColor(color)
        seatTitle.setTextColor(color)
    }
    /**
     * Each header gets its own new drawable because a single drawable instance would be shared
     * between the three views.
     */
    override fun updateCardPrimaryTintColor(color:Int){
        sectionTitle.background = GradientDrawable().getStyledRectangleDrawable(color,color,1,10)
        rowTitle.background = GradientDrawable().getStyledRectangleDrawable(color,color,1,10)
        seatTitle.background = GradientDrawable().getStyledRectangleDrawable(color,color,1,10)
    }
}
