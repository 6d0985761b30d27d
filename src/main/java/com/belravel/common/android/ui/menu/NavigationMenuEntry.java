package com.belravel.common.android.ui.menu;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.util.Locale;

/**
 * One entry of a navigation menu feed, read from its Item node:
 * <pre>
 * &lt;Item Type="ITEM" Platforms="android,ios" FormFactors="mobile,tablet" TeamId="..."&gt;
 *     &lt;Title&gt;News&lt;/Title&gt;
 *     &lt;Description&gt;...&lt;/Description&gt;
 *     &lt;URL&gt;yc://feature/NEWS&lt;/URL&gt;
 *     &lt;IconURL&gt;...&lt;/IconURL&gt;
 *     &lt;BackgroundImageURL&gt;...&lt;/BackgroundImageURL&gt;
 * &lt;/Item&gt;
 * </pre>
 * Every part may be left out: a missing Type is ITEM, a missing Platforms or FormFactors list
 * means every platform or form factor, missing texts are "".
 */
public class NavigationMenuEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum EntryType {
        /** A screen to open. */
        ITEM,
        /** A heading over the entries that follow. */
        SECTION,
        /** A separator line, with an optional heading. */
        DIVIDER,
        /** A screen for devices with memory to spare only. */
        KEEPSAKE,
        /** An image: the menu's background, or an image row. */
        BACKGROUNDIMAGE,
        /** A team, shown with its logo. */
        TEAM;

        /** The type named by the text, in any letter case; ITEM for anything else. */
        public static EntryType fromString(String value) {
            for (EntryType type : values()) {
                if (type.name().equalsIgnoreCase(value)) return type;
            }
            return ITEM;
        }
    }

    /** The entry's place in its menu, unique within it. */
    public final String id;
    public final EntryType type;
    public final String title;
    public final String description;
    public final String url;
    public final String icon_uri;
    public final String background_img_url;
    public final String team_id;

    private final String platforms;
    private final String formFactors;

    public NavigationMenuEntry(Node item, String id) {
        this.id = id;
        type = EntryType.fromString(item.getAttributeWithName("Type"));
        title = item.getTextForChild("Title");
        description = item.getTextForChild("Description");
        url = item.getTextForChild("URL");
        icon_uri = item.getTextForChild("IconURL");
        background_img_url = item.getTextForChild("BackgroundImageURL");
        team_id = item.getAttributeWithName("TeamId");
        platforms = item.getAttributeWithName("Platforms").toLowerCase(Locale.US);
        formFactors = item.getAttributeWithName("FormFactors").toLowerCase(Locale.US);
    }

    public boolean isAndroidEntry() {
        return listAllows(platforms, "android");
    }

    public boolean isMobileEntry() {
        return listAllows(formFactors, "mobile");
    }

    public boolean isTabletEntry() {
        return listAllows(formFactors, "tablet");
    }

    private static boolean listAllows(String list, String value) {
        if (TextUtils.isEmpty(list)) return true;
        for (String part : list.split(",")) {
            if (part.trim().equals(value)) return true;
        }
        return false;
    }
}
