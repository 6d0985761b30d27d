package com.dranotix.purchase;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

/**
 * Configure the ticketmaster purchase SDK.
 */
public class TicketmasterConfig {

    /**
     * Concatenation adds no space between "developer API key," and "visit", so the message reads
     * "key,visit"; it is thrown in debug builds and only logged otherwise.
     */
    private static final String APIKEY_MISSING = "An API key must be set via TicketmasterConfig\n"
            + "before initializing the SDK. To get a developer API key,"
            + "visit http://developer.dranotix.com/";

    private final int brandColor;
    private final String brandName;
    private final boolean isDebug;
    private final String apiKey;
    private final boolean isFavoriteIconEnabled;

    /**
     * TicketmasterConfig.
     * @param builder TicketmasterConfig.Builder
     */
    public TicketmasterConfig(Builder builder) {
        // All fields are copied once and are final, so later builder changes do not affect a
        // config that was already built.
        this.brandColor = builder.brandColor;
        this.brandName = builder.brandName;
        this.isDebug = builder.isDebug;
        this.apiKey = builder.apikey;
        this.isFavoriteIconEnabled = builder.isFavoriteIconEnabled;
    }

    /**
     * Color of the brand
     * @return color 
     */
    public int getBrandColor() {
        return brandColor;
    }

    /**
     * Name of the brand
     * @return brand name
     */
    public String getBrandName() {
        return brandName;
    }

    /**
     * Return true if debug mode is enabled
     * @return debug 
     */
    public boolean isDebug() {
        return isDebug;
    }

    /**
     * @return true if the favorite icon is enabled
     */
    public boolean isFavoriteIconEnabled() {
        return isFavoriteIconEnabled;
    }

    /**
     * Gets the API key
     *
     * @return Ticketmaster API key
     */
    public String getApiKey() {
        return apiKey;
    }

    /**
     * TicketmasterConfig Builder.
     */
    public static class Builder {

        private int brandColor;
        private String brandName;
        private boolean isDebug;
        private boolean isFavoriteIconEnabled;
        private String apikey;

        /**
         * TicketMasterConfig.Builder constructor.
         * @param apikey your API key
         */
        public Builder(String apikey) {
            this.apikey = apikey;
            // Defaults apply until overridden: brand color #009CDE and brand name "ticketmaster";
            // debug and favorite icon default to false.
            this.brandColor = Color.parseColor("#009CDE");
            this.brandName = "ticketmaster";
        }

        /**
         * Build config
         * @return TicketmasterConfig
         */
        public TicketmasterConfig build() {
            // Validation runs before construction, so in debug mode no config with an empty key
            // can exist.
            validateConfig();
            return new TicketmasterConfig(this);
        }

        /**
         * Whether to turn on debug mode
         *
         * @param debug true if debug mode needs to be turn on, else false
         * @return Builder
         */
        public Builder isDebug(boolean debug) {
            isDebug = debug;
            return this;
        }
        /**
         * Whether to turn on favorite facility
         *
         * @param isFavoriteIconEnabled flag denoting if favorites facility is to be turned on
         * @return Builder
         */

        public Builder isFavoriteIconEnabled(boolean isFavoriteIconEnabled) {
            this.isFavoriteIconEnabled = isFavoriteIconEnabled;
            return this;
        }

        /**
         * Brand name to pass in the config
         *
         * @param brandName brand name
         * @return Builder
         */

        public Builder brandName(String brandName) {
            this.brandName = brandName;
            return this;
        }

        /**
         * Brand color code to pass in the config
         *
         * @param brandColor brand color
         * @return Builder
         */

        public Builder brandColor(int brandColor) {
            this.brandColor = brandColor;
            return this;
        }

        /**
         * A missing or empty API key fails hard only in debug builds; release builds log it and
         * still build a config holding that key.
         */
        private void validateConfig() {
            if (TextUtils.isEmpty(apikey)) {
                if (isDebug) {
                    throw new IllegalStateException(APIKEY_MISSING);
                } else {
                    Log.e("TicketmasterPurchase", APIKEY_MISSING);
                }
            }
        }
    }

}
