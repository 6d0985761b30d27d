/*
 * Renders a venue event calendar card in a home-screen RecyclerView and handles month navigation,
 * collapsing to a single week, subscribing and opening the events of a tapped day. The holder
 * serves the CalendarView in three roles: it supplies each day cell as the CalendarAdapter,
 * records month changes and handles day clicks. Per-position maps from the ViewHolderCacheProvider
 * hold the collapsed flag and the shown month, so a position keeps them when it is bound again.
 * bind stores the event data and style and then calls setUpCalendar, which sets the cell width
 * that getDay reads.
 */
package com.belravel.nba.mobile.home.recycler.eventcalendarviewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brooklynnets.android.R
import com.squareup.picasso.Picasso
import com.belravel.common.android.ui.UiUtils
import com.belravel.common.android.ui.calendar.CalendarAdapter
import com.belravel.common.android.ui.calendar.CalendarView
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener
import com.belravel.common.android.ui.calendar.OnCalendarClickListener
import com.belravel.common.android.ui.getStyledRectangleDrawable
import com.belravel.common.android.ui.hide
import com.belravel.common.android.ui.show
import com.belravel.nba.mobile.calendar.data.Event
import com.belravel.nba.mobile.calendar.events.VenueCalendarData
import com.belravel.nba.mobile.calendar.events.VenueEvent
import com.belravel.nba.mobile.home.cards.Card
import com.belravel.nba.mobile.home.cards.RecyclerViewDataLoader
import com.belravel.nba.mobile.home.cards.ShadowCard
import com.belravel.nba.mobile.home.cards.Style
import com.belravel.nba.mobile.home.recycler.BaseViewHolder
import com.belravel.nba.mobile.home.recycler.ViewHolderCacheProvider
import com.belravel.nba.mobile.util.LogoFactory
import com.belravel.nba.mobile.util.config.Config
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.math.min

/**
 * The constructor requires a non-null viewHolderCache; the init block throws
 * IllegalArgumentException without it.
 */
