/*
 * Builds the destination list by turning each Destination child of the feed's root into a
 * Destination; children with other names are skipped, and a feed without any gives an empty list.
 */
package com.belravel.nba.mobile.media.photos.submit;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The photo uploads feed: its Destination elements, in feed order.
 */
public class Destinations extends ArrayList<Destination> {

    public Destinations(Node node) {
        for (Node destination : node.getChildrenWithName("Destination")) {
            add(new Destination(destination));
        }
    }
}
