/*
 * Holds one team leader card as final Strings taken from the Leader element's attributes in the
 * constructor. Nothing is parsed, so Id and Number stay text, and Stat0 and Stat1 keep their
 * units, as in "21.4 PPG". The two stat lines stay in their attribute order, and an instance never
 * changes after it is built.
 */
package com.belravel.nba.mobile.statistics.team.data;

import com.belravel.common.android.xml.Node;

/**
 * The team's leader in one stat category, a Leader element of the team stats feed's TeamLeaders:
 * <pre>
 * &lt;Leader Heading="POINTS" Id="201" Number="11" Position="G" Name="Cal Baker" Stat0="21.4 PPG"
 *         Stat1="6.8 APG" ImageUrl="https://..."/&gt;
 * </pre>
 * Missing attributes read as ""; a Name of "--" stands for no leader yet.
 */
public class TeamLeaderData {

    public final String heading;
    public final String id;
    public final String number;
    public final String position;
    public final String name;
    public final String stat0;
    public final String stat1;
    public final String imageUrl;

    public TeamLeaderData(Node node) {
        heading = node.getAttributeWithName("Heading");
        id = node.getAttributeWithName("Id");
        number = node.getAttributeWithName("Number");
        position = node.getAttributeWithName("Position");
        name = node.getAttributeWithName("Name");
        stat0 = node.getAttributeWithName("Stat0");
        stat1 = node.getAttributeWithName("Stat1");
        imageUrl = node.getAttributeWithName("ImageUrl");
    }
}
