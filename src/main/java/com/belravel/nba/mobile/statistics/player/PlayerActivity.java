/*
 * Shows one player's profile screen: bio card fields, up to four headline stats, switchable season
 * and career bar graphs, recent-game and per-season stat tables, bio and news buttons, and
 * sharing. The LoadingActivity superclass is given a path resource and the player id, and the node
 * it loads is parsed in loadWithNode into PlayerData. populateViews finds and pre-hides the fixed
 * views, and populate then fills them from that data, so it relies on both having run first.
 * onClick routes every tap: titlebar segments, share, bio dialog, news screen and graph tabs. The
 * data, bioText and title fields carry values from populate and populateTitlebar to the click and
 * share handlers.
 */
package com.belravel.nba.mobile.statistics.player;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brooklynnets.android.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.social.twitter.Shareable;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.ui.tablet.StatsGroupStatRow;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.Popup;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.rewards.LoyaltyManager;
import com.belravel.nba.mobile.statistics.StatsTable;
import com.belravel.nba.mobile.statistics.player.data.PlayerData;
import com.belravel.nba.mobile.statistics.player.data.PlayerStatSection;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.config.Config;

import java.util.HashMap;

public class PlayerActivity extends LoadingActivity implements View.OnClickListener, Shareable, AdobeManager.LoadingAdobeTracker {

    /**
     * Default font size applied to the NCAA bio WebView in populate.
     */
    public static int ARTICLE_TEXT_SIZE;
    /**
     * Intent extra key under which getIntent stores the player id and onCreate reads it back.
     */
    public final static String EXTRA_ID = "Player activity extra player id";

    /**
     * When true, populateTitlebar shows a Stats/Notes segmented control instead of the player's
     * title.
     */
    public static boolean BIO_SEG_ENABLED;
    public static boolean CANNED_PLAYERS = true;
    /**
     * Request code matched in onActivityResult to detect a finished tweet.
     */
    private static final int TWEET_COMPOSER_REQUEST_CODE = 100;

    /**
     * Null until loadWithNode parses the loaded node; the share button checks it before sharing.
     */
    private PlayerData data;

    private String playerId;

    private View rootView;
    private View bioButton;
    private View newsButton;

    LinearLayout statsFrame;
    View gridView;

	private TextView segLeft;
	private TextView segRight;
    private View graphFrame;
    private VerticalBarStatView seasonBarGraph;
	private VerticalBarStatView careerBarGraph;
    private View shareButton;

    /**
     * Plain-text bio chosen in populate (HTML bio, then long bio, then short bio) and shown by the
     * bio dialog.
     */
    private String bioText = "";
    /**
     * Titlebar text built in populateTitlebar and reused as the bio dialog heading; it stays empty
     * when the segmented titlebar is used.
     */
    private String title = "";

    /**
     * Which half of the segmented titlebar is selected; setSegmentedState turns it into view
     * visibility.
     */
    private enum State {
        Stats, Notes
    }

    private State state;

    private View buttonNotes;
    private View buttonStats;

    private View statsView;
    private View notesView;

    private WebView webView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The id and initial state are set before super.onCreate so they are already in place
        // while the superclass's setup runs.
        this.playerId = getIntent().getStringExtra(EXTRA_ID);

        DLog.v("Player", "Player ID passed: " + this.playerId);
        this.state = State.Stats;
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Builds the launch intent for a player. Cards-style apps hand off to the tablet activity
     * unless the app is the NHL one, which keeps this phone layout.
     */
    public static Intent getIntent(Context context, String player_id)
    {
        if((Config.isCardsStyleApp())&&(!Config.isNHLApp()))
        {
            return TabletPlayerActivity.getIntent(context, player_id);
        }
        else
        {
            return new Intent(context, PlayerActivity.class).putExtra(EXTRA_ID, player_id);
        }
    }

    @Override
    protected String getLoadingId() {

        // Returned to the superclass as the id part of the load request; it is the value passed
        // under EXTRA_ID.
        return this.playerId ;
    }

