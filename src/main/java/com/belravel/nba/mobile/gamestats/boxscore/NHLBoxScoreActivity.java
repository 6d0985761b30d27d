/*
 * Shows an ice hockey game's box score. loadWithNode parses the game node into a BoxScoreData.
 * populateViews inflates the layout and keeps the root hidden until populate has filled it.
 * populate then fills a schedule card or period score grid, per-stat comparison bars, scoring and
 * penalty lists grouped by period, and a player stats button. Team logos come from ThumbnailCache:
 * a cache miss hides the image slot, starts a fetch, and onImageRetreived shows the bitmap once it
 * arrives. The two titlebar segments move between this screen and the ice tracker by replacing the
 * top activity.
 */
package com.belravel.nba.mobile.gamestats.boxscore;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.NavigationManager;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.ThumbnailCache;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.GameStatsActivity;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreBoxPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreData.BoxState;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPeriod;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreScoringPlay;
import com.belravel.nba.mobile.gamestats.boxscore.data.BoxScoreStat;
import com.belravel.nba.mobile.gamestats.icetracker.IcetrackerActivity;
import com.belravel.nba.mobile.gamestats.player.GamePlayerFragmentActivity;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.LogoFactory.BackgroundType;

/**
 * Implements View.OnClickListener for the titlebar segments and the player stats button, and
 * ImageCacheListener to receive logos that are fetched after populate has run.
 */
public class NHLBoxScoreActivity extends GameStatsActivity implements View.OnClickListener, ImageCache.ImageCacheListener {

    /**
     * Holds the stat comparison bars; populateGraph clears and rebuilds it on each call.
     */
    private LinearLayout graphFrame;

    /**
     * Set INVISIBLE in populateViews and made VISIBLE only at the end of populate, so a partly
     * filled screen is never shown.
     */
    private View rootView;
    /**
     * Only one of scoreGridView and scheduleItemView is visible at a time: the schedule card for a
     * PREVIEW game, the score grid for any other state.
     */
    private View scoreGridView;
    private View teamsHeaderView;
    private View scheduleItemView;

    /**
     * Opens the per-player stats screen and is hidden for PREVIEW games.
     */
    private View playerStatsButton;

    @Override
    protected void loadWithNode(Node box) {
        // Builds a new BoxScoreData from the node and gameId, replacing any earlier one, and
        // stores it before the base class handles the node.
        dataBoxScore = new BoxScoreData(box, gameId);

        super.loadWithNode(box);
    }

    @Override
    protected boolean loadRequired() {
        // Loading is needed only while nothing has been parsed; once loadWithNode has stored data,
        // this returns false.
        return (dataBoxScore == null);
    }

    @Override
    protected void populateTitlebar() {
        // The system title is hidden because the segmented control takes the center of the
        // titlebar instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        View segmented_bar = inflate.inflate(R.layout.nhl_box_score_titlebar_segmented, null);
        titlebar.setCenterView(segmented_bar);

        titlebarButtonLeft = (TextView) segmented_bar.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_left);
        titlebarButtonLeft.setText(getResources().getString(R.string.box_score));
        titlebarButtonLeft.setOnClickListener(this);
        // Both segments start disabled; enableTitlebarButtons at the end of populate turns them on
        // once data is on screen.
        titlebarButtonLeft.setEnabled(false);

        titlebarButtonRight = (TextView) segmented_bar.findViewById(R.id.nhl_boxscore_activity_titlebar_segmented_right);
        titlebarButtonRight.setText(getResources().getString(R.string.play_by_play));
        titlebarButtonRight.setOnClickListener(this);
        titlebarButtonRight.setEnabled(false);

