package com.belravel.nba.mobile.standings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.brooklynnets.android.R;
import com.belravel.common.android.activity.YinzActivity;
import com.belravel.common.android.fragment.YinzSupportFragment;
import com.belravel.nba.mobile.standings.data.Competition;
import com.belravel.nba.mobile.standings.data.Conference;
import com.belravel.nba.mobile.standings.data.Division;
import com.belravel.nba.mobile.standings.data.League;
import com.belravel.nba.mobile.standings.data.Playoff;
import com.belravel.nba.mobile.standings.data.StandingsData;
import com.belravel.nba.mobile.statistics.team.StandingsStatsTable;

/**
 * Standings Tab Fragment
 *
 * Each tab fragment uses the same view layout, only the data displayed in it is different
 */
public class StandingsTabFragment extends YinzSupportFragment
{
    /**
     * Selects which list in StandingsData onCreateView reads; each constant maps to exactly one
     * switch case there, so a new constant renders nothing until a case is added.
     */
    public enum Type { DIVISION, CONFERENCE, PLAYOFFS, LEAGUE, COMPETITIONS }

    /**
     * Bundle keys shared by newInstance and onCreate; changing one side alone makes onCreate read
     * null.
     */
    public static final String ARG_TYPE = "Standings Tab Fragment Type";
    public static final String ARG_DATA = "Standings Tab Fragment Data";

    private Type type;
    private StandingsData data;

    private LinearLayout container;

    /**
     * Creates the fragment with its type and data stored in the arguments bundle,
     * so they survive Fragment recreation.
     *
     * @param type - The type of standings
     * @param data - The Standings data
     * @return the Fragment
     */
    public static StandingsTabFragment newInstance(Type type, StandingsData data)
    {
        // Both values go through putSerializable, so Type and StandingsData must stay Serializable
        // or saving the arguments fails.
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_TYPE, type);
        bundle.putSerializable(ARG_DATA, data);

        // Values travel only through the arguments bundle; a constructor with parameters would be
        // skipped when the system recreates the fragment with the no-argument constructor.
        StandingsTabFragment tabFragment = new StandingsTabFragment();
        tabFragment.setArguments(bundle);

