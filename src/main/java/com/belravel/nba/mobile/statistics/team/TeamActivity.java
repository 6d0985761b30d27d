/*
 * Shows one team's summary page. After the base class finishes a load, loadWithNode wraps the node
 * in TeamData, and populate fills in the name, division, logo, standings table, recent games, stat
 * rows and leaders from it. The root view stays invisible until all of that is done. Navigation
 * buttons come either from the team data's own button list, where each button opens a URL through
 * YCUrlResolver, or from a default set picked by flags; onCreate sets those flags from the team id
 * and the "team_config" node, and the buttons are laid out two per row. Leader views are handled
 * by the shared onClick through their tags, while NHL-style leader rows carry their own listeners,
 * and several lifecycle events are passed on to the application object when it implements
 * YinzLifecycleCallbacks.
 */
package com.belravel.nba.mobile.statistics.team;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brooklynnets.android.R;
import com.squareup.picasso.Picasso;
import com.belravel.common.android.analytics.AdobeManager;
import com.belravel.common.android.loading.LoadingActivity;
import com.belravel.common.android.ui.UiUtils;
import com.belravel.common.android.ui.fonts.FontButton;
import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.application.YinzLifecycleCallbacks;
import com.belravel.nba.mobile.calendar.CalendarActivity;
import com.belravel.nba.mobile.depth.DepthChartActivity;
import com.belravel.nba.mobile.gamestats.schedule.GamestatsScheduleActivity;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.Team;
import com.belravel.nba.mobile.injury.InjuryActivity;
import com.belravel.nba.mobile.lines.LinesActivity;
import com.belravel.nba.mobile.roster.CoachRosterActivity;
import com.belravel.nba.mobile.roster.RedesignedSortRosterActivity;
import com.belravel.nba.mobile.scores.ScoresActivity;
import com.belravel.nba.mobile.standings.NrlStandingsActivity;
import com.belravel.nba.mobile.standings.StandingsTabActivity;
import com.belravel.nba.mobile.statistics.TeamStatisticsActivity;
import com.belravel.nba.mobile.statistics.player.PlayerActivity;
import com.belravel.nba.mobile.statistics.player.TabletPlayerActivity;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.statistics.team.data.TeamLeaderData;
import com.belravel.nba.mobile.util.ImageCacheSetter;
import com.belravel.nba.mobile.util.LogoFactory;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Implements AdobeManager.LoadingAdobeTracker so it can supply extra analytics variables for a
 * loaded page. populate signals readiness through loadedAdobeExtraVarsReady only after the screen
 * is filled and shown.
 */
