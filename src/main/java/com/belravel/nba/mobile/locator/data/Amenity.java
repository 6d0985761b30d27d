/*
 * Builds an amenity from its venue feed node. The name and the comma-separated Keywords become a
 * deduplicated lowercase keyword list, Location children fill the amenity's own list, and MenuItem
 * children fill menu. Keywords and Venue.Amenities index amenities by these keywords and location
 * ids. Identity equality keeps each amenity distinct in their sets. getAllSections and nearestTo
 * read only the locations' section numbers.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * A venue amenity (a stand, a shop, a restroom...) and the list of its locations, in feed order:
 * a venue feed {@code <Amenity Id Name Type Keywords>} with {@code <Location>} children and, for
 * places to eat, {@code <MenuItem Name Price>} children.
 */
public class Amenity extends ArrayList<Location> {

    private static final long serialVersionUID = 1L;

    /** What an amenity offers; only EAT amenities have a menu. */
    public enum Type {
        EAT, OTHER
    }

    /** One line of an EAT amenity's menu. */
    public static class MenuItem implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        public String name, price;
    }

    public String id;
    public String name;
    public Type type;
    /** Search terms for the amenity, lowercased; its name is always one of them. */
    public ArrayList<String> keywords = new ArrayList<String>();
    public ArrayList<MenuItem> menu = new ArrayList<MenuItem>();

    public Amenity(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        // Any Type other than EAT, in any letter case, becomes OTHER.
        type = "EAT".equalsIgnoreCase(node.getAttributeWithName("Type")) ? Type.EAT : Type.OTHER;

        // The name goes in first, so it is always the first keyword, and later repeats are
        // skipped. For example, name "Burger Stand" with Keywords "Food, burger stand, food" gives
        // [burger stand, food].
        keywords.add(name.trim().toLowerCase());
        for (String keyword : node.getAttributeWithName("Keywords").split(",")) {
            String k = keyword.trim().toLowerCase();
            // Drops blank pieces left by stray commas, and skips repeats.
            if (k.length() > 0 && !keywords.contains(k)) {
                keywords.add(k);
            }
        }
        for (Node n : node.getChildrenWithName("Location")) {
            add(new Location(n));
        }
        for (Node n : node.getChildrenWithName("MenuItem")) {
            MenuItem item = new MenuItem();
            item.name = n.getAttributeWithName("Name");
            item.price = n.getAttributeWithName("Price");
            menu.add(item);
        }
    }

    /** An amenity is itself, whatever locations it shares with another. */
    @Override
    public boolean equals(Object o) {
        // Compares by identity rather than by ArrayList's element-wise equality. Otherwise two
        // amenities with equal location lists would count as one in Keywords.getList's
        // LinkedHashSet.
        return this == o;
    }

    @Override
    public int hashCode() {
        // Matches equals. ArrayList's own hashCode would change as locations are added.
        return System.identityHashCode(this);
    }

    /**
     * The sections of all the amenity's locations, each once, in feed order and separated by
     * commas, e.g. "101, 112"; "" when none has a section.
     */
    public String getAllSections() {
        // The LinkedHashSet keeps first-seen order and drops repeats: sections 112, 0, 101, 112
        // give "112, 101".
        LinkedHashSet<Integer> sections = new LinkedHashSet<Integer>();
        for (Location location : this) {
            if (location.section != 0) {
                sections.add(location.section);
            }
        }
        StringBuilder out = new StringBuilder();
        for (Integer section : sections) {
            if (out.length() > 0) out.append(", ");
            out.append(section);
        }
        return out.toString();
    }

    /** The location whose section number is closest to the seat's; the first one for a seat 0. */
    public Location nearestTo(SeatingLocation seat) {
        // An empty amenity returns null. With no usable seat, the first location is the answer.
        Location nearest = isEmpty() ? null : get(0);
        if (seat == null || seat.int_name == 0) return nearest;
        for (Location location : this) {
            // Scans from the first location. A section-0 start is replaced by the first numbered
            // location, and ties keep the earlier one. For seat 101 and sections 0, 112, 98: the 0
            // gives way to 112 (distance 11), then 98 (distance 3) wins. A section-0 location
            // never replaces one already chosen.
            if (location.section != 0 && (nearest.section == 0
                    || Math.abs(location.section - seat.int_name) < Math.abs(nearest.section - seat.int_name))) {
                nearest = location;
            }
        }
        return nearest;
    }
}
