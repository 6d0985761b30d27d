/*
 * Parses one Leader element into a title and two Leader objects, reading every field in the
 * constructors through Node attribute and child lookups. awayLeader and homeLeader are never null,
 * while the outer constructor itself needs a non-null node.
 */
package com.belravel.common.android.util;

import com.belravel.common.android.xml.Node;

/**
 * One stat category of a leaders graph, with the leader of each side:
 * <pre>
 * &lt;Leader Title="PTS"&gt;
 *     &lt;Away Id="1627759" Name="J. Brown" ImageUrl="https://..." StatLine="24 PTS, 7 REB"
 *           Stat0="24" Stat1="7 REB"/&gt;
 *     &lt;Home .../&gt;
 * &lt;/Leader&gt;
 * </pre>
 * A box score's leaders compare the away and home team; a team's leaders give its own leader in
 * Away. A missing attribute reads as "", a missing side as a leader with empty fields.
 */
public class LeaderGraphStatValue {

    /** A player leading the category. */
    public static class Leader {
        public final String id;
        public final String name;
        public final String imageUrl;
        /** The whole stat line, such as "24 PTS, 7 REB". */
        public final String statLineText;
        /** The category's value, such as "24". */
        public final String stat0Text;
        /** A second value, such as "7 REB". */
        public final String stat1Text;

        public Leader(Node node) {
            // A missing child is read as a new empty Node, so every field goes through the same
            // lookups rather than staying null.
            if (node == null) node = new Node();
            id = node.getAttributeWithName("Id");
            name = node.getAttributeWithName("Name");
            imageUrl = node.getAttributeWithName("ImageUrl");
            statLineText = node.getAttributeWithName("StatLine");
            stat0Text = node.getAttributeWithName("Stat0");
            stat1Text = node.getAttributeWithName("Stat1");
        }
    }

    /** The category's short name, such as "PTS". */
    public final String title;
    public final Leader awayLeader;
    public final Leader homeLeader;

    public LeaderGraphStatValue(Node node) {
        // Unlike Leader, there is no null check here: a null node throws NullPointerException.
        title = node.getAttributeWithName("Title");
        awayLeader = new Leader(node.getChildWithName("Away"));
        homeLeader = new Leader(node.getChildWithName("Home"));
    }
}