        // Passes this screen's type, BOX, so the segments reflect the current screen.
        setSegButtons(getType());
    }

    @Override
    protected void populateViews() {
    	super.populateViews();
    	
        // The layout is set after the base call, and every findViewById below depends on it.
        setContentView(R.layout.nhl_box_score_activity);


        rootView = findViewById(R.id.root);
        rootView.setVisibility(View.INVISIBLE);

        graphFrame = (LinearLayout) findViewById(R.id.graph_frame);

        scoreGridView = findViewById(R.id.box_score_row_score_full);
        teamsHeaderView = findViewById(R.id.box_score_row_teams_header);

        scheduleItemView = findViewById(R.id.box_score_schedule_item_view);

        playerStatsButton = findViewById(R.id.box_score_row_player_stats_button);
        // The activity is the click handler; onClick tells this button apart from the titlebar
        // segments by comparing the view.
        playerStatsButton.setOnClickListener(this);
    }

    @Override
    protected void populate() {
        super.populate();

        // Both the parsed data and its box section must exist. Either early return leaves the root
        // invisible and also skips enableTitlebarButtons, so the segments stay disabled.
        if (dataBoxScore == null) {
            return;
        }

        if (dataBoxScore.boxData == null) {
            return;
        }

        // A PREVIEW game has no scores yet, so the schedule card with team records and start time
        // replaces the period grid.
        if (dataBoxScore.box_state == BoxState.PREVIEW) {
            populateScheduleView();
            scheduleItemView.setVisibility(View.VISIBLE);
            scoreGridView.setVisibility(View.GONE);
        } else {
            populateScoreGrid(scoreGridView, dataBoxScore);
            scheduleItemView.setVisibility(View.GONE);
            scoreGridView.setVisibility(View.VISIBLE);
        }

        //graph/bars
        populateGraph();

        //scoring plays
        populateScoring();

        //penalities
        populatePenalties();

        // Uses the same PREVIEW test as the schedule card: the button is hidden before the game
        // and visible in any other state.
        playerStatsButton.setVisibility(dataBoxScore.box_state == BoxState.PREVIEW ? View.GONE : View.VISIBLE);

        FontTextView headerTextLeft = (FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_left);
        // The left header shows the away team and the right the home team, the same order as the
        // schedule card and the graph colors, where away comes first.
        headerTextLeft.setText(dataBoxScore.awayTeam.triCode);
        FontTextView headerTextRight = (FontTextView) teamsHeaderView.findViewById(R.id.header_in_page_text_right);
        headerTextRight.setText(dataBoxScore.homeTeam.triCode);

        // Reveal and segment enabling come last, so the user can switch screens only after every
        // section has been filled.
        rootView.setVisibility(View.VISIBLE);
        enableTitlebarButtons();

    }

    //populates the first section of the game box
    private void populateScheduleView() {
        // Away team goes on the left and home on the right. The left time slot gets
        // date_formatted_dow and the right slot gets time_formatted.
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_team, dataBoxScore.awayTeam.name);
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_team_record, dataBoxScore.awayTeam.record);
        format.formatTextView(scheduleItemView, R.id.schedule_item_left_time, dataBoxScore.date_formatted_dow);


        View tvLeft = scheduleItemView.findViewById(R.id.schedule_item_left_tv);
        // The left TV slot is hidden on this screen.
        tvLeft.setVisibility(View.GONE);

        format.formatTextView(scheduleItemView, R.id.schedule_item_right_team, dataBoxScore.homeTeam.name);
        format.formatTextView(scheduleItemView, R.id.schedule_item_right_team_record, dataBoxScore.homeTeam.record);
        format.formatTextView(scheduleItemView, R.id.schedule_item_right_time, dataBoxScore.time_formatted);

        //NHL Logos

        final String logoUrlLeft = LogoFactory.logoUrl(dataBoxScore.awayTeam.triCode, LogoFactory.BackgroundType.LIGHT);
        final String logoUrlRight = LogoFactory.logoUrl(dataBoxScore.homeTeam.triCode, LogoFactory.BackgroundType.LIGHT);

        // A cached logo is set at once. Otherwise the slot is made INVISIBLE, which keeps its
        // space, and the ImageView itself is passed as the tag so onImageRetreived can fill and
        // reveal it.
        if (ThumbnailCache.containsImageForUrl(logoUrlLeft)) {
            Bitmap image = ThumbnailCache.cachedImageForUrl(logoUrlLeft);
            format.formatImageView(scheduleItemView, R.id.schedule_item_logo_left, image);
        } else {
            format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_left, View.INVISIBLE);
            ThumbnailCache.retreiveImage(mainHandler, logoUrlLeft, this, scheduleItemView.findViewById(R.id.schedule_item_logo_left));
        }

        // Same cache-or-fetch steps for the home logo on the right.
        if (ThumbnailCache.containsImageForUrl(logoUrlRight)) {
            Bitmap image = ThumbnailCache.cachedImageForUrl(logoUrlRight);
            format.formatImageView(scheduleItemView, R.id.schedule_item_logo_right, image);
        } else {
            format.setViewVisibility(scheduleItemView, R.id.schedule_item_logo_right, View.INVISIBLE);
            ThumbnailCache.retreiveImage(mainHandler, logoUrlRight, this, scheduleItemView.findViewById(R.id.schedule_item_logo_right));
        }
    }

    private void populateGraph() {
        // With no data or no stats sections this returns before clearing, so any bars already
        // shown stay in place.
        if(dataBoxScore == null || dataBoxScore.statsSections == null) return;

        // Cleared first so a repeated populate does not stack a second set of bars below the
        // first.
        graphFrame.removeAllViews();

        // Each bar is drawn in the two teams' primary colors, away first, matching the away-left,
        // home-right order used elsewhere on the screen.
        int colorAway = LogoFactory.primaryColorIntForTriCode(dataBoxScore.awayTeam.triCode);
        int colorHome = LogoFactory.primaryColorIntForTriCode(dataBoxScore.homeTeam.triCode);

        // Each stat in each section becomes one bar, and a spacer goes between sections but not
        // after the last. Example: sections holding 3 and 2 stats give 3 bars, a spacer, then 2
        // bars, 6 children in all.
        for (int section = 0; section < dataBoxScore.statsSections.size(); section++) {
            for (BoxScoreStat individualStat : dataBoxScore.statsSections.get(section).stats) {
                LinearGraphStatView statView = new LinearGraphStatView(this);
                statView.setColors(colorAway, colorHome);
                statView.setValue(individualStat, LinearGraphStatView.Type.BOX_SCORE);
                graphFrame.addView(statView);
            }
            if (section < dataBoxScore.statsSections.size() - 1 ) {
                graphFrame.addView(inflate.inflate(R.layout.box_graph_space, null));
            }
        }
    }



    //populates the scoring table, (1st 2nd 3rd OT etc)
    private void populateScoreGrid(View root, BoxScoreData scoreData) {
        // Team codes come from the scoreData argument, but the period box is read from the
        // dataBoxScore field; populate passes that same object, so both agree.
        format.formatTextView(root, R.id.box_score_row_score_away_team, scoreData.awayTeam.triCode);
        format.formatTextView(root, R.id.box_score_row_score_home_team, scoreData.homeTeam.triCode);

        String logoHomeUrl = LogoFactory.logoUrl(scoreData.homeTeam.triCode, BackgroundType.LIGHT);

        BoxScoreBoxData boxData = dataBoxScore.boxData;

        // The branch is chosen by the box section's own box_state.
        switch (boxData.box_state) {
            case PREVIEW:
                // Before play the grid shows fixed labels 1 to 4 and T, blank period cells, and
                // "--" totals, and it hides all three OT frames.
                format.formatTextView(root, R.id.box_score_row_score_state, scoreData.date_formatted + ", " + scoreData.time_formatted);

                format.formatTextView(root, R.id.box_score_row_score_label_one, "1");
                format.formatTextView(root, R.id.box_score_row_score_label_two, "2");
                format.formatTextView(root, R.id.box_score_row_score_label_three, "3");
                format.formatTextView(root, R.id.box_score_row_score_label_four, "4");
                format.formatTextView(root, R.id.box_score_row_score_label_total, "T");

                format.formatTextView(root, R.id.box_score_row_score_period_one_away, "");
                format.formatTextView(root, R.id.box_score_row_score_period_two_away, "");
                format.formatTextView(root, R.id.box_score_row_score_period_three_away, "");
                format.formatTextView(root, R.id.box_score_row_score_period_four_away, "");
                format.formatTextView(root, R.id.box_score_row_score_period_total_away, "--");

                format.formatTextView(root, R.id.box_score_row_score_period_one_home, "");
                format.formatTextView(root, R.id.box_score_row_score_period_two_home, "");
                format.formatTextView(root, R.id.box_score_row_score_period_three_home, "");
                format.formatTextView(root, R.id.box_score_row_score_period_four_home, "");
                format.formatTextView(root, R.id.box_score_row_score_period_total_home, "--");

                format.setViewVisibility(root, R.id.box_score_row_score_label_ot_frame, View.GONE);
                format.setViewVisibility(root, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                format.setViewVisibility(root, R.id.box_score_row_score_period_ot_home_frame, View.GONE);

                break;
            case CURRENT:
            case FINAL:
                // CURRENT and FINAL share one layout. This branch expects map entries for columns
                // ONE, TWO, THREE and TOTAL, and reads their name, away and home fields directly.
                BoxScoreBoxPeriod one = boxData.periods.get(BoxScoreBoxPeriod.Column.ONE);
                BoxScoreBoxPeriod two = boxData.periods.get(BoxScoreBoxPeriod.Column.TWO);
                BoxScoreBoxPeriod three = boxData.periods.get(BoxScoreBoxPeriod.Column.THREE);
                BoxScoreBoxPeriod total = boxData.periods.get(BoxScoreBoxPeriod.Column.TOTAL);

                // In this branch the state cell shows boxData.state, not the date and time shown
                // in the PREVIEW branch.
                format.formatTextView(root, R.id.box_score_row_score_state, boxData.state);

                format.formatTextView(root, R.id.box_score_row_score_label_one, one.name);
                format.formatTextView(root, R.id.box_score_row_score_label_two, two.name);
                format.formatTextView(root, R.id.box_score_row_score_label_three, three.name);
                format.formatTextView(root, R.id.box_score_row_score_label_total, total.name);

                format.formatTextView(root, R.id.box_score_row_score_period_one_away, one.away);
                format.formatTextView(root, R.id.box_score_row_score_period_two_away, two.away);
                format.formatTextView(root, R.id.box_score_row_score_period_three_away, three.away);
                format.formatTextView(root, R.id.box_score_row_score_period_total_away, total.away);

                format.formatTextView(root, R.id.box_score_row_score_period_one_home, one.home);
                format.formatTextView(root, R.id.box_score_row_score_period_two_home, two.home);
                format.formatTextView(root, R.id.box_score_row_score_period_three_home, three.home);
                format.formatTextView(root, R.id.box_score_row_score_period_total_home, total.home);
                // The OT column is filled and shown only when hasOT is set; otherwise its three
                // frames are hidden, leaving periods one to three plus total.
                if(boxData.hasOT) {
                    BoxScoreBoxPeriod ot = boxData.periods.get(BoxScoreBoxPeriod.Column.OT);
                    format.formatTextView(root, R.id.box_score_row_score_label_ot, ot.name);
                    format.formatTextView(root, R.id.box_score_row_score_period_ot_away, ot.away);
                    format.formatTextView(root, R.id.box_score_row_score_period_ot_home, ot.home);
                    format.setViewVisibility(root, R.id.box_score_row_score_label_ot_frame, View.VISIBLE);
                    format.setViewVisibility(root, R.id.box_score_row_score_period_ot_away_frame, View.VISIBLE);
                    format.setViewVisibility(root, R.id.box_score_row_score_period_ot_home_frame, View.VISIBLE);
                } else {
                    format.setViewVisibility(root, R.id.box_score_row_score_label_ot_frame, View.GONE);
                    format.setViewVisibility(root, R.id.box_score_row_score_period_ot_away_frame, View.GONE);
                    format.setViewVisibility(root, R.id.box_score_row_score_period_ot_home_frame, View.GONE);
                }

                break;


        }
    }

    //Helper methods to Populate the Scoring Period Header and the Scoring Plays in the period
    //populates the part where consecutive plays are grouped in an icehockey game
    private void populateScoring() {
        // Rebuilds the scoring list from scratch. Each period gets a left/right header holding
        // mainHeading and subHeading, followed by one row per play in the period's iteration
        // order.
        LinearLayout layout = (LinearLayout) findViewById(R.id.box_score_row_scoring_rows);
        layout.removeAllViews();

        for (BoxScoreScoringPeriod period : dataBoxScore.scoringPeriods) {
            View headerRow = inflate.inflate(R.layout.header_in_page_lr, null);
            // Pads the header 5 left and right; setPadding takes raw pixels, so the visible gap
            // varies with screen density.
            headerRow.setPadding(5, 0, 5, 0);
            format.formatTextView(headerRow, R.id.header_in_page_text_left, period.mainHeading);
            format.formatTextView(headerRow, R.id.header_in_page_text_right, period.subHeading);
            layout.addView(headerRow);

            // The period is iterated directly and yields its plays.
            for (BoxScoreScoringPlay play : period) {
                View scoringPlayView = inflate.inflate(R.layout.box_score_row_scoring_play, null);
                DLog.v(play.time + " : " + play.title + ", " + play.description);
                format.formatTextView(scoringPlayView, R.id.box_score_row_play_time, play.time);
                format.formatTextView(scoringPlayView, R.id.box_score_row_play_title, play.title);

                format.formatTextView(scoringPlayView, R.id.box_score_row_play_description, play.description);
                // The logo is looked up by the play's team code. On a cache miss the image stays
                // hidden until onImageRetreived sets the fetched bitmap.
                String logoUrl = LogoFactory.logoUrl(play.team, BackgroundType.LIGHT);
                if (ThumbnailCache.containsImageForUrl(logoUrl)) {
                    Bitmap logo = ThumbnailCache.cachedImageForUrl(logoUrl);
                    format.formatImageView(scoringPlayView, R.id.box_score_row_play_team_logo, logo);
                } else {
                    ImageView logoView = scoringPlayView.findViewById(R.id.box_score_row_play_team_logo);
                    format.setViewVisibility(scoringPlayView, R.id.box_score_row_play_team_logo, View.INVISIBLE);
                    ThumbnailCache.retreiveImage(mainHandler, logoUrl, this, logoView);
                }
                layout.addView(scoringPlayView);
            }
        }
    }

    //Helper methods to Populate the Penalty Period Header and the Penalty Plays in the period
    private void populatePenalties() {
        // Built the same way as the scoring list, but from penaltyPeriods into the penalty
        // container. Penalties reuse the scoring period and play types and the scoring play row
        // layout.
        LinearLayout layout = (LinearLayout) findViewById(R.id.box_score_row_penalty_rows);
        layout.removeAllViews();

        for (BoxScoreScoringPeriod period : dataBoxScore.penaltyPeriods) {
            View headerRow = inflate.inflate(R.layout.header_in_page_lr, null);
            headerRow.setPadding(5, 0, 5, 0);
            format.formatTextView(headerRow, R.id.header_in_page_text_left, period.mainHeading);
            format.formatTextView(headerRow, R.id.header_in_page_text_right, period.subHeading);
            layout.addView(headerRow);

            for (BoxScoreScoringPlay play : period) {
                View scoringPlayView = inflate.inflate(R.layout.box_score_row_scoring_play, null);
                DLog.v(play.time + " : " + play.title + ", " + play.description);
                format.formatTextView(scoringPlayView, R.id.box_score_row_play_time, play.time);
                format.formatTextView(scoringPlayView, R.id.box_score_row_play_title, play.title);

                format.formatTextView(scoringPlayView, R.id.box_score_row_play_description, play.description);
                String logoUrl = LogoFactory.logoUrl(play.team, BackgroundType.LIGHT);
                if (ThumbnailCache.containsImageForUrl(logoUrl)) {
                    Bitmap logo = ThumbnailCache.cachedImageForUrl(logoUrl);
                    format.formatImageView(scoringPlayView, R.id.box_score_row_play_team_logo, logo);
                } else {
                    ImageView logoView = scoringPlayView.findViewById(R.id.box_score_row_play_team_logo);
                    format.setViewVisibility(scoringPlayView, R.id.box_score_row_play_team_logo, View.INVISIBLE);
                    ThumbnailCache.retreiveImage(mainHandler, logoUrl, this, logoView);
                }
                layout.addView(scoringPlayView);
            }
        }
    }

    @Override
    protected int getCannedLoadingId() {
        // Uses the first entry of the list that canned_resources holds for this gameId.
        return canned_resources.get(gameId)
                .get(0);
    }

    @Override
    protected int getLoadingPath() {
        // String resource naming where box score data is loaded from.
        return R.string.LOADING_PATH_GAMESTATS_BOXSCORE;
    }


    @Override
    protected GameStatsActivityType getType() {
        // Identifies this screen as BOX; onClick compares against this value so that tapping the
        // current screen's segment does nothing.
        return GameStatsActivity.GameStatsActivityType.BOX;
    }

    //override for tracker vs box buttons
    @Override
    public void onClick(View view) {
        GameStatsActivityType type = getType();

        // This check stands apart from the segment checks below, so a tap on the player button is
        // handled here and then matches neither segment.
        if (view.equals(playerStatsButton)) {
            Intent i = new Intent(this, GamePlayerFragmentActivity.class);
            // The game id travels under this literal key, so the player screen must read the same
            // string.
            i.putExtra("Gametracker activity extra game id", gameId);
            super.startActivity(i);
        }

        // getType returns BOX in this class, so here only the right segment navigates. writeState
        // copies this screen's state into the intent, and replaceTopActivity swaps in
        // IcetrackerActivity rather than stacking it.
        if (view.equals(titlebarButtonLeft) && type != GameStatsActivityType.BOX) {
            setSegButtons(GameStatsActivityType.BOX);
            Intent i = new Intent(this, NHLBoxScoreActivity.class);
            writeState(i);
            NavigationManager.replaceTopActivity(this, i);

        } else if (view.equals(titlebarButtonRight) && type != GameStatsActivityType.TRACKER) {
            setSegButtons(GameStatsActivityType.TRACKER);
            Intent i = new Intent(this, IcetrackerActivity.class);
            writeState(i);
            NavigationManager.replaceTopActivity(this, i);
        }
    }

    @Override
    public void onImageRetreived(String url, Bitmap image, Object tag) {
        // The tag is the ImageView handed to retreiveImage, and any other tag is ignored. The
        // bitmap is set and the view, hidden on the cache miss, is made visible.
        if(tag instanceof ImageView) {
            ImageView view = (ImageView) tag;
            if(view != null) {
                view.setImageBitmap(image);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected int getAnalyticsMajorResource() {
        // Major analytics key for the box score screen; getAnalyticsMinorString adds the game id,
        // so events are kept apart per game.
        return com.brooklynnets.android.R.string.analytics_res_major_gs_box;
    }

    @Override
    public String getAnalyticsMinorString() {
        // The minor analytics string is the raw game id.
        return gameId;
    }
}
