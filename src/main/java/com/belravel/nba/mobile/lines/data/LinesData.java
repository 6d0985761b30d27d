/*
 * Fills six position lists from the matching child elements through one helper, so each field is
 * its own new list, and that list is empty when its element is missing.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The team's lines: its players by the position they play in the lines, each list in line order
 * (first line first):
 * <pre>
 * &lt;Lines&gt;
 *     &lt;LW&gt;&lt;Player .../&gt;...&lt;/LW&gt;   (see {@link LinesPlayer})
 *     &lt;C&gt;...&lt;/C&gt; &lt;RW&gt;...&lt;/RW&gt;      forwards
 *     &lt;LD&gt;...&lt;/LD&gt; &lt;RD&gt;...&lt;/RD&gt;    defence pairs
 *     &lt;G&gt;...&lt;/G&gt;                     goalies, the starter first
 * &lt;/Lines&gt;
 * </pre>
 * A missing position reads as no players.
 */
public class LinesData {

    public final ArrayList<LinesPlayer> LW;
    public final ArrayList<LinesPlayer> C;
    public final ArrayList<LinesPlayer> RW;
    public final ArrayList<LinesPlayer> LD;
    public final ArrayList<LinesPlayer> RD;
    public final ArrayList<LinesPlayer> G;

    public LinesData(Node node) {
        LW = players(node, "LW");
        C = players(node, "C");
        RW = players(node, "RW");
        LD = players(node, "LD");
        RD = players(node, "RD");
        G = players(node, "G");
    }

    /**
     * Returns a new list even when the position's element is absent, so no field is ever null.
     */
    private static ArrayList<LinesPlayer> players(Node node, String position) {
        ArrayList<LinesPlayer> players = new ArrayList<>();
        Node group = node.getChildWithName(position);
        if (group != null) {
            // Only Player children are read; any other child inside a position element is ignored.
            for (Node player : group.getChildrenWithName("Player")) {
                players.add(new LinesPlayer(player));
            }
        }
        return players;
    }
}