public class TeamActivity extends LoadingActivity
        implements AdobeManager.LoadingAdobeTracker
{

    /**
     * Optional extra for an intent containing the id of the team to display.
     */
    public static String EXTRA_ID = "Team Id";

    /**
     * Null until loadWithNode runs. loadRequired reports true while it is null, and populate
     * returns early in that state, so the rest of the drawing code and the click handlers it
     * creates can assume a completed load.
     */
    private TeamData teamData;


    /*
    View ids of each stat box in a stats row
     */

    private static StatsRowViewIds[] statsRowViewIds = new StatsRowViewIds[]{new StatsRowViewIds(R.id.stat_box_1,R.id.stat_1_name,R.id.stat_1_value,R.id.stat_1_detail),new StatsRowViewIds(R.id.stat_box_2,R.id.stat_2_name,R.id.stat_2_value,R.id.stat_2_detail),new StatsRowViewIds(R.id.stat_box_3,R.id.stat_3_name,R.id.stat_3_value,R.id.stat_3_detail),new StatsRowViewIds(R.id.stat_box_4,R.id.stat_4_name,R.id.stat_4_value,R.id.stat_4_detail)};

    /**
     * Hold the latest statistics and roster button views built by the default button path, so the
     * shared onClick can recognise them by identity. They stay null when the buttons come from the
     * team data instead.
     */
    View buttonStats;
    View buttonRoster;

    /**
     * Defaults for the default button set. loadTeamConfig may override every flag except
     * includeSchedule, which onCreate sets from whether a team id was passed in.
     */
    boolean includeSchedule = false;
    boolean includeRoster = true;
    boolean includeDepth = false;
    boolean includeCoaches = false;
    boolean includeFrontOffice = false;
    /**
     * Injuries are on by default only in the NFL build, unless the config overrides it.
     */
    boolean includeInjuries = Config.isNFLApp();
    boolean includeScores = false;

    /**
     * May be null when the intent has no EXTRA_ID. It is used as the loading id and passed as an
     * extra to the statistics, roster and injury screens, and to the game tracker in NBL and
     * D-League builds.
     */
    private String teamId;

    /**
     * These views are bound by ButterKnife.bind in populateViews, so they are null before that
     * call.
     */
    @BindView(R.id.team_standings)
    ViewGroup teamStandings;
    @BindView(R.id.team_stats_last_games_layout)
    LinearLayout lastGamesLayout;
    @BindView(R.id.leaders_frame)
    GridLayout leadersFrame;
    @BindView(R.id.team_logo)
    ImageView logoView;
    @BindView(R.id.team_stat_row_frame)
    LinearLayout statRowsFrame;
    @BindView(R.id.team_activity_root)
    View rootView;   //maximum root for accessing the view.

    /**
     * Both specs are UNDEFINED, so every leader row added in populateNHLLeaders is placed by the
     * GridLayout's automatic flow rather than at a fixed cell. The same two spec objects are
     * reused for every row.
     */
    private GridLayout.Spec teamColumnSpec = GridLayout.spec(GridLayout.UNDEFINED);
    private GridLayout.Spec teamRowSpec = GridLayout.spec(GridLayout.UNDEFINED);

    /**
     * Created in populateViews around the teamStandings group. populate fills it with the first
     * division entry and that division's teams.
     */
    private StandingsStatsTable mStandingsStatsTable;

    /**
     * The team id and the config flags are set before super.onCreate, so they already hold their
     * final values by the time the base class's setup runs. The application callback comes last,
     * once the base setup is complete.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        /*
         * Retrieve team id if provided in intent
         */
        this.teamId = getIntent().getStringExtra(TeamActivity.EXTRA_ID);
        // The schedule button is offered only when the intent supplied a team id. loadTeamConfig
        // never changes this flag.
        includeSchedule = this.teamId != null;

        // Check the team config
        loadTeamConfig();

        // Super class handles loading
        super.onCreate(savedInstanceState);

        // Only an application object implementing YinzLifecycleCallbacks is told about the
        // creation; any other Application class skips this step.
        if (getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks) getApplicationContext()).onCreate(this, savedInstanceState);
        }
    }

    /**
     * Handed to the base loader as the id for this load. It is null when no team id was given.
     */
    protected String getLoadingId()
    {
        return teamId;
    }


    @Override
    protected int getLoadingPath()
    {
        return R.string.LOADING_PATH_TEAM_STATS;
    }

    /**
     * Wraps the loaded node in TeamData. After this, loadRequired turns false and populate has
     * data to draw.
     */
    protected void loadWithNode(Node node)
    {
        DLog.v("Calling loadwithnode in RosterActivity");
        teamData = new TeamData(node);
    }

    @Override
    protected boolean loadRequired()
    {
        // A load is needed only while no TeamData has been parsed. Once set, this instance never
        // clears teamData.
        return (teamData == null);
    }


    /**
     * The base class builds the title bar first, then its title is replaced with the generic team
     * label. populate calls this on every pass.
     */
    protected void populateTitlebar()
    {
        super.populateTitlebar();
        setTitle(getString(R.string.team));
    }

    /**
     * Each flag changes only when the config node has a child with that name, so missing entries
     * keep the field defaults. IncludeLines and IncludeDepthChart both write includeDepth, and
     * IncludeDepthChart is read second, so it wins when both are present. Example: IncludeLines
     * true with IncludeDepthChart false leaves includeDepth false.
     */
    private void loadTeamConfig()
    {
        Node config = ConfigLoader.retrieveConfig("team_config");

        if (config.hasChildWithName("IncludeRoster"))
        {
            includeRoster = config.getBooleanChildWithName("IncludeRoster");
        }
        if (config.hasChildWithName("IncludeLines"))
        {
            includeDepth = config.getBooleanChildWithName("IncludeLines");
        }
        if (config.hasChildWithName("IncludeDepthChart"))
        {
            includeDepth = config.getBooleanChildWithName("IncludeDepthChart");
        }
        if (config.hasChildWithName("IncludeInjuries"))
        {
            includeInjuries = config.getBooleanChildWithName("IncludeInjuries");
        }
        if (config.hasChildWithName("IncludeCoaches"))
        {
            includeCoaches = config.getBooleanChildWithName("IncludeCoaches");
        }
        if (config.hasChildWithName("IncludeFrontOffice"))
        {
            includeFrontOffice = config.getBooleanChildWithName("IncludeFrontOffice");
        }
        if (config.hasChildWithName("IncludeScores"))
        {
            includeScores = config.getBooleanChildWithName("IncludeScores");
        }
    }

    /**
     * Inflates the layout and binds the views. This must run before populate, which uses rootView,
     * teamStandings and mStandingsStatsTable.
     */
    protected void populateViews()
    {
        setContentView(R.layout.team_activity);
        //all view objects come from ButterKnife.
        ButterKnife.bind(this);

        // Hide team activity until it has been populated
        rootView.setVisibility(View.INVISIBLE);

        // Built once per layout inflation; populate only feeds it data.
        mStandingsStatsTable = new StandingsStatsTable(this, teamStandings);
    }

    @Override
    protected void populate()
    {
        // Nothing can be drawn before a load finishes. Returning here leaves rootView invisible,
        // as populateViews set it.
        if (teamData == null)
        {
            return;
        }

        populateTitlebar();
        // The buttons are rebuilt on each populate; setupTeamPageButtons clears the container
        // first so rows do not pile up.
        setupTeamPageButtons();

        format.formatTextView(rootView, R.id.team_stats_team_name, teamData.name);

        // The standings table is shown only when the division list has entries. It shows the first
        // entry and the division's teams, with false passed through to populateData_NEW.
        if (teamData.division!=null && !teamData.division.isEmpty())
        {
            mStandingsStatsTable.populateData_NEW(teamData.division.get(0), teamData.division.teams, false);
        }
        else
        {
            setViewVisibility(teamStandings, View.GONE);
        }

        // D-League and NBL builds show the uppercased team description in place of a division
        // label, so description must be non-null there. Other builds show the uppercased division
        // heading followed by DIVISION, but hide the label for NRL or when division is null.
        if(!Config.isNBADLeagueApp() && !Config.isNBLApp())
        {
            if(!Config.isNRLApp() && teamData.division != null)
                format.formatTextView(rootView, R.id.team_stats_team_division, teamData.division.heading.toUpperCase() + " DIVISION");
            else //Don't even show the division name for NRL or when there is no division data
                ((TextView) findViewById(R.id.team_stats_team_division)).setVisibility(View.GONE);
        }
        else
            format.formatTextView(rootView, R.id.team_stats_team_division, teamData.description.toUpperCase());

        //Get proper team logo
        LogoFactory.logoForTriCode(teamData.tricode, LogoFactory.BackgroundType.LIGHT, mainHandler, new ImageCacheSetter(logoView), null);

        // The header above the recent games list appears only when there are games. The heading
        // goes into the right-hand text view and the detail into the left.
        View statsAccountHeader = rootView.findViewById(R.id.team_stats_last_games_header);
        if (!teamData.lastGames.isEmpty())
        {
            statsAccountHeader.setVisibility(View.VISIBLE);
            TextView tv = (TextView) statsAccountHeader.findViewById(R.id.header_in_page_text_right);
            tv.setText(teamData.lastGamesHeading);
            TextView detail = (TextView) statsAccountHeader.findViewById(R.id.header_in_page_text_left);
            detail.setText(teamData.lastGamesDetail);
        }
        else
        {
            statsAccountHeader.setVisibility(View.GONE);
        }

        // Stat rows, the standings button and the recent games are each rebuilt by their own
        // method. Without a division, populateStandings returns early and leaves the standings
        // button as the layout defines it.
        populateStatRows(statRowsFrame, teamData.stats);

        populateStandings();
        populateLastResults();

        // Display new team leaders for applications that have them
        if (Config.isNHLApp() || Config.isNBAApp() || Config.isWNBAApp() || Config.isAHLApp() || Config.isAFLApp() || Config.isNBLApp())
        {
            // Leaders show only when there are at least two entries and the first entry's name is
            // not the "--" placeholder. Example: a list whose first leader is "--" hides the whole
            // leaders frame. In this branch the header is shown but never hidden.
            if (teamData.teamLeaders.size() >= 2 && (teamData.teamLeaders.isEmpty() || !"--".equals(teamData.teamLeaders.get(0).name)))
            {
                View leaderHeader = rootView.findViewById(R.id.leaders_header);
                leaderHeader.setVisibility(View.VISIBLE);
                populateNHLLeaders(leadersFrame, teamData.teamLeaders);
            }
            else
            {
                leadersFrame.setVisibility(View.GONE); // if no leaders for the first two categories, don't display leaders
            }
        }
        else
        {
            View leaderHeader = rootView.findViewById(R.id.leaders_header);

            // Other builds use the paired LeaderGraphStatValue list under the same rule, checked
            // on the first entry's home leader name. Here both the header and the frame are
            // toggled together.
            if (teamData.leaders.size() >= 2 && (teamData.leaders.isEmpty() || !"--".equals(teamData.leaders.get(0).homeLeader.name)))
            {
                leadersFrame.setVisibility(View.VISIBLE);
                leaderHeader.setVisibility(View.VISIBLE);
                populateLeaders(leadersFrame, teamData.leaders);
            }
            else
            {
                leadersFrame.setVisibility(View.GONE);
                leaderHeader.setVisibility(View.GONE);
            }
        }

        // Show the screen once it has been populated
        rootView.setVisibility(View.VISIBLE);

        // Analytics is signalled only after the page is filled and visible, so any callback that
        // reads teamData sees it populated.
        if (AdobeManager.ADOBE_ENABLED)
            super.loadedAdobeExtraVarsReady();
    }

    /**
     * Collects the button views, then packs them two per horizontal row into
     * team_activity_button_layout. Example with five buttons: the rows hold buttons 0–1 and 2–3,
     * each attached when its second button arrives, and button 4 gets its own row, attached
     * because it is the last. The container is hidden when there are no buttons.
     */
    private void setupTeamPageButtons()
    {
        LayoutInflater inflater = inflate;
        ViewGroup buttonParentView = (ViewGroup) findViewById(R.id.team_activity_button_layout);
        // Clearing first stops repeated populate calls from stacking duplicate rows.
        buttonParentView.removeAllViews();

        // Get buttons that will appear in the menu
        ArrayList<View> buttons = new ArrayList<>();
        // Buttons supplied by the stats service replace the whole default set, and the include
        // flags are ignored in that case.
        if(teamData != null && teamData.teamButtons != null && !teamData.teamButtons.isEmpty()) // if we have buttons from stats service, use them
        {
            for(final TeamData.TeamButton button : teamData.teamButtons)
            {
                View buttonView = inflater.inflate(R.layout.button_item_box, null);

                // Zero width with weight 1 splits each row evenly among its buttons, so a lone
                // final button fills its row. The height is 45dp converted to pixels for this
                // screen.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
                params.weight = 1f;
                buttonView.setLayoutParams(params);

                FontButton buttonText = (FontButton) buttonView.findViewById(R.id.button_item_box_text);
                buttonText.setText(button.label);

                ImageView buttonIcon = (ImageView) buttonView.findViewById(R.id.button_item_box_icon);
                // Icons load asynchronously by URL, while the label is set at once.
                Picasso.get().load(button.iconUrl).into(buttonIcon);

                buttonView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap is routed through the URL resolver with that button's own
                        // ycUrl, captured through the final loop variable.
                        YCUrlResolver.get().resolveUrl(button.ycUrl, TeamActivity.this, URLResolver.LaunchType.PUSH_TOP);
                    }
                });

                buttons.add(buttonView);

            }
        }
        else //default buttons
        {
            // The statistics button always comes first in the default set. The others follow in a
            // fixed order, each gated by its flag.
            buttons.add(getStatsButton());

            if (this.includeRoster)
            {
                buttons.add(getRosterButton());
            }

            if (this.includeSchedule)
            {
                buttons.add(getScheduleButton());
            }

            if (this.includeDepth)
            {
                buttons.add(getDepthButton());
            }

            if (this.includeCoaches)
            {
                buttons.add(getCoachesButton());
            }

            if (this.includeFrontOffice)
            {
                buttons.add(getFrontOfficeButton());
            }


            if (this.includeInjuries)
            {
                buttons.add(getInjuriesButton());
            }

            if (this.includeScores)
            {
                DLog.v("scoresButton", "includeScores");
                buttons.add(getScoresButton());
            }
        }

        LinearLayout ll = null;

        for (int i = 0; i < buttons.size(); i++)
        {
            // An even index starts a new row holding this button.
            if (i % 2 == 0)
            {
                // even button; create a new LinearLayout
                ll = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, UiUtils.pixelsFromDips(1, this));
                ll.setLayoutParams(params);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ll.addView(buttons.get(i));

                // A row is normally attached when its second button arrives. This handles an odd
                // final button, whose row would otherwise never be added to the parent.
                if (i + 1 == buttons.size())
                {
                    // uneven number of buttons; append this to the parent layout
                    if (buttonParentView != null)
                    {
                        buttonParentView.addView(ll);
                    }
                }
            }
            else
            {
                // odd button; add to LinearLayout
                if (ll != null)
                {
                    ll.addView(buttons.get(i));
                }
                // The odd button completes the row, so the row is attached here.
                if (buttonParentView != null)
                {
                    // row is complete; append it to the parent layout
                    buttonParentView.addView(ll);
                }
            }
        }

        if (buttonParentView != null)
        {
            // An empty list hides the container, which can only happen with the default path
            // turned off, since that path always adds the statistics button.
            buttonParentView.setVisibility(buttons.size() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Each call inflates a fresh view and stores it in buttonStats, so the identity check in
     * onClick compares against the newest one. The anonymous listener set below is what handles
     * taps on this view.
     */
    private View getStatsButton()
    {
        LayoutInflater inflater = inflate;
        buttonStats = inflater.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1f;
        buttonStats.setLayoutParams(params);
        FontButton buttonText = (FontButton) buttonStats.findViewById(R.id.button_item_box_text);
        buttonText.setText(R.string.statistics);
        ImageView buttonIcon = (ImageView) buttonStats.findViewById(R.id.button_item_box_icon);
        buttonIcon.setImageResource(R.drawable.icon_statistics);


        buttonStats.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TeamActivity.this, TeamStatisticsActivity.class);
                // This string key is the link to TeamStatisticsActivity, and onClick uses the same
                // key. teamId may be null here.
                intent.putExtra("team stats activity extra team id", teamId);
                startActivity(intent);
            }
        });

        return buttonStats;
    }

    /**
     * Same pattern as the statistics button: the view is kept in buttonRoster for the identity
     * check in onClick, and its own listener opens the roster with the team id.
     */
    private View getRosterButton()
    {
        LayoutInflater inflater = inflate;

        buttonRoster = inflater.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1f;
        buttonRoster.setLayoutParams(params);
        FontButton buttonText = (FontButton) buttonRoster.findViewById(R.id.button_item_box_text);
        buttonText.setText(R.string.roster);
        ImageView buttonIcon = (ImageView) buttonRoster.findViewById(R.id.button_item_box_icon);
        buttonIcon.setImageResource(R.drawable.icon_players);

        buttonRoster.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TeamActivity.this, RedesignedSortRosterActivity.class);
                intent.putExtra(RedesignedSortRosterActivity.EXTRA_TEAM_ID, teamId);
                startActivity(intent);
            }
        });

        return buttonRoster;
    }

    /**
     * The calendar receives a Team built from an empty Node, with only the name and id copied from
     * teamData. Those values are read at tap time, after loading has filled teamData.
     */
    private View getScheduleButton()
    {
        LayoutInflater inflater = inflate;

        View buttonItemView = inflater.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1f;
        buttonItemView.setLayoutParams(params);
        FontButton buttonText = (FontButton) buttonItemView.findViewById(R.id.button_item_box_text);
        buttonText.setText(R.string.schedule);
        ImageView buttonIcon = (ImageView) buttonItemView.findViewById(R.id.button_item_box_icon);
        buttonIcon.setImageResource(R.drawable.icon_cal);

        buttonItemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TeamActivity.this, CalendarActivity.class);
                //Assign the team node
                Team team_node_cal = new Team(new Node()); // just blank node
                team_node_cal.name = teamData.name;
                team_node_cal.id = teamData.id;
                intent.putExtra("CalendarActivity team data", team_node_cal);
                startActivity(intent);
            }
        });

        return buttonItemView;
    }

    /**
     * Opens the coach roster with no team extra; the label is a literal string, not a resource.
     */
    private View getCoachesButton()
    {
        LayoutInflater inflater = inflate;

        View buttonItemView = inflater.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1f;
        buttonItemView.setLayoutParams(params);
        FontButton buttonText = (FontButton) buttonItemView.findViewById(R.id.button_item_box_text);
        buttonText.setText("COACHES");
        ImageView buttonIcon = (ImageView) buttonItemView.findViewById(R.id.button_item_box_icon);
        buttonIcon.setImageResource(R.drawable.icon_coaching);

        buttonItemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TeamActivity.this, CoachRosterActivity.class);
                startActivity(intent);
            }
        });

        return buttonItemView;
    }

    /**
     * Labelled FRONT OFFICE; a tap opens CoachRosterActivity with no extras.
     */
    private View getFrontOfficeButton()
    {
        LayoutInflater inflater = inflate;

        View buttonItemView = inflater.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1f;
        buttonItemView.setLayoutParams(params);
        FontButton buttonText = (FontButton) buttonItemView.findViewById(R.id.button_item_box_text);
        buttonText.setText("FRONT OFFICE");
        ImageView buttonIcon = (ImageView) buttonItemView.findViewById(R.id.button_item_box_icon);
        buttonIcon.setImageResource(R.drawable.icon_corporate);

        buttonItemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //Place holder
                Intent intent = new Intent(TeamActivity.this, CoachRosterActivity.class);
                startActivity(intent);
            }
        });

        return buttonItemView;
    }

    /**
     * Opens the injury screen, passing teamId under the injury screen's extra key.
     */
    private View getInjuriesButton()
    {
        LayoutInflater inflater = this.inflate;

        View buttonItemView = inflater.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1f;
        buttonItemView.setLayoutParams(params);

        FontButton buttonText = (FontButton) buttonItemView.findViewById(R.id.button_item_box_text);
        buttonText.setText("INJURIES");

        ImageView buttonIcon = (ImageView)buttonItemView.findViewById(R.id.button_item_box_icon);
        buttonIcon.setImageResource(R.drawable.icon_injury);

        buttonItemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TeamActivity.this, InjuryActivity.class);
                intent.putExtra("Injury Activity extra id", teamId);
                startActivity(intent);
            }
        });

        return buttonItemView;
    }

    /**
     * The scores screen receives the scores link label resource as its default title extra.
     */
    private View getScoresButton()
    {
        LayoutInflater inflater = this.inflate;

        View buttonItemView = inflater.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1f;
        buttonItemView.setLayoutParams(params);
        FontButton buttonText = (FontButton) buttonItemView.findViewById(R.id.button_item_box_text);
        buttonText.setText("SCORES");
        ImageView buttonIcon = (ImageView) buttonItemView.findViewById(R.id.button_item_box_icon);
        buttonIcon.setImageResource(R.drawable.icon_scores);

        buttonItemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(TeamActivity.this, ScoresActivity.class);
                String defaultTitle = TeamActivity.this.getApplicationContext().getString(R.string.scores_link_label);
                intent.putExtra("Extra default button link label", defaultTitle);
                startActivity(intent);
            }
        });
        return buttonItemView;
    }

    /**
     * Both the label and the destination depend on the NFL build. NFL shows DEPTH CHART; other
     * builds show the lines string and open LinesActivity.
     */
    private View getDepthButton()
    {
        LayoutInflater inflater = this.inflate;

        View buttonItemView = inflater.inflate(R.layout.button_item_box, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, UiUtils.pixelsFromDips(45, this));
        params.weight = 1f;
        buttonItemView.setLayoutParams(params);

        if(Config.isNFLApp())
        {
            FontButton buttonText = (FontButton) buttonItemView.findViewById(R.id.button_item_box_text);
            buttonText.setText("DEPTH CHART");
        }
        else
        {
            FontButton buttonText = (FontButton) buttonItemView.findViewById(R.id.button_item_box_text);
            buttonText.setText(R.string.lines);
        }
        ImageView buttonIcon = (ImageView)buttonItemView.findViewById(R.id.button_item_box_icon);
        buttonIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_draft));

        buttonItemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Config.isNFLApp())
                {

                    // DEFAULT means no external URL. It stays DEFAULT when the resource lookup
                    // throws, and a resource whose value is DEFAULT is treated the same way; both
                    // open the native depth chart screen. Any other value opens WebActivity at
                    // that URL.
                    String extDepthChart = "DEFAULT";

                    try
                    {
                        extDepthChart = getResources().getString(R.string.depth_chart_url);
                    }
                    catch (Resources.NotFoundException nfEx) {}

                    if (extDepthChart.equals(null) || extDepthChart.equals("DEFAULT"))
                    {
                        Intent intent = new Intent(TeamActivity.this, DepthChartActivity.class);
                        startActivity(intent);
                        DLog.v("DepthChart", "No external depth chart url available in strings");
                    }
                    else{
                        DLog.v("DepthChart", "Found external depth chart url in strings:" + extDepthChart);
                        Intent intent = new Intent(getApplicationContext(), WebActivity.class);
                        intent.putExtra("Web activity extra title", "DEPTH CHART");
                        intent.putExtra("Web activity extra url", extDepthChart);
                        startActivity(intent);
                    }


                }
                else
                {
                    Intent intent = new Intent(TeamActivity.this, LinesActivity.class);
                    startActivity(intent);
                }
            }
        });

        return buttonItemView;
    }


    /* *****************************END button code ****************************************** */

    private void populateLastResults()
    {
        // Remove the last games views
        this.lastGamesLayout.removeAllViews();

        // Iterate over the last games
        for (ScheduleGame game : teamData.lastGames)
        {
            // Inflated against the list as parent but not attached, so the row gets LinearLayout
            // params, and addView attaches it below. A home game shows "vs." and an away game
            // shows "@".
            View lastGameView = this.inflate.inflate(R.layout.team_last_games_row, this.lastGamesLayout, false);
            ((FontTextView) lastGameView.findViewById(R.id.team_last_game_at)).setText(game.home ? "vs." : "@");
            ((FontTextView) lastGameView.findViewById(R.id.team_last_game_opponent)).setText(game.opponentTriCode);
            ((FontTextView) lastGameView.findViewById(R.id.team_last_game_date)).setText(game.date_formatted);
            ((FontTextView) lastGameView.findViewById(R.id.team_last_game_result)).setText(game.result);

            this.lastGamesLayout.addView(lastGameView);
        }

        // If there are last games, then add view for the game tracker
        if (!this.teamData.lastGames.isEmpty())
        {
            // The game tracker button follows the game rows, so it appears only when there are
            // games. NBL and D-League builds pass the team id, and other builds open the tracker
            // without one.
            View gameTrackerView = this.inflate.inflate(R.layout.team_button_item_box_r, this.lastGamesLayout, false);
            ((FontButton) gameTrackerView.findViewById(R.id.button_item_box_text)).setText(R.string.game_tracker);
            gameTrackerView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(TeamActivity.this, GamestatsScheduleActivity.class);
                    if (Config.isNBLApp() || Config.isNBADLeagueApp())
                    {
                        intent.putExtra("gametracker teamid", teamId);
                    }
                    startActivity(intent);
                }
            });

            this.lastGamesLayout.addView(gameTrackerView);
        }
    }

    private void populateStandings()
    {
        // Same condition under which populate hides the standings table, so the button is set up
        // only when the table is shown.
        if (teamData.division==null || teamData.division.isEmpty())
        {
            DLog.v("No standings info for team to display");
            return;
        }
        View buttonItemView = this.rootView.findViewById(R.id.standings_button_item);
        // NBL and NRL builds label the button as a ladder. The listener sends NRL to its own
        // standings screen and every other build to StandingsTabActivity.
        if (Config.isNBLApp() || Config.isNRLApp())
        {
            TextView button = (TextView)buttonItemView.findViewById(R.id.button_item_box_text);
            button.setText(R.string.ladder);
        }
        else {
            TextView button = (TextView) buttonItemView.findViewById(R.id.button_item_box_text);
            button.setText(R.string.standings);
        }
        buttonItemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!Config.isNRLApp())
                {
                    Intent intent = new Intent(TeamActivity.this, StandingsTabActivity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(TeamActivity.this, NrlStandingsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Each stat array becomes a header followed by a four-slot row, and slots past the array's
     * size are hidden. An array must hold at most four stats, because the slot ids come from the
     * four-entry statsRowViewIds table and a fifth stat would index past it. Example: three stats
     * fill slots 1–3 and hide box 4.
     */
    private void populateStatRows(LinearLayout frame, ArrayList<TeamData.NamedValueStatArray> stats)
    {
        frame.removeAllViews();

        for (TeamData.NamedValueStatArray array : stats)
        {
            View v = inflate.inflate(R.layout.team_stat_row_view, frame, false);
            View header = inflate.inflate(R.layout.header_in_page, frame, false);

            TextView header_text = (TextView) header.findViewById(R.id.header_in_page_text);

            // A null or empty header keeps the header view in the list but hides its text.
            if (array.header != null && array.header.length() != 0)
            {
                header_text.setText(array.header);
            }
            else
            {
                header_text.setVisibility(View.GONE);	//hide the unused header if it has no content
            }

            for (int i = 0; i < array.size(); i++)
            {
                NamedValueStat stat = array.get(i);
                StatsRowViewIds ids = statsRowViewIds[i];

                TextView statName = (TextView) v.findViewById(ids.name);
                // Phones label each slot with the short name. Tablets use the full name and also
                // show the detail line.
                statName.setText(getStatsName(stat));
                setStatsContentDescription(statName, stat);
                ((TextView) v.findViewById(ids.value)).setText(stat.value);
                setStatDetail((TextView) v.findViewById(ids.detail), getDetail(stat));
            }

            for (int i = array.size(); i < statsRowViewIds.length; i++)
            {
                v.findViewById(statsRowViewIds[i].box).setVisibility(View.GONE);
            }

            frame.addView(header);
            frame.addView(v);
        }
    }

    /**
     * On phones this returns the short name, but setStatDetail hides the detail view there, so
     * only the tablet value is ever displayed.
     */
    private String getDetail(NamedValueStat stat)
    {
        return Config.isTABLET ? stat.detail : stat.shortName;
    }

    /**
     * Index-based form of getDetail; it delegates to the single-stat version.
     */
    private String getDetail(TeamData.NamedValueStatArray array, int i)
    {
        return getDetail(array.get(i));
    }

    /**
     * The detail view is shown and filled only on tablets. On phones the text is left untouched
     * and the view is hidden.
     */
    private void setStatDetail(TextView text, String detail)
    {
        if (Config.isTABLET)
        {
            text.setText(detail);
            text.setVisibility(View.VISIBLE);
        }
        else
        {
            text.setVisibility(View.GONE);
        }
    }

    private String getStatsName(NamedValueStat stat)
    {
        return Config.isTABLET ? stat.name : stat.shortName;
    }

    /**
     * Index-based form of getStatsName; it delegates to the single-stat version.
     */
    private String getStatsName(TeamData.NamedValueStatArray array, int i)
    {
        return getStatsName(array.get(i));
    }

    /**
     * Sets the accessibility description, choosing singular or plural wording from the parsed
     * value. Exactly 1 picks nameSingular; anything else, including unparseable text mapped to -1,
     * picks namePlural; either one falls back to name when empty. Examples: "1" and "1.0" both
     * parse to 1 and give the singular, while "12.5" or "--" give the plural.
     */
    private void setStatsContentDescription(TextView textView, NamedValueStat stat)
    {
        if (textView == null)
        {
            return;
        }
        float statValue;
        try
        {
            statValue = Float.parseFloat(stat.value);
        }
        catch (final NumberFormatException e)
        {
            statValue = -1;
        }

        if (statValue != 1)
        {
            textView.setContentDescription(!TextUtils.isEmpty(stat.namePlural) ? stat.namePlural : stat.name);
        }
        else
        {
            textView.setContentDescription(!TextUtils.isEmpty(stat.nameSingular) ? stat.nameSingular : stat.name);
        }
    }

    /**
     * Index-based form of setStatsContentDescription; it delegates to the single-stat version.
     */
    private void setStatsContentDescription(TextView textView, TeamData.NamedValueStatArray array, int i)
    {
        setStatsContentDescription(textView, array.get(i));
    }

    /**
     * Builds one tappable roster-style row per TeamLeaderData, with blank height and weight fields
     * and the leader's two stat strings. An empty list clears the grid and returns before making
     * it visible.
     */
    private void populateNHLLeaders(GridLayout grid, ArrayList<TeamLeaderData> leaders)
    {
        grid.removeAllViews();

        if (leaders.isEmpty())
        {
            return;
        }

        for (final TeamLeaderData leader : leaders)
        {
            View row = inflate.inflate(R.layout.roster_player_nhl, grid, false);

            TextView leaderView = (TextView) row.findViewById(R.id.roster_player_leader_text);
            leaderView.setText(leader.heading);
            leaderView.setVisibility(View.VISIBLE);

            //Set the player's position & number
            TextView positionNumberView = (TextView) row.findViewById(R.id.roster_player_number);
            // Two spaces separate number and position, as in "23  F".
            positionNumberView.setText(String.format("%s  %s", leader.number, leader.position));
            TextView playerName = (TextView) row.findViewById(R.id.roster_player_name);
            playerName.setText(leader.name);


            // The height and weight slots of the reused roster layout are given empty text.
            format.formatTextView(row, R.id.roster_player_height, "", true);
            format.formatTextView(row, R.id.roster_player_weight, "", true);

            format.formatTextView(row, R.id.roster_player_stat1, leader.stat0, true);
            format.formatTextView(row, R.id.roster_player_stat2, leader.stat1, true);

            final ImageView head = (ImageView) row.findViewById(R.id.roster_player_thumb);
            // Without an image URL the thumbnail keeps what the layout provides. With one,
            // player_missing shows while loading and if the load fails.
            if (!TextUtils.isEmpty(leader.imageUrl))
            {
                Picasso.get().load(leader.imageUrl).error(R.drawable.player_missing).placeholder(R.drawable.player_missing).into(head);
            }

            row.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Opens the player screen with a shared-element transition on this row's
                    // thumbnail. The transition name "playerImage" pairs it with the view of the
                    // same name on the player screen, and the image URL travels as an extra.
                    Intent intent = PlayerActivity.getIntent(TeamActivity.this, leader.id);
                    // Construct an ActivityOptions object from the activity transition
                    // and the shared element:
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(TeamActivity.this,
                            head,    // The shared element
                            "playerImage");
                    intent.putExtra(TabletPlayerActivity.IMAGE_URL, leader.imageUrl);

                    startActivity(intent, options.toBundle());
                }
            });

            // Every row uses the same undefined row and column specs, so the grid places them in
            // order.
            grid.addView(row, new GridLayout.LayoutParams(this.teamRowSpec, this.teamColumnSpec));
        }
        grid.setVisibility(View.VISIBLE);
    }

    /**
     * Each LeaderGraphStatValue row yields one leader_view showing its away leader under the row's
     * title. The view is inflated without a parent, so the grid gives it default layout params.
     */
    private void populateLeaders(GridLayout frame, ArrayList<LeaderGraphStatValue> leaders)
    {
        frame.removeAllViews();

        for (LeaderGraphStatValue row : leaders)
        {
            LeaderGraphStatValue.Leader leader = row.awayLeader;

            View v = inflate.inflate(R.layout.leader_view, null);
            // show the away leader of each category
            populateLeaderView(v, leader, row.title);
            frame.addView(v);
        }
        frame.setVisibility(View.VISIBLE);
    }

    /**
     * Fills one leader view and tags it with its Leader, then makes the activity its click
     * listener, so onClick can recover the player from the tag.
     */
    private void populateLeaderView(View v, LeaderGraphStatValue.Leader leader, String category)
    {
        TextView name = (TextView) v.findViewById(R.id.leader_view_player_name);
        name.setText(leader.name);

        TextView cat = (TextView) v.findViewById(R.id.leader_view_category);
        cat.setText(category);

        TextView stat1 = (TextView) v.findViewById(R.id.leader_view_stat_primary);
        stat1.setText(leader.stat0Text);

        TextView stat2 = (TextView) v.findViewById(R.id.leader_view_stat_secondary);
        stat2.setText(leader.stat1Text);

        ImageView leaderThumb = (ImageView) v.findViewById(R.id.leader_view_thumb);
        // A cached bitmap is set straight away. Otherwise the thumbnail is passed as the cookie,
        // and the callback posts the bitmap to the UI thread before touching that view.
        if (ImageCache.containsImageForUrl(leader.imageUrl))
        {
            leaderThumb.setImageBitmap(ImageCache.cachedImageForUrl(leader.imageUrl));
        }
        else
        {
            ImageCache.ImageCacheListener ic = new ImageCache.ImageCacheListener()
            {
                @Override
                public void onImageRetreived(String url, final Bitmap image, Object cookie)
                {
                    final ImageView imageView = (ImageView) cookie;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            imageView.setImageBitmap(image);
                        }
                    });
                }
            };
            ImageCache.retreiveImage(mainHandler, leader.imageUrl, ic, leaderThumb);
        }

        v.setTag(leader);

        v.setOnClickListener(this);
    }


    /**
     * Shared handler for views whose listener is the activity. Stats and roster buttons are
     * matched by identity, and leader views by the type of their tag; every click then also
     * reaches the base class handler.
     */
    @Override
    public void onClick(View v)
    {
        if (v.equals(this.buttonStats))
        {
            Intent intent = new Intent(TeamActivity.this, TeamStatisticsActivity.class);
            intent.putExtra("team stats activity extra team id", teamId);
            startActivity(intent);
        }
        else if (v.equals(this.buttonRoster))
        {
            Intent intent = new Intent(this, RedesignedSortRosterActivity.class);
            intent.putExtra(RedesignedSortRosterActivity.EXTRA_TEAM_ID, teamId);
            startActivity(intent);
        }
        else if (v.getTag() != null && v.getTag() instanceof LeaderGraphStatValue.Leader)
        {
            LeaderGraphStatValue.Leader player = (LeaderGraphStatValue.Leader) v.getTag();

            Intent intent = PlayerActivity.getIntent(TeamActivity.this, player.id);

            // Construct an ActivityOptions object from the activity transition
            // and the shared element:
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(TeamActivity.this,
                    v.findViewById(R.id.leader_view_thumb),    // The shared element
                    "playerImage");
            intent.putExtra(TabletPlayerActivity.IMAGE_URL, player.imageUrl);

            startActivity(intent, options.toBundle());
        }

        super.onClick(v);
    }

    @Override
    protected String getAdobePageDetail()
    {
        // Reads teamData.name, so it assumes a completed load.
        return teamData.name;
    }

    @Override
    public HashMap<String, String> getLoadedAdobeExtraVars()
    {
        // Returns an empty map whether analytics is enabled or not.
        HashMap<String, String> extraVars = new HashMap<>();

        if(!AdobeManager.ADOBE_ENABLED)
            return extraVars;

        return extraVars;
    }

    @Override
    public void onBackPressed()
    {
        // The application callback may take the back press by returning true. Otherwise, or when
        // the application lacks the callback, the default back handling runs.
        if (this.getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            if (this.getApplicationContext() instanceof YinzLifecycleCallbacks)
            {
                if (!((YinzLifecycleCallbacks) this.getApplicationContext()).onBackPressed(this))
                {
                    super.onBackPressed();
                }
            }
            else
            {
                super.onBackPressed();
            }

        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The base class handles the change first; the application callback then hears about it
        // when implemented.
        if (this.getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks) this.getApplicationContext()).onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the base class first, then to the application callback together with
        // this activity.
        if (this.getApplicationContext() instanceof YinzLifecycleCallbacks)
        {
            ((YinzLifecycleCallbacks) this.getApplicationContext()).onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    protected int getAnalyticsMajorResource()
    {
        return R.string.analytics_res_major_team;
    }

    @Override
    protected int getCannedLoadingId()
    {
        return R.raw.team_stats;
    }

    @Override
    protected boolean usesRefreshButton()
    {
        return true;
    }

    /**
     * Holds the view ids of one stat slot: its container box, which populateStatRows hides for
     * unused slots, plus its name, value and detail text views.
     */
    private static class StatsRowViewIds
    {
        private final int box;
        private final int name;
        private final int value;
        private final int detail;

        public StatsRowViewIds(final int box, final int name, final int value, final int detail)
        {
            this.box = box;
            this.name = name;
            this.value = value;
            this.detail = detail;
        }
    }
}
