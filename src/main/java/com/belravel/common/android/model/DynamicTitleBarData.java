/*
 * Reads a Titlebar element into nine final fields, a type, image URL and click URL for each of the
 * left, middle and right slots. slot substitutes an empty Node for any missing element, so a
 * missing Titlebar or slot goes through the same attribute reads. Type.fromString maps each slot's
 * Type attribute onto the enum, and any value it does not know becomes NONE. The object is
 * Serializable, so it can travel with a screen's data.
 */
package com.belravel.common.android.model;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Locale;

/**
 * What a screen's dynamic title bar shows in its three slots, read from a Titlebar element (of a
 * screen's Style):
 * <pre>
 * &lt;Titlebar&gt;
 *   &lt;Left Type="GENERIC" ImageUrl="https://..." ClickUrl="yc://feature/..."/&gt;
 *   &lt;Middle Type="WORDMARK" ClickUrl=""/&gt;
 *   &lt;Right Type="GENERIC" ImageUrl="" ClickUrl=""/&gt;
 * &lt;/Titlebar&gt;
 * </pre>
 * A slot that is missing, or of another type, is NONE; absent URLs read as "". See
 * {@link com.belravel.common.android.ui.DynamicTitlebarInflater} for how each type is shown.
 */
public class DynamicTitleBarData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** What a slot shows: nothing of its own, an image from the feed, or the team's wordmark. */
    public enum Type {
        NONE, GENERIC, WORDMARK;

        /**
         * The value is trimmed and upper-cased in Locale.US, so " wordmark" reads as WORDMARK
         * whatever the device language. An unknown or empty value, such as "LOGO" or "", makes
         * valueOf throw and reads as NONE.
         */
        static Type fromString(String type) {
            try {
                return valueOf(type.trim().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return NONE;
            }
        }
    }

    public final Type leftViewType;
    public final String leftImageUrl;
    public final String leftImageClickUrl;
    public final Type middleViewType;
    public final String middleImageUrl;
    public final String middleImageClickUrl;
    public final Type rightViewType;
    public final String rightImageUrl;
    public final String rightImageClickUrl;

    /** @param node the Titlebar element, or null when the screen has none (every slot NONE) */
    public DynamicTitleBarData(Node node) {
        // slot substitutes an empty Node for a missing element or a null Titlebar, so the
        // attribute reads below need no null checks.
        Node left = slot(node, "Left");
        Node middle = slot(node, "Middle");
        Node right = slot(node, "Right");
        leftViewType = Type.fromString(left.getAttributeWithName("Type"));
        leftImageUrl = left.getAttributeWithName("ImageUrl");
        leftImageClickUrl = left.getAttributeWithName("ClickUrl");
        middleViewType = Type.fromString(middle.getAttributeWithName("Type"));
        middleImageUrl = middle.getAttributeWithName("ImageUrl");
        middleImageClickUrl = middle.getAttributeWithName("ClickUrl");
        rightViewType = Type.fromString(right.getAttributeWithName("Type"));
        rightImageUrl = right.getAttributeWithName("ImageUrl");
        rightImageClickUrl = right.getAttributeWithName("ClickUrl");
    }

    private static Node slot(Node node, String name) {
        Node slot = node == null ? null : node.getChildWithName(name);
        return slot == null ? new Node() : slot;
    }
}
