/*
 * Reads the categories config into an ordered map from each category name to its subcategory
 * names. A subcategory is kept only when Keywords.getList finds at least one amenity for its
 * lowercased text. A category stays in the map even when all its subcategories drop out, and
 * removeCategory lets callers take such categories away.
 */
package com.belravel.nba.mobile.locator.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The locator's category tree, from the "categories" config:
 * {@code <Category Name="Food"><Subcategory>Burgers</Subcategory>...</Category>}. Each
 * subcategory is a search term; only those that find an amenity in the venue's keywords are kept.
 */
public class Categories {

    private final LinkedHashMap<String, ArrayList<String>> categories = new LinkedHashMap<String, ArrayList<String>>();

    public Categories(Node config, Keywords keywords) {
        for (Node category : config.getChildrenWithName("Category")) {
            ArrayList<String> subcategories = new ArrayList<String>();
            for (Node subcategory : category.getChildrenWithName("Subcategory")) {
                // The lowercased text is matched as a substring of the keywords, so "Burger" is
                // kept if any keyword contains "burger". The original casing is what gets stored.
                if (!keywords.getList(subcategory.text.toLowerCase()).isEmpty()) {
                    subcategories.add(subcategory.text);
                }
            }
            // A repeated category name replaces the earlier entry's subcategories but keeps the
            // earlier entry's place in the order.
            categories.put(category.getAttributeWithName("Name"), subcategories);
        }
    }

    /** The category names, in config order, as a copy the caller may change. */
    public ArrayList<String> getCategories() {
        return new ArrayList<String>(categories.keySet());
    }

    /** The category's subcategories; empty for an unknown category. */
    public ArrayList<String> get(String category) {
        ArrayList<String> subcategories = categories.get(category);
        // A known category returns the stored list itself, so changes to it change the tree. An
        // unknown category gets a fresh empty list.
        return subcategories == null ? new ArrayList<String>() : subcategories;
    }

    public void removeCategory(String category) {
        categories.remove(category);
    }
}
