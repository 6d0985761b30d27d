/*
 * Builds a locator venue from its feed in one pass: levels by name, amenities into an Amenities
 * index, a Keywords index over those amenities, then sections and suites into two name maps.
 * Amenities keeps both the feed-ordered list and a map that finds an amenity by its own id or by
 * any of its locations' ids. Each seat area gets a number from the digits in its name, which
 * Amenity.nearestTo later compares with location sections.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A venue for the locator, read from its feed:
 * <pre>
 * &lt;Venue&gt;
 *   &lt;Level Name="Main Concourse"/&gt;
 *   &lt;Amenity Id="1" Name="Burger Stand" Type="EAT" Keywords="Food, Burgers"&gt;
 *     &lt;Location Id="1-1" Name="Burger Stand" Section="112" Level="Main Concourse"/&gt;
 *     &lt;MenuItem Name="Cheeseburger" Price="$9.00"/&gt;
 *   &lt;/Amenity&gt;
 *   &lt;Section Name="112"/&gt;
 *   &lt;Suite Name="A1"/&gt;
 * &lt;/Venue&gt;
 * </pre>
 */
public class Venue implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The venue's amenities, found by amenity id or by the id of one of their locations. */
    public static class Amenities implements Serializable {

        private static final long serialVersionUID = 1L;

        private final ArrayList<Amenity> all = new ArrayList<Amenity>();
        private final HashMap<String, Amenity> byId = new HashMap<String, Amenity>();

        /**
         * Amenity ids and location ids share one map. An id used twice, whether by two amenities,
         * two locations or one of each, finds whichever was added last.
         */
        void add(Amenity amenity) {
            all.add(amenity);
            byId.put(amenity.id, amenity);
            for (Location location : amenity) {
                byId.put(location.id, amenity);
            }
        }

        /** Every amenity, in feed order. */
        public ArrayList<Amenity> getAllAmenities() {
            // Returns the backing list itself, not a copy.
            return all;
        }

        /** The amenity with this id, or the one holding the location with this id; null if none. */
        public Amenity get(String id) {
            return byId.get(id);
        }
    }

    /** The venue's sections and suites by name. */
    public static class Seating implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Keyed by the area's name. A repeated name keeps the last one read.
         */
        public HashMap<String, SeatingLocation> sections_map = new HashMap<String, SeatingLocation>();
        public HashMap<String, SeatingLocation> suites_map = new HashMap<String, SeatingLocation>();
    }

    public Amenities amenities = new Amenities();
    public Keywords keywords;
    /** The names of the venue's levels, in feed order. */
    public ArrayList<String> levels = new ArrayList<String>();
    public Seating seating = new Seating();

    public Venue(Node node) {
        for (Node n : node.getChildrenWithName("Level")) {
            levels.add(n.getAttributeWithName("Name"));
        }
        for (Node n : node.getChildrenWithName("Amenity")) {
            amenities.add(new Amenity(n));
        }
        // Built only after every Amenity child is added, because the index reflects the list as it
        // stands at this point.
        keywords = new Keywords(amenities.getAllAmenities());
        for (Node n : node.getChildrenWithName("Section")) {
            SeatingLocation section = seatingLocation(n.getAttributeWithName("Name"), false);
            seating.sections_map.put(section.name, section);
        }
        for (Node n : node.getChildrenWithName("Suite")) {
            SeatingLocation suite = seatingLocation(n.getAttributeWithName("Name"), true);
            seating.suites_map.put(suite.name, suite);
        }
    }

    /** A seat area by name; its number is the digits of the name ("A12" is 12), or 0. */
    private static SeatingLocation seatingLocation(String name, boolean suite) {
        SeatingLocation location = new SeatingLocation();
        location.name = name;
        location.is_suite = suite;
        // Keeps only the digits: "A12" becomes 12, "1A2" becomes 12 and "Suite" becomes 0. A digit
        // run too long for an int fails parsing and also gives 0.
        String digits = name.replaceAll("[^0-9]", "");
        try {
            location.int_name = digits.length() == 0 ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            location.int_name = 0;
        }
        return location;
    }
}
