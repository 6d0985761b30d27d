/*
 * Builds a conference table from its feed element. The Name attribute and the divider row are
 * read, then StandingsRows.read fills this group with the header and team rows and returns the
 * teams, so conf_teams.get(k) has its row at get(k+1).
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A conference's table: get(0) is its header row of column labels, then each team's row; conf_teams holds the teams
 * in table order (see {@link StandingsRows}).
 */
public class Conference extends StatsGroups {

    public String name;
    public int dividerIndex;
    public ArrayList<Standing> conf_teams;

    public Conference(Node node) {
        name = node.getAttributeWithName("Name");
        dividerIndex = StandingsRows.dividerIndex(node);
        conf_teams = StandingsRows.read(this, node);
    }
}
