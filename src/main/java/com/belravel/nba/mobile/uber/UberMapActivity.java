/*
 * Defines the plain data carried from the ride-share map to its detail screen: a Location with its
 * texts, image, coordinates, pickup or drop-off limits and the ride services at it. All fields are
 * public and mutable and are filled in by whoever builds the Location.
 */
package com.belravel.nba.mobile.uber;

import java.util.ArrayList;

/**
 * The ride-share map screen's side of its detail screen. The map itself is not in the app; what
 * is here is the ride-share spot it hands to {@link UberLocationDetailActivity} (through that
 * screen's static location) when the user picks one.
 */
public class UberMapActivity {

    /** A ride-share spot near the venue and the ride services that serve it. */
    public static class Location {

        /** A ride service at the spot: its type ("lyft"; any other is Uber), logo and client id. */
        public static class Service {
            public String type;
            public String logoURL;
            public String clientID;
        }

        public String title;
        public String locationDescription;
        public String venueName;
        public String imageUrl;
        /** Rides may only end here (no pickups). */
        public boolean dropOffOnly;
        /** Rides may only start here (no drop-offs). */
        public boolean pickUpOnly;
        public double latitude;
        public double longitude;
        /**
         * Starts empty rather than null, so a spot with no services can still be looped over.
         */
        public ArrayList<Service> services = new ArrayList<Service>();
    }
}