    @Override
    protected int getLoadingPath() {

        return R.string.LOADING_PATH_PLAYER;
    }

    @Override
    protected void loadWithNode(Node node) {

        // Only parses; views are filled later in populate.
        this.data = new PlayerData(node);
    }

    /**
     * Runs again from populate, so the data check matters: before loading, only the share button
     * is added, and after loading the title is set too.
     */
    @Override
    protected void populateTitlebar() {

        super.populateTitlebar();

        if ( BIO_SEG_ENABLED) {

            View titlebarSegmented = inflate.inflate(R.layout.player_activity_titlebar_segmented, null);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            titlebar.setCenterView(titlebarSegmented);

            this.buttonNotes = titlebarSegmented.findViewById(R.id.player_activity_titlebar_segmented_notes);
            this.buttonNotes.setOnClickListener(this);

            this.buttonStats = titlebarSegmented.findViewById(R.id.player_activity_titlebar_segmented_stats);
            this.buttonStats.setOnClickListener(this);

            this.setSegmentedState();
        }
        else if ( this.data != null)
        {
            // A missing, empty or "*" jersey number gives just the name; otherwise number "23" and
            // name "A B" give "#23 A B".
            if (( data.player_card.number == null ) || ("".equals(data.player_card.number)) || ("*".equals(data.player_card.number)) )
            {
              title = data.player_card.name;
            }
            else
            {
              title = "#" + data.player_card.number + " " + data.player_card.name;
            }

            titlebar.setTitle(title);
		}

        // Added in both titlebar modes; onClick compares taps against this returned view to start
        // a share.
        shareButton = titlebar.setRightIconButton(R.drawable.icon_share_android, this, Config.RESOURCE_VERSION);
        View shareButtonIcon = shareButton.findViewById(R.id.view_button_titlebar_icon);
        shareButtonIcon.setContentDescription(getString(R.string.acc_titlebar_button_share));
    }

	@Override
	protected void populateViews() {

		// rootView and statsView are both the player_stats view; it stays invisible until populate
		// has filled it, so partly built content never shows.
		this.setContentView(R.layout.player_activity);
		rootView = findViewById(R.id.player_stats);
		rootView.setVisibility(View.INVISIBLE);
        statsView = findViewById(R.id.player_stats);
        statsFrame = (LinearLayout)(findViewById(R.id.player_stats_frame));
        gridView = findViewById(R.id.stats_grid_view);

        bioButton = findViewById(R.id.bio_button);
        TextView bioButtonText = (TextView)(bioButton.findViewById(R.id.button_item_box_text));
        bioButtonText.setText("PLAYER BIO");
        View bioButtonIcon = bioButton.findViewById(R.id.button_item_box_icon);
        bioButtonIcon.setContentDescription(getString(R.string.acc_button_item_box_player_bio));
        ((ImageView)(bioButton.findViewById(R.id.button_item_box_icon))).setImageResource(R.drawable.icon_players);
        bioButton.setOnClickListener(this);
        // Bio and news buttons start hidden; populate shows them only when the loaded data has a
        // bio or player media.
        bioButton.setVisibility(View.GONE);
        
        newsButton = findViewById(R.id.player_news_button);
        TextView newsButtonText = (TextView)(newsButton.findViewById(R.id.button_item_box_text));
        newsButtonText.setText("PLAYER NEWS");
        View newsButtonIcon = newsButton.findViewById(R.id.button_item_box_icon);
        newsButtonIcon.setContentDescription(getString(R.string.acc_button_item_box_player_news));
        ((ImageView)(newsButton.findViewById(R.id.button_item_box_icon))).setImageResource(R.drawable.icon_news);
        newsButton.setOnClickListener(this);
        newsButton.setVisibility(View.GONE);

        seasonBarGraph = (VerticalBarStatView)(findViewById(R.id.season_bar_stat_view));
        careerBarGraph = (VerticalBarStatView)(findViewById(R.id.career_bar_stat_view));
        // INVISIBLE rather than GONE, so the career graph keeps its layout space while the season
        // graph is shown; the graph tabs toggle between these two states.
        careerBarGraph.setVisibility(View.INVISIBLE);

        View graphSegView = findViewById(R.id.bar_stat_view_segs);
        segLeft = (TextView)(graphSegView.findViewById(R.id.button_seg_left));
        segLeft.setOnClickListener(this);
        // Starts selected to match the season graph being the visible one.
        segLeft.setSelected(true);
        segRight = (TextView)(graphSegView.findViewById(R.id.button_seg_right));
        segRight.setOnClickListener(this);

        graphFrame = findViewById(R.id.bar_stats_frame);

        // NHL and AHL builds hide the whole bar-graph area, including its segment tabs.
        if ( Config.isNHLApp() || Config.isAHLApp() ) {

            segLeft.setVisibility(View.GONE);
            segRight.setVisibility(View.GONE);
            graphFrame.setVisibility(View.GONE);
            seasonBarGraph.setVisibility(View.GONE);
            careerBarGraph.setVisibility(View.GONE);
            graphSegView.setVisibility(View.GONE);
        }
	}

