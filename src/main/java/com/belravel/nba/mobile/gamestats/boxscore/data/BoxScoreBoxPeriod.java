/*
 * Reads one Period element into its grid column and three display texts. columnFor maps the Column
 * attribute onto the enum, and a null result tells BoxScoreBoxData to drop the period.
 */
package com.belravel.nba.mobile.gamestats.boxscore.data;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

/**
 * One column of the score grid: its heading and the two teams' figures. Read from a Period
 * element of the box:
 * <pre>
 * &lt;Period Column="ONE|TWO|THREE|FOUR|OT|TOTAL|R|H|E" Name="1" Away="24" Home="31"/&gt;
 * </pre>
 * R, H and E are the runs, hits and errors columns of baseball and softball.
 */
public class BoxScoreBoxPeriod {

    /** The grid column a period fills. */
    public enum Column { ONE, TWO, THREE, FOUR, TOTAL, OT, R, H, E }

    public final Column column;
    /** The column heading, e.g. "1", "OT" or "T". */
    public final String name;
    public final String away;
    public final String home;

    public BoxScoreBoxPeriod(Node node) {
        column = columnFor(node.getAttributeWithName("Column"));
        name = node.getAttributeWithName("Name");
        away = node.getAttributeWithName("Away");
        home = node.getAttributeWithName("Home");
    }

    /** The column for a feed value in any letter case, or null when it names none. */
    static Column columnFor(String value) {
        try {
            // Trimming and upper-casing with Locale.US keeps the match the same under every device
            // locale, so " ot " and "Ot" both become OT.
            return Column.valueOf(value.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
