/*
 * Shows one team's game schedule as a month calendar, with a detail panel for the selected day and
 * an option to subscribe to the schedule in the device calendar. onCreate reads the team and
 * optional colors from the intent and sizes the day cells. loadWithNode parses the loaded node
 * into GameCalendarData, and populate, getDay and selectDay then read that shared data field.
 * selectDay rebuilds the detail panel and rewrites the button and watchButton fields, which
 * onClick later compares against the clicked view. addToCalendar asks for permissions one at a
 * time, and each grant re-enters it through onRequestPermissionsResult until the subscription
 * runs.
 */
package com.belravel.nba.mobile.calendar;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.ui.calendar.CalendarAdapter;
import com.belravel.common.android.ui.calendar.CalendarView;
import com.belravel.common.android.ui.calendar.OnCalendarChangeListener;
import com.belravel.common.android.ui.calendar.OnCalendarClickListener;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.util.ResourceCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.calendar.data.CalendarData;
import com.belravel.nba.mobile.calendar.data.Event;
import com.belravel.nba.mobile.calendar.data.GameCalendarData;
import com.belravel.nba.mobile.calendar.sync.CalendarSyncListener;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncAdapter;
import com.belravel.nba.mobile.calendar.sync.CalendarUpdateSyncReceiver;
import com.belravel.nba.mobile.filterschedule.schedule.FilterScheduleActivity;
import com.belravel.nba.mobile.gamestats.GameStatsTabActivity;
import com.belravel.nba.mobile.gamestats.boxscore.BoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.NCAABoxScoreActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Acts as its own calendar adapter, month and day listener, click listener and thumbnail callback,
 * so every view built here reports back into this one instance.
 */