	@Override
	protected void populate() {

        // Called again now that data is set, so the title is filled in.
        populateTitlebar();

        View playerView = this.statsView.findViewById(R.id.player_view);
        View ncaaPlayerView = this.statsView.findViewById(R.id.ncaa_player_view);

        // NCAA builds use a separate player layout; playerView is switched so every later
        // formatTextView call writes into that layout.
        if ( Config.isNCAAApp()) {

            playerView.setVisibility(View.GONE);
            playerView = ncaaPlayerView;
        }
        else {

            ncaaPlayerView.setVisibility(View.GONE);
        }

        // Splits the name on spaces: "A B" gives first "A", last "B"; "A B C" gives last "B C";
        // words past the third are not shown. A one-word name makes names[1] throw, and the catch
        // only logs it, leaving the name view as laid out.
        try {

            String[] names = this.data.player_card.name.split(" ");

            int s = names.length;
            String first = names[0];
            String last = (s > 2) ? names[1] + " " + names[2] : names[1];
            format.formatTextView(playerView, R.id.roster_player_name, first.toUpperCase() + "\n" + last.toUpperCase());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        format.formatTextView(playerView, R.id.height, data.player_card.height, false);

        // With no weight, NCAA hides its weight label and other apps hide the weight view, except
        // NBL, which leaves it untouched.
        if ( (data.player_card.weight == null) || ("".equals(data.player_card.weight))) {

            if ( Config.isNCAAApp()) {

                format.setViewVisibility(playerView, R.id.ncaa_player_weight_label, View.GONE);
            }
            else if ( !Config.isNBLApp())
            {
              playerView.findViewById(R.id.weight).setVisibility(View.GONE);
            }
        }
        else
        {
            format.formatTextView(playerView, R.id.weight, data.player_card.weight, false);
        }

        // The same college view shows the college outside NCAA and the hometown in NCAA builds;
        // birth date and age below are also skipped for NCAA.
        if ( !Config.isNCAAApp()) {

            if ( TextUtils.isEmpty(data.player_card.college) ) {

                // These visibility calls look up ids from the whole activity, while the text calls
                // look them up inside playerView.
                format.setViewVisibility(this, R.id.college_label, View.GONE);
                format.setViewVisibility(this, R.id.college, View.GONE);
            }
            else {

                format.setViewVisibility(this, R.id.college_label, View.VISIBLE);
                format.setViewVisibility(this, R.id.college, View.VISIBLE);
                format.formatTextView(playerView, R.id.college, data.player_card.college, true);
            }
        }
        else {

            format.formatTextView(playerView, R.id.college, data.player_card.hometown, false);
        }

        if ( TextUtils.isEmpty(data.player_card.draft) ) {

            format.setViewVisibility(this, R.id.draft_label, View.GONE);
            format.setViewVisibility(this, R.id.draft, View.GONE);
        }
        else {

            format.setViewVisibility(this, R.id.draft_label, View.VISIBLE);
            format.setViewVisibility(this, R.id.draft, View.VISIBLE);
            format.formatTextView(playerView, R.id.draft, data.player_card.draft, true);
        }

        format.formatTextView(playerView, R.id.position, data.player_card.position, false);

        if (!Config.isNCAAApp() ) {

            format.formatTextView(playerView, R.id.dob, data.player_card.birth, false);
            format.formatTextView(playerView, R.id.age, data.player_card.age, false);
        }

        if ( TextUtils.isEmpty(data.player_card.exp) ) {

            format.setViewVisibility(this, R.id.experience, View.GONE);
            format.setViewVisibility(this, R.id.experience_label, View.GONE);
        }
        else {

            format.setViewVisibility(this, R.id.experience, View.VISIBLE);
            format.setViewVisibility(this, R.id.experience_label, View.VISIBLE);
            format.formatTextView(playerView, R.id.experience, data.player_card.exp, false);
        }
		
        // Visibility depends on the name part; when shown, the value fills the field and the name
        // replaces the label text.
        if ( TextUtils.isEmpty(data.player_card.shootsOrCatches.name) ) {

            format.setViewVisibility(this, R.id.shoots, View.GONE);
            format.setViewVisibility(this, R.id.shoots_label, View.GONE);
        }
        else {

            format.setViewVisibility(this, R.id.shoots, View.VISIBLE);
            format.setViewVisibility(this, R.id.shoots_label, View.VISIBLE);
            format.formatTextView(playerView, R.id.shoots, data.player_card.shootsOrCatches.value, false);
            format.formatTextView(playerView, R.id.shoots_label, data.player_card.shootsOrCatches.name, false);
        }

        populateSummaryStats();

        // Bio source order is HTML bio, then long bio, then short bio; each of the three strings
        // must be non-null here.
        if ( !data.player_card.htmlBio.isEmpty() ) {

            // The HTML bio is reduced to plain text for the dialog, while NCAA builds render the
            // HTML itself.
            bioText = Html.fromHtml(data.player_card.htmlBio).toString();

            if ( !Config.isNCAAApp() ) {

                bioButton.setVisibility(View.VISIBLE);
            }
            else {

                TextView ncaaBioTextView = (TextView)(rootView.findViewById(R.id.ncaa_bio_text));
                ncaaBioTextView.setVisibility(View.GONE);

                webView = (WebView)(rootView.findViewById(R.id.ncaa_bio_html));

                WebSettings ws = webView.getSettings();
                ws.setJavaScriptEnabled(true);
                ws.setDefaultFontSize(ARTICLE_TEXT_SIZE);
                // The base URL lets relative links and images in the bio resolve; JavaScript is
                // enabled for the loaded HTML.
                webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
                webView.setVisibility(View.VISIBLE);

                // Load the bio a second time shortly afterwards
                Runnable webViewRefresh = new Runnable() {

                    @Override
                    public void run() {

                        webView.loadDataWithBaseURL(data.player_card.htmlBaseUrl, data.player_card.htmlBio, "text/html", "utf-8", null);
                        webView.setVisibility(View.VISIBLE);
                    }
                };

                // Loads the same HTML again about 500 ms later on the main-thread handler, as the
                // comment above says.
                mainHandler.postDelayed(webViewRefresh, 500);
            }
        }
        else if ( data.player_card.long_bio.length() > 0 ) {

            bioText = data.player_card.long_bio;

            if ( !Config.isNCAAApp() ) {

                bioButton.setVisibility(View.VISIBLE);
            }
            else {

                format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.long_bio, true);
            }
        }
        else if ( data.player_card.bio.length() > 0 ) {

            bioText = data.player_card.bio;

            if ( !Config.isNCAAApp() ) {

                bioButton.setVisibility(View.VISIBLE);
            }
            else {

                format.formatTextView(rootView, R.id.ncaa_bio_text, data.player_card.bio, true);
            }
        }
        else {

            // No bio of any kind keeps the bio button hidden.
            bioButton.setVisibility(View.GONE);
        }

        if ( data.hasPlayerMedia) {

            newsButton.setVisibility(View.VISIBLE);
        }
        else {

            newsButton.setVisibility(View.GONE);
        }

        // Graph tab labels come from each graph's heading, so they are set only when graph data
        // exists.
        if (data.hasGraphs) {

            segLeft.setText(data.seasonBarGraphData.heading);
            seasonBarGraph.setData(data.seasonBarGraphData, VerticalBarStatView.Type.PLAYER_SEASON);
            segRight.setText(data.careerBarGraphData.heading);
            careerBarGraph.setData(data.careerBarGraphData, VerticalBarStatView.Type.PLAYER_CAREER);
        }

        graphFrame.setVisibility(data.hasGraphs ? View.VISIBLE : View.GONE);

        // Each non-empty recent-games group gets a header such as "RECENT GAMES - heading"
        // followed by a table built from its first entry and its game list; empty groups add
        // nothing.
        for ( RecentGameStats stats : data.recent_game_stats)
        {
            if ( stats.size() > 0)
            {
                View titleViewGroup = inflate.inflate(R.layout.header_in_page_trans, null);
                TextView titleView = (TextView)(titleViewGroup.findViewById(R.id.header_in_page_text));
                titleView.setText("RECENT GAMES" + " - " + stats.heading);
                ViewGroup viewGroup = (ViewGroup)(inflate.inflate(R.layout.player_stats_table, null));
                this.statsFrame.addView(titleViewGroup);
                this.statsFrame.addView(viewGroup);

                new StatsTable<>(this, viewGroup).populateData_NEW(stats.get(0), stats.games, false);
            }
        }

        for ( PlayerStatSection stats : this.data.stat_sections)
        {
            // Sections with no seasons are skipped entirely, header included.
            if ( stats.seasons.size() == 0) { continue; }
            View titleViewGroup = inflate.inflate(R.layout.header_in_page_trans, null);
            TextView titleView = (TextView)(titleViewGroup.findViewById(R.id.header_in_page_text));
            titleView.setText(stats.heading);

            StatsGroupView sectionView = new StatsGroupView(this);
            // Season rows are passed as not clickable, per seasonRowsAreClickable.
            sectionView.setData(StatsGroupStatRow.StatType.SEASON, stats, stats.seasons, seasonRowsAreClickable(), false);

            this.statsFrame.addView(titleViewGroup);
            this.statsFrame.addView(sectionView);
        }

        // An extra header layout with no text set is appended after all tables.
        View footer = inflate.inflate(R.layout.header_in_page_trans, null);
        this.statsFrame.addView(footer);
		
        // The photo is fetched through the image cache and set on the thumbnail via the main
        // handler; the screen is shown without waiting for it.
        ImageCache.retreiveImage(mainHandler, data.player_card.image_url, new ImageCacheSetter((ImageView)(playerView.findViewById(R.id.roster_player_thumb))), null);
        this.rootView.setVisibility(View.VISIBLE);
        
        if (AdobeManager.ADOBE_ENABLED) {

            // Tells the superclass the Adobe extra variables can now be read, once the player data
            // is on screen.
            super.loadedAdobeExtraVarsReady();
        }
    }

