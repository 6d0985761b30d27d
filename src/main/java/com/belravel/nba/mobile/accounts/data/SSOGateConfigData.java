/*
 * Reads the gate element once into final fields and exposes them through getters. The mode falls
 * back to STATIC for anything but DYNAMIC. The links are kept as read and are turned into null on
 * each read when empty.
 */
package com.belravel.nba.mobile.accounts.data;

import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

/**
 * How settings signs the user in, from the SSO config's optional
 * {@code <Gate SettingsMode="DYNAMIC"><SettingsLoginUrl/><SettingsLinkUrl/></Gate>}: STATIC uses
 * the app's own landing and linked-accounts screens, DYNAMIC opens the configured links instead.
 */
public class SSOGateConfigData {

    public enum SettingsMode {
        STATIC,
        DYNAMIC
    }

    private final SettingsMode settingsMode;
    private final String settingsLoginUrl;
    private final String settingsLinkUrl;

    public SSOGateConfigData(Node node) {
        // Only the text DYNAMIC, in any letter case, picks DYNAMIC, with no trimming. For example,
        // "dynamic" gives DYNAMIC, but "Dynamic " with a trailing space, an empty value or a
        // missing attribute gives STATIC.
        settingsMode = "DYNAMIC".equalsIgnoreCase(node.getAttributeWithName("SettingsMode"))
                ? SettingsMode.DYNAMIC : SettingsMode.STATIC;
        settingsLoginUrl = node.getTextForChild("SettingsLoginUrl");
        settingsLinkUrl = node.getTextForChild("SettingsLinkUrl");
    }

    public SettingsMode getSettingsMode() {
        return settingsMode;
    }

    /** The link settings opens to sign in (DYNAMIC mode); null or empty when there is none. */
    public String getSettingsLoginUrl() {
        // Empty text is mapped to null here, so callers need to test only for null.
        return TextUtils.isEmpty(settingsLoginUrl) ? null : settingsLoginUrl;
    }

    /** The link settings opens for linked accounts (DYNAMIC mode); null or empty when there is none. */
    public String getSettingsLinkUrl() {
        return TextUtils.isEmpty(settingsLinkUrl) ? null : settingsLinkUrl;
    }
}
