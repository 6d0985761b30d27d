/*
 * Builds one immutable event action from the Title, ImageUrl and Url attributes of its element.
 * The Url value is wrapped in a YCUrl when the object is made.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.xml.Node;

/**
 * An action offered with an event, shown as its title, its image or both:
 * {@code <Button Title="View my Tickets" ImageUrl="" Url="yc://feature/..."/>}.
 */
public class Button {

    public final String title;
    public final String imageURL;
    /** Where the button goes: an in-app link, or a web page. */
    public final YCUrl yCUrl;

    public Button(Node node) {
        title = node.getAttributeWithName("Title");
        imageURL = node.getAttributeWithName("ImageUrl");
        yCUrl = new YCUrl(node.getAttributeWithName("Url"));
    }
}
