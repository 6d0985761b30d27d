/*
 * Models one bracket list entry as either a heading or a game, chosen by which constructor is
 * used. The type field tells which of heading and game is set; the other is null. Game and Team
 * copy their attributes out of an XML node once, when constructed, and keep them in final fields.
 */
package com.belravel.nba.mobile.bracket.list;

import com.belravel.common.android.xml.Node;

/**
 * One row of the playoff bracket list: a round's heading or one of its games.
 */
public class BracketRow {

    public enum Type { HEADER, GAME }

    /**
     * One bracket game:
     * <pre>
     * &lt;Game Name="GAME 1" TimeFormatted="7:30 PM" ImageUrl="https://..." DisableBoxScore="false"&gt;
     *     &lt;Away Name="Visitors" Seed="4" Score="99" LogoUrl="https://..."/&gt;
     *     &lt;Home Name="Home" Seed="1" Score="101" LogoUrl="https://..."/&gt;
     * &lt;/Game&gt;
     * </pre>
     * ImageUrl is the game's watch image; DisableBoxScore (true only for "true") keeps the game
     * from being tapped. A missing attribute or team reads as "".
     */
    public static class Game {
        public final String name;
        public final String time_formatted;
        public final String image_url;
        public final boolean disableBoxScore;
        public final Team away;
        public final Team home;

        /**
         * A game whose Away or Home child is missing still gets both teams, with empty fields.
         */
        public Game(Node node) {
            name = node.getAttributeWithName("Name");
            time_formatted = node.getAttributeWithName("TimeFormatted");
            image_url = node.getAttributeWithName("ImageUrl");
            disableBoxScore = node.getBooleanAttributeWithName("DisableBoxScore");
            away = new Team(node.getChildWithName("Away"));
            home = new Team(node.getChildWithName("Home"));
        }
    }

    /** One side of a bracket game. */
    public static class Team {
        public final String name;
        /**
         * Seed and score stay text, exactly as the feed gives them.
         */
        public final String seed;
        public final String score;
        public final String logo_url;

        Team(Node node) {
            // A missing child element is swapped for a blank node, so the fields read as empty
            // instead of the constructor failing.
            if (node == null) node = new Node();
            name = node.getAttributeWithName("Name");
            seed = node.getAttributeWithName("Seed");
            score = node.getAttributeWithName("Score");
            logo_url = node.getAttributeWithName("LogoUrl");
        }
    }

    /**
     * Check this before reading heading or game, since only the matching one is set.
     */
    public final Type type;
    /** The heading's text; null for a game row. */
    public final String heading;
    /** The game; null for a heading row. */
    public final Game game;

    public BracketRow(String heading) {
        this.type = Type.HEADER;
        this.heading = heading;
        this.game = null;
    }

    public BracketRow(Game game) {
        this.type = Type.GAME;
        this.heading = null;
        this.game = game;
    }
}