public class CalendarActivity extends LoadingActivity implements View.OnClickListener, CalendarAdapter, OnCalendarChangeListener, OnCalendarClickListener, ImageCache.ImageCacheListener, ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Intent extra keys: EXTRA_TEAM carries a serializable Team, and the two optional keys carry
	 * int colors that replace the resource colors for game cells.
	 */
	public static final String
			EXTRA_TEAM = "CalendarActivity team data",
			PRIMARY_OPTIONAL = "CalendarActivity optional primary color",
			SECONDARY_OPTIONAL = "CalendarActivity optional secondary color";

	/**
	 * Both stay hidden after populateTitlebar and are shown together in populate only when the app
	 * customization enables schedule download.
	 */
	protected View calDownloadButton, listViewSwitchButton;

	/**
	 * Built in onCreate with the device locale; monthNameFormat turns the shown month into the
	 * titlebar text in onMonthChanged.
	 */
	protected SimpleDateFormat
		monthNameFormat,
		detailDateFormat
		;

	/**
	 * Holds at most one detail view, because selectDay clears it before adding the view for the
	 * newly selected day.
	 */
	protected FrameLayout detail_frame;
	/**
	 * Looked up in populateViews and may stay null if the layout lacks the view, in which case no
	 * listeners or adapter are attached.
	 */
	protected CalendarView calendar;
	/**
	 * Null until loadWithNode runs; getDay and selectDay return early while it is null and
	 * otherwise cast it to GameCalendarData.
	 */
	protected CalendarData data;

	/**
	 * watchButton is only assigned in the D League branch of selectDay, so it stays null for other
	 * apps and the watch branch of onClick never matches.
	 */
	protected View buttonDecrementMonth, buttonIncrementMonth, watchButton;
	/**
	 * Points at the action button of the most recently built detail view; onClick matches clicks
	 * by equality with it, so only the current detail's button takes the box score or tickets
	 * path.
	 */
	protected FontButton button;
	/**
	 * The image-style headline button of the current detail view, set in selectDay for upcoming
	 * games.
	 */
	protected ImageView imageButton;
	
	/**
	 * Cell size in pixels, set once in onCreate from the display size; they stay 0 until then.
	 */
	protected int CAL_CELL_WIDTH = 0, CAL_CELL_HEIGHT = 0;

	/**
	 * Keeps the automatic day selection in populate to a single time once a game day has been
	 * selected.
	 */
	protected boolean firstLoad = true;
	/**
	 * Background fill for in-month game cells in getDay: primaryColor for home games,
	 * secondaryColor for away games.
	 */
	int primaryColor;
	int secondaryColor;

	/**
	 * Team passed in the intent; may be null, which getLoadingId and getAnalyticsMinorString both
	 * allow for.
	 */
	private Team team;

	/**
	 * Initialize routine for calendar activity.
	 *
	 * @param savedInstanceState saved instance state provided by Android
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// getSerializableExtra yields null when the extra is absent, so a missing team only
		// empties the loading id.
		Team team = (Team) getIntent().getSerializableExtra(EXTRA_TEAM);
		this.team = team;
		// The resource color is used only when the extra is absent; when present, the extra's int
		// value wins.
		if(getIntent().hasExtra(PRIMARY_OPTIONAL)){
			primaryColor = getIntent().getIntExtra(PRIMARY_OPTIONAL, Color.BLACK);
		}else {
			primaryColor = ContextCompat.getColor(this, R.color.cal_primary);
		}

		if(getIntent().hasExtra(SECONDARY_OPTIONAL)){
			secondaryColor = getIntent().getIntExtra(SECONDARY_OPTIONAL, Color.WHITE);
		}else {
			secondaryColor =  ContextCompat.getColor(this, R.color.cal_secondary);
		}

		monthNameFormat = new SimpleDateFormat("MMMM yyyy",Locale.getDefault());
		detailDateFormat = new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
		// In tablet landscape both sizes come from the display height, e.g. a height of 1400 gives
		// cells 200 wide and 175 high; otherwise width is a seventh of the display width, e.g.
		// 1080 gives 154.
		if(Config.isTABLET && isLandscapeOrientation())
		{
			CAL_CELL_WIDTH = (int)(Config.DISPLAY_HEIGHT/7f);
			CAL_CELL_HEIGHT = (int)(Config.DISPLAY_HEIGHT/8f);
		}
		else
		{
			CAL_CELL_WIDTH = (int)(Config.DISPLAY_WIDTH/7f);
			CAL_CELL_HEIGHT = (int)(Config.DISPLAY_HEIGHT/7f);
		}

        // The colors, formats and cell sizes above are assigned before super.onCreate is called.
        super.onCreate(savedInstanceState);

		// When the application implements YinzLifecycleCallbacks it gets this activity's creation
		// event; back, configuration and activity-result events are forwarded the same way below.
		if(getApplicationContext() instanceof YinzLifecycleCallbacks)
			((YinzLifecycleCallbacks)getApplicationContext()).onCreate(this, savedInstanceState);
	}

	@Override
    protected void populateViews()
    {
        setContentView(R.layout.calendar_activity);

	    // The calendar listeners are only attached when the view exists in the inflated layout.
	    calendar = (CalendarView) findViewById(R.id.calendar_calendar);
	    if(calendar != null)
	    {
		    calendar.setOnCalendarChangeListener(this);
		    calendar.setOnCalendarClickListener(this);
		    // With this activity as adapter, the calendar asks getDay for each day cell it draws.
		    calendar.setCalendarAdapter(this);
	    }
	    detail_frame = (FrameLayout) findViewById(R.id.calendar_detail_frame);
	}

	@Override
    protected void populateTitlebar()
    {
        super.populateTitlebar();

	    // The arrow layout is inflated without a parent and then handed to the titlebar as its
	    // right-hand view.
	    final View titlebarArrows = inflate.inflate(R.layout.titlebar_split_arrows, null);
	    titlebar.setRightView(titlebarArrows);

	    buttonDecrementMonth = titlebarArrows.findViewById(R.id.titlebar_arrows_left);
	    buttonDecrementMonth.setOnClickListener(this);
	    // Month arrows start disabled and are enabled in populate once data exists for the
	    // hasEventBefore/AfterMonth checks in onClick.
	    buttonDecrementMonth.setEnabled(false);

	    buttonIncrementMonth = titlebarArrows.findViewById(R.id.titlebar_arrows_right);
	    buttonIncrementMonth.setOnClickListener(this);
	    buttonIncrementMonth.setEnabled(false);

	    calDownloadButton = titlebarArrows.findViewById(R.id.titlebar_download_button);
	    calDownloadButton.setOnClickListener(this);
	    // Hidden until populate decides whether the download and list buttons apply to this app.
	    calDownloadButton.setVisibility(View.GONE);

	    listViewSwitchButton = titlebarArrows.findViewById(R.id.titlebar_listview_button);
	    listViewSwitchButton.setOnClickListener(this);
	    listViewSwitchButton.setVisibility(View.GONE);
	}
	
	@Override
	protected String getLoadingId()
	{
		// Returns an empty id when no team came with the intent.
		Team team = (Team) this.team;
		return team == null ? "" : team.id;
	}

	@Override
	protected void loadWithNode(Node rootNode)
	{
		// Replaces any earlier data with a fresh GameCalendarData, the type getDay, selectDay and
		// addToCalendar cast or test data for.
		data = new GameCalendarData(rootNode);
	}

	@Override
	protected void populate()
	{

		// Moves the calendar to the next future game's month when the current month has no event;
		// its boolean result is not used here.
		selectNextMonthWithGame();

	    // Redraws the cells so getDay runs again against the newly loaded data.
	    calendar.invalidateDays();


		buttonIncrementMonth.setEnabled(true);
		buttonDecrementMonth.setEnabled(true);

		DLog.v("In populate of CalendarActivity");
		// On the first load the next future game day is selected, or else the latest game; if
		// neither exists firstLoad stays true and the next populate tries again.
		if(firstLoad && data.getNextFutureEvent() != null)
		{
			calendar.selectDay(data.getNextFutureEvent().date_cal);
			firstLoad = false;
		}
		else if(firstLoad && data.getLatestEvent() != null)
		{
			calendar.selectDay(data.getLatestEvent().date_cal);
			firstLoad = false;
		}

		// The list switch button is shown together with the download button under the same check.
		if ((calDownloadButton != null) && getAppCustomizations().includeScheduleDownloadOnCalendarActivity()) {
			calDownloadButton.setVisibility(View.VISIBLE);
			listViewSwitchButton.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public View getDay(GregorianCalendar day, boolean isInMonth, boolean isSelected, boolean isToday)
    {
		// Returns no cell until data has loaded.
		if(data == null)
			return null;

        // A new view is inflated for every day, so no cell is reused between calls.
        View item = inflate.inflate(R.layout.calendar_day, null);
	    // Tablet cells use the separate width and height; phone cells are square, using the width
	    // for both sides.
	    if(Config.isTABLET) {
            item.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_HEIGHT));
        }
	    else {
		    item.setLayoutParams(new RelativeLayout.LayoutParams(CAL_CELL_WIDTH, CAL_CELL_WIDTH));
	    }


	    GameCalendarData gameData = ((GameCalendarData)(data));

	    // The day is wrapped as an EventDate key; game is null when the key is absent and is
	    // dereferenced only after isGame or an in-month game check.
	    final Event.EventDate date = new Event.EventDate(day);
	    final boolean isGame = gameData.containsKey(date);
	    final ScheduleGame game = gameData.get(date);
	    
	    // This first pass shows only the plain in-month or out-of-month date label; the game
	    // branch below recomputes these labels for game days.
	    if(isInMonth)
	    {
	    	item.setBackgroundResource(R.drawable.cal_cell_in_mob);
	    	format.formatTextView(item, R.id.calendar_day_date_in, day.get(Calendar.DAY_OF_MONTH)+"");
	    	format.setViewVisibility(item, R.id.calendar_day_date_in, View.VISIBLE);
	    	format.setViewVisibility(item, R.id.calendar_day_date_out, View.GONE);
			format.setViewVisibility(item, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(item, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(item, R.id.calendar_day_date_away, View.GONE);


	    }
	    else
	    {
	    	item.setBackgroundResource(R.drawable.cal_cell_out_mob);
	    	format.formatTextView(item, R.id.calendar_day_date_out, day.get(Calendar.DAY_OF_MONTH)+"");
	    	format.setViewVisibility(item, R.id.calendar_day_date_in, View.GONE);
	    	format.setViewVisibility(item, R.id.calendar_day_date_out, View.VISIBLE);
			format.setViewVisibility(item, R.id.calendar_day_date_event, View.GONE);
			format.setViewVisibility(item, R.id.calendar_day_date_home, View.GONE);
			format.setViewVisibility(item, R.id.calendar_day_date_away, View.GONE);

	    }

		// Selection and today markers follow the flags; every result, opponent and home/away date
		// label starts hidden and is revealed only for a game.
		format.setViewVisibility(item, R.id.calendar_day_selected, isSelected ? View.VISIBLE : View.INVISIBLE);
        format.setViewVisibility(item, R.id.calendar_day_today, isToday ? View.VISIBLE : View.INVISIBLE);
	    format.setViewVisibility(item, R.id.calendar_day_result_home, View.INVISIBLE);
	    format.setViewVisibility(item, R.id.calendar_day_opponent_home, View.INVISIBLE);
	    format.setViewVisibility(item, R.id.calendar_day_result_away, View.INVISIBLE);
	    format.setViewVisibility(item, R.id.calendar_day_opponent_away, View.INVISIBLE);
	    format.setViewVisibility(item, R.id.calendar_day_result_out, View.INVISIBLE);
	    format.setViewVisibility(item, R.id.calendar_day_opponent_out, View.INVISIBLE);
		format.setViewVisibility(item, R.id.calendar_day_date_away,View.INVISIBLE);
		format.setViewVisibility(item, R.id.calendar_day_date_home, View.INVISIBLE);

		// Out-of-month cells keep the out drawable even when they hold a game; only in-month game
		// cells get the solid home or away color.
		if(!isInMonth)
	    {
	    	item.setBackgroundResource(R.drawable.cal_cell_out_mob);
	    }
		else if(!isGame)
	    	item.setBackgroundResource(R.drawable.cal_cell_in_mob);
		else if (game.home)
			item.setBackgroundColor(primaryColor);
		else
			item.setBackgroundColor(secondaryColor);


	    // Game cells carry their ScheduleGame as tag and show the opponent tri-code, prefixed with
	    // "@" for in-month away games; non-game days get the string tag "BYE" instead.
	    if(isGame)
	    {
			item.setTag(game);

		    String visitor;
		    if(!isInMonth)
	    	{
			    visitor = game.opponentTriCode;
			    format.formatTextView(item, R.id.calendar_day_opponent_out, visitor);
				format.formatTextView(item, R.id.calendar_day_date_out, day.get(Calendar.DAY_OF_MONTH)+"");
	    	}
			else if (game.home) {
				visitor = game.opponentTriCode;
				format.formatTextView(item, R.id.calendar_day_opponent_home, visitor);
				format.formatTextView(item, R.id.calendar_day_date_home, day.get(Calendar.DAY_OF_MONTH) + "");
			}
			else
			{
					visitor = "@"+game.opponentTriCode;
					format.formatTextView(item, R.id.calendar_day_opponent_away, visitor);
					format.formatTextView(item, R.id.calendar_day_date_away, day.get(Calendar.DAY_OF_MONTH)+"");
				}

		    // Final games show the result text and other games the formatted start time, written
		    // into the out, home or away label chosen by the same month and home tests.
		    if(game.type == ScheduleGame.Type.FINAL)
		    {
			    String score = game.result;
			    // For example, a result of "W 110-102/OT" is shown as "W 110-102", since the last
			    // three characters are dropped.
			    if(game.result.endsWith("/OT"))
				    score = game.result.substring(0, game.result.length()-3); // strip the "/OT" suffix
			    if(!isInMonth)
			    	format.formatTextView(item, R.id.calendar_day_result_out, score);
			    else if(game.home)
			    	format.formatTextView(item, R.id.calendar_day_result_home, score);
			    else
			    	format.formatTextView(item, R.id.calendar_day_result_away, score);
		    }
		    else
		    {
		    	String time = game.time_formatted;
		    	if(!isInMonth)
		    		format.formatTextView(item, R.id.calendar_day_result_out, time);
		    	else if(game.home)
		    		format.formatTextView(item, R.id.calendar_day_result_home, time);
		    	else
		    		format.formatTextView(item, R.id.calendar_day_result_away, time);
		    }

			// Recomputes date label visibility for game cells, e.g. an in-month home game ends
			// with only date_home visible and an in-month away game with only date_away visible.
			format.setViewVisibility(item, R.id.calendar_day_date_in, View.GONE);
			format.setViewVisibility(item, R.id.calendar_day_date_out, isInMonth ? View.GONE : View.VISIBLE);
			format.setViewVisibility(item, R.id.calendar_day_date_home,!isInMonth || !game.home  ? View.GONE : View.VISIBLE);
			format.setViewVisibility(item, R.id.calendar_day_date_away,(isInMonth && game.home) ? View.GONE : View.VISIBLE );

			format.setViewVisibility(item,R.id.calendar_day_date_out,!isInMonth ? View.VISIBLE : View.GONE);

			// Home and away result/opponent labels follow the home flag alone, while the out
			// labels appear only for days outside the shown month.
			format.setViewVisibility(item, R.id.calendar_day_result_home, !game.home ? View.INVISIBLE : View.VISIBLE);
			format.setViewVisibility(item, R.id.calendar_day_opponent_home, !game.home ? View.INVISIBLE : View.VISIBLE);

			format.setViewVisibility(item, R.id.calendar_day_result_away, game.home ? View.INVISIBLE : View.VISIBLE);
			format.setViewVisibility(item, R.id.calendar_day_opponent_away, game.home ? View.INVISIBLE : View.VISIBLE);

			format.setViewVisibility(item, R.id.calendar_day_result_out, isInMonth? View.INVISIBLE : View.VISIBLE);
			format.setViewVisibility(item, R.id.calendar_day_opponent_out, isInMonth ? View.INVISIBLE : View.VISIBLE);
		}
	    else
	    {
	    	/**
             * bye week
	    	 */
	    	item.setTag("BYE");
	    }

        return item;
    }

	/**
	 * Returns true only when it actually moved the calendar; false when the current month already
	 * has an event or no future event exists.
	 */
	protected boolean selectNextMonthWithGame() {
		if(!data.hasEventInCurrentMonth())
		{
			if(data.getNextFutureEvent() != null) {
				calendar.setMonth(data.getNextFutureEvent().date_cal);
				return true;
			}
		}
		return false;
	}

	@Override
    public void selectDay(GregorianCalendar day)
    {
		// Nothing happens while data has not loaded.
		if(data == null)
			return;

		// The previous day's detail view is removed first, so the frame never holds two details.
		detail_frame.removeAllViews();

		GameCalendarData gameData = ((GameCalendarData)(data));

	    Event.EventDate date = new Event.EventDate(day);
	    boolean isGame = gameData.containsKey(date);
	    ScheduleGame game = gameData.get(date);
	    
	    // A day without a game hides the detail panel entirely.
	    if(!isGame)
	    {
	        detail_frame.setVisibility(View.GONE);
	    }
	    else
	    {
	    	View detail = null;
	    	View item = null;

	    	// Final games use the final-result layout with scores; all other games use the
	    	// upcoming layout with records, tickets and broadcasts.
	    	if(game.type == ScheduleGame.Type.FINAL)
	    	{
	    	 	detail = inflate.inflate(R.layout.calendar_detail_view_final, null);
			    item = detail.findViewById(R.id.calendar_item_view);

		    	// The parsed score pair is not kept; the score labels below read awayScore and
		    	// homeScore from the game.
		    	parseGameResults(game.result);

			    String hTeam, aTeam, homeLogoUrl, awayLogoUrl;

			    // hTeam and awayLogoUrl fill the left column and aTeam and homeLogoUrl the right.
			    // In the default branch the left is the visiting side: a home game puts the
			    // opponent left and this team right, an away game the reverse. The NBL branch
			    // swaps that order, and NCAA uses the game's own logo URLs and the team_name
			    // string.
			    if (game.home)
			    {
				    hTeam = game.opponent.toUpperCase();
				    if (Config.isNCAAApp()) {
					    awayLogoUrl = game.opponentLogoUrl;
				    } else if (Config.isNBLApp()) {
					    awayLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
					    hTeam = gameData.team.name.toUpperCase();
				    } else {
					    awayLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
				    }

				    if (Config.isNCAAApp()) {
					    aTeam = getResources().getString(R.string.team_name);
					    homeLogoUrl = game.homeLogoUrl;
				    } else if (Config.isNBLApp()) {
					    aTeam = game.opponent.toUpperCase();
					    homeLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
				    } else {
					    aTeam = gameData.team.name.toUpperCase();
					    homeLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
				    }
			    }
			    else{
				    aTeam = game.opponent.toUpperCase();
				    if (Config.isNCAAApp()) {
					    hTeam = getResources().getString(R.string.team_name);
					    awayLogoUrl = game.homeLogoUrl;
					    homeLogoUrl = game.opponentLogoUrl;
				    } else if (Config.isNBLApp()) {
					    aTeam = gameData.team.name.toUpperCase();
					    homeLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
					    awayLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
					    hTeam = game.opponent.toUpperCase();
				    } else {
					    hTeam = gameData.team.name.toUpperCase();
					    homeLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
					    awayLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);

				    }

			    }

			    format.formatTextView(item, R.id.schedule_item_left_team, hTeam);
			    format.formatTextView(item, R.id.schedule_item_right_team, aTeam);
			    format.formatTextView(item, R.id.schedule_item_left_team_record, game.awayScore);
			    format.formatTextView(item, R.id.schedule_item_right_team_record, game.homeScore);
			    format.formatTextView(item, R.id.schedule_item_left_time, game.date_formatted);
			    format.formatTextView(item, R.id.schedule_item_right_time, game.gameStateString);
			    // A cached logo is shown at once; otherwise the slot is hidden and a fetch is
			    // started with the game as tag, and onImageRetreived fills the slot when the image
			    // arrives.
			    if (ThumbnailCache.containsImageForUrl(awayLogoUrl))
			    {
				    format.formatImageView(item, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(awayLogoUrl));
			    }
			    else
			    {
				    format.setViewVisibility(item, R.id.schedule_item_logo_left, View.INVISIBLE);
				    ThumbnailCache.retreiveImage(mainHandler, awayLogoUrl, this, game);
			    }

			    if (ThumbnailCache.containsImageForUrl(homeLogoUrl))
			    {
				    format.formatImageView(item, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(homeLogoUrl));
			    }
			    else
			    {
				    format.setViewVisibility(item, R.id.schedule_item_logo_right, View.INVISIBLE);
				    ThumbnailCache.retreiveImage(mainHandler, homeLogoUrl, this, game);
			    }

			    // The final layout's button starts hidden, though it still receives the game tag
			    // and click listener after this branch.
			    button = (FontButton) detail.findViewById(R.id.calendar_detail_button);
			    button.setText("VIEW BOX SCORE");
			    button.setVisibility(View.GONE);
		    }
	    	else
	    	{
		    	detail = inflate.inflate(R.layout.calendar_detail_view, null);

			    item = detail.findViewById(R.id.calendar_item_view);

			    String hTeam, aTeam, homeLogoUrl, awayLogoUrl;
			    String homeRecord, awayRecord;

			    // Records follow the same left-visitor order as names: for a home game the left
			    // shows the opponent's record and the right this team's.
			    if(game.home)
			    {
				    hTeam = game.opponent.toUpperCase();
				    awayRecord = game.opponentRecord;
				    homeRecord = gameData.team.record;

				    if (Config.isNCAAApp())
			    	{
				    	awayLogoUrl = game.opponentLogoUrl;
					    aTeam = getResources().getString(R.string.team_name);
					    homeLogoUrl = game.homeLogoUrl;
				    }
				    else{
				    	awayLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
					    aTeam = gameData.team.name.toUpperCase();
					    homeLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
				    }
			    }
			    else
			    {
				    aTeam = game.opponent.toUpperCase();
				    homeRecord = game.opponentRecord;
				    awayRecord = gameData.team.record;

				    if (Config.isNCAAApp())
			    	{
				    	homeLogoUrl = game.opponentLogoUrl;
				    	hTeam = getResources().getString(R.string.team_name);
					    awayLogoUrl = game.homeLogoUrl;
				    }
				    else
			    	{
					    homeLogoUrl = LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT);
					    hTeam = gameData.team.name.toUpperCase();
					    awayLogoUrl = LogoFactory.logoUrl(gameData.team.triCode, LogoFactory.BackgroundType.LIGHT);
				    }
			    }

			    if (Config.isNBLApp()) {
				    format.formatTextView(item, R.id.schedule_item_left_team_record, homeRecord);
				    format.formatTextView(item, R.id.schedule_item_right_team_record, awayRecord);
			    } else {
				    format.formatTextView(item, R.id.schedule_item_right_team_record, homeRecord, true);
				    format.formatTextView(item, R.id.schedule_item_left_team_record, awayRecord, true);
			    }

				format.formatTextView(item, R.id.schedule_item_left_team, hTeam);
			    format.formatTextView(item, R.id.schedule_item_left_team_record, awayRecord);
			    format.formatTextView(item, R.id.schedule_item_left_time, game.date_formatted);
			    format.formatTextView(item, R.id.schedule_item_left_tv, game.broadcasts, true);

			    format.formatTextView(item, R.id.schedule_item_right_team, aTeam);
			    format.formatTextView(item, R.id.schedule_item_right_team_record, homeRecord);
			    format.formatTextView(item, R.id.schedule_item_right_time, game.time_formatted);

			    // NRL and NBL apps show "v" as the divider between the two logos.
			    if(Config.isNRLApp() || Config.isNBLApp())
			    	format.formatTextView(item, R.id.schedule_item_logo_divider, "v");

			    // Same cache-or-fetch handling as in the final layout, again tagged with the game
			    // so the callback can place the logo.
			    if(ThumbnailCache.containsImageForUrl(awayLogoUrl))
				    format.formatImageView(item, R.id.schedule_item_logo_left, ThumbnailCache.cachedImageForUrl(awayLogoUrl));
			    else {
				    format.setViewVisibility(item, R.id.schedule_item_logo_left, View.INVISIBLE);
				    ThumbnailCache.retreiveImage(mainHandler, awayLogoUrl, this, game);
			    }

			    if(ThumbnailCache.containsImageForUrl(homeLogoUrl))
				    format.formatImageView(item, R.id.schedule_item_logo_right, ThumbnailCache.cachedImageForUrl(homeLogoUrl));
			    else {
				    format.setViewVisibility(item, R.id.schedule_item_logo_right, View.INVISIBLE);
				    ThumbnailCache.retreiveImage(mainHandler, homeLogoUrl, this, game);
			    }

			    // Both ticket buttons start hidden and are revealed only by the headline buttons
			    // or the tickets link below.
			    button = (FontButton) detail.findViewById(R.id.tickets_button);
			    imageButton = (ImageView) detail.findViewById(R.id.tickets_img_button);

				 if (imageButton != null) {
					 imageButton.setVisibility(View.GONE);
				 }
				 if (button != null) {
					 button.setVisibility(View.GONE);
				 }


				 // Each headline button configures one of the two views; with several entries of
				 // the same kind, the last one's image, title or listener wins.
				 if(!game.itemButton.isEmpty()) {

					 for (BoxScoreData.HeadlineButton headlineButton : game.itemButton) {
						 switch (headlineButton.type) {
							 // IMAGE entries show the image button, load the picture with Picasso
							 // scaled to fit, and open the entry's link on click.
							 case IMAGE:
								 imageButton.setVisibility(View.VISIBLE);
								 Picasso.get().load(headlineButton.ImageURL).fit().into(imageButton);

								 imageButton.setOnClickListener(new View.OnClickListener() {
									 @Override
									 public void onClick(View view) {
										 // Links the app recognizes are resolved into an intent
										 // without launching and then started here; any other link
										 // opens in an external browser. A null link makes the
										 // click do nothing.
										 if (headlineButton.ycUrl != null) {
											 if (headlineButton.ycUrl.isYCLink()) {
												 startActivity(YCUrlResolver.get().resolveUrl(headlineButton.ycUrl, CalendarActivity.this, URLResolver.LaunchType.DO_NOT_LAUNCH));
											 } else {
												 Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(headlineButton.ycUrl.toStringUrl()));
												 startActivity(browserIntent);
											 }
										 }
									 }
								 });
								 break;
							 // Every other type shows the text button with the entry's title, and
							 // its click reaches onClick through the button field.
							 default:
								 button.setVisibility(View.VISIBLE);
								 button.setText(headlineButton.title);
								 button.setTag(game);
								 button.setOnClickListener(this);
								 break;
						 }
					 }
				 }
				 else
				 {
					 if(imageButton != null){
						 imageButton.setVisibility(View.GONE);
					 }
					 // Without headline buttons the text button shows only when the game has a
					 // tickets link, labelled with the game's ticket label.
					 button.setVisibility(game.has_tickets_link ? View.VISIBLE : View.GONE);
					 button.setText(game.tickets_label);
					 button.setTag(game);
					 button.setOnClickListener(this);
				 }


			    // NBA D League: watch button
			    if (Config.isNBADLeagueApp())
			    {
			    	// The watch button plays the first item of the game's media list and stays
			    	// hidden when that list is null or empty.
			    	watchButton = detail.findViewById(R.id.watch_button);

			    	if(game.mediaList != null && !(game.mediaList.isEmpty()))
			    	{
				    	watchButton.setOnClickListener(this);
				    	watchButton.setTag(game);
				    	watchButton.setVisibility(View.VISIBLE);

				    	MediaItem mi = game.mediaList.get(0);
				    	format.formatTextView(detail, R.id.watch_button_label, mi.title);

					    // The logo drawable is looked up by name; an id above 0 means it was
					    // found, otherwise the logo is hidden.
					    int logoId = ResourceCache.retrieveDrawableResourceId(this, "youtube");
					    ImageView logo = (ImageView) detail.findViewById(R.id.watch_button_logo_right);
					    if(logo != null)
					    {
						    if(logoId > 0)
						    {
							    logo.setImageDrawable(getResources().getDrawable(logoId));
							    logo.setVisibility(View.VISIBLE);
						    }
						    else
							    logo.setVisibility(View.GONE);

					    }
			    	}
			    	else
			    		watchButton.setVisibility(View.GONE);
			    }

	    	}
		    // Runs for both layouts, so the current action button always carries this game and
		    // routes clicks to onClick.
		    button.setTag(game);
		    button.setOnClickListener(this);

		    // The row also carries the game, so tapping it reaches onClick's fallback branch,
		    // which opens the game's clickthrough URL or stats screen.
		    item.setTag(game);
		    item.setOnClickListener(this);
		    item.setVisibility(View.VISIBLE);

		    // The frame is made visible only after the new detail view is added.
		    detail_frame.addView(detail);
	        detail_frame.setVisibility(View.VISIBLE);
	    }

	}

	/**
	 * Splits on spaces and then splits the first token on "-": "110-102 W" gives 110 and 102,
	 * while "W 110-102" or a null result leaves both entries empty.
	 */
	private String[] parseGameResults(String gameResult){
		//home score, away score
		String [] scores = new String[]{"",""};

		if(gameResult != null) {
			String[] parsed = gameResult.split(" ");
			String playScores = parsed[0];
			String[] playersResult = playScores.split("-");
			// Anything other than exactly two dash-separated parts leaves the empty defaults.
			if (playersResult.length == 2) {
				scores[0] = playersResult[0];
				scores[1] = playersResult[1];
			}
		}
		return scores;
	}

	@Override
    public void onMonthChanged(CalendarView calendarView, GregorianCalendar month)
    {
		// The titlebar shows the full month name followed by the four-digit year.
		String title = monthNameFormat.format(month.getTime());
		titlebar.setCenterTitle(title);
    }

	/**
	 * Day clicks are not acted on here; the detail panel is driven by selectDay.
	 */
	@Override
	public void onCalendarClick(CalendarView cal, GregorianCalendar date) {}
	
	@Override
    public void onClick(View v)
    {

	    // The arrows move only while data has events beyond the current month in that direction;
	    // otherwise the click falls through the chain to super.onClick without a month change.
	    if(v.equals(buttonDecrementMonth) && data.hasEventBeforeMonth(calendar.getCurrentMonth()))
	    {
		    calendar.decrementMonth();
        }
	    else if(v.equals(buttonIncrementMonth) && data.hasEventAfterMonth(calendar.getCurrentMonth()))
	    {
		    calendar.incrementMonth();
	    }
	    else if(calDownloadButton != null && v.equals(calDownloadButton)){

            // A schedule download URL from the data takes priority and returns early, skipping
            // super.onClick; without one the games are added through the device calendar sync.
            if(data instanceof GameCalendarData) {
                GameCalendarData gameCal = (GameCalendarData) data;
                if(!TextUtils.isEmpty(gameCal.scheduleDownloadUrl)) {
                    // Use YCUrlResolver to resolve the url and launch the proper activity
                    YCUrlResolver.get().resolveUrl(gameCal.scheduleDownloadUrl, v.getContext());
                    return;
                }
            }
            addToCalendar();
		}
        else if(listViewSwitchButton != null && v.equals(listViewSwitchButton)){
            //starting new activity
	        Intent newIntent = new Intent(this, FilterScheduleActivity.class);
	        startActivity(newIntent);
		}
	    else if(watchButton != null && v.equals(watchButton))
	    {
		    // The game comes from the tag selectDay set on the watch button.
		    ScheduleGame game = (ScheduleGame)watchButton.getTag();
		    if(game.mediaList != null && !(game.mediaList.isEmpty()))
		    {
		    	MediaItem mi = game.mediaList.get(0);
		    	MediaActivity.playMediaItem(this, mi, getResources().getString(R.string.analytics_res_major_video_vod));
		    }
	    }
        else if(button != null && v.equals(button))
	    {
			// The action button carries the game selected in selectDay; finals open a stats screen
			// and other games open the tickets link.
			ScheduleGame game = (ScheduleGame) button.getTag();

			if(game.type == ScheduleGame.Type.FINAL)
			{
				Intent intent;
				// NHL and AHL are tested first, so the isNHLApp test in the later group is never
				// reached for NHL; NCAA uses its own box score screen unless the game disables it.
				if(Config.isNHLApp() || Config.isAHLApp())
				{
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				}
				else if(Config.isNCAAApp() && !game.disable_boxscore)
				{
					intent = new Intent(this, NCAABoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				}
				else if(Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp())
				{
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				}
				else
				{
					intent = new Intent(this, BoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				}
				super.startActivity(intent);
			}
			else
			{
				// Links the app recognizes are resolved in-app; any other tickets URL opens in
				// WebActivity with an uppercased ticket label as title and analytics values.
				YCUrl url = new YCUrl(game.tickets_url);
				if(url.isYCLink())
				{
					YCUrlResolver.get().resolveUrl(url, this);
				}
				else {
					Intent intent = new Intent(this, WebActivity.class);
					intent.putExtra("Web activity extra url", game.tickets_url);
					intent.putExtra("Web activity extra title", game.tickets_label.toUpperCase(Locale.US));
					intent.putExtra("Web activity extra analytics major res", getResources().getString(R.string.analytics_res_major_tickets));
					intent.putExtra("Web activity extra analytics minor res", game.id);


					if (BelravelAccountManager.isUserAuthenticated()) {
						BelravelAccountManager.getUserEmail();
					}
					super.startActivity(intent);
				}
			}

	    }
        else
        {
			// Reached by the detail row, day cells or any other view tagged with a ScheduleGame; a
			// non-empty clickthrough URL is opened instead of a stats screen and returns early.
			if (v.getTag() instanceof ScheduleGame)
			{
				ScheduleGame game = (ScheduleGame) v.getTag();
				if(!TextUtils.isEmpty(game.getCardData().getClickthroughURL())) {

					YCUrlResolver.get().resolveUrl(game.getCardData().getClickthroughURL(), this);
					return;

				}
				// For the inflated detail view.
				Intent intent;
				// Same app checks as the action button, except that here NCAA opens its box score
				// without testing disable_boxscore.
				if(Config.isNHLApp() || Config.isAHLApp())
				{
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);
				}
				else if(Config.isNCAAApp())
				{
					intent = new Intent(this, NCAABoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				}
				else if(Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp())
				{
					intent = new Intent(this, GameStatsTabActivity.class);
					intent.putExtra("Game stats tab activity extra selected type", 0);
					intent.putExtra("Game stats tab activity extra game id", game.id);

				}
				else
				{
					intent = new Intent(this, BoxScoreActivity.class);
					intent.putExtra("Gametracker activity extra game id", game.id);
				}
				super.startActivity(intent);
			} else {
				Object tag = v.getTag();
				if (tag instanceof ScheduleGame)
				{
					ScheduleGame game = (ScheduleGame) tag;
					Intent intent;
					if (Config.isNHLApp() || Config.isAHLApp()) {
						intent = new Intent(this, GameStatsTabActivity.class);
						intent.putExtra("Game stats tab activity extra selected type", 0);
						intent.putExtra("Game stats tab activity extra game id", game.id);
					} else if (Config.isNCAAApp()) {
						intent = new Intent(this, NCAABoxScoreActivity.class);
						intent.putExtra("Gametracker activity extra game id", game.id);
					} else if (Config.isNBAFeature() || Config.isMLSApp() || Config.isWNBAApp() || Config.isNBLApp() || Config.isNHLApp()) {
						intent = new Intent(this, GameStatsTabActivity.class);
						intent.putExtra("Game stats tab activity extra selected type", 0);
						intent.putExtra("Game stats tab activity extra game id", game.id);

					} else {
						intent = new Intent(this, BoxScoreActivity.class);
						intent.putExtra("Gametracker activity extra game id", game.id);
					}
					super.startActivity(intent);
				}
			}
		}
        // Runs for every click except the two branches that return early.
        super.onClick(v);
    }

	private void addToCalendar()
	{
		try
		{
			// getSyncAccount may return null while it waits on the accounts permission; the grant
			// then re-enters this method through onRequestPermissionsResult.
			final Account syncAccount = getSyncAccount();

			// Without an account or game data nothing is subscribed, and only a log line records
			// why.
			if(syncAccount == null || data == null || !(data instanceof GameCalendarData))
			{
				DLog.v("ERROR ADDING GAMES TO CALENDAR.  ACCOUNT IS NULL? "+(syncAccount == null)+", DATA IS NULL "+(data == null));
				return;
			}


			final String calName = ((GameCalendarData)data).team.fullName + " Schedule";
			// Taken now so that "View Events" later opens the device calendar at the current time.
			final long nextEventTime = System.currentTimeMillis();

			// Read and write permissions are requested one per pass; each grant restarts this
			// method, so a full first run can take up to three passes including the accounts
			// permission.
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, REQUEST_READ_CALENDAR);
				return;
			}
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_WRITE_CALENDAR);
				return;
			}

			String title = "";
			String message = "Subscribe to the calendar \"" + calName + "\"?";
			// Nothing syncs until the user confirms; "Cancel" runs an empty action.
			Popup.actionPopup(this, title, message, new Runnable() {
				public void run() {
					postShowSpinner();

					// The download button stays disabled until the sync listener reports back,
					// keeping a second subscription from starting mid-sync.
					calDownloadButton.setEnabled(false);
					CalendarUpdateSyncAdapter.updateCalendar(CalendarActivity.this, syncAccount, new CalendarSyncListener() {
						public void onCalendarSyncComplete(boolean successful) {
							postHideSpinner();
							// The re-enable is posted with runOnUiThread so the view change
							// happens on the main thread whichever thread calls the listener.
							runOnUiThread(new Runnable() {
								public void run() {
									calDownloadButton.setEnabled(true);
								}
							});

							// Only a successful sync shows the confirmation and turns on ongoing
							// updates; a failed sync just re-enables the button.
							if (successful) {

								String addedMessage = "The calendar " + calName + " has been added";
								Popup.actionPopup(CalendarActivity.this, "", addedMessage, new Runnable() {
									public void run() {

										// Builds a view intent for the system calendar's time path
										// with the time captured before the prompt.
										Intent intent = new Intent(Intent.ACTION_VIEW);
										Uri.Builder builder = CalendarContract.CONTENT_URI.buildUpon();
										// Open the calendar at the current time
										builder.appendPath("time");
										ContentUris.appendId(builder, nextEventTime);
										intent.setData(builder.build());
										startActivity(intent);
									}
								}, "View Events", new Runnable() {
									public void run() {
									}
								}, "OK");

								//Enable the calendar sync receiver
								ComponentName componentName = new ComponentName(CalendarActivity.this, CalendarUpdateSyncReceiver.class);
								// After success the update receiver component is enabled,
								// automatic sync is turned on for the account under this package's
								// ".provider" authority, and periodic updates are scheduled.
								getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

								// Enable automatic sync
								ContentResolver.setSyncAutomatically(syncAccount, CalendarActivity.this.getPackageName() + ".provider", true);


								CalendarUpdateSyncReceiver.scheduleCalendarUpdates(CalendarActivity.this);

							}
						}
					}, 0L, true);
				}
			}, "Subscribe", new Runnable() {
				public void run() {
				}
			}, "Cancel");
		}
		catch(Exception e)
		{
			// Any exception in the flow is logged and reported with a generic error popup.
			DLog.e("Error adding games to calendar", e);
			Popup.popup(this, "Error", "There was an error adding games to your calendar");
		}
	}

	/**
	 * Returns the sync account, or null when it exists but cannot be looked up yet or none of its
	 * type is found.
	 */
	public Account getSyncAccount() {
	    // Create sync account
	    Account newAccount = new Account(getString(R.string.CALENDAR_SYNC_ACCOUNT), getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));

	    // Get an instance of the Android account manager
	    AccountManager accountManager = (AccountManager) getSystemService(ACCOUNT_SERVICE);

	    /*
	     * Add the account and account type, no password or user data
	     * If successful, return the Account object, otherwise look up an existing account of the same type.
	     */
	    if (accountManager.addAccountExplicitly(newAccount, null, null)) {
	        // addAccountExplicitly returns true only when the account was newly added; otherwise
	        // an existing account of the same type is looked up.
	        return newAccount;
	    } else {

	    	// Without the accounts permission a request is made and null is returned; the grant
	    	// callback then restarts addToCalendar.
	    	if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
	    		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_GET_ACCOUNTS);
	    	}
	    	else {
				// The first account of the sync type is used when several exist.
				Account accounts[] = accountManager.getAccountsByType(getString(R.string.CALENDAR_SYNC_ACCOUNT_TYPE));

				if (accounts.length > 0)
					return accounts[0];
			}

	    	return null;
	    }
	}

	/**
	 * Request codes for the three permissions; onRequestPermissionsResult handles all of them the
	 * same way.
	 */
	private static final int REQUEST_GET_ACCOUNTS = 1;
	private static final int REQUEST_WRITE_CALENDAR = 2;
	private static final int REQUEST_READ_CALENDAR = 3;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == REQUEST_GET_ACCOUNTS || requestCode == REQUEST_WRITE_CALENDAR || requestCode == REQUEST_READ_CALENDAR) {
			// Only the first result is checked, and a grant restarts the whole subscription flow;
			// a denial does nothing further.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				addToCalendar();
		    }
		}
	}

	/**
	 * These accessors return WebActivity and the same extra keys that onClick writes by hand for
	 * the tickets page.
	 */
	protected Intent getIntentForWebActivity() {
		return new Intent(this, WebActivity.class);
	}

	@Override
	protected int getAnalyticsMajorResource() {
		return R.string.analytics_res_major_calendar;
	}

	protected String getIntentExtraResourceMajorKeyForWebActivity() {
		return "Web activity extra analytics major res";
	}

	protected String getIntentExtraResourceMinorKeyForWebActivity() {
		return "Web activity extra analytics minor res";
	}

	protected String getIntentExtraTitleKeyForWebActivity() {
		return "Web activity extra title";
	}

	protected String getIntentExtraUrlKeyForWebActivity() {
		return "Web activity extra url";
	}


	/**
	 * Names the resource that holds this screen's loading path.
	 */
	@Override
    protected int getLoadingPath() {
		return R.string.LOADING_PATH_CALENDAR;
	}


	@Override
    public void onImageRetreived(String imageUrl, Bitmap img, Object tag) {
		// Only fetches tagged with a ScheduleGame from selectDay are handled; the slot is found in
		// whatever detail view is shown when the image arrives.
		if(tag instanceof ScheduleGame){

			ScheduleGame game = (ScheduleGame) tag;

			View detailGroup = findViewById(R.id.calendar_detail_frame);
            if(detailGroup != null){

				View row = detailGroup.findViewById(R.id.calendar_item_view);

				if (row != null && img != null) {

					// The ternary applies to the whole || test: an opponent logo goes left on home
					// games and right on away games, and any other URL does the reverse, e.g. this
					// team's logo for a home game lands right.
					boolean isVisitor = imageUrl.equals(LogoFactory.logoUrl(game.opponentTriCode, LogoFactory.BackgroundType.LIGHT))
							|| imageUrl.equals(game.opponentLogoUrl) ? game.home : !game.home;
					int resId = (isVisitor) ? R.id.schedule_item_logo_left
							: R.id.schedule_item_logo_right;
					format.formatImageView(row, resId, img);
					format.setViewVisibility(row, resId, View.VISIBLE);

				}else{
					DLog.v("row or image is null!");
				}
			}
			else{
				DLog.v("detailGroup is null!");
			}
		}
	}

	/*
     * Method that should return the corresponding string of the analytics minor string.
     * This string should be unique to the tab the user is on.  For example the box score button will have a different minor string
     * from the schedule tab.
     */
	@Override
    public String getAnalyticsMinorString()
    {
		// D League apps report the team id as the analytics minor string when a team with an id is
		// present.
		if(Config.isNBADLeagueApp() && team != null && team.id != null)
		{
			return team.id;
		}

		return super.getAnalyticsMinorString();
    }

	@Override
	public void onBackPressed()
	{
		// The application callback may consume the back press; the default handling runs only when
		// it returns false or no callback exists.
		if(getApplicationContext() instanceof YinzLifecycleCallbacks)
		{
			if(!((YinzLifecycleCallbacks)getApplicationContext()).onBackPressed(this))
				super.onBackPressed();
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// The base handling runs before the event is forwarded to the application.
		super.onConfigurationChanged(newConfig);

		if(getApplicationContext() instanceof YinzLifecycleCallbacks)
			((YinzLifecycleCallbacks)getApplicationContext()).onConfigurationChanged(newConfig);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Forwarded after the base class has handled the result.
		if(getApplicationContext() instanceof YinzLifecycleCallbacks)
			((YinzLifecycleCallbacks)getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
	}
}