	/**
	 * Fills the four headline stat tiles from grid_stats entries 0 to 3. Fewer than four entries,
	 * for example three, hide the whole grid; entries past the fourth are never shown.
	 */
	private void populateSummaryStats() {

        if ( data.grid_stats.size() < 4 ) {

            this.gridView.setVisibility(View.GONE);
            return;
        }
        FontTextView tv;

        View summaryStat1 = this.gridView.findViewById(R.id.summary_stat_view_1);
        tv = (FontTextView)(summaryStat1.findViewById(R.id.summary_stat_view_stat));
        tv.setText(data.grid_stats.get(0).value);
        tv = (FontTextView)(summaryStat1.findViewById(R.id.summary_stat_view_label));
        tv.setText(data.grid_stats.get(0).shortName);
        View summaryStat2 = this.gridView.findViewById(R.id.summary_stat_view_2);
        tv = (FontTextView)(summaryStat2.findViewById(R.id.summary_stat_view_stat));
        tv.setText(data.grid_stats.get(1).value);
        tv = (FontTextView)(summaryStat2.findViewById(R.id.summary_stat_view_label));
        tv.setText(data.grid_stats.get(1).shortName);
        View summaryStat3 = this.gridView.findViewById(R.id.summary_stat_view_3);
        tv = (FontTextView)(summaryStat3.findViewById(R.id.summary_stat_view_stat));
        tv.setText(data.grid_stats.get(2).value);
        tv = (FontTextView)(summaryStat3.findViewById(R.id.summary_stat_view_label));
        tv.setText(data.grid_stats.get(2).shortName);
        View summaryStat4 = this.gridView.findViewById(R.id.summary_stat_view_4);
        tv = (FontTextView)(summaryStat4.findViewById(R.id.summary_stat_view_stat));
        tv.setText(data.grid_stats.get(3).value);
        tv = (FontTextView)(summaryStat4.findViewById(R.id.summary_stat_view_label));
        tv.setText(data.grid_stats.get(3).shortName);

        this.gridView.setVisibility(View.VISIBLE);
	}

