/*
 * Parses the standings feed's root element into one list of tables per kind. Each kind has its own
 * loop, which reads that kind's children in document order, so a table's position in its list
 * follows the feed. Division, conference, playoff and league tables are also entered in a name map
 * keyed by the table object; competitions are only listed. The filters are optional children and
 * stay null when the feed omits them.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.FilterData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The standings feed: its tables of each kind, in feed order, the category shown first
 * (DefaultCategory: "C" conference, "D" division, "P" playoffs, "L" league), the year and season
 * filters (YearFilter, SeasonFilter; see {@link FilterData.Filter}), and for each kind a map from
 * each table to its name (a conference's Name, the others' Heading).
 */
public class StandingsData implements Serializable {

    /**
     * Every list starts empty and stays empty when the feed has no element of that kind; the tab
     * activity tests exactly this to leave a kind out.
     */
    public ArrayList<Division> divisions = new ArrayList<>();
    public ArrayList<Conference> conferences = new ArrayList<>();
    public ArrayList<Playoff> playoffs = new ArrayList<>();
    public ArrayList<League> leagues = new ArrayList<>();
    public ArrayList<Competition> competitions = new ArrayList<>();

    public String defaultCategory;

    public FilterData.Filter yearFilter;
    public FilterData.Filter seasonFilter;

    /**
     * These maps are filled in the constructor alongside the lists, and competitions get no map.
     */
    public HashMap<StatsGroups, String> divGroupNameMap = new HashMap<>();
    public HashMap<StatsGroups, String> confGroupNameMap = new HashMap<>();
    public HashMap<StatsGroups, String> playoffGroupNameMap = new HashMap<>();
    public HashMap<StatsGroups, String> leagueGroupNameMap = new HashMap<>();

    public StandingsData(Node node) {
        defaultCategory = node.getAttributeWithName("DefaultCategory");
        for (Node child : node.getChildrenWithName("Division")) {
            Division division = new Division(child);
            divisions.add(division);
            divGroupNameMap.put(division, division.heading);
        }
        for (Node child : node.getChildrenWithName("Conference")) {
            Conference conference = new Conference(child);
            conferences.add(conference);
            confGroupNameMap.put(conference, conference.name);
        }
        for (Node child : node.getChildrenWithName("Playoff")) {
            Playoff playoff = new Playoff(child);
            playoffs.add(playoff);
            playoffGroupNameMap.put(playoff, playoff.heading);
        }
        for (Node child : node.getChildrenWithName("League")) {
            League league = new League(child);
            leagues.add(league);
            leagueGroupNameMap.put(league, league.heading);
        }
        for (Node child : node.getChildrenWithName("Competition")) {
            competitions.add(new Competition(child));
        }
        // When the child lookup returns null the filter stays null, so readers must check both
        // filters before using them.
        Node year = node.getChildWithName("YearFilter");
        yearFilter = year == null ? null : new FilterData.Filter(year);
        Node season = node.getChildWithName("SeasonFilter");
        seasonFilter = season == null ? null : new FilterData.Filter(season);
    }
}
