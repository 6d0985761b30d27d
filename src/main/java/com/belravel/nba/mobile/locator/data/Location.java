/*
 * Reads one Location element into mutable fields. Amenity holds these in its list, Venue.Amenities
 * maps their ids to the owning amenity, and Amenity.nearestTo and getAllSections compare their
 * section numbers.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One place in the venue where an amenity can be found: a venue feed {@code <Location>} with its
 * Id, Name, Section (a number, 0 when it has none) and Level attributes.
 */
public class Location implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The location's id, unique in the venue; the map names a location by it. */
    public String id;
    public String name;
    /** The section number nearest the location, e.g. 112; 0 when it has none. */
    public int section;
    /** The name of the level the location is on, as in the venue's levels. */
    public String level;

    public Location(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        // A missing Section attribute gives 0, which the section comparisons treat as no section.
        section = node.getIntAttributeWithName("Section", 0);
        level = node.getAttributeWithName("Level");
    }
}
