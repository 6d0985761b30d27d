/*
 * Collects photo URLs from a Photos element, capped by a static limit that is read at parse time.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The background photos of the classic home headline:
 * <pre>
 * &lt;Photos&gt;
 *     &lt;Photo&gt;&lt;URL&gt;https://...&lt;/URL&gt;&lt;/Photo&gt;
 * &lt;/Photos&gt;
 * </pre>
 * At most {@link #MAX_COUNT} are kept, in feed order; photos without a URL are left out.
 */
public class HeadlinePhotoData {

    /** How many photos are kept; Config lowers it on devices with little memory. */
    public static int MAX_COUNT = 5;

    public final ArrayList<String> urls = new ArrayList<>();

    public HeadlinePhotoData(Node node) {
        for (Node photo : node.getChildrenWithName("Photo")) {
            // The cap is checked before each photo, so photos without a URL do not use it up. Of 7
            // photos where the second has no URL, the 1st and the 3rd to 6th are kept.
            if (urls.size() >= MAX_COUNT) break;
            String url = photo.getTextForChild("URL");
            if (!url.isEmpty()) urls.add(url);
        }
    }
}
