/*
 * Turns one Player element into a stat row that also carries the player's roster details. The
 * attributes become fields, the id doubles as the row tag, the clickthrough link goes into the
 * card data, and the Stat children become the row at get(0). The second constructor makes a
 * name-only row for roster headings.
 */
package com.belravel.nba.mobile.statistics.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.gamestats.player.fragment.StatsGroupView;
import com.belravel.nba.mobile.statistics.player.data.StatRows;

/**
 * A player of a roster or team stats section: a row of the section's stats table (its tag is the
 * player id) and a roster cell. Read from a Player element:
 * <pre>
 * &lt;Player Id="201" FirstName="Ben" LastName="Adams" Number="1" Position="G" Height="6-4"
 *         Weight="200" ImageUrl="https://..." ClickthroughURL="yc://..."&gt;
 *   &lt;Stat&gt;1&lt;/Stat&gt;&lt;Stat&gt;Ben Adams&lt;/Stat&gt;&lt;Stat&gt;G&lt;/Stat&gt;...
 * &lt;/Player&gt;
 * </pre>
 * A list built for the roster may also hold section heading rows, made with
 * {@link #StatisticsPlayer(String, int)}.
 */
public class StatisticsPlayer extends StatsGroupView.StatRow {

    public String id;
    public String firstName;
    public String lastName;
    /** The full name; for a heading row, the heading. */
    public String name;
    public String number;
    public String position;
    public String height;
    public String weight;
    public String imageUrl;
    /** The index of the player's section, so a sort keeps each section together. */
    public int sectionOrder;
    /**
     * This flag is separate from the constructors: the heading constructor doesn't set it, so code
     * building a roster marks heading rows with setHeader(true).
     */
    private boolean header;

    public StatisticsPlayer(Node node) {
        id = node.getAttributeWithName("Id");
        // The tag is the player id, which a tapped table row hands back to identify the player.
        tag = id;
        firstName = node.getAttributeWithName("FirstName");
        lastName = node.getAttributeWithName("LastName");
        // trim removes the space left by an empty first or last name: FirstName="" and
        // LastName="Adams" give "Adams".
        name = (firstName + " " + lastName).trim();
        number = node.getAttributeWithName("Number");
        position = node.getAttributeWithName("Position");
        height = node.getAttributeWithName("Height");
        weight = node.getAttributeWithName("Weight");
        imageUrl = node.getAttributeWithName("ImageUrl");
        // The clickthrough link is kept on the row's card data, not in a field of this class.
        getCardData().clickthroughURL = node.getAttributeWithName("ClickthroughURL");
        // The Stat values become this row's first group, so get(0) holds the table cells.
        add(StatRows.stats(node));
    }

    /** A section heading row of a roster list. */
    public StatisticsPlayer(String heading, int sectionOrder) {
        // Every other field stays null and no stat group is added, so a heading row has no cells;
        // sectionOrder places it with its section.
        this.name = heading;
        this.sectionOrder = sectionOrder;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }
}
