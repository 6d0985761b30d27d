/*
 * Reads the wall feed's root once, in the constructor, into final fields: the game state, the
 * season totals as text, the game of the day and the season's game list. An absent Game or
 * RecentGames child is replaced by an empty node of the same name. Every field is therefore read
 * from some node, and the object is complete even for a bare root.
 */
package com.belravel.nba.mobile.custom.was;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.statistics.player.data.RecentGameStats;

import java.util.Locale;

/**
 * The assists wall: the season's assist totals, the game of the day and the season's games. Read
 * from the root element of the WALL feed:
 * <pre>
 * &lt;Wall State="PREVIEW|CURRENT|FINAL" Away="1203" Home="1450" Total="2653"&gt;
 *   &lt;Game Minutes="36:12" Assists="18" Opponent="vs. BOS" Info="3rd Qtr 4:12"/&gt;
 *   &lt;RecentGames&gt;&lt;Game .../&gt;...&lt;/RecentGames&gt;   (see RecentGameStats)
 * &lt;/Wall&gt;
 * </pre>
 * An unknown State reads as PREVIEW; Assists that is not a number counts as none.
 */
public class WallData {

    /** Where the game of the day stands. */
    public enum GameState { PREVIEW, CURRENT, FINAL }

    public final GameState state;
    /** The season's assists away, at home and in all. */
    public final String away;
    public final String home;
    public final String total;

    public final String game_minutes;
    public final String game_assists;
    /** The game's assists as a number, the icons the wall shows. */
    public final int game_assists_int;
    public final String game_opponent;
    public final String game_info;

    /** The season's games. */
    public final RecentGameStats gameStats;

    public WallData(Node node) {
        GameState read;
        try {
            // Trimmed and upper-cased so that " final " and "Final" both match FINAL; Locale.US
            // keeps the case mapping the same whatever the device locale.
            read = GameState.valueOf(node.getAttributeWithName("State").trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // valueOf throws IllegalArgumentException for any name that is not in the enum.
            read = GameState.PREVIEW;
        }
        // The temporary lets the final field be assigned exactly once, after the try.
        state = read;
        away = node.getAttributeWithName("Away");
        home = node.getAttributeWithName("Home");
        total = node.getAttributeWithName("Total");

        Node game = node.getChildWithName("Game");
        if (game == null) game = new Node("Game");
        game_minutes = game.getAttributeWithName("Minutes");
        game_assists = game.getAttributeWithName("Assists");
        // Read apart from game_assists, so the text is shown as given while the count falls back
        // to 0.
        game_assists_int = game.getIntAttributeWithName("Assists", 0);
        game_opponent = game.getAttributeWithName("Opponent");
        game_info = game.getAttributeWithName("Info");

        Node games = node.getChildWithName("RecentGames");
        gameStats = new RecentGameStats(games == null ? new Node("RecentGames") : games);
    }
}