    /**
     * Keeps the two segments exclusive: one button selected and its view shown, the other
     * deselected and its view gone.
     */
    private void setSegmentedState() {

        if ( this.state == State.Notes ) {

            this.buttonNotes.setSelected(true);
            this.notesView.setVisibility(View.VISIBLE);
            this.buttonStats.setSelected(false);
            this.statsView.setVisibility(View.GONE);
        }
        else {

            this.buttonNotes.setSelected(false);
            this.notesView.setVisibility(View.GONE);
            this.buttonStats.setSelected(true);
            this.statsView.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Compares the tapped view against each stored view in turn; super.onClick is called after
	 * every branch so the superclass can handle its own views too.
	 */
	public void onClick(View v) {

        if (v.equals(this.buttonNotes)) {

            this.state = State.Notes;
            this.setSegmentedState();
        }
        else if (v.equals(this.buttonStats)) {

            this.state = State.Stats;
            this.setSegmentedState();
        }
        else if (v.equals(this.shareButton)) {

            // Share taps before data has loaded do nothing, since every share method reads
            // data.social.
            if (data != null) {

                systemShare() ;
            }
        }
        else if (v.equals(bioButton)) {

			showBioDialog(bioText);
		}
        else if ( v.equals(newsButton) ) {

            Intent i = new Intent(this, MediaActivity.class);
            // The news screen path is the player-news path resource with the player id appended.
            i.putExtra("Media Activity extra path", getString(R.string.LOADING_PATH_PLAYER_NEWS) + playerId);
            startActivity(i);
        }
        else if (v.equals(segLeft)) {

        	// The two graph tabs swap which graph is visible, using INVISIBLE so the frame keeps
        	// its size.
        	segLeft.setSelected(true);
        	segRight.setSelected(false);
        	careerBarGraph.setVisibility(View.INVISIBLE);
        	seasonBarGraph.setVisibility(View.VISIBLE);
        }
        else if (v.equals(segRight))
        {
        	segLeft.setSelected(false);
        	segRight.setSelected(true);
        	careerBarGraph.setVisibility(View.VISIBLE);
        	seasonBarGraph.setVisibility(View.INVISIBLE);
        }

        super.onClick(v);
    }
	
	/**
	 * Shows the bio text in a full-screen dialog headed by the titlebar title.
	 */
	private void showBioDialog(String bio) {

        Dialog dialog = new Dialog(PlayerActivity.this);
		// requestWindowFeature must be called before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.player_bio_dialog);

		TextView bioView = (TextView)dialog.findViewById(R.id.bio_content);
		bioView.setText(bio);
		TextView titleView = (TextView)dialog.findViewById(R.id.bio_title);
        titleView.setText(title);
		
		// The attributes are copied so other window settings stay, then resized to fill the screen
		// and applied after show().
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		dialog.show();
		dialog.getWindow().setAttributes(lp);
	}
	
	/**
	 * Inside this method data is the returned Intent, which hides the PlayerData field. Only a
	 * tweet composer returning RESULT_OK counts: it logs an analytics event and reports both a
	 * tweet and a share action; all other codes and results are ignored.
	 */
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		switch ( requestCode )
		{
			case TWEET_COMPOSER_REQUEST_CODE :
			{
				if ( Activity.RESULT_OK == resultCode ) {

                    AnalyticsManager.registerEvent( getAnalyticsMajorString(), getAnalyticsMinorString(), getResources().getString(R.string.analytics_event_minor_tweet_submit));

					LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.TWEET));
					LoyaltyManager.reportAction(this, new LoyaltyManager.UserAction(LoyaltyManager.UserActionType.SHARE_CONTENT));
				}
			}
		}
	}

    public void shareOnFacebook() {

        // Canned mode only shows a thank-you popup and records no analytics.
        if (Config.CANNED) {

            //if it's in canned mode just show a popup
            Popup.popup(this, "Posted to Facebook", "Thanks for sharing on Facebook!");
        }
        else {

            String minorEvent = getResources().getString(R.string.analytics_event_minor_facebook_submit);
            AnalyticsManager.registerEvent( getAnalyticsMajorString(), getAnalyticsMinorString(), minorEvent);

            String title = data.social.facebook;

            String imageUrl = data.player_card.image_url;
            if (imageUrl == null || imageUrl.length() == 0) {

                imageUrl = getResources().getString(R.string.facebook_url_default_image);
            }

            // The share dialog opens only if the SDK can show a link share; otherwise the
            // analytics event has already been recorded and nothing is shown.
            if (ShareDialog.canShow(ShareLinkContent.class)) {

                ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(this.data.social.url)).build();
                this.shareDialog.show(content);
            }
        }
    }
    
    public void shareInEmail() {

        String minorEvent = getResources().getString(R.string.analytics_event_minor_email_share);
        AnalyticsManager.registerEvent( getAnalyticsMajorString(), getAnalyticsMinorString(), minorEvent);

        Intent intent = new Intent(Intent.ACTION_SEND);
        // Email body is the share text and URL joined by a space; the recipient extra is an empty
        // string.
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, "");
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.player_email_share_subject));
        intent.putExtra(Intent.EXTRA_TEXT, this.data.social.text + " " + this.data.social.url);
       startActivity(Intent.createChooser(intent, "Send email via"));
    }
    
    public void shareInTextMessage() {

        String minorEvent = getResources().getString(R.string.analytics_event_minor_sms_share);
        AnalyticsManager.registerEvent( getAnalyticsMajorString(), getAnalyticsMinorString(), minorEvent);

        // Opens the messaging app via the mms-sms MIME type with an empty address and the text and
        // URL joined by a space.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra("address", "");
        intent.putExtra("sms_body", this.data.social.text + " " + this.data.social.url);
        intent.setType("vnd.android-dir/mms-sms");
        startActivity(intent);
    }

    /**
     * The only share method the share button calls in onClick; it offers a plain-text chooser with
     * text and URL on separate lines and logs the event "SYS_SHR".
     */
    public void systemShare() {

        AnalyticsManager.registerEvent( getAnalyticsMajorString(), getAnalyticsMinorString(), "SYS_SHR");

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, this.data.social.text + "\n" + this.data.social.url);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    @Override
    protected int getAnalyticsMajorResource() {

        return R.string.analytics_res_major_player;
    }

    @Override
    public String getAnalyticsMinorString() {

        // The player id doubles as the analytics minor string for every share event above.
        return this.playerId;
    }

    @Override
    protected String getAdobePageDetail() {

        // Needs data to be loaded; it throws if called while data is still null.
        return this.data.player_card.name;
    }

    public HashMap<String, String> getLoadedAdobeExtraVars() {

        // Returns a new, empty map on every call.
        return ((HashMap<String, String>) (new HashMap<String, String>()));
    }

    private boolean gameRowsAreClickable() { return true; }
    private boolean seasonRowsAreClickable() { return false; }
}
