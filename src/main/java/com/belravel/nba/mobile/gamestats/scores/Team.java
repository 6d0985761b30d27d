/*
 * Holds a team's Id and Name, read from an element, in a Serializable object a screen can hand on
 * to another. Both fields are public and can be changed after reading.
 */
package com.belravel.nba.mobile.gamestats.scores;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * A team as a screen hands it to another, such as the team page to its game calendar (whose feed
 * path ends with the team's id):
 * <pre>
 * &lt;Team Id="1610612751" Name="Nets"/&gt;
 * </pre>
 * A missing attribute reads as "".
 */
public class Team implements Serializable {
    public String id;
    public String name;

    public Team(Node node) {
        id = node.getAttributeWithName("Id");
        name = node.getAttributeWithName("Name");
    }
}
