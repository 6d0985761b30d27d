/*
 * Copies five attributes of a Player element into final strings. Because the constructor is
 * package-private, only code in this package, such as LinesData, builds players.
 */
package com.belravel.nba.mobile.lines.data;

import com.belravel.common.android.xml.Node;

/**
 * One player of the lines:
 * {@code <Player Id="8471234" Name="J. Doe" ImageUrl="https://..." StatLine1="12 G" StatLine2="20 A"/>}.
 * Id opens the player's page; the two stat lines are shown as they are. A missing attribute reads
 * as "".
 */
public class LinesPlayer {

    public final String id;
    public final String name;
    public final String imageUrl;
    public final String statLine1;
    public final String statLine2;

    LinesPlayer(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
        imageUrl = node.getAttributeWithName("ImageUrl");
        statLine1 = node.getAttributeWithName("StatLine1");
        statLine2 = node.getAttributeWithName("StatLine2");
    }
}
