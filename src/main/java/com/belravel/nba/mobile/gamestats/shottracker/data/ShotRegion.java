/*
 * Holds the three values shown for one zone. For example, 3 made of 5 could be "3/5", "60%" and
 * 0.6.
 */
package com.belravel.nba.mobile.gamestats.shottracker.data;

/** The shooting of one zone: "made/attempted", the percentage text, and the fraction made. */
public class ShotRegion {

    public final String line1;
    public final String line2;
    public final float value;

    public ShotRegion(String line1, String line2, float value) {
        this.line1 = line1;
        this.line2 = line2;
        this.value = value;
    }
}
