/*
 * Reads one player's id, name, number, two stats and picture URL from the element's attributes;
 * only the picture can change after construction.
 */
package com.belravel.nba.mobile.depth.data;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;

/**
 * One player of a depth chart position:
 * {@code <Player Id="123" Name="J. Doe" Number="12" Stat1="..." Stat2="..." ImageUrl="https://..."/>}.
 * The stats may hold HTML. A missing attribute reads as "". The picture is kept here once
 * downloaded.
 */
public class Player {

    public final String id;
    public final String name;
    public final String number;
    public final String stat1;
    public final String stat2;
    public final String image_url;
    /**
     * Null until something assigns it; nothing here loads it.
     */
    public Bitmap image;

    /**
     * Package-private, so only Position builds players.
     */
    Player(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        number = node.getAttributeWithName("Number");
        stat1 = node.getAttributeWithName("Stat1");
        stat2 = node.getAttributeWithName("Stat2");
        image_url = node.getAttributeWithName("ImageUrl");
    }
}
