/*
 * Holds the Title and Date attributes of one node, read once in the package-only constructor and
 * kept unchanged in final fields.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * One date of the off-season headline, shown as given:
 * {@code <KeyDate Title="Draft Lottery" Date="MAY 12"/>}. A missing attribute reads as "".
 */
public class KeyDate {

    public final String title;
    public final String date;

    KeyDate(Node node) {
        title = node.getAttributeWithName("Title");
        date = node.getAttributeWithName("Date");
    }
}
