/*
 * Shows a month calendar of league games and, for a chosen day, a horizontally swipeable strip
 * with one card per game. getLoadingPath, loadWithNode and populateViews override base-activity
 * hooks: they pick the resource to load, wrap the parsed XML root in LeagueCalendarData keyed by
 * Event.EventDate, and wire this activity in as the calendar's adapter and listeners. getDay
 * builds each calendar cell and selectDay rebuilds the detail strip, and both read the shared data
 * field and do nothing useful while it is null. Strip page changes come back through the flinger
 * callbacks, which keep the page dots in step. Taps on a game card reach onClick, which opens that
 * game's stats.
 */
package com.belravel.nba.mobile.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.flinger.FlingerListener;
import com.belravel.common.android.ui.flinger.HorizontalFlingerLayout;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.data.LeagueCalendarData;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.locator.map.PageControl;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public class LeagueCalendarActivity extends CalendarActivity
		implements View.OnClickListener, CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener, FlingerListener
{
	/**
	 * Screen width in pixels, measured in onCreate. selectDay uses it as the minimum width of each
	 * detail page, so one game card fills one page of the flinger.
	 */
	private int	screenWidth;
	private HorizontalFlingerLayout detail_frame;
	private PageControl page_control;

	@Override
	protected void onCreate(Bundle icicle)
	{
		// The width is measured before super.onCreate, so it is already set when any code the
		// superclass runs from its own onCreate reaches selectDay.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.screenWidth = metrics.widthPixels;

		super.onCreate(icicle);
	}

	@Override
	protected int getLoadingPath()
	{
		// The D-League and NBL builds load the league calendar path. Every other build loads the
		// game calendar path.
		if (Config.isNBADLeagueApp() || Config.isNBLApp())
		{
			return R.string.LOADING_PATH_LEAGUE_CALENDAR;
		}
		else
		{
			DLog.v("Returning /Game/Calendar");
			return R.string.LOADING_PATH_CALENDAR;
		}
	}

	@Override
	protected void loadWithNode(Node root)
	{
		DLog.v("Received data");
		// Replaces the shared data field that getDay and selectDay read. While it is null, getDay
		// returns no cell and selectDay returns without touching the views.
		data = new LeagueCalendarData(root);
	}

	@Override
	protected void populateViews()
	{
		// The layout must be set before the findViewById calls below. detail_frame and
		// page_control stay null until this runs, and selectDay and the flinger callbacks depend
		// on them.
		setContentView(R.layout.event_calendar_activity);
		calendar = (CalendarView) findViewById(R.id.calendar_calendar);
		calendar.setOnCalendarChangeListener(this);
		calendar.setOnCalendarClickListener(this);
		calendar.setCalendarAdapter(this);

		page_control = (PageControl) findViewById(R.id.detail_dots);

		detail_frame = (HorizontalFlingerLayout) findViewById(R.id.detail_flinger);
		// With this activity as listener, changes to the strip's child count and selected page are
		// mirrored in the page_control dots.
		detail_frame.setFlingerListener(this);
	}

	@Override
	public View getDay(GregorianCalendar day, boolean inMonth, boolean inWeek, boolean currentDay)
	{
		// With no data loaded there is nothing to draw, so the calendar receives null instead of a
		// cell.
		if (this.data == null)
		{
			return null;
		}

		// Get the view for the day from the layout
		View dayView = inflate.inflate(R.layout.calendar_day, null);

		// Create new LayoutParams sized to the calendar cell
		dayView.setLayoutParams(new RelativeLayout.LayoutParams (CAL_CELL_WIDTH, CAL_CELL_WIDTH));

		// Get the appropriate set of events from the data
		LeagueCalendarData cData = (LeagueCalendarData) this.data;
		// The day is keyed the same way as in selectDay, so a cell is marked as having games
		// exactly when the detail strip would list games for it.
		Event.EventDate eventDate = new Event.EventDate(day);
		boolean hasEvents = cData.containsKey(eventDate);
		// The cast through the raw List treats the stored entries as ScoresGame. The list is only
		// read below when hasEvents is true.
		List<ScoresGame> eventsList = (List<ScoresGame>) (List) cData.get(eventDate);

		// Setup the cell
		// If this cell is in the current month...
		if (inMonth)
		{
			// Set this cell to be in the current month
			dayView.setBackgroundResource(R.drawable.cal_cell_in_mob);

			// Display the date
			format.formatTextView(dayView, R.id.calendar_day_date_in, day.get(Calendar.DAY_OF_MONTH) + "");

			// Make the in date visible
			format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.VISIBLE);

			// Make the irrelevant assets invisible
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, View.GONE);
			// The home, away and event date labels start hidden. They are only shown further down,
			// for days that have games.
			format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_event, View.GONE);
		}
		else
		{
			// Set the cell for another month
			dayView.setBackgroundResource(R.drawable.cal_cell_out_mob);

			// Set the opposite month's date
			format.formatTextView(dayView, R.id.calendar_day_date_out, day.get(Calendar.DAY_OF_MONTH) + "");

			// Hide the in date
			format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.GONE);

			// Make the out date visible and the irrelevant assets invisible
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_event, View.GONE);
		}

		// Setup the assets...
		// If the day is currently selected, show the selector
		format.setViewVisibility(dayView, R.id.calendar_day_selected, inWeek ? View.VISIBLE : View.INVISIBLE);

		// If the day is today, show the today marker
		format.setViewVisibility(dayView, R.id.calendar_day_today, currentDay ? View.VISIBLE : View.INVISIBLE);

		// Make these invisible for all cases (they are shown in the events section below)
		format.setViewVisibility(dayView, R.id.calendar_day_result_home, View.INVISIBLE);
		// The result and opponent labels are reset to invisible for every cell, so a day without
		// games shows only its date. The event branch below turns opponent_home back on.
		format.setViewVisibility(dayView, R.id.calendar_day_opponent_home, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_result_away, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_opponent_away, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_result_out, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_opponent_out, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_date_away, View.INVISIBLE);
		format.setViewVisibility(dayView, R.id.calendar_day_date_home, View.INVISIBLE);

		// Set the background based on the type of day
		// If not in the current month...
		if (!inMonth)
		{
			// Set the day to appear non-interactable
			dayView.setBackgroundResource(R.drawable.cal_cell_out_mob);
		}

		// Otherwise, if there are no events...
		else if (!hasEvents)
		{
			// Set the day to appear non-interactable
			dayView.setBackgroundResource(R.drawable.cal_cell_in_mob);
		}

		// Otherwise, set the view to be interactable
		else if (ResourceCache.retrieveDrawableResourceId(this, "cal_cell_event_mob") > 0)
		{
			// The event background is looked up by name at runtime and applied only when this
			// build has that drawable. Without it, an in-month day with games keeps the in-month
			// background set earlier.
			dayView.setBackgroundResource(ResourceCache.retrieveDrawableResourceId(this, "cal_cell_event_mob"));
		}
		// If the day has events, display them
		if (hasEvents)
		{
			// Store an Event for the day for onClick functionality
			dayView.setTag(eventsList.get(0));

			// Display the number of events and date
			if (!inMonth)
			{
				// The label shows the number of games on the day; for example, 3 games gives "3
				// GMS". Out-of-month days write to the out labels and in-month days write to the
				// home labels.
				format.formatTextView(dayView, R.id.calendar_day_opponent_out, eventsList.size() + " GMS");
				format.formatTextView(dayView, R.id.calendar_day_date_out, day.get(Calendar.DAY_OF_MONTH) + "");
			}
			else
			{
				format.formatTextView(dayView, R.id.calendar_day_opponent_home, eventsList.size() + " GMS");
				format.formatTextView(dayView, R.id.calendar_day_date_home, day.get(Calendar.DAY_OF_MONTH) + "");
			}

			// Make the necessary assets visible and make sure everything else is invisible
			format.setViewVisibility(dayView, R.id.calendar_day_date_in, View.GONE);
			// For an in-month day with games, date_home (the day number) and opponent_home (the
			// game count) end up as the visible labels.
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, inMonth ? View.GONE : View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_home, inMonth ? View.VISIBLE : View.GONE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_away, inMonth ? View.GONE : View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_date_out, inMonth ? View.GONE : View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_result_home, View.INVISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_opponent_home, View.VISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_result_away, View.INVISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_opponent_away, View.INVISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_result_out, View.INVISIBLE);
			format.setViewVisibility(dayView, R.id.calendar_day_opponent_out, View.INVISIBLE);
		}
		// Otherwise set the day to be a bye
		else
		{
			// Set the tag so the app can tell it is a bye
			dayView.setTag("BYE");
		}

		// Return the created view
		return (dayView);
	}

	@Override
	public void selectDay(GregorianCalendar day)
	{
		// Selecting a day before data has loaded leaves the detail strip unchanged.
		if (this.data == null)
		{
			return;
		}

		// Old pages are removed first, so switching days replaces the cards instead of adding to
		// them.
		detail_frame.removeAllViews();        

		// Update the detail frame
		LeagueCalendarData cData = (LeagueCalendarData) this.data;
		Event.EventDate eventDate = new Event.EventDate(day);
		// A day without games hides both the strip and its page dots.
		if(cData.containsKey(eventDate) == false)
		{
			detail_frame.setVisibility(View.GONE);
			page_control.setVisibility(View.GONE);
		}//no games
		else
		{
			detail_frame.setVisibility(View.VISIBLE);
			page_control.setVisibility(View.VISIBLE);
			detail_frame.removeAllViews();
			// Each game on the day becomes one page of the strip, in list order.
			for(ScoresGame game : (List<ScoresGame>) (List) cData.get(eventDate))
			{
				DLog.v("Calendar", "display game "+game.home_team.fullName+" vs "+game.away_team.fullName);
				View view = inflate.inflate(R.layout.calendar_detail_view, null);
				View team_info = view.findViewById(R.id.calendar_item_view_final);
				View team_tv = view.findViewById(R.id.calendar_item_view);
				// Final games use the calendar_item_view_final block and all other games use
				// calendar_item_view. team_info is pointed at whichever block is visible, so the
				// code below fills the block the user actually sees.
				if (game.state == ScoresGame.GameState.FINAL)
				{
					team_info.setVisibility(View.VISIBLE);
					team_tv.setVisibility(View.GONE);
					format.setViewVisibility(view, R.id.schedule_item_left_team_score, View.VISIBLE);
					format.setViewVisibility(view, R.id.schedule_item_right_team_score, View.VISIBLE);
					format.setViewVisibility(view, R.id.schedule_item_left_team_record, View.GONE);
					format.setViewVisibility(view, R.id.schedule_item_right_team_record, View.GONE);
				}
				else
				{
					team_info.setVisibility(View.GONE);
					team_tv.setVisibility(View.VISIBLE);
					// From here on, formatting for a non-final game goes into the TV block rather
					// than the hidden final block.
					team_info = team_tv;
					team_info.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.VISIBLE);
					team_info.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.VISIBLE);
					team_info.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
					team_info.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);
					team_info.findViewById(R.id.schedule_item_left_tv).setVisibility(View.GONE);
				}

				//set the team names and time. we need this regardless of gamestate
				format.formatTextView(team_info, R.id.schedule_item_left_team, game.away_team.name.toUpperCase());
				// The away team is always placed on the left and the home team on the right, and
				// the records, scores and logos below follow the same order.
				format.formatTextView(team_info, R.id.schedule_item_right_team, game.home_team.name.toUpperCase());
				format.formatTextView(team_info, R.id.schedule_item_left_time, game.date_formatted);

				if (Config.isNRLApp() || Config.isNBLApp())
				{
					// NRL and NBL builds replace the divider text between the logos with "v".
					format.formatTextView(team_info, R.id.schedule_item_logo_divider, "v");
				}

				// A preview shows team records and start time and hides the scores. Any other
				// state shows scores with state_string in the time slot and hides the records,
				// overriding the score and record visibility set above.
				if (game.state == ScoresGame.GameState.PREVIEW)
				{
					format.formatTextView(team_info, R.id.schedule_item_right_team_record, game.home_team.record, true);
					format.formatTextView(team_info, R.id.schedule_item_left_team_record, game.away_team.record, true);
					format.formatTextView(team_info, R.id.schedule_item_right_time, game.time_formatted);
					team_info.findViewById(R.id.schedule_item_left_team_score).setVisibility(View.GONE);
					team_info.findViewById(R.id.schedule_item_right_team_score).setVisibility(View.GONE);
				}
				else
				{
					format.formatTextView(team_info, R.id.schedule_item_left_team_score, game.away_team.score, true);
					format.formatTextView(team_info, R.id.schedule_item_right_team_score, game.home_team.score, true);
					format.formatTextView(team_info, R.id.schedule_item_right_time, game.state_string);
					team_info.findViewById(R.id.schedule_item_left_team_record).setVisibility(View.GONE);
					team_info.findViewById(R.id.schedule_item_right_team_record).setVisibility(View.GONE);

				}

				// Both logos use the light-background variant. TextUtils.isEmpty is true for null
				// or empty strings, so a team without a logo URL keeps the image view as inflated
				// and Picasso is not called.
				String left_logo_filename = LogoFactory.logoUrl(game.away_team.triCode, LogoFactory.BackgroundType.LIGHT);
				String right_logo_filename = LogoFactory.logoUrl(game.home_team.triCode, LogoFactory.BackgroundType.LIGHT);

				if(!TextUtils.isEmpty(left_logo_filename))
				{
					Picasso.get().load(left_logo_filename).into((ImageView) team_info.findViewById(R.id.schedule_item_logo_left));
				}

				if(!TextUtils.isEmpty(right_logo_filename))
				{
					Picasso.get().load(right_logo_filename).into((ImageView) team_info.findViewById(R.id.schedule_item_logo_right));
				}

				//set the tag, then the onclick listener
				team_info.setTag(game);
				// The ScoresGame tag is how onClick recognises the card as a game and finds its
				// game_id.
				team_info.setOnClickListener(this);


				//handle the game buttons
				LinearLayout frame = (LinearLayout)view.findViewById(R.id.game_buttons_frame);
				// Each HeadlineButton adds one row to game_buttons_frame. It is inflated with the
				// frame as parent but not attached, so it gets the frame's layout params and the
				// addView call adds it exactly once. A button without an ImageURL hides its icon.
				if(game.buttons.size() > 0)
				{
					for(final BoxScoreData.HeadlineButton button : game.buttons)
					{
						//add in the view
						View button_view = LayoutInflater.from(this).inflate(R.layout.game_button, frame, false);
						if(!TextUtils.isEmpty(button.ImageURL))
							Picasso.get().load(button.ImageURL).into((ImageView)button_view.findViewById(R.id.game_button_icon));
						else
							button_view.findViewById(R.id.game_button_icon).setVisibility(View.GONE);

						((TextView)button_view.findViewById(R.id.game_button_text)).setText(button.title);

						// The button is final in the loop, so each listener resolves its own
						// button's ycUrl, with this activity as the context.
						button_view.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								//resolve the button's url
								YCUrlResolver.get().resolveUrl(button.ycUrl, LeagueCalendarActivity.this);
							}
						});

						//then display the button
						frame.addView(button_view);
					}
				}

				// The page is made at least one screen wide before being added, so the flinger
				// shows one game per page.
				view.setMinimumWidth(this.screenWidth);
				detail_frame.addView(view);
			}

			detail_frame.setVisibility(View.VISIBLE);

			// After a rebuild, the dots are reset to the first page.
			page_control.setSelected(0);
		}
	}

	private void onClickTicket(ScoresGame game)
	{
		Intent mIntent = new Intent(this, WebActivity.class);
		mIntent.putExtra("Web activity extra url", game.getTicketsUrl());
		mIntent.putExtra("Web activity extra title", game.getTicketsLabel().toUpperCase(Locale.US));
		mIntent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_tickets));
		mIntent.putExtra("Web activity extra analytics minor res", game.getId());
		startActivity(mIntent);
	}

	@Override
	public void onClick(View v)
	{
		// Create an intent
		Intent mIntent;

		// If the tag is a ScoresGame...
		if (v.getTag() instanceof ScoresGame)
		{
			// Get the game
			ScoresGame game = (ScoresGame) v.getTag();

			// NBA-feature, WNBA and NBL builds open GameStatsTabActivity on tab 0. Other builds
			// open BoxScoreActivity. Both are given the game's game_id.
			if (Config.isNBAFeature() || Config.isWNBAApp() || Config.isNBLApp())
			{
				mIntent = new Intent(this, GameStatsTabActivity.class);
				mIntent.putExtra("Game stats tab activity extra selected type", 0);
				mIntent.putExtra("Game stats tab activity extra game id", game.game_id);
			}
			else
			{
				mIntent = new Intent(this, BoxScoreActivity.class);
				mIntent.putExtra("Gametracker activity extra game id", game.game_id);
			}

			// Start the activity
			super.startActivity(mIntent);
		}
		// Otherwise, simply call super on the activity
		else
		{
			// Views whose tag is not a ScoresGame, such as one tagged "BYE", are handled by the
			// base class.
			super.onClick(v);
		}
	}

	@Override
	public void onFlingerClicked() {}

	@Override
	public void onChildCountChanged(int newCount, int currentSelected)
	{
		// The dot count follows the strip's page count. The selection is then re-applied, so the
		// current page stays highlighted after the dots change.
		page_control.setNumberOfDots(newCount);
        onSelectedChildChanged(currentSelected);
	}

	@Override
	public void onSelectedChildChanged(int newSelected)
	{
		// Swiping the strip moves the highlighted dot to the new page index.
		page_control.setSelected(newSelected);
	}
}
