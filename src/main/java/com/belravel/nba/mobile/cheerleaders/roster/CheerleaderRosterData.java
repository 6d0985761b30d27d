/*
 * Parses a roster feed root into a list with one CheerleaderRosterPhoto per Photo child, in order;
 * the second constructor copies a list already parsed.
 */
package com.belravel.nba.mobile.cheerleaders.roster;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The photos of a cheerleader roster or gallery feed, in feed order: the root's Photo children.
 */
public class CheerleaderRosterData extends ArrayList<CheerleaderRosterPhoto> {

    private static final long serialVersionUID = 1L;

    public CheerleaderRosterData(Node node) {
        for (Node photo : node.getChildrenWithName("Photo")) {
            add(new CheerleaderRosterPhoto(photo));
        }
    }

    /** The same photos, as handed from one cheerleader tab to another. */
    public CheerleaderRosterData(ArrayList<CheerleaderRosterPhoto> photos) {
        // The list is copied, so this data does not follow later changes to photos.
        super(photos);
    }
}
