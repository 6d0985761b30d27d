/*
 * Parses a calendar feed root into a list with one photo per Photo child, or rebuilds the list
 * from photos already parsed.
 */
package com.belravel.nba.mobile.cheerleaders.calendar.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The photos of a cheerleader calendar feed (the calendar or its gallery), in feed order: the
 * root's Photo children.
 */
public class CheerleaderCalendarData extends ArrayList<CheerleaderCalendarPhoto> {

    /**
     * Fixed, so that serialized lists passed between screens stay readable by this class.
     */
    private static final long serialVersionUID = 1L;

    public CheerleaderCalendarData(Node node) {
        for (Node photo : node.getChildrenWithName("Photo")) {
            add(new CheerleaderCalendarPhoto(photo));
        }
    }

    /** The same photos, as handed from one calendar tab to another. */
    public CheerleaderCalendarData(ArrayList<CheerleaderCalendarPhoto> photos) {
        super(photos);
    }
}
