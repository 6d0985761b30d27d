/*
 * Turns the cameras feed's root node into a list of CameraAngle, one per Camera child in document
 * order, and keeps the root's UnavailableText alongside.
 */
package com.belravel.nba.mobile.live.cameras.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The cameras feed (LOADING_PATH_CAMERAS), its angles in feed order:
 * <pre>
 * &lt;Cameras UnavailableText="Live cameras are only available at the arena."&gt;
 *     &lt;HeaderText&gt;...&lt;/HeaderText&gt;       (optional, shown above the angles)
 *     &lt;Camera .../&gt;                       (see {@link CameraAngle})
 * &lt;/Cameras&gt;
 * </pre>
 * The unavailable text is shown over the angles outside the venue.
 */
public class CameraData extends ArrayList<CameraAngle> {

    public final String unavailable_text;

    /**
     * Only Camera children become angles. A feed without any gives an empty list that still
     * carries the unavailable text.
     */
    public CameraData(Node node) {
        unavailable_text = node.getAttributeWithName("UnavailableText");
        for (Node camera : node.getChildrenWithName("Camera")) {
            add(new CameraAngle(camera));
        }
    }
}
