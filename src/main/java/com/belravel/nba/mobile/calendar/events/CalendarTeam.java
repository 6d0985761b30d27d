/*
 * Reads the team a calendar feed is about from its TriCode and Name attributes, kept as given.
 */
package com.belravel.nba.mobile.calendar.events;

import com.belravel.common.android.xml.Node;

/** The team a calendar feed is about: &lt;Team TriCode="BKN" Name="Nets"/&gt;. */
public class CalendarTeam {
    public final String triCode;
    public final String name;

    public CalendarTeam(Node node) {
        triCode = node.getAttributeWithName("TriCode");
        name = node.getAttributeWithName("Name");
    }
}