        return tabFragment;
    }

    /**
     * Called when creating the fragment.
     *
     * The type and data are set in this method, based on the bundle supplied in the
     * {@link #newInstance(Type, StandingsData)} method
     *
     * @param savedInstanceState The last saved instance state of the Fragment,
     * or null if this is a freshly created Fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Get the Type and data from the bundle
        Bundle bundle = getArguments();
        // getArguments() is only non-null when the fragment was built through newInstance;
        // creating it any other way fails here.
        type = (Type) bundle.getSerializable(ARG_TYPE);
        data = (StandingsData) bundle.getSerializable(ARG_DATA);
    }

    /**
     * Initialize the contents of the Fragment's standard view.
     *
     * @param inflater The LayoutInflater object that can be used to inflate
     * any views in the fragment,
     * @param container If non-null, this is the parent view that the fragment's
     * UI should be attached to.  The fragment should not add the view itself,
     * but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     *
     * @return Return the View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.standings_tab_fragment, container, false);

        LinearLayout linearLayout = view.findViewById(R.id.standings_tab_fragment_container);

        // Without an activity no StatsGroupTable can be built, so the empty inflated layout is
        // returned instead.
        FragmentActivity activity = getLifecycleActivity();

        if(activity == null)
        {
            return view;
        }

        // A null type throws here, since switching on a null enum dereferences it.
        switch (type)
        {
            case DIVISION:

                /* Iterating through the Divisions, each being displayed
                 * sequentially in the container
                 */
                for (Division division : data.divisions)
                {
                    /* Inflating a team_standings view, filling it through
                     * a StandingsStatsTable and adding it to the container
                     */
                    ViewGroup teamStandings = (ViewGroup) inflater.inflate(R.layout.team_standings, linearLayout, false);

                    // Each table gets its own freshly inflated team_standings view; inflating with
                    // attachToRoot false and adding it after population keeps the layout params of
                    // linearLayout.
                    StandingsStatsTable statsTable = new StandingsStatsTable(activity, teamStandings);

                    // A divider index of -1 turns the divider off when the app customization
                    // disables it; the cast assumes the host activity is a YinzActivity.
                    statsTable.setDividerIndex(((YinzActivity)getLifecycleActivity()).getAppCustomizations().useStandingsDivider() ? division.dividerIndex : -1);

                    // Division and conference tables use populateData_NEW with false as its last
                    // argument, while playoff, league and competition tables use populateData.
                    statsTable.populateData_NEW(division.get(0), division.teams, false);

                    linearLayout.addView(teamStandings);
                }

                break;


            case CONFERENCE:

                /* Iterating through the Conferences, each being displayed as its own table */
                for (Conference conference : data.conferences)
                {
                    /* Inflating a team_standings view and adding it to the container */
                    ViewGroup confStandings = (ViewGroup) inflater.inflate(R.layout.team_standings, linearLayout, false);

                    StandingsStatsTable statsTable = new StandingsStatsTable(activity, confStandings);

                    // Same divider rule as the division tables: -1 when standings dividers are
                    // turned off.
                    statsTable.setDividerIndex(((YinzActivity)getLifecycleActivity()).getAppCustomizations().useStandingsDivider() ? conference.dividerIndex : -1);

                    // Element 0 of the conference is passed as the table's first argument, so an
                    // empty conference fails here.
                    statsTable.populateData_NEW(conference.get(0), conference.conf_teams, false);

                    linearLayout.addView(confStandings);
                }
                break;


            case PLAYOFFS:

                /* Iterating through the Playoff groups and adding them all to the container */
                for (Playoff series : data.playoffs)
                {
                    /* Inflating a team_standings view and adding it to the container */
                    ViewGroup playoffStandings = (ViewGroup) inflater.inflate(R.layout.team_standings, linearLayout, false);

                    StandingsStatsTable statsTable = new StandingsStatsTable(activity, playoffStandings);

                    statsTable.setDividerIndex(((YinzActivity)getLifecycleActivity()).getAppCustomizations().useStandingsDivider() ? series.dividerIndex : -1);

                    // Element 0 is read unchecked, so each playoff series must hold at least one
                    // element.
                    statsTable.populateData(series.get(0), series.playoff_teams);

                    linearLayout.addView(playoffStandings);
                }
                break;


            case LEAGUE:

                /* Iterating through the Leagues, each being displayed as its own table */
                for (League league : data.leagues)
                {
                    /* Inflating a team_standings view and adding it to the container */
                    ViewGroup leagueStandings = (ViewGroup) inflater.inflate(R.layout.team_standings, linearLayout, false);

                    StandingsStatsTable statsTable = new StandingsStatsTable(activity, leagueStandings);

                    statsTable.setDividerIndex(((YinzActivity)getLifecycleActivity()).getAppCustomizations().useStandingsDivider() ? league.dividerIndex : -1);

                    // Element 0 is read unchecked, so each league must hold at least one element.
                    statsTable.populateData(league.get(0), league.teams);

                    linearLayout.addView(leagueStandings);
                }
                break;

            case COMPETITIONS:

                /* Iterating through the Competitions, each being displayed
                 * sequentially in the container
                 */
                for (Competition competition : data.competitions)
                {
                    /* Inflating a team_standings view, filling it through
                    * a StandingsStatsTable and adding it to the container
                    */
                    ViewGroup competitionStandings = (ViewGroup) inflater.inflate(R.layout.team_standings, linearLayout, false);

                    StandingsStatsTable statsTable = new StandingsStatsTable(activity, competitionStandings);

                    // Same divider rule as the other tables: -1 when standings dividers are turned
                    // off.
                    statsTable.setDividerIndex(((YinzActivity)getLifecycleActivity()).getAppCustomizations().useStandingsDivider() ? competition.dividerIndex : -1);

                    // Element 0 is read unchecked, so each competition must hold at least one
                    // element.
                    statsTable.populateData(competition.get(0), competition.comp_teams);

                    linearLayout.addView(competitionStandings);
                }
                break;

            default:
                break;
        }

        return view;
    }

    /**
     * Get the type of standings
     *
     * @return the standings type
     */
    public Type getType()
    {
        return type;
    }
}
