/*
 * Stores the presence settings in static fields: init overwrites all four at once, and until it
 * runs the colour reads 0 and the id null.
 */
package com.belravel.integrations.ticketmaster;

/**
 * The app's settings for the ticket presence (account and tickets) integration, set once by the
 * application at start: where the presence config lives (the config server's base URL and the
 * config's name), the branding colour of the presence screens and the default config id. The
 * presence resolvers read the colour and the id when a link does not give its own.
 */
public class TMPresenceConfigManager {

    private static String configBaseUrl;
    private static String configName;
    private static int brandingColor;
    private static String configId;

    /**
     * A later call replaces every value, nulls included, so each call has to pass the full set.
     */
    public static void init(String configBaseUrl, String configName, int brandingColor, String configId) {
        TMPresenceConfigManager.configBaseUrl = configBaseUrl;
        TMPresenceConfigManager.configName = configName;
        TMPresenceConfigManager.brandingColor = brandingColor;
        TMPresenceConfigManager.configId = configId;
    }

    public static int getBrandingColor() {
        return brandingColor;
    }

    /** The config id given at init; "" or null for none. */
    public static String getConfigId() {
        return configId;
    }
}
