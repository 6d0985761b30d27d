/*
 * Turns one Event element into an immutable model. Its four attributes become strings, and each
 * Ticket or Button child becomes a Ticket or Button, kept in document order. Only direct children
 * with those names are read, and any other children are ignored.
 */
package com.belravel.nba.mobile.accounts.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.List;

/**
 * A ticketed event of the signed-in user, with the seats held and the actions offered for it:
 * {@code <Event Name="..." Date="Fri, Dec 18" Time="7:30 PM" BarCode="..."><Ticket .../><Button .../></Event>}.
 * Dates and times are shown as the feed formats them. A missing attribute reads as "".
 */
public class Event {

    public final String eventName;
    public final String formattedDate;
    public final String formattedTime;
    /** The text the entry scanner reads, shown as a QR code. */
    public final String barCode;
    /**
     * The lists are final and are filled only by the constructor. An event with no Ticket or
     * Button children keeps them empty, never null.
     */
    public final List<Ticket> tickets = new ArrayList<Ticket>();
    public final List<Button> buttons = new ArrayList<Button>();

    public Event(Node node) {
        eventName = node.getAttributeWithName("Name");
        formattedDate = node.getAttributeWithName("Date");
        formattedTime = node.getAttributeWithName("Time");
        barCode = node.getAttributeWithName("BarCode");
        for (Node ticket : node.getChildrenWithName("Ticket")) {
            tickets.add(new Ticket(ticket));
        }
        for (Node button : node.getChildrenWithName("Button")) {
            buttons.add(new Button(button));
        }
    }
}
