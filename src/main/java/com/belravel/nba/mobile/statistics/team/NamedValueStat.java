/*
 * Holds one team stat box as read from a Stat element. Every field is a final String taken from
 * one attribute in the constructor, so an instance never changes after it is built. Value and
 * Detail stay as sent text, such as "112.4", with no parsing or number formatting.
 */
package com.belravel.nba.mobile.statistics.team;

import com.belravel.common.android.xml.Node;

/**
 * One stat box of the team page's stat rows, from a Stat element of the team stats feed:
 * <pre>
 * &lt;Stat Name="Points Per Game" ShortName="PPG" Value="112.4" Detail="8th in the league"
 *       NamePlural="points per game" NameSingular="point per game"/&gt;
 * </pre>
 * The singular and plural names are the spoken labels for a value of one and of any other value.
 * Missing attributes read as "".
 */
public class NamedValueStat {

    public final String name;
    public final String shortName;
    public final String value;
    public final String detail;
    public final String namePlural;
    public final String nameSingular;

    public NamedValueStat(Node node) {
        name = node.getAttributeWithName("Name");
        shortName = node.getAttributeWithName("ShortName");
        value = node.getAttributeWithName("Value");
        detail = node.getAttributeWithName("Detail");
        namePlural = node.getAttributeWithName("NamePlural");
        nameSingular = node.getAttributeWithName("NameSingular");
    }
}
