/*
 * Adapts a list of amenities to two-line rows for the locator's search results, with
 * ArrayListAdapter doing the row bookkeeping. The constructor and setAmenities copy the given
 * collection, so later changes to the caller's collection never reach the list, and
 * visibleAmenities hands out a copy in the same way. Each row is built by the static amenityRow,
 * which getView calls with the seat held in userLocation.
 */
package com.belravel.nba.mobile.locator.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.ui.ArrayListAdapter;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The locator's search results: one row an amenity, with its sections, or the section nearest the
 * user's seat once the user has picked one.
 */
public class SearchListAdapter extends ArrayListAdapter<Amenity> {

    private SeatingLocation userLocation = new SeatingLocation();

    public SearchListAdapter(Context context, Collection<Amenity> amenities) {
        super(context, new ArrayList<Amenity>(amenities));
    }

    /** Shows these amenities instead. */
    public void setAmenities(Collection<Amenity> amenities) {
        setItems(new ArrayList<Amenity>(amenities));
    }

    /** The amenities the list shows, for the map. */
    public ArrayList<Amenity> visibleAmenities() {
        return new ArrayList<Amenity>(items);
    }

    /** The user's seat; an empty location (int_name 0) until one is picked. */
    public SeatingLocation getUserLocation() {
        return userLocation;
    }

    /**
     * Nothing here redraws the list: rows already on screen keep their text until getView binds
     * them again.
     */
    public void setUserLocation(SeatingLocation userLocation) {
        this.userLocation = userLocation;
    }

    @Override
    protected View getView(View convertView, Amenity item, int position) {
        return amenityRow(inflate, convertView, item, userLocation);
    }

    /**
     * An amenity row: the name, then "Section 112" for the location nearest a known seat, else
     * all of the amenity's sections.
     */
    static View amenityRow(LayoutInflater inflate, View convertView, Amenity amenity, SeatingLocation seat) {
        // A recycled view is kept only if it has a text2 view, that is, if it is a two-line row;
        // any other view is replaced by a fresh simple_list_item_2.
        View v = convertView != null && convertView.findViewById(android.R.id.text2) != null ? convertView
                : inflate.inflate(android.R.layout.simple_list_item_2, null);
        ((TextView) v.findViewById(android.R.id.text1)).setText(amenity.name);
        Location nearest = amenity.nearestTo(seat);
        String where;
        // A section shows only when all three hold: a seat is picked (int_name not 0), a nearest
        // location exists, and its section is not 0. A seat nearest section 112 gives Section 112;
        // section 0, or no seat, falls back to every section.
        if (seat.int_name != 0 && nearest != null && nearest.section != 0) {
            where = "Section " + nearest.section;
        } else {
            where = amenity.getAllSections();
        }
        ((TextView) v.findViewById(android.R.id.text2)).setText(where);
        return v;
    }
}
