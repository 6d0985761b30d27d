/*
 * Reads one filter from its XML node once, in the constructor; the key, title and param are fixed
 * after that. The values list is filled from the node's Value children in document order.
 */
package com.belravel.nba.mobile.media.video.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * One filter of the filterable video list (a Filter of the feed's Filters): the key that media
 * items carry their values under (see MediaItem.filterItems), its title and the values to choose
 * from, and the name the media server's filter path takes for the key (Param, see
 * LOADING_PATH_FILTER_MEDIA_ITEM):
 * <pre>
 * &lt;Filter Key="team" Title="Team" Param="team"&gt;&lt;Value&gt;Nets&lt;/Value&gt;...&lt;/Filter&gt;
 * </pre>
 * A missing Title reads as the key.
 */
public class VideoFilter {

    public final String key;
    public final String title;
    public final String param;
    public final ArrayList<String> values = new ArrayList<String>();

    public VideoFilter(Node node) {
        key = node.getAttributeWithName("Key");
        String t = node.getAttributeWithName("Title");
        // A null or empty Title falls back to the key: Key="team" with no Title gives the title
        // "team".
        title = t == null || t.isEmpty() ? key : t;
        param = node.getAttributeWithName("Param");
        for (Node value : node.getChildrenWithName("Value")) {
            // Each Value child's text is added as it stands, so duplicate values appear twice.
            values.add(value.text);
        }
    }
}
