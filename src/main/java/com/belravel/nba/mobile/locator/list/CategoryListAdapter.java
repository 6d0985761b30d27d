/*
 * Drives a three-level list from one adapter. The mode picks which backing list rows() returns:
 * the category names, one category's subcategories, or an amenity list supplied by the caller.
 * Callers move between levels with the mode setters, each of which notifies the list. getItem
 * returns a String at the first two levels and an Amenity at the last. Amenity rows are drawn by
 * SearchListAdapter.amenityRow with the user's seat, and other rows by the platform's one-line
 * list layout.
 */
package com.belravel.nba.mobile.locator.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Categories;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The locator's category list, one level at a time: the categories, then one category's
 * subcategories, then the amenities a subcategory finds. Each mode change redraws the list.
 */
public class CategoryListAdapter extends BaseAdapter {

    /** The level the list shows. */
    public enum Mode {
        CATEGORY, SUBCATEGORY, AMENITIES
    }

    private final LayoutInflater inflate;
    private final Categories categories;
    /**
     * A copy of the amenities given at construction, which visibleAmenities returns outside
     * AMENITIES mode.
     */
    private final ArrayList<Amenity> allAmenities;

    private Mode mode = Mode.CATEGORY;
    /**
     * Remembered so that setSubcategoryMode() without an argument can return to the last category
     * opened. It is null before any category is opened, which shows an empty list.
     */
    private String category;
    /**
     * Holds the caller's list itself, not a copy.
     */
    private ArrayList<Amenity> amenities = new ArrayList<Amenity>();
    /**
     * An empty seat to start, so amenity rows get a location until setUserLocation replaces it.
     */
    private SeatingLocation userLocation = new SeatingLocation();

    public CategoryListAdapter(Context context, Categories categories, Collection<Amenity> amenities) {
        this.inflate = LayoutInflater.from(context);
        this.categories = categories;
        this.allAmenities = new ArrayList<Amenity>(amenities);
    }

    public Mode getMode() {
        return mode;
    }

    public void setCategoryMode() {
        mode = Mode.CATEGORY;
        notifyDataSetChanged();
    }

    /** Shows this category's subcategories. */
    public void setSubcategoryMode(String category) {
        this.category = category;
        setSubcategoryMode();
    }

    /** Shows the subcategories of the category last opened. */
    public void setSubcategoryMode() {
        mode = Mode.SUBCATEGORY;
        notifyDataSetChanged();
    }

    /** Shows these amenities. */
    public void setAmenitiesMode(ArrayList<Amenity> amenities) {
        this.amenities = amenities;
        mode = Mode.AMENITIES;
        notifyDataSetChanged();
    }

    /** The amenities of the list for the map: those shown, or all of them above the last level. */
    public ArrayList<Amenity> visibleAmenities() {
        // Always a copy, so the receiver can change it freely.
        return new ArrayList<Amenity>(mode == Mode.AMENITIES ? amenities : allAmenities);
    }

    /** The user's seat; an empty location (int_name 0) until one is picked. */
    public SeatingLocation getUserLocation() {
        return userLocation;
    }

    public void setUserLocation(SeatingLocation userLocation) {
        // Does not notify, so amenity rows already drawn keep the old seat until the list redraws.
        this.userLocation = userLocation;
    }

    private ArrayList<?> rows() {
        switch (mode) {
            case SUBCATEGORY:
                // An unknown or null category gives an empty list, and with it an empty screen.
                return categories.get(category);
            case AMENITIES:
                return amenities;
            default:
                return categories.getCategories();
        }
    }

    @Override
    public int getCount() {
        return rows().size();
    }

    /** A category or subcategory name (String), or an Amenity. */
    @Override
    public Object getItem(int position) {
        return rows().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so ids are not stable across mode changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mode == Mode.AMENITIES) {
            return SearchListAdapter.amenityRow(inflate, convertView, amenities.get(position), userLocation);
        }
        // A recycled view is reused only if it has no text2 view. simple_list_item_1 has only
        // text1, so a view carrying text2 came from another layout, and a fresh one is inflated
        // instead.
        View v = convertView != null && convertView.findViewById(android.R.id.text2) == null ? convertView
                : inflate.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) v.findViewById(android.R.id.text1)).setText((String) getItem(position));
        return v;
    }
}
