/*
 * Reads the schedule feed root into the client team, the default game id, the unavailable text and
 * the sections, each built by GameSection from its games. Iterating the schedule walks the
 * sections in feed order. gameForId searches in that same order, section by section and game by
 * game. Everything is read once in the constructor, and only Team's fields are writable
 * afterwards.
 */
package com.belravel.nba.mobile.gamestats.schedule.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The team's schedule (LOADING_PATH_GAME_HOME_LIST, LOADING_PATH_TEAM_GAME_LIST), walked as its
 * sections in feed order:
 * <pre>
 * &lt;Schedule DefaultGameId="0022600123" UnavailableText="The schedule is not out yet."&gt;
 *     &lt;Client TriCode="HOM" Name="Home" FullName="Home Team" Record="10-5" Ladder="3rd"/&gt;
 *     &lt;Section Heading="DECEMBER"&gt;
 *         &lt;Game .../&gt;            (see {@link ScheduleGame})
 *     &lt;/Section&gt;
 * &lt;/Schedule&gt;
 * </pre>
 * A missing attribute reads as "", a missing Client as a team with empty fields.
 */
public class ScheduleData implements Iterable<GameSection> {

    /** A team as the schedule names it: the app's own team (client) or a game's team. */
    public static class Team {
        public String triCode;
        public String name;
        public String fullName;
        public String record;
        public String ladder;

        /** Reads the attributes of a team element; null gives a team with empty fields. */
        public Team(Node node) {
            // A blank node lets the reads below run unchanged for a missing Client, giving the
            // empty fields described above.
            if (node == null) node = new Node();
            triCode = node.getAttributeWithName("TriCode");
            name = node.getAttributeWithName("Name");
            fullName = node.getAttributeWithName("FullName");
            record = node.getAttributeWithName("Record");
            ladder = node.getAttributeWithName("Ladder");
        }
    }

    public final Team client;
    /**
     * Not checked against the sections, so gameForId returns null if no game has this id.
     */
    public final String defaultGameId;
    public final String unavailableText;
    private final ArrayList<GameSection> sections = new ArrayList<>();

    public ScheduleData(Node node) {
        client = new Team(node.getChildWithName("Client"));
        defaultGameId = node.getAttributeWithName("DefaultGameId");
        unavailableText = node.getAttributeWithName("UnavailableText");
        for (Node section : node.getChildrenWithName("Section")) {
            sections.add(new GameSection(section));
        }
    }

    /** The first game with this id in any section, or null. */
    public ScheduleGame gameForId(String id) {
        // A null id returns before id.equals is called.
        if (id == null) return null;
        for (GameSection section : sections) {
            for (ScheduleGame game : section) {
                // The first match wins, so an id repeated in two sections gives the earlier
                // section's game.
                if (id.equals(game.id)) return game;
            }
        }
        return null;
    }

    @Override
    public Iterator<GameSection> iterator() {
        return sections.iterator();
    }
}
