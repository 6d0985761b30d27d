/*
 * Indexes amenities by keyword in a sorted map and answers substring searches over those keywords.
 * Amenity's constructor supplies lowercase, deduplicated keywords, so each amenity appears at most
 * once in each keyword's list. getList merges the lists of all matching keywords through a
 * LinkedHashSet, which relies on Amenity's identity equality.
 */
package com.belravel.nba.mobile.locator.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.TreeMap;

/**
 * The venue's search terms (lowercased), each with the amenities it finds, in feed order.
 */
public class Keywords implements Serializable {

    private static final long serialVersionUID = 1L;

    private final TreeMap<String, ArrayList<Amenity>> lists = new TreeMap<String, ArrayList<Amenity>>();

    /** Indexes each amenity under each of its keywords. */
    public Keywords(Collection<Amenity> amenities) {
        // Amenities are visited in the collection's order, so each keyword's list keeps that
        // order.
        for (Amenity amenity : amenities) {
            for (String keyword : amenity.keywords) {
                ArrayList<Amenity> list = lists.get(keyword);
                if (list == null) {
                    list = new ArrayList<Amenity>();
                    lists.put(keyword, list);
                }
                list.add(amenity);
            }
        }
    }

    /** Every keyword, in alphabetical order. */
    public ArrayList<String> getAllKeywords() {
        return new ArrayList<String>(lists.keySet());
    }

    /**
     * The amenities found by every keyword that contains the (lowercase) query, each once: "beer"
     * finds the amenities of "beer" and of "craft beer". Empty when no keyword matches.
     */
    public ArrayList<Amenity> getList(String query) {
        LinkedHashSet<Amenity> found = new LinkedHashSet<Amenity>();
        for (String keyword : lists.keySet()) {
            // A plain, case-sensitive substring test over every key, so the query must already be
            // lowercase. Results follow alphabetical keyword order, then each list's own order.
            if (keyword.contains(query)) {
                found.addAll(lists.get(keyword));
            }
        }
        return new ArrayList<Amenity>(found);
    }
}
