/*
 * Wraps one Camera element of the cameras feed in plain fields that are read once from the node's
 * attributes. thumb is the only field left open, for a screen to fill after it fetches thumbUrl.
 */
package com.belravel.nba.mobile.live.cameras.data;

import android.graphics.Bitmap;

import com.belravel.common.android.xml.Node;

/**
 * One camera angle of the cameras feed:
 * {@code <Camera Id="cam1" Title="Baseline" ThumbnailUrl="https://..." Url="https://..."/>}.
 * The url is the angle's stream (rtmp:// streams open in a web screen). Missing attributes read
 * as "".
 */
public class CameraAngle {

    public final String id;
    public final String title;
    public final String thumbUrl;
    public final String url;
    /** The thumbnail once a screen has loaded it, or null. */
    public Bitmap thumb;

    /**
     * Reads the four attributes straight from the node. thumb stays null here.
     */
    public CameraAngle(Node node) {
        id = node.getAttributeWithName("Id");
        title = node.getAttributeWithName("Title");
        thumbUrl = node.getAttributeWithName("ThumbnailUrl");
        url = node.getAttributeWithName("Url");
    }
}
