/*
 * Reads one message from its XML node in the constructor. The date is parsed and also formatted
 * for display, and a failure in either step leaves the message dated at the epoch.
 */
package com.belravel.nba.mobile.messages;

import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.util.Date;

/**
 * One inbox message, read from a Message of the messages feed:
 * <pre>
 * &lt;Message Id="..." Date="2024-01-05T19:30:00Z"&gt;
 *     &lt;Title&gt;...&lt;/Title&gt;
 *     &lt;Description&gt;...&lt;/Description&gt;
 *     &lt;URL&gt;https://...&lt;/URL&gt;
 * &lt;/Message&gt;
 * </pre>
 * A missing or malformed Date reads as the epoch, so the message counts as older than any first
 * visit of the inbox.
 */
public class Message {

    public String id;
    /**
     * The parsed date; it is the epoch (new Date(0)) when parsing fails, so d is never null after
     * construction.
     */
    public Date d;
    public String title;
    public String url;
    public String description;
    /** The date as the list shows it, e.g. Thu, Mar 7; "" without a date. */
    public String date_formatted = "";

    public Message(Node node) {
        id = node.getAttributeWithName("Id");
        title = node.getTextForChild("Title");
        url = node.getTextForChild("URL");
        description = node.getTextForChild("Description");
        // Formatting runs only after the parse succeeds; when parseIso8601 throws, date_formatted
        // keeps its empty default.
        try {
            d = DateFormatter.parseIso8601(node.getAttributeWithName("Date"));
            date_formatted = DateFormatter.formatDate(d, true);
        } catch (ParseException e) {
            d = new Date(0);
        }
    }
}
