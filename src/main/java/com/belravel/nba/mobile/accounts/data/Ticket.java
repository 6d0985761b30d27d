/*
 * Reads one seat's Section, Row and Seat attributes into final strings, keeping them as text so
 * values such as "104" are shown as given.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

/** One seat of a ticketed event: {@code <Ticket Section="104" Row="12" Seat="7"/>}. */
public class Ticket {

    public final String section;
    public final String row;
    public final String seat;

    public Ticket(Node node) {
        section = node.getAttributeWithName("Section");
        row = node.getAttributeWithName("Row");
        seat = node.getAttributeWithName("Seat");
    }
}
