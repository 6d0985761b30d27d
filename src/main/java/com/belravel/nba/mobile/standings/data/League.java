/*
 * Builds a league table from its feed element. The heading and the divider row are read, then
 * StandingsRows.read fills this group with the header and team rows and returns the teams, so
 * teams.get(k) has its row at get(k+1).
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A league's table: get(0) is its header row of column labels, then each team's row; teams holds the teams
 * in table order (see {@link StandingsRows}).
 */
public class League extends StatsGroups {

    public String heading;
    public int dividerIndex;
    public ArrayList<Standing> teams;

    public League(Node node) {
        heading = node.getAttributeWithName("Heading");
        dividerIndex = StandingsRows.dividerIndex(node);
        teams = StandingsRows.read(this, node);
    }
}
