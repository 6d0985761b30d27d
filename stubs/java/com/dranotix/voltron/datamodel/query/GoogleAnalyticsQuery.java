// Stand-in: replaces the analytics query builder of the maker's networking library, which no
// registry serves. Written from the purchase SDK's calls. Parameter keys follow the measurement
// protocol keys the SDK itself lists in InternalAnalyticsData; the event fields go to the custom
// dimension numbers the SDK uses in AnalyticsHelper.
package com.dranotix.voltron.datamodel.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One analytics hit, built with {@link #builder()} and read as query parameters.
 */
public class GoogleAnalyticsQuery {

    private static final String TEST_PROPERTY = "UA-00000000-1";
    private static final String PRODUCTION_PROPERTY = "UA-00000000-2";
    private static final String CAMPAIGN_VALUE = "Purchase_SDK";

    private final Map<String, String> queryMap;

    private GoogleAnalyticsQuery(Map<String, String> queryMap) {
        this.queryMap = queryMap;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * @return the hit's parameters; values that were not set are left out
     */
    public Map<String, String> queryMap() {
        return queryMap;
    }

    public static class Builder {

        private final Map<String, String> params = new HashMap<>();
        private final Map<Integer, String> dimensions = new HashMap<>();
        private List<Product> products = new ArrayList<>();
        private boolean test;
        private boolean campaignValues;

        public Builder setScreenName(String screenName) {
            return put("cd", screenName);
        }

        public Builder setAppVersion(String appVersion) {
            return put("av", appVersion);
        }

        public Builder setProductAction(String productAction) {
            return put("pa", productAction);
        }

        /** Adds the campaign and data source values of the hit. */
        public Builder setIsSettingCampaignValues(boolean campaignValues) {
            this.campaignValues = campaignValues;
            return this;
        }

        /** A test hit goes to the test property. */
        public Builder setIsTestEvent(boolean test) {
            this.test = test;
            return this;
        }

        public Builder setEventID(String eventId) {
            return dimension(1, eventId);
        }

        public Builder setVenueName(String venueName) {
            return dimension(2, venueName);
        }

        /** A timestamp; only its date part, before 'T', is sent. */
        public Builder setStartDate(String startDate) {
            if (startDate != null && startDate.indexOf('T') > 0) {
                startDate = startDate.substring(0, startDate.indexOf('T'));
            }
            return dimension(4, startDate);
        }

        public Builder setArtistName(String artistName) {
            return dimension(6, artistName);
        }

        public Builder setArtistIdentifier(String artistId) {
            return dimension(7, artistId);
        }

        public Builder setMajorCategoryName(String name) {
            return dimension(13, name);
        }

        public Builder setMinorCategoryName(String name) {
            return dimension(14, name);
        }

        public Builder setVenueIdentifier(String venueId) {
            return dimension(19, venueId);
        }

        public Builder setEventName(String eventName) {
            return dimension(23, eventName);
        }

        public Builder setTransactionID(String transactionId) {
            return put("ti", transactionId);
        }

        public Builder setTransactionRevenue(Double revenue) {
            return put("tv", revenue);
        }

        public Builder setBaseProductTax(Double tax) {
            return put("tt", tax);
        }

        public Builder setBaseProductShippingFee(Double shipping) {
            return put("ts", shipping);
        }

        public Builder setCurrencyCode(String currencyCode) {
            return put("cu", currencyCode);
        }

        public Builder setProducts(List<Product> products) {
            this.products = products;
            return this;
        }

        /** Custom dimensions by number; they replace any set through the event setters. */
        public Builder setCustomDimensionsMap(Map<Integer, String> customDimensions) {
            for (Map.Entry<Integer, String> entry : customDimensions.entrySet()) {
                dimension(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public GoogleAnalyticsQuery build() {
            Map<String, String> map = new HashMap<>(params);
            map.put("v", "1");
            map.put("t", "screenview");
            map.put("tid", test ? TEST_PROPERTY : PRODUCTION_PROPERTY);
            if (campaignValues) {
                map.put("cs", CAMPAIGN_VALUE);
                map.put("ds", CAMPAIGN_VALUE);
            }
            for (Map.Entry<Integer, String> entry : dimensions.entrySet()) {
                map.put("cd" + entry.getKey(), entry.getValue());
            }
            for (int i = 0; i < products.size(); i++) {
                products.get(i).addTo(map, "pr" + (i + 1));
            }
            return new GoogleAnalyticsQuery(map);
        }

        private Builder put(String key, Object value) {
            if (value != null) {
                params.put(key, value.toString());
            }
            return this;
        }

        private Builder dimension(int number, String value) {
            if (value != null) {
                dimensions.put(number, value);
            }
            return this;
        }
    }

    /**
     * One product line of a purchase hit.
     */
    public static class Product {

        private final Map<String, String> values;

        private Product(Map<String, String> values) {
            this.values = values;
        }

        public static Builder builder() {
            return new Builder();
        }

        void addTo(Map<String, String> map, String prefix) {
            for (Map.Entry<String, String> entry : values.entrySet()) {
                map.put(prefix + entry.getKey(), entry.getValue());
            }
        }

        public static class Builder {

            private final Map<String, String> values = new HashMap<>();

            public Builder setProductName(String name) {
                return put("nm", name);
            }

            public Builder setProductID(String id) {
                return put("id", id);
            }

            public Builder setQuantity(Integer quantity) {
                return put("qt", quantity);
            }

            public Builder setUnitPrice(Double unitPrice) {
                return put("pr", unitPrice);
            }

            public Builder setMajorCategory(String category) {
                return put("ca", category);
            }

            public Builder setTicketType(String ticketType) {
                return put("va", ticketType);
            }

            /** Fees of the line, sent as its first custom metric. */
            public Builder setFees(Double fees) {
                return put("cm1", fees);
            }

            public Product build() {
                return new Product(new HashMap<>(values));
            }

            private Builder put(String key, Object value) {
                if (value != null) {
                    values.put(key, value.toString());
                }
                return this;
            }
        }
    }
}
