/*
 * Reads a period element into a list of its plays, in element order, plus the last minute of its
 * timeline.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The scoring plays of one period in time order, and the last minute the timeline runs to. Read
 * from a Period element of the plays feed:
 * <pre>
 * &lt;Period LastPlayTime="48"&gt;&lt;Play .../&gt;...&lt;/Period&gt;   (see {@link Play})
 * </pre>
 */
public class Plays extends ArrayList<Play> {

    /** The last whole minute of the timeline. */
    public final int lastPlayTime;

    public Plays(Node node) {
        // A missing LastPlayTime gives 0.
        lastPlayTime = node.getIntAttributeWithName("LastPlayTime", 0);
        for (Node play : node.getChildrenWithName("Play")) {
            // Plays keep feed order; nothing here sorts them by Time.
            add(new Play(play));
        }
    }
}
