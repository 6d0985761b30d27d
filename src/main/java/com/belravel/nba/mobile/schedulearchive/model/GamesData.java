/*
 * Parses the schedule feed's root node into public lists that ScheduleArchiveGamesAdapter reads.
 * The constructor turns the Filter children into Filter objects, each holding its FilterItem
 * children, and turns the Game children into Game objects, keeping feed order. Ad entries come
 * from the second Game constructor, which leaves every game field null, so the adapter tells them
 * apart by ad alone.
 */
package com.belravel.nba.mobile.schedulearchive.model;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A season's schedule of the LOADING_PATH_CUSTOM_SCHEDULE feed: the app's team (HomeTeam), its
 * games in order, and the filters the feed offers (the first one lists the past seasons, whose
 * ids go back as the "year" parameter):
 * <pre>
 * &lt;Schedule HomeTeam="Brooklyn"&gt;
 *   &lt;Filter&gt;&lt;FilterItem Id="2024" Name="2024-25"/&gt;&lt;/Filter&gt;
 *   &lt;Game Id="g1" Date="Oct 22" HomeTeam="Brooklyn" AwayTeam="Boston" Result="W 110-104"/&gt;
 * &lt;/Schedule&gt;
 * </pre>
 */
public class GamesData {

    public String homeTeam;
    public ArrayList<Game> gamesList = new ArrayList<>();
    public ArrayList<Filter> filtersList = new ArrayList<>();

    public GamesData(Node node) {
        homeTeam = node.getAttributeWithName("HomeTeam");
        // Filters are read before games, but each list keeps its own feed order however Filter and
        // Game elements are interleaved.
        for (Node filter : node.getChildrenWithName("Filter")) {
            filtersList.add(new Filter(filter));
        }
        for (Node game : node.getChildrenWithName("Game")) {
            gamesList.add(new Game(game));
        }
    }

    /** A game of the list, or an inline ad put between the games (ad not null). */
    public static class Game {
        public String id;
        public String date;
        public String homeTeam;
        public String awayTeam;
        /** The score line of a played game, or the start time of one to come. */
        public String result;
        public AdsData.Ad ad;

        public Game(Node node) {
            id = node.getAttributeWithName("Id");
            date = node.getAttributeWithName("Date");
            homeTeam = node.getAttributeWithName("HomeTeam");
            awayTeam = node.getAttributeWithName("AwayTeam");
            result = node.getAttributeWithName("Result");
        }

        /**
         * id, date, the teams and result stay null; the ad alone marks the entry.
         */
        public Game(AdsData.Ad ad) {
            this.ad = ad;
        }
    }

    public static class Filter {
        public ArrayList<FilterItem> filterItemsList = new ArrayList<>();

        /**
         * A Filter with no FilterItem children gives an empty list, not null.
         */
        public Filter(Node node) {
            for (Node item : node.getChildrenWithName("FilterItem")) {
                filterItemsList.add(new FilterItem(item));
            }
        }
    }

    public static class FilterItem {
        public String id;
        public String name;

        public FilterItem(Node node) {
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
        }
    }
}
