/*
 * A plain holder for a seat area, filled field by field by Venue. Amenity.nearestTo compares
 * int_name with location sections and treats 0 as no seat.
 */
package com.belravel.nba.mobile.locator.data;

/**
 * A seat area of the venue: a section, or a suite when is_suite is set. A new one is the empty
 * location (no name, not a suite, int_name 0) used when a seat is not known.
 */
public class SeatingLocation implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** The section or suite name as the user sees it, e.g. "101". */
    public String name;

    /** Whether this location is a suite rather than a section. */
    public boolean is_suite;

    /** The location's number; 0 when it has none (an unknown seat). */
    public int int_name;
}
