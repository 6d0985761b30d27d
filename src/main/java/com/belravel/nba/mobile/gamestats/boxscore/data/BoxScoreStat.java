/*
 * Holds one stat's name and its away and home figures, copied as strings from the Stat node's
 * attributes. Nothing is parsed, so whatever format the feed uses reaches the graph view
 * unchanged.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

/**
 * One team-against-team stat, drawn as a bar by LinearGraphStatView. Read from a Stat element
 * of a stats section:
 * <pre>
 * &lt;Stat Name="Rebounds" Away="41" Home="38"/&gt;
 * </pre>
 * The figures are kept as the feed writes them ("45.2%" as well as "41").
 */
public class BoxScoreStat {

    public final String name;
    public final String away;
    public final String home;

    public BoxScoreStat(Node node) {
        name = node.getAttributeWithName("Name");
        away = node.getAttributeWithName("Away");
        home = node.getAttributeWithName("Home");
    }
}
