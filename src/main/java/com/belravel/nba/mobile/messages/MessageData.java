/*
 * Builds the inbox list by turning each Message child of the root into a Message, keeping feed
 * order and skipping children with other names.
 */
package com.belravel.nba.mobile.messages;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * The messages feed: a root with one {@link Message} child per message, in feed order.
 */
public class MessageData extends ArrayList<Message> {

    public MessageData(Node root) {
        for (Node message : root.getChildrenWithName("Message")) {
            add(new Message(message));
        }
    }
}
