package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.util.LeaderGraphStatValue;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The team stats feed (LOADING_PATH_TEAM_STATS), shown by the team screen and the home TEAM tab:
 * <pre>
 * &lt;Team Id="1610612751" TriCode="BKN" Name="Brooklyn Nets" Description="2nd in the Atlantic"&gt;
 *     &lt;Leaders&gt;
 *         &lt;Leader Title="PTS"&gt;&lt;Away .../&gt;&lt;/Leader&gt;   (see LeaderGraphStatValue; the
 *                                                     team's own leader is in Away)
 *     &lt;/Leaders&gt;
 * &lt;/Team&gt;
 * </pre>
 * Missing attributes read as "", a missing Leaders element as no leaders.
 */
public class TeamData {

    public final String id;
    public final String tricode;
    public final String name;
    public final String description;
    /** The team's stat leaders, one entry a category, in feed order. */
    public final ArrayList<LeaderGraphStatValue> leaders = new ArrayList<LeaderGraphStatValue>();

    public TeamData(Node node) {
        id = node.getAttributeWithName("Id");
        tricode = node.getAttributeWithName("TriCode");
        name = node.getAttributeWithName("Name");
        description = node.getAttributeWithName("Description");
        Node leaderList = node.getChildWithName("Leaders");
        if (leaderList != null) {
            for (Node leader : leaderList.getChildrenWithName("Leader")) {
                leaders.add(new LeaderGraphStatValue(leader));
            }
        }
    }
}
