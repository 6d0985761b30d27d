/*
 * Reads one Alert element into display text, a link and flags; only the text is trimmed.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * A banner message of the home feed, opening its link in the web screen when it has one:
 * {@code <Alert Id="a17" Title="Parking" Url="https://..." OneTime="true">Lots open at 6.</Alert>}.
 * A one-time alert is shown only once per install. A missing attribute reads as "".
 */
public class HomeAlert {

    public final String id;
    public final String text;
    public final String title;
    public final String url;
    public final boolean one_time;
    public final boolean hasUrl;

    HomeAlert(Node node) {
        id = node.getAttributeWithName("Id");
        // An Alert with no text content gives "" rather than null.
        text = node.text == null ? "" : node.text.trim();
        title = node.getAttributeWithName("Title");
        url = node.getAttributeWithName("Url");
        one_time = node.getBooleanAttributeWithName("OneTime");
        // Computed from the trimmed URL, so Url="  " gives false while url keeps the spaces.
        hasUrl = url.trim().length() > 0;
    }
}