class CardEventCalendarD33ViewHolder(itemView: View, private val loader: RecyclerViewDataLoader?, viewHolderCache: ViewHolderCacheProvider?) : BaseViewHolder(itemView),
    OnCalendarChangeListener, OnCalendarClickListener, CalendarAdapter {

    /**
     * Maps adapter position to the collapsed flag; the map comes from the provider, so the entries
     * outlive this holder and are read by whichever holder binds that position next.
     */
    private val collapseStateCache: MutableMap<Int, Boolean>
    /**
     * Maps adapter position to the month last reported by onMonthChanged; bind restores current
     * from it.
     */
    private val currentMonthcache: MutableMap<Int, GregorianCalendar>

    /**
     * Formats the title as the full month name and four-digit year in the device locale.
     */
    private val monthNameFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    private val calendarMonthInfo: ViewGroup = itemView.findViewById(R.id.card_calendar_month_info)
    private val calendarCollapseContainer: ViewGroup = itemView.findViewById(R.id.calendar_collapse_container)
    private val calendarSubscribeContainer: ViewGroup = itemView.findViewById(R.id.calendar_subscribe_container)
    private val calendarMonth: TextView = itemView.findViewById(R.id.card_calendar_month_text)
    private val sun: TextView = itemView.findViewById(R.id.card_sun)
    private val mon: TextView = itemView.findViewById(R.id.card_mon)
    private val tue: TextView = itemView.findViewById(R.id.card_tue)
    private val wed: TextView = itemView.findViewById(R.id.card_wed)
    private val thu: TextView = itemView.findViewById(R.id.card_thu)
    private val fri: TextView = itemView.findViewById(R.id.card_fri)
    private val sat: TextView = itemView.findViewById(R.id.card_sat)
    private val calendarView: CalendarView = itemView.findViewById(R.id.calendar)
    private val prevIcon: ImageView = itemView.findViewById(R.id.decrement_month_button)
    private val nextIcon: ImageView = itemView.findViewById(R.id.increment_month_button)
    private val collapseIcon: ImageView = itemView.findViewById(R.id.calendar_collapse)
    private val subscribeIcon: ImageView = itemView.findViewById(R.id.calendar_subscribe)

    private lateinit var style: Style
    private lateinit var current: GregorianCalendar
    private lateinit var venueCalendarData: VenueCalendarData

    /**
     * Width and height of a square day cell in pixels, computed in setUpCalendar and read by
     * getDay for every cell.
     */
    private var CAL_CELL_WIDTH = 0
    private var isCollapsed = false
    private lateinit var league: String

    override fun bind(card: ShadowCard) {
        // The loader only requests the data; the card is bound again once it arrives.
        if (Card.getEventCalendar(card) == null) {
            loader?.loadDataFor(card, adapterPosition)
            return
        }

        venueCalendarData = Card.getEventCalendar(card)!!
        style = card.style
        league = card.getParameters().league

        // Only the first bind of a position seeds the flag from the card's "collapsed" value;
        // later binds keep whatever switchCalendarMode stored. parseBoolean gives true only for
        // "true" in any letter case, so other text and blank values leave the card expanded.
        if (!collapseStateCache.containsKey(adapterPosition)) {
            var isDataCollapsed = false
            if (card.getAdditionalCardData() != null) {
                if (card.getAdditionalCardData().containsKey("collapsed")) {
                    val collapsed = card.getAdditionalCardData()["collapsed"]
                    if (collapsed != null && !collapsed.isBlank()) {
                        isDataCollapsed = java.lang.Boolean.parseBoolean(card.getAdditionalCardData()["collapsed"])
                    }
                }
            }
            collapseStateCache[adapterPosition] = isDataCollapsed
        }

        // Comparing with true turns a missing entry into false.
        isCollapsed = collapseStateCache[adapterPosition] == true

        // With no cached month for this position, current keeps the value it had from earlier use
        // of this holder.
        if (currentMonthcache.containsKey(adapterPosition)) {
            current = currentMonthcache[adapterPosition]!!
        }
        updateStyling(card.style)

        setUpCalendar()
    }

    fun setUpCalendar() {
        // Splits the display width, less the card margin plus 20dp, into seven columns and
        // truncates. For example, a width of 1080 with the margin term at 108 pixels gives 972 / 7
        // = 138.86, so cells are 138 pixels.
        CAL_CELL_WIDTH = ((Config.DISPLAY_WIDTH - UiUtils.dpToPixels(style.cardHorizontalMargin.marginInDp + 20)) / 7f).toInt()

        calendarView.invalidateDays()

        calendarView.setWeekMode(isCollapsed)
        calendarView.setOnCalendarChangeListener(this)
        calendarView.setOnCalendarClickListener(this)
        calendarView.setCalendarAdapter(this)
        // Direction 0 moves to the next month and 1 to the previous one; any other value is
        // ignored.
        calendarView.setOnSwipeListener { direction ->
            if (direction == 0) {
                calendarView.incrementMonth()
            }
            if (direction == 1) {
                calendarView.decrementMonth()
            }
        }
        // Asks the parent not to intercept the gesture so horizontal swipes reach the calendar
        // rather than the scrolling list. Returning false leaves the event to CalendarView's own
        // handling.
        calendarView.setOnTouchListener { calendar: View, _: MotionEvent ->
            calendar.getParent().requestDisallowInterceptTouchEvent(true)
            false
        }
        prevIcon.setOnClickListener { calendarView.decrementMonth() }
        nextIcon.setOnClickListener { calendarView.incrementMonth() }

        // Fails fast if the event data or the current month have not been set yet
        venueCalendarData
        current

        val monthDrawable = GradientDrawable()
        calendarMonthInfo.background = monthDrawable.getStyledRectangleDrawable(Color.TRANSPARENT, style.getCardBorderColor(context), 1, 4)

        // Collapsed mode shows the toggle filled with the tint color and tinted text color, while
        // expanded mode keeps it transparent with primary text color. switchCalendarMode applies
        // the same pair.
        if (isCollapsed) {
            val collapseContainerDrawable = GradientDrawable()
            calendarCollapseContainer.background = collapseContainerDrawable.getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardBorderColor(context), 1, 4)
            collapseIcon.setColorFilter(style.getCardPrimaryTintTextColor(context))
        } else {
            val collapseContainerDrawable = GradientDrawable()
            calendarCollapseContainer.background = collapseContainerDrawable.getStyledRectangleDrawable(Color.TRANSPARENT, style.getCardBorderColor(context), 1, 4)
            collapseIcon.setColorFilter(style.getCardPrimaryTextColor(context))
        }

        val subscribeContainerDrawable = GradientDrawable()
        calendarSubscribeContainer.background = subscribeContainerDrawable.getStyledRectangleDrawable(Color.TRANSPARENT, style.getCardBorderColor(context), 1, 4)

        // Listeners are assigned again on every bind, so each one works with the fields of the
        // card bound most recently.
        calendarCollapseContainer.setOnClickListener {
            switchCalendarMode()
        }
        calendarSubscribeContainer.setOnClickListener {
            // Opens the schedule download link through the URL resolver only when it is non-blank;
            // nothing happens if the resolver is null.
            if (venueCalendarData.scheduleDownloadUrl != null && !venueCalendarData.scheduleDownloadUrl.isBlank()) {
                val resolver = YCUrlResolver.get()
                resolver?.resolveUrl(venueCalendarData.scheduleDownloadUrl, context)
            }
        }
    }

    /**
     * The styling is chosen from the old flag because it describes the new state. The flag is then
     * flipped and written to the cache, so a later bind of this position restores the mode.
     */
    fun switchCalendarMode() {
        if (isCollapsed) {
            val collapseContainerDrawable = GradientDrawable()
            calendarCollapseContainer.background = collapseContainerDrawable.getStyledRectangleDrawable(Color.TRANSPARENT, style.getCardBorderColor(context), 1, 4)
            collapseIcon.setColorFilter(style.getCardPrimaryTextColor(context))
        } else {
            val collapseContainerDrawable = GradientDrawable()
            calendarCollapseContainer.background = collapseContainerDrawable.getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardBorderColor(context), 1, 4)
            collapseIcon.setColorFilter(style.getCardPrimaryTintTextColor(context))
        }

        calendarView.setWeekMode(!isCollapsed)
        isCollapsed = !isCollapsed
        collapseStateCache[adapterPosition] = isCollapsed
    }

    /**
     * Inflates a new cell on every call without a parent, so the layout params are set explicitly
     * to the square cell size.
     */
    override fun getDay(day: GregorianCalendar, inMonth: Boolean, selectedDay: Boolean, today: Boolean): View {
        val dayContainer = inflater.inflate(R.layout.card_calendar_day, null)
        val dayLayout = dayContainer.findViewById<RelativeLayout>(R.id.card_calendar_day_container)
        val dayText = dayContainer.findViewById<TextView>(R.id.card_day)
        val dayIcon = dayContainer.findViewById<ImageView>(R.id.card_day_event_icon)
        val multiEventPlaceholder = dayContainer.findViewById<TextView>(R.id.card_day_multi_event)

        val cellDimens = RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH)
        dayLayout.layoutParams = cellDimens

        val eventDate = Event.EventDate(day)

        val dayExists = venueCalendarData.containsKey(eventDate)
        val events = venueCalendarData.get(eventDate)

        // Multiple events show a row of underscores, one fewer than the event count and capped at
        // three. With 2 events the row is "_", with 3 it is "_ _", and with 6 it is "_ _ _"
        // because min caps the count at 4. Single-event, empty and out-of-month days get a single
        // space.
        if (dayExists && events != null && events.size > 1 && inMonth) {
            val multiEventString = StringBuilder("_")

            val numberMultiEvents = min(events.size, 4)
            for (i in 2 until numberMultiEvents) {
                multiEventString.append(" ").append("_")
            }
            multiEventPlaceholder.text = multiEventString.toString()
        } else {
            multiEventPlaceholder.text = " "
        }

        if (inMonth) {
            dayText.text = day[Calendar.DAY_OF_MONTH].toString()
        } else {
            // INVISIBLE rather than GONE keeps the cell's space for days outside the shown month.
            dayText.visibility = View.INVISIBLE
        }

        // Selection is checked first, so a selected day gets the tint style even outside the
        // month. Out-of-month days get the border color at half alpha, and the rest get the
        // regular border.
        if (selectedDay) {
            dayText.setTextColor(style.getCardPrimaryTintTextColor(context))
            multiEventPlaceholder.setTextColor(style.getCardPrimaryTintTextColor(context))
            val selectedDayDrawable = GradientDrawable()
            dayLayout.background = selectedDayDrawable.getStyledRectangleDrawable(style.getCardPrimaryTintColor(context), style.getCardBGColor(context), 2, 4)
        } else if (!inMonth) {
            val outOfMonthDrawable = GradientDrawable()
            dayLayout.background = outOfMonthDrawable.getStyledRectangleDrawable(
                UiUtils.updateAlpha(style.getCardBorderColor(context), 0.5f), style.getCardBGColor(context), 2, 4)
        } else {
            dayText.setTextColor(style.getCardPrimaryTextColor(context))
            multiEventPlaceholder.setTextColor(style.getCardPrimaryTextColor(context))
            val regularDayDrawable = GradientDrawable()
            dayLayout.background = regularDayDrawable.getStyledRectangleDrawable(style.getCardBorderColor(context), style.getCardBGColor(context), 2, 4)
        }

        if (dayExists && inMonth) {

            dayIcon.show()

            // The first event is stored as the cell's tag.
            val venueEvent = events!![0]
            dayContainer.tag = venueEvent
            val iconUrl = venueEvent.icon_url

            var opponentIconTricode: String = ""

            // The first scheduled or final game decides the opponent logo, and that logo takes
            // priority over the first event's icon_url. Only the icon_url image is tinted. With
            // neither available the icon is hidden.
            for (event in events) {
                if (event.type == VenueEvent.Type.SCHEDULED_GAME || event.type == VenueEvent.Type.FINAL_GAME) {
                    opponentIconTricode = event.opponent.tricode
                    break
                }
            }

            if (!opponentIconTricode.isBlank()) {
                Picasso.get().load(LogoFactory.logoUrlForLeague(league, opponentIconTricode, LogoFactory.BackgroundType.LIGHT)).into(dayIcon)
            } else if (!iconUrl.isNullOrBlank()) {
                if (selectedDay) {
                    dayIcon.setColorFilter(style.getCardPrimaryTintTextColor(context))
                } else {
                    dayIcon.setColorFilter(style.getCardPrimaryTextColor(context))
                }
                Picasso.get().load(iconUrl).into(dayIcon)
            } else {
                dayIcon.hide()
            }

        } else {
            dayIcon.hide()
        }

        return dayContainer
    }

    /**
     * The reported month becomes the title and current, and is cached for this position so bind
     * can restore it.
     */
    override fun onMonthChanged(calendar: CalendarView?, month: GregorianCalendar?) {
        val monthName = monthNameFormat.format(month!!.time)
        calendarMonth.text = monthName
        current = month
        currentMonthcache[adapterPosition] = month
    }

    /**
     * A tap resolves the first event's clickthrough URL if it is non-blank; days without events do
     * nothing.
     */
    override fun onCalendarClick(calendar: CalendarView?, day: GregorianCalendar?) {
        val eventDate = Event.EventDate(day)

        val dayExists = venueCalendarData.containsKey(eventDate)
        val events = venueCalendarData.get(eventDate)

        if (dayExists && venueCalendarData.get(eventDate) != null) {
            val venueEvent = events?.get(0)

            if (venueEvent != null && venueEvent.getCardData().getClickthroughURL() != null && !venueEvent.getCardData().getClickthroughURL().isBlank()) {
                val resolver = YCUrlResolver.get()
                resolver?.resolveUrl(venueEvent.cardData.clickthroughURL, context)
            }
        }
    }

    /**
     * Selecting a day has no effect on this card.
     */
    override fun selectDay(day: GregorianCalendar) {

    }

    /**
     * Applies the card text color to the seven weekday headers, the month title and the subscribe
     * icon.
     */
    override fun updateCardPrimaryTextColor(color: Int) {
        sun.setTextColor(color)
        mon.setTextColor(color)
        tue.setTextColor(color)
        wed.setTextColor(color)
        thu.setTextColor(color)
        fri.setTextColor(color)
        sat.setTextColor(color)
        calendarMonth.setTextColor(color)
        subscribeIcon.setColorFilter(color)
    }

    /**
     * Tints the previous-month and next-month arrows.
     */
    override fun updateCardTertiaryTextColor(color: Int) {
        prevIcon.setColorFilter(color)
        nextIcon.setColorFilter(color)
    }

    override fun updateCardTertiaryTintColor(color: Int) {

    }

    /**
     * Both maps are taken from the provider instead of being created here, so every holder using
     * the same provider reads and writes the same per-position state.
     */
    init {
        if (viewHolderCache == null) throw IllegalArgumentException("Must provide cache")
        collapseStateCache = viewHolderCache.getCardCollapseStateCache()
        currentMonthcache = viewHolderCache.getD33CurrentMonth()
    }
}
