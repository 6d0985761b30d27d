/*
 * Keeps a single process-wide set of purchase and login settings in a volatile static field.
 * initialize creates the instance, or replaces it, while holding the class lock; readers such as
 * PurchaseLauncherActivity read instance.params without taking the lock. Builder both gathers the
 * settings and serves as the stored params object, and its package-private fields are read
 * directly by classes in this package.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.text.TextUtils;

public class YCTMPurchaseLoginAPIInitializer {

    /**
     * volatile makes a replacement done inside the lock visible to threads that read the field
     * without locking.
     */
    public static volatile YCTMPurchaseLoginAPIInitializer instance;
    /**
     * This is the same Builder object passed to initialize, not a copy, so changing that builder
     * later also changes the stored settings.
     */
    public Builder params;

    public static void initialize(Builder builder){
        // The lock makes the null check and the assignment one step, so two concurrent calls
        // cannot both create an instance from a null start.
        synchronized (YCTMPurchaseLoginAPIInitializer.class){
            if(instance == null){
                instance = new YCTMPurchaseLoginAPIInitializer(builder);
            } else {
                // The instance is replaced only when the host key changes, so a later URL with the
                // same host key but other values leaves the old settings in place. A null hostKey
                // is compared like any other value.
                if(!TextUtils.equals(instance.params.hostKey, builder.hostKey)){
                    instance = new YCTMPurchaseLoginAPIInitializer(builder);
                }
            }
        }
    }

    /**
     * Private, so an instance can only be made through initialize.
     */
    private YCTMPurchaseLoginAPIInitializer(Builder builder) {
        this.params = builder;
    }

    /**
     * Collects settings through chained setters, each of which returns this; only three values
     * have public getters.
     */
    public static class Builder {
        String apiKey;
        String client;
        String secret;
        String uwd;
        String teamName;
        String attraction;
        String venue;
        String redirect;
        String hostKey;
        String hostSecret;
        String artistID;
        /**
         * Stays false unless showTeamBranding(String) is called with a value that parses as true.
         */
        boolean showTeamBranding = false;

        /**
         * Holds the Context exactly as given; the resolver passes in the context from resolve.
         */
        Context context;

        public Builder() {
        }

        public String getTeamName() {
            return teamName;
        }

        public String getHostKey() {
            return hostKey;
        }

        public String getArtistID() {
            return artistID;
        }

        public Builder clientId(String client) {
            this.client = client;
            return this;
        }

        public Builder clientSecret(String clientSecret) {
            this.secret = clientSecret;
            return this;
        }

        public Builder uwd(String uwd) {
            this.uwd = uwd;
            return this;
        }

        public Builder teamName(String teamName) {
            this.teamName = teamName;
            return this;
        }

        public Builder attraction(String attraction) {
            this.attraction = attraction;
            return this;
        }

        public Builder venue(String venue) {
            this.venue = venue;
            return this;
        }

        public Builder apiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder redirect(String redirect) {
            this.redirect = redirect;
            return this;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder hostKey(String hostKey) {
            this.hostKey = hostKey;
            return this;
        }

        public Builder hostSecret(String hostSecret) {
            this.hostSecret = hostSecret;
            return this;
        }

        public Builder artistID(String artistID) {
            this.artistID = artistID;
            return this;
        }

        public Builder showTeamBranding(String queryParameter) {
            // For example null or "" gives false, "true" or "TRUE" gives true, and "yes" or "1"
            // gives false, because Boolean.parseBoolean accepts only "true" in any letter case.
            this.showTeamBranding = TextUtils.isEmpty(queryParameter) ? false : Boolean.parseBoolean(queryParameter);
            return this;
        }
    }
}
