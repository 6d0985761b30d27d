/*
 * Reads one Version node into final fields in its constructor, so a VersionData never changes
 * after it is built.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

/**
 * The answer of the version check feed, which the server gives for the version the app sends:
 * <pre>
 * &lt;Version&gt;
 *     &lt;UpdateAvailable&gt;true&lt;/UpdateAvailable&gt;
 *     &lt;UpdateRequired&gt;false&lt;/UpdateRequired&gt;
 *     &lt;Message&gt;A new version is available.&lt;/Message&gt;
 *     &lt;Type&gt;POPUP&lt;/Type&gt;   (or WEB)
 *     &lt;URL&gt;https://...&lt;/URL&gt;  (the page a WEB upgrade shows)
 * &lt;/Version&gt;
 * </pre>
 * A missing or unknown Type reads as POPUP; missing flags read as false.
 */
public class VersionData {

    /** How an available update is offered: a store popup, or a web page shown in the app. */
    public enum UpgradeType {
        POPUP, WEB
    }

    public final boolean updateAvailable;
    public final boolean updateRequired;
    public final String message;
    public final String url;
    public final UpgradeType popupType;

    public VersionData(Node node) {
        // The two flags are read on their own; nothing here ties UpdateRequired to
        // UpdateAvailable.
        updateAvailable = node.getBooleanChildWithName("UpdateAvailable");
        updateRequired = node.getBooleanChildWithName("UpdateRequired");
        message = node.getTextForChild("Message");
        url = node.getTextForChild("URL");
        // Type is trimmed and compared ignoring case, so " web " and "Web" both give WEB, while
        // "POPUP", an empty text or any other word gives POPUP.
        popupType = "WEB".equalsIgnoreCase(node.getTextForChild("Type").trim()) ? UpgradeType.WEB : UpgradeType.POPUP;
    }
}
