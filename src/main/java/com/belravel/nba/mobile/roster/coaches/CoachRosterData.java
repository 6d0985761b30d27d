/*
 * Builds a list of Coach objects, one per Coach child of the given root, in feed order.
 */
package com.belravel.nba.mobile.roster.coaches;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** The coaches feed: its root's Coach elements, in order. */
public class CoachRosterData extends ArrayList<Coach> {

    public CoachRosterData(Node node) {
        for (Node coach : node.getChildrenWithName("Coach")) {
            add(new Coach(coach));
        }
    }
}
