/*
 * Reads one soccer play element into final fields, mapping its Type letter to a PlayType and
 * keeping the other attributes as text.
 */
package com.belravel.nba.mobile.gamestats.plays.data;

import com.belravel.common.android.xml.Node;

import java.util.Locale;

/**
 * One entry of a soccer game's play-by-play. Read from a Play element of the GAMESTATS_PLAYS feed
 * of a soccer game:
 * <pre>
 * &lt;Play Type="G|Y|R|D|S|T" Time="23'" Title="GOAL - Wood" SubTitle="Assist: Reyna" Home="true"/&gt;
 * </pre>
 * Types: D second yellow, S substitution, G goal, R red card, Y yellow card, T a time marker (kick
 * off, half time, full time: its Title is the text shown). Home says the play is the home side's;
 * an absent SubTitle reads as "". An unknown type reads as a time marker.
 */
public class SoccerPlay {

    /**
     * The constant names are the feed's one-letter codes, so valueOf on the upper-cased Type finds
     * them directly.
     */
    public enum PlayType { D, S, G, R, Y, T }

    public final PlayType type;
    public final String title;
    public final String subTitle;
    public final String time;
    public final boolean isHome;

    public SoccerPlay(Node node) {
        type = typeFor(node.getAttributeWithName("Type"));
        title = node.getAttributeWithName("Title");
        subTitle = node.getAttributeWithName("SubTitle");
        time = node.getAttributeWithName("Time");
        isHome = node.getBooleanAttributeWithName("Home");
    }

    private static PlayType typeFor(String value) {
        try {
            // The Type is trimmed and upper-cased with Locale.US, so " g " gives G whatever the
            // device language.
            return PlayType.valueOf(value.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            // An unknown letter, or an empty Type, becomes a time marker instead of failing the
            // whole feed, e.g. "X" gives T.
            return PlayType.T;
        }
    }
}
