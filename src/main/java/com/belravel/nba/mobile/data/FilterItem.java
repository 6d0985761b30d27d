/*
 * Reads one filter choice's id and label from the attributes of its Item element.
 */
package com.belravel.nba.mobile.data;

import com.belravel.common.android.xml.Node;

/**
 * One choice of a filter, such as one tab of the filtered schedule:
 * &lt;Item Id="games" Name="GAMES"/&gt;. Id is the value sent with the filter's query parameter,
 * Name the label shown.
 */
public class FilterItem {
    public final String id;
    public final String name;

    public FilterItem(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
    }
}
