/*
 * Reads the draft root's default filters and its Pick children into a private list. While reading,
 * it gathers the distinct team tricodes, positions and colleges into three sets for filtering.
 * Iteration hands out the picks in feed order, and the list is not exposed in any other way.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The draft results, walked as their picks in feed order (by round, then pick):
 * <pre>
 * &lt;Draft DefaultTeam="BKN" DefaultRound="1"&gt;
 *     &lt;Pick .../&gt;          (see {@link Pick})
 * &lt;/Draft&gt;
 * </pre>
 * DefaultTeam and DefaultRound are the filters the screen opens with; "" (also when absent) for
 * none. The sets hold each team, position and college that some pick has, to filter by.
 */
public class DraftResultsData implements Iterable<Pick> {

    public final String defaultTeam;
    public final String defaultRound;
    /**
     * HashSets keep no order and collapse duplicates: ten picks from one college add one entry,
     * and any order shown comes from the caller.
     */
    public final HashSet<String> teamSet = new HashSet<>();
    public final HashSet<String> posSet = new HashSet<>();
    public final HashSet<String> collegeSet = new HashSet<>();
    private final ArrayList<Pick> picks = new ArrayList<>();

    public DraftResultsData(Node node) {
        defaultTeam = node.getAttributeWithName("DefaultTeam");
        defaultRound = node.getAttributeWithName("DefaultRound");
        for (Node child : node.getChildrenWithName("Pick")) {
            Pick pick = new Pick(child);
            picks.add(pick);
            addValue(teamSet, pick.tricode);
            addValue(posSet, pick.position);
            addValue(collegeSet, pick.college);
        }
    }

    /** A pick without the value (not yet made) adds no filter choice. */
    private static void addValue(HashSet<String> set, String value) {
        // Empty strings are skipped; value must not be null.
        if (value.length() > 0) set.add(value);
    }

    @Override
    public Iterator<Pick> iterator() {
        // The list's own iterator, so remove() on it removes the pick from this data.
        return picks.iterator();
    }
}
