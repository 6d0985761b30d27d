/*
 * Copies a TwitterKit node's ScreenName and Url attributes into final fields, once, when the
 * object is built.
 */
package com.belravel.nba.mobile.social.hub;

import com.belravel.common.android.xml.Node;

/**
 * The Twitter account shown with a person (such as in a player's card):
 * {@code <TwitterKit ScreenName="handle" Url="https://..."/>}. Missing attributes read as "".
 */
public class TwitterKitData {

    /** The account's handle, without the "@". */
    public final String screenName;
    /** The account's page. */
    public final String url;

    public TwitterKitData(Node node) {
        screenName = node.getAttributeWithName("ScreenName");
        url = node.getAttributeWithName("Url");
    }
}
