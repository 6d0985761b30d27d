/*
 * Reads one Team element into a standing: the Name, ClientTeam and ConfRank attributes (ConfRank
 * is 0 when absent), plus the row of Stat values. That row is added as this group's only entry, so
 * get(0) is the row StandingsRows.read puts into the table.
 */
package com.belravel.nba.mobile.standings.data;

import com.belravel.common.android.util.tablet.StatsGroups;
import com.belravel.common.android.xml.Node;

/**
 * One team's line of a standings table: its values are get(0). team is its name, conf_rank its
 * rank in the conference, is_client_team whether it is the app's own team.
 */
public class Standing extends StatsGroups {

    public String team;
    public boolean is_client_team;
    public int conf_rank;

    public Standing(Node node) {
        team = node.getAttributeWithName("Name");
        is_client_team = node.getBooleanAttributeWithName("ClientTeam");
        conf_rank = node.getIntAttributeWithName("ConfRank", 0);
        add(StandingsRows.stats(node));
    }
}
