/*
 * Reads the Stream children of a Radio element into a list in document order, dropping those whose
 * URL is empty; a null node leaves the list empty rather than failing.
 */
package com.belravel.common.android.radio;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The radio streams of the radio feed:
 * <pre>
 * &lt;Radio&gt;
 *     &lt;Stream Id="..."&gt;&lt;Title&gt;Nets Radio&lt;/Title&gt;&lt;URL&gt;https://...&lt;/URL&gt;&lt;/Stream&gt;
 * &lt;/Radio&gt;
 * </pre>
 * Streams without a URL are left out.
 */
public class RadioData {

    public static class Stream {
        public final String id;
        public final String title;
        public final String url;

        Stream(Node node) {
            id = node.getAttributeWithName("Id");
            title = node.getTextForChild("Title");
            url = node.getTextForChild("URL");
        }
    }

    public final ArrayList<Stream> streams = new ArrayList<>();

    public RadioData(Node node) {
        if (node == null) return;
        for (Node child : node.getChildrenWithName("Stream")) {
            Stream stream = new Stream(child);
            // Only the URL is checked; a stream with a URL but no title is kept.
            if (!stream.url.isEmpty()) streams.add(stream);
        }
    }

    public int size() {
        return streams.size();
    }
}
