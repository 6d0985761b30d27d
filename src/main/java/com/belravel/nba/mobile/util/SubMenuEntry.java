/*
 * Reads one menu Item node into final public fields. Type goes through a case-insensitive enum
 * lookup, HighMemory is read as a boolean attribute, and there are four child texts.
 */
package com.belravel.nba.mobile.util;

import com.belravel.common.android.xml.Node;

/**
 * One entry of a home SUBMENU tab, read from an Item of the tab's menu feed:
 * <pre>
 * &lt;Item Type="ITEM" HighMemory="false"&gt;
 *     &lt;Title&gt;Wallpapers&lt;/Title&gt;
 *     &lt;Description&gt;...&lt;/Description&gt;
 *     &lt;URL&gt;yc://feature/WALLPAPERS&lt;/URL&gt;
 *     &lt;IconURL&gt;https://...&lt;/IconURL&gt;
 * &lt;/Item&gt;
 * </pre>
 * A missing or unknown Type reads as ITEM, missing texts as "". A KEEPSAKE entry with
 * HighMemory="true" is meant for devices with memory to spare only.
 */
public class SubMenuEntry {

    /**
     * The kinds of entry; fromString is how the constructor picks one.
     */
    public enum SubMenuEntryType {
        /** A screen to open. */
        ITEM,
        /** A keepsake (wallpaper, photo) screen, which may be heavy on memory. */
        KEEPSAKE;

        /** The type named by the text, in any letter case; ITEM for anything else. */
        static SubMenuEntryType fromString(String value) {
            // Example: "keepsake" or "Keepsake" gives KEEPSAKE, while a null or unknown value
            // matches no name and falls through to ITEM.
            for (SubMenuEntryType type : values()) {
                if (type.name().equalsIgnoreCase(value)) return type;
            }
            return ITEM;
        }
    }

    public final SubMenuEntryType type;
    public final boolean high_memory;
    public final String title;
    public final String description;
    /** The yc:// (or web) link the entry opens. */
    public final String url;
    public final String icon_url;

    public SubMenuEntry(Node item) {
        // An unknown Type never fails construction; it simply becomes ITEM.
        type = SubMenuEntryType.fromString(item.getAttributeWithName("Type"));
        high_memory = item.getBooleanAttributeWithName("HighMemory");
        title = item.getTextForChild("Title");
        description = item.getTextForChild("Description");
        url = item.getTextForChild("URL");
        icon_url = item.getTextForChild("IconURL");
    }
}
