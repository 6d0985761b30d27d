/*
 * Reads one scoring play element into final fields, keeping the attribute texts as given and
 * mapping the team to HOME or AWAY.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

/**
 * One scoring play. Read from a Play element:
 * <pre>
 * &lt;Play Time="12" Team="HOME|AWAY" Score="21-17" Player="C. Thomas" Type="3PT"/&gt;
 * </pre>
 * Time is the whole minute of the game the play fell in. A Team other than AWAY reads as HOME.
 */
public class Play {

    /** The side that scored. */
    public enum PlayType { HOME, AWAY }

    /**
     * Kept as text, e.g. "12"; nothing here parses it.
     */
    public final String time;
    public final PlayType type;
    /** The game's score after the play. */
    public final String game_score;
    public final String playerName;
    /** The kind of score, e.g. "3PT". */
    public final String playType;

    public Play(Node node) {
        time = node.getAttributeWithName("Time");
        // The match is trimmed and ignores case, so " away " gives AWAY; any other text, blank
        // included, gives HOME.
        type = "AWAY".equalsIgnoreCase(node.getAttributeWithName("Team").trim()) ? PlayType.AWAY : PlayType.HOME;
        game_score = node.getAttributeWithName("Score");
        playerName = node.getAttributeWithName("Player");
        playType = node.getAttributeWithName("Type");
    }
}
