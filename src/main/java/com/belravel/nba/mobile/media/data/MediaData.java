/*
 * Turns a feed's root node into its two display flags and an ordered list of item groups, one for
 * each Section child, each built by MediaGroup.
 */
package com.belravel.nba.mobile.media.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A media feed (LOADING_PATH_MEDIA_SHORT and the other media lists), walked as its groups:
 * <pre>
 * &lt;Media LargeImages="false" TopCropImages="false"&gt;
 *     &lt;Section Heading="LATEST"&gt;
 *         &lt;Item Id="n1" Type="NEWS" Date="..."&gt;...&lt;/Item&gt;   (see MediaItem)
 *     &lt;/Section&gt;
 * &lt;/Media&gt;
 * </pre>
 * Items directly under the root (the shape of a plain media list) form one group without a
 * heading, ahead of the sections. LargeImages asks for rows with large images; TopCropImages for
 * images cropped from their top. A missing attribute reads as false.
 */
public class MediaData extends ArrayList<MediaGroup> {

    public final boolean hasLargeImages;
    public final boolean topCropImages;

    public MediaData(Node node) {
        hasLargeImages = node.getBooleanAttributeWithName("LargeImages");
        topCropImages = node.getBooleanAttributeWithName("TopCropImages");
        // The root becomes a group itself only when it holds Item children; MediaGroup reads just
        // those Item children, so Sections are not pulled in, and the heading comes from any
        // Heading attribute on the root.
        if (node.hasChildWithName("Item")) add(new MediaGroup(node));
        // Sections keep feed order after that group; a Section with no items still adds an empty
        // group.
        for (Node section : node.getChildrenWithName("Section")) {
            add(new MediaGroup(section));
        }
    }
}
