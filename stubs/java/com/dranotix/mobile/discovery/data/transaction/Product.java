// Stand-in: replaces the Product data class of the maker's web-page library, which no registry
// serves. Written from the purchase SDK's reads; the fields are filled when the page's JSON is
// read, under these names.
package com.dranotix.mobile.discovery.data.transaction;

import java.util.Map;

/**
 * One product line the page reported.
 */
public class Product {

    private String id;
    private String name;
    private String category;
    private String variant;
    private Integer quantity;
    private Double price;
    private Map<String, Object> attributes;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getVariant() {
        return variant;
    }

    public Integer getQuantity() {
        return quantity;
    }

    /** Unit price. */
    public Double getPrice() {
        return price;
    }

    /** Further values by name, e.g. "productInfo.productDescription". */
    public Map<String, Object> getAttributes() {
        return attributes;
    }
}
