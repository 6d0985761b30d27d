/*
 * Wraps each Section child of the root in a SortRosterSection and keeps them, in feed order, in a
 * list that is never reassigned.
 */
package com.belravel.nba.mobile.roster.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** The roster feed: its root's Section elements, in order. */
public class SortRosterData {

    public final ArrayList<SortRosterSection> sections = new ArrayList<>();

    public SortRosterData(Node node) {
        for (Node section : node.getChildrenWithName("Section")) {
            sections.add(new SortRosterSection(section));
        }
    }
}
