/*
 * Pairs a preset's display name with its map of filter names to values.
 */
package com.belravel.nba.mobile.media.filter.data;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * A named media filter: for each filter name, the values whose media it shows (see
 * FilterMediaDisplayFragment).
 */
public class Preset {

    public final String name;
    public final HashMap<String, LinkedList<String>> data;

    public Preset(String name, HashMap<String, LinkedList<String>> data) {
        this.name = name;
        // The map is kept as given, not copied, so changes to it show in the preset.
        this.data = data;
    }
}
