/*
 * Keeps the venue map page in step with the locator. Each setter stores its value in a field and
 * sends it to the page by script. MapWebView drops scripts run before a page has loaded, so
 * onMapLoaded sends every stored field again once the page is ready. locationsJson flattens the
 * amenities into one JSON array of location objects. The page's calls come back through Bridge,
 * which finds the stored location with the given id and passes it to the listener set by
 * setParentActivity.
 */
package com.belravel.nba.mobile.locator.map;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.brooklynnets.android.R;
import com.belravel.nba.mobile.locator.data.Amenity;
import com.belravel.nba.mobile.locator.data.Location;
import com.belravel.nba.mobile.locator.data.SeatingLocation;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The venue locator's map: the venue's map page (venue_base_url + LOADING_PATH_VENUE_MAP + venue
 * id), told by script which levels to offer ({@code setLevels(names)}), which amenity locations to
 * mark ({@code setLocations([{id, name, section, level}])}), the user's seat
 * ({@code setSeatingLocation(name, isSuite)}) and where to centre ({@code snapTo(locationId)}).
 * The page asks for a location's details through
 * {@code YinzLocator.onAmenityDetailRequested(locationId)}.
 */
public class LocatorMapWebView extends MapWebView {

    private static final String BRIDGE = "YinzLocator";

    private AmenityDetailRequestListener listener;
    private ArrayList<Amenity> amenities = new ArrayList<Amenity>();
    private ArrayList<String> levels = new ArrayList<String>();
    private SeatingLocation seatingLocation;
    private Location snapLocation;

    public LocatorMapWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The interface is registered before any page loads, so the map page can reach YinzLocator
        // from its first script.
        addJavascriptInterface(new Bridge(), BRIDGE);
    }

    /** Loads the map of this venue. */
    public void initMap(String venueId) {
        // The URL is the base resource, then the map path resource, then the venue id, joined as
        // they are with nothing added between them.
        loadMap(getResources().getString(R.string.venue_base_url)
                + getResources().getString(R.string.LOADING_PATH_VENUE_MAP) + venueId);
    }

    /** The activity told when the user taps a location's details on the map. */
    public void setParentActivity(AmenityDetailRequestListener parent) {
        this.listener = parent;
    }

    /** Marks the locations of these amenities, and only those. */
    public void setAmenities(Collection<Amenity> amenities) {
        this.amenities = new ArrayList<Amenity>(amenities);
        runScript("setLocations(" + locationsJson() + ")");
    }

    /** The venue's level names, for the map's level picker. */
    public void setLevelData(ArrayList<String> levels) {
        // The caller's list itself is kept, not a copy, so the caller's later changes reach the
        // next page load.
        this.levels = levels;
        runScript("setLevels(" + new JSONArray(levels) + ")");
    }

    /** Marks the user's seat. */
    public void setSeatingLocation(SeatingLocation location) {
        this.seatingLocation = location;
        runScript(seatScript());
    }

    /** Centres the map on the amenity's location, showing that amenity if it was not shown. */
    public void snapTo(Amenity amenity, Location location) {
        // An amenity that is not yet marked is added and all locations are sent again first, so
        // the page has a marker with this id before snapTo runs.
        if (!amenities.contains(amenity)) {
            amenities.add(amenity);
            runScript("setLocations(" + locationsJson() + ")");
        }
        // Kept so that a later reload centres on the same place again.
        snapLocation = location;
        runScript("snapTo(" + JSONObject.quote(location.id) + ")");
    }

    @Override
    protected void onMapLoaded() {
        // Levels and locations go first, so the snapTo at the end names a location the page
        // already has.
        runScript("setLevels(" + new JSONArray(levels) + ")");
        runScript("setLocations(" + locationsJson() + ")");
        if (seatingLocation != null) {
            runScript(seatScript());
        }
        if (snapLocation != null) {
            runScript("snapTo(" + JSONObject.quote(snapLocation.id) + ")");
        }
    }

    private String seatScript() {
        return "setSeatingLocation(" + JSONObject.quote(seatingLocation.name) + ", " + seatingLocation.is_suite + ")";
    }

    private String locationsJson() {
        JSONArray locations = new JSONArray();
        for (Amenity amenity : amenities) {
            // Each amenity gives one entry per location, so two amenities with two and one
            // locations give an array of three objects.
            for (Location location : amenity) {
                JSONObject json = new JSONObject();
                try {
                    json.put("id", location.id);
                    json.put("name", location.name);
                    json.put("section", location.section);
                    json.put("level", location.level);
                } catch (org.json.JSONException e) {
                    // put fails only for a null name or a non-finite number; neither occurs here.
                }
                locations.put(json);
            }
        }
        return locations.toString();
    }

    /** What the page calls, on a thread of its own; public for the web view's reflection. */
    public class Bridge {

        @JavascriptInterface
        public void onAmenityDetailRequested(String locationId) {
            if (listener == null) return;
            // Walks a copy of the list and stops at the first location whose id matches; an
            // unknown id, or no listener, does nothing.
            for (Amenity amenity : new ArrayList<Amenity>(amenities)) {
                for (Location location : amenity) {
                    if (location.id.equals(locationId)) {
                        listener.onAmenityDetailRequested(location);
                        return;
                    }
                }
            }
        }
    }
}
