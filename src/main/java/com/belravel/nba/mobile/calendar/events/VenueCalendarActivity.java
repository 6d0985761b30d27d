/*
 * Shows a month grid of venue events and games, with the selected day's details below it. The
 * loading base class hands over a Node, which loadWithNode wraps as VenueCalendarData. populate
 * then refreshes the grid and, on its first run, selects the day of the next future event. Through
 * the interfaces registered in populateViews, the calendar gets each cell from getDay, and
 * selectDay and onMonthChanged react to its changes. A day with one item shows it in a plain
 * frame, while several go into a pager with dots. Tapping an item opens an event, web, game stats
 * or box score screen.
 */
package com.belravel.nba.mobile.calendar.events;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.events.db.EventDataHelper;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.locator.map.PageControl;
import com.belravel.nba.mobile.ui.SimpleViewPagerAdapter;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.web.WebActivity;
import com.belravel.nba.mobile.widget.DateWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class VenueCalendarActivity extends LoadingActivity implements CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener {
	/**
	 * Null until loadWithNode runs; getDay and selectDay return early while it is null.
	 */
	private VenueCalendarData data;

	@BindView(R.id.calendar_calendar) CalendarView calendar;
	@BindView(R.id.venue_calendar_detail_flinger) ViewPager detailPager;
	@BindView(R.id.single_event_frame) ViewGroup singleEventFrame;
	@BindView(R.id.event_detail_dots) PageControl page_control;

	/**
	 * Created together with the activity, but its button fields stay null until populateTitlebar
	 * binds it to the inflated arrows, so enableButtons needs that binding first.
	 */
	private TitleBarButtons mTitleBarButtonsHolder = new TitleBarButtons();

	private SimpleDateFormat monthNameFormat;

	/**
	 * Used as both the width and the height in each day cell's layout params, which makes every
	 * cell square.
	 */
	private int CAL_CELL_WIDTH = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate, so any view building that the base class
		// starts from there already sees them. The pattern gives the full month name plus a
		// four-digit year, in the device's default locale.
		monthNameFormat = new SimpleDateFormat("MMMM yyyy");
		// One column per weekday: a display width of 1080 gives 1080 / 7 = 154.28, cast down to
		// 154.
		CAL_CELL_WIDTH = (int)(Config.DISPLAY_WIDTH / 7.0f);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void populateViews() {
		setContentView(R.layout.calendar_of_events_activity);
        // Binding must follow setContentView, because it looks up the calendar, pager, frame and
        // dots in the content view just set.
        ButterKnife.bind(this);
		calendar.setOnCalendarChangeListener(this);
		calendar.setOnCalendarClickListener(this);
		// Registering this activity as adapter and listener can happen before data exists, because
		// getDay and selectDay return early until then.
		calendar.setCalendarAdapter(this);
	}

	@Override protected void populateTitlebar() {
		super.populateTitlebar();

		// Adds the two arrows to titlebar for decrementing or incrementing month
		View buttons = inflate.inflate(R.layout.titlebar_split_arrows,titlebar,false);
		// The arrows are inflated against the titlebar for its layout params but not attached to
		// it (false), and are then placed as its right view.
		titlebar.setRightView(buttons);
		// Binds the holder's button fields and debounced click handlers to the views inside the
		// inflated arrow layout.
		ButterKnife.bind(mTitleBarButtonsHolder, buttons);
	}

	@Override
	protected void loadWithNode(Node n) {
		// Each load replaces data, so cells that were already built keep showing the old data
		// until they are built again.
		data = new VenueCalendarData(n);
	}

	/**
	 * Makes the jump to the next future event happen on the first populate only, so later reloads
	 * leave the user's selected day alone.
	 */
	private boolean firstLoad = true;

	@Override
	protected void populate() {
		calendar.invalidateDays();
		// Nothing in this class disables the arrows; this only sets both of them enabled after
		// each load.
		mTitleBarButtonsHolder.enableButtons();
		if(firstLoad){
			// If no future event exists, the first load selects nothing and only the flag is
			// cleared.
			if (data.getNextFutureEvent() != null) {
				calendar.selectDay(data.getNextFutureEvent().date_cal);
			}
			firstLoad = false;
		}
	}

	/**
	 * Builds one square day cell. The date number goes into the in-month or the out-of-month
	 * label, depending on firstInMonth. Then the selection and today markers are toggled and all
	 * game markers are hidden. Last, for an in-month day with events, the first event restyles the
	 * cell as an event, a final game or a scheduled game.
	 */
	@Override
	public View getDay(final GregorianCalendar rep_day, boolean firstInMonth, boolean selected, boolean today) {
		if (data == null) return null;

		// A fresh cell is inflated for every call, without a parent, so its size comes only from
		// the layout params set on the next line.
		View cell = inflate.inflate( R.layout.calendar_venue_day, null);
		cell.setLayoutParams( new RelativeLayout.LayoutParams( CAL_CELL_WIDTH, CAL_CELL_WIDTH) );

		final Event.EventDate day = new Event.EventDate(rep_day);

		// Both are read because a day may be absent from data; the list is used for styling only
		// when the day is present and has at least one event.
		boolean dataExists = data.containsKey(day);
		ArrayList<VenueEvent> events = data.get(day);

		// Every cell build subscribes a new update of this day's events on the io scheduler. The
		// subscription is not kept, and its result only reaches a log line on the main thread.
		Observable<Boolean> updatedObservable = EventDataHelper.getUpdateEventListObservable(this, events);
		updatedObservable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean dbModifications) {
						DLog.v("EventData", "even data updated");
					}
				});

		if(firstInMonth){
			cell.setBackgroundResource(R.drawable.cal_cell_in_mob);
			format.formatTextView(cell, R.id.calendar_day_date_in, rep_day.get(Calendar.DATE) + "");
			format.setViewVisibility(cell, R.id.calendar_day_date_in, View.VISIBLE);
			format.setViewVisibility(cell, R.id.calendar_day_date_out, View.GONE);
			format.setViewVisibility(cell, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(cell, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(cell, R.id.calendar_day_date_away, View.GONE);
		}
		else{
			cell.setBackgroundResource(R.drawable.cal_cell_out_mob);
			format.formatTextView(cell, R.id.calendar_day_date_out, rep_day.get(Calendar.DATE) + "");
			format.setViewVisibility(cell, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(cell, R.id.calendar_day_date_out, View.VISIBLE);
			format.setViewVisibility(cell, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(cell, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(cell, R.id.calendar_day_date_away, View.GONE);
		}


		if (selected) {
			format.setViewVisibility(cell, R.id.calendar_day_selected, View.VISIBLE);
		} else {
			format.setViewVisibility(cell, R.id.calendar_day_selected, View.INVISIBLE);
		}

		if (today) {
			format.setViewVisibility(cell, R.id.calendar_day_today, View.VISIBLE);
		} else {
			format.setViewVisibility(cell, R.id.calendar_day_today, View.INVISIBLE);
		}

		// Hides every event and game marker so that a day without events shows none. Because this
		// runs after the block above, date_home and date_away end INVISIBLE rather than GONE.
		format.setViewVisibility(cell, R.id.venue_calendar_day_event_icon, View.INVISIBLE);
		format.setViewVisibility(cell, R.id.calendar_day_result_home, View.INVISIBLE);
		format.setViewVisibility(cell, R.id.calendar_day_opponent_home, View.INVISIBLE);
		format.setViewVisibility(cell, R.id.calendar_day_result_away, View.INVISIBLE);
		format.setViewVisibility(cell, R.id.calendar_day_opponent_away, View.INVISIBLE);
		format.setViewVisibility(cell, R.id.calendar_day_date_away, View.INVISIBLE);
		format.setViewVisibility(cell, R.id.calendar_day_date_home, View.INVISIBLE);

		// Only the first event of a day styles the cell. Cells where firstInMonth is false never
		// get event styling, even when data has events for them.
		if (dataExists && firstInMonth && events.size()>0) {
			final VenueEvent evt = events.get(0);
			// Both plain date labels are hidden because each case below writes the date into its
			// own label.
			format.setViewVisibility(cell, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(cell, R.id.calendar_day_date_out, View.GONE);

			switch (evt.type) {
				case EVENT:
					// The background is looked up by name at runtime; a result of 0 keeps the
					// in-month background set above.
					int rid = ResourceCache.retrieveDrawableResourceId(this, "cal_cell_home_mob");
					if(rid!=0){
						cell.setBackgroundResource(rid);
					}

					ImageView eventIcon = (ImageView) cell.findViewById(R.id.venue_calendar_day_event_icon);
					// With an empty icon URL nothing is loaded, yet the icon view is still made
					// visible below.
					if (!TextUtils.isEmpty(evt.icon_url)) {
						Picasso.get().load(evt.icon_url).into(eventIcon);
					}

					format.formatTextView(cell, R.id.calendar_day_date_event, rep_day.get(Calendar.DATE) + "");
					format.setViewVisibility(cell, R.id.calendar_day_date_event, View.VISIBLE);
					format.setViewVisibility(cell, R.id.venue_calendar_day_event_icon, View.VISIBLE);
					break;
				case FINAL_GAME:
					// is_home picks every home or away view in this case. For an away game against
					// tricode ABC, the away labels show the date, the short result and "@ ABC",
					// while all home labels stay invisible.
					cell.setBackgroundResource(evt.is_home ? R.drawable.cal_cell_home_mob : R.drawable.cal_cell_away_mob);
                    format.formatTextView(cell, evt.is_home ? R.id.calendar_day_date_home	: R.id.calendar_day_date_away, rep_day.get(Calendar.DATE) + "");
                    format.formatTextView(cell, evt.is_home ? R.id.calendar_day_result_home : R.id.calendar_day_result_away, evt.short_result);
                    format.formatTextView(cell, evt.is_home ? R.id.calendar_day_opponent_home : R.id.calendar_day_opponent_away, (evt.is_home ? "" : "@ ") + evt.opponent.tricode);
                    format.setViewVisibility(cell, R.id.calendar_day_date_home, evt.is_home ? View.VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(cell, R.id.calendar_day_date_away, evt.is_home ? View.INVISIBLE : View.VISIBLE);
                    format.setViewVisibility(cell, R.id.calendar_day_result_home, evt.is_home ? View.VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(cell, R.id.calendar_day_opponent_home, evt.is_home ? View.VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(cell, R.id.calendar_day_result_away, evt.is_home ? View.INVISIBLE : View.VISIBLE);
                    format.setViewVisibility(cell, R.id.calendar_day_opponent_away, evt.is_home ? View.INVISIBLE : View.VISIBLE);
					break;
				// Same layout as a final game but without the result labels, which stay invisible
				// from the reset above.
				case SCHEDULED_GAME:
					cell.setBackgroundResource(evt.is_home ? R.drawable.cal_cell_home_mob : R.drawable.cal_cell_away_mob);
                    format.formatTextView(cell, evt.is_home ? R.id.calendar_day_date_home	: R.id.calendar_day_date_away, rep_day.get(Calendar.DATE) + "");
                    format.formatTextView(cell, evt.is_home ? R.id.calendar_day_opponent_home : R.id.calendar_day_opponent_away, (evt.is_home ? "" : "@ ") + evt.opponent.tricode);
                    format.setViewVisibility(cell, R.id.calendar_day_date_home, evt.is_home ? View.VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(cell, R.id.calendar_day_date_away, evt.is_home ? View.INVISIBLE : View.VISIBLE);
                    format.setViewVisibility(cell, R.id.calendar_day_opponent_home, evt.is_home ? View.VISIBLE : View.INVISIBLE);
                    format.setViewVisibility(cell, R.id.calendar_day_opponent_away, evt.is_home ? View.INVISIBLE : View.VISIBLE);
					break;
			}
		}
		return cell;
	}

	/**
	 * Rebuilds the detail area for the chosen day. Both containers are emptied first. A day
	 * missing from data hides everything, zero or one events go straight into the single frame,
	 * and two or more go into a new pager adapter with one dot per event.
	 */
	@Override
	public void selectDay(GregorianCalendar day) {
		if (data == null) return;
		DLog.v("In selectDay for " + day.toString());
		detailPager.removeAllViews();
		singleEventFrame.removeAllViews();
		Event.EventDate eventDay = new Event.EventDate(day);
		boolean exists = data.containsKey(eventDay);
		ArrayList<VenueEvent> events = data.get(eventDay);

		if (!exists) {
			DLog.v("Setting visibility of detail_frame to gone");
            detailPager.setVisibility(View.GONE);
            page_control.setVisibility(View.GONE);
            singleEventFrame.setVisibility(View.GONE);
		} else {
			final ViewGroupWrapper vpa;
			ViewGroup toAddTo;
			// Zero events also land here, which leaves the single frame visible but empty.
			if (events.size() <= 1) {
				detailPager.setVisibility(View.GONE);
				page_control.setVisibility(View.GONE);
				singleEventFrame.setVisibility(View.VISIBLE);
				vpa = new ViewGroupWrapper(singleEventFrame);
				toAddTo = singleEventFrame;
			} else {
				detailPager.setVisibility(View.VISIBLE);
				page_control.setVisibility(View.VISIBLE);
				page_control.setNumberOfDots(events.size());
				singleEventFrame.setVisibility(View.GONE);

				// A new adapter for each selection drops the pages of the previously selected day.
				SimpleViewPagerAdapter pagerAdapter = new SimpleViewPagerAdapter();
				vpa = new ViewGroupWrapper(pagerAdapter);
				detailPager.setAdapter(pagerAdapter);
				// Clearing first keeps repeated selections from stacking listeners on the same
				// pager.
				detailPager.clearOnPageChangeListeners();
				detailPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
					@Override
					public void onPageSelected(int position){
						page_control.setSelected(position);
					}
				});
				toAddTo = detailPager;
			}

			// Pages are added in list order, so page n and dot n both stand for events.get(n).
			for (VenueEvent evt : events) {
				switch (evt.type) {
					case EVENT:
						vpa.add(createEventDetailView(toAddTo,evt));
						break;
					case FINAL_GAME:
						vpa.add(createFinalGameDetailView(toAddTo, evt));
						break;
					case SCHEDULED_GAME:
						vpa.add(createScheduledGameDetailView(toAddTo, evt));
						break;
				}
			}
			// The dots restart at the first one every time, even when the single frame is shown
			// and the dots are hidden.
			page_control.setSelected(0);
		}
	}

	/**
	 * Inflates the detail card for a non-game event and binds a fresh EventDetailHolder to it. A
	 * tap opens EventDetailActivity by id for NATIVE details, and otherwise opens WebActivity with
	 * the event URL and title.
	 */
	public View createEventDetailView(ViewGroup detailContainer, final VenueEvent evt) {
		View v = inflate.inflate(R.layout.event_calendar_detail_view, detailContainer, false);
		EventDetailHolder eventDetailHolder = new EventDetailHolder();
		ButterKnife.bind(eventDetailHolder, v);
		eventDetailHolder.mEventDescription.setText(evt.title);
		eventDetailHolder.mEventDateTime.setText(evt.time_formatted);
		eventDetailHolder.mDateWidget.setDate(evt.date);
		// The optional binding leaves this field null for a layout without the venue view, so the
		// venue text is skipped there.
		if (eventDetailHolder.mEventVenue != null) {
			eventDetailHolder.mEventVenue.setText(evt.subVenue);
		}
		ImageView detail_image = ((ImageView) v.findViewById(R.id.detail_image));
		if (!TextUtils.isEmpty(evt.image_url)) {
			Picasso.get().load(evt.image_url).into(detail_image);
		}
		// evt is captured as final, so the intent is built from this event at the moment of the
		// tap.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (evt.detail_type == VenueEvent.DetailType.NATIVE) {
					intent = EventDetailActivity.createIntent(VenueCalendarActivity.this, evt.id);
				} else {
					intent = new Intent(VenueCalendarActivity.this, WebActivity.class);
					intent.putExtra("Web activity extra url", evt.url);
					intent.putExtra("Web activity extra title", evt.title);
				}
				startActivity(intent);
			}
		});
		return v;
	}

	/**
	 * Shows the opponent, "vs." or "@" by the home flag, and the formatted time, and hides the
	 * result. A tap opens the game stats tab on index 0 when Config reports the NBA feature, WNBA
	 * or NHL, and opens the box score otherwise.
	 */
	public View createScheduledGameDetailView(ViewGroup detailContainer, final VenueEvent evt) {
		View v = inflate.inflate(R.layout.calendar_of_events_detail_view, detailContainer, false);
		format.formatTextView(v, R.id.calendar_detail_vs, evt.is_home?"vs.":"@");
		format.formatTextView(v, R.id.calendar_detail_line1, evt.opponent.name);
		format.formatTextView(v, R.id.calendar_detail_time, evt.time_formatted);

		format.setViewVisibility(v, R.id.calendar_detail_vs, View.VISIBLE);
		format.setViewVisibility(v, R.id.calendar_detail_extra, View.VISIBLE);
		format.setViewVisibility(v, R.id.calendar_detail_result, View.GONE);
		format.setViewVisibility(v, R.id.calendar_detail_time, View.VISIBLE);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if(Config.isNBAFeature() || Config.isWNBAApp() || Config.isNHLApp()){
					intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra game id", evt.id);
					intent.putExtra("Game stats tab activity extra selected type", 0);
				}
                else{
					intent = new Intent(VenueCalendarActivity.this, BoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", evt.id);
				}
				startActivity(intent);
			}
		});
		return v;
	}

	/**
	 * Like the scheduled game view, but it shows the result and hides the time and extra fields.
	 */
	public View createFinalGameDetailView(ViewGroup detailContainer, final VenueEvent evt) {
		View v = inflate.inflate( R.layout.calendar_of_events_detail_view, detailContainer, false );
		format.formatTextView(v, R.id.calendar_detail_vs, evt.is_home?"vs.":"@");
		format.formatTextView(v, R.id.calendar_detail_line1, evt.opponent.name);
		format.formatTextView(v,  R.id.calendar_detail_result, evt.result );

		format.setViewVisibility(v, R.id.calendar_detail_vs, View.VISIBLE);
		format.setViewVisibility(v, R.id.calendar_detail_extra, View.GONE);
		format.setViewVisibility(v, R.id.calendar_detail_result, View.VISIBLE );
		format.setViewVisibility(v, R.id.calendar_detail_time, View.GONE);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				// NHL, NBA-feature and WNBA configs all open the game stats tab on index 0 with
				// the game id; any other config opens the box score.
				if(Config.isNHLApp()){
					intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", evt.id);
				}
                else if(Config.isNBAFeature() || Config.isWNBAApp()){
					intent = new Intent(VenueCalendarActivity.this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra game id", evt.id);
					intent.putExtra("Game stats tab activity extra selected type", 0);
				}
                else{
					intent = new Intent(VenueCalendarActivity.this, BoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", evt.id);
				}
				startActivity(intent);
			}
		});
		return v;
	}

	@Override
	public void onCalendarClick(CalendarView v, GregorianCalendar day) {
	}

	@Override
	public void onMonthChanged(CalendarView v, GregorianCalendar day) {
		// Titles the bar with the month name and four-digit year of the newly shown month.
		String monthTitle = monthNameFormat.format(day.getTime());
		titlebar.setCenterTitle(monthTitle);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Sets the dot count first so that the selected index that follows falls within it.
	 */
	public void onChildCountChanged(int childCount, int selectedIndex) {
		page_control.setNumberOfDots(childCount);
		onSelectedChildChanged(selectedIndex);
	}

	public void onSelectedChildChanged(int childIndex) {
		page_control.setSelected(childIndex);
	}

	/**
	 * Moves the calendar to the month of the next future event only when the current month has no
	 * event; true means the month was changed.
	 */
	private boolean selectNextMonthWithGame() {
		if (!data.hasEventInCurrentMonth() && data.getNextFutureEvent() != null) {
			calendar.setMonth(data.getNextFutureEvent().date_cal);
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_event_calendar;
	}

	@Override
	protected int getLoadingPath() {
		return R.string.LOADING_PATH_VENUE_CALENDAR_EVENTS;
	}

	/**
	 *
	 * Needed so generic method will work with both View types
	 */
	private static final class ViewGroupWrapper{
		/**
		 * Exactly one of the two fields is non-null, fixed by the constructor used, and add
		 * branches on which one it is.
		 */
		private final ViewGroup mViewGroup;
		private final SimpleViewPagerAdapter mSimpleViewPagerAdapter;

		public ViewGroupWrapper(ViewGroup mViewGroup) {
			this.mViewGroup = mViewGroup;
			this.mSimpleViewPagerAdapter = null;
		}

		public ViewGroupWrapper(SimpleViewPagerAdapter mSimpleViewPagerAdapter) {
			this.mSimpleViewPagerAdapter = mSimpleViewPagerAdapter;
			this.mViewGroup = null;
		}

		public void add(View v){
			if(mViewGroup==null){
				mSimpleViewPagerAdapter.addView(v);
				// Notifying after every add lets the pager show each page as soon as it is added.
				mSimpleViewPagerAdapter.notifyDataSetChanged();
			}else{
				mViewGroup.addView(v);
			}
		}
	}

	/**
	 * Arrow handlers for the title bar, bound in populateTitlebar. A tap moves the calendar only
	 * when data reports an event before or after the current month, so the arrows do nothing once
	 * no events lie beyond the current month. Both handlers read data, which loadWithNode sets.
	 */
	class TitleBarButtons {

		@BindView(R.id.titlebar_arrows_right)
		View buttonIncrementMonth;

		@BindView(R.id.titlebar_arrows_left)
		View buttonDecrementMonth;

		@OnClick(R.id.titlebar_arrows_left) void onClickDecrementMonth(){
			if(data.hasEventBeforeMonth(calendar.getCurrentMonth()))
				calendar.decrementMonth();
		}

		@OnClick(R.id.titlebar_arrows_right) void onClickIncrementMonth(){
			if(data.hasEventAfterMonth(calendar.getCurrentMonth()))
				calendar.incrementMonth();
		}

		public void enableButtons() {
			buttonIncrementMonth.setEnabled(true);
			buttonDecrementMonth.setEnabled(true);
		}
	}

	static class EventDetailHolder {
		@BindView(R.id.event_date_time) TextView mEventDateTime;
		@BindView(R.id.event_title) TextView mEventDescription;
		@BindView(R.id.date_widget) DateWidget mDateWidget;
		@Nullable	@BindView(R.id.event_item_venue) TextView mEventVenue;
	}
}
