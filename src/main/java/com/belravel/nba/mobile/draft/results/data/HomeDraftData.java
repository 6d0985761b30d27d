/*
 * Reads the home feed's draft element into its title, its two live flags, the clock seconds and
 * the time stamp, plus its picks in feed order. The picks are offered by index, by count and by
 * iteration. Everything is set once in the constructor.
 */
package com.belravel.nba.mobile.draft.results.data;

import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * The draft part of the home feed, shown by the home headline and the draft widget, walked as
 * its picks in feed order:
 * <pre>
 * &lt;Draft Title="DRAFT" Running="true" ClockRunning="true" Seconds="300"
 *        Timestamp="2026-06-25T20:05:00-04:00"&gt;
 *     &lt;Pick .../&gt;          (see {@link Pick})
 * &lt;/Draft&gt;
 * </pre>
 * Running tells whether the draft is live; Seconds is the time left on the clock at Timestamp,
 * and ClockRunning whether it is counting down. A missing or unreadable Timestamp counts as the
 * moment the feed was read, a missing Seconds as 0, a missing Title as "".
 */
public class HomeDraftData implements Iterable<Pick> {

    public final String title;
    public final boolean draftRunning;
    public final boolean clockRunning;
    public final long seconds;
    public final Date timestamp;
    private final ArrayList<Pick> picks = new ArrayList<>();

    public HomeDraftData(Node node) {
        title = node.getAttributeWithName("Title");
        draftRunning = node.getBooleanAttributeWithName("Running");
        clockRunning = node.getBooleanAttributeWithName("ClockRunning");
        // The int attribute widens to long, and a missing one gives 0.
        seconds = node.getIntAttributeWithName("Seconds", 0);
        timestamp = readDate(node.getAttributeWithName("Timestamp"));
        for (Node pick : node.getChildrenWithName("Pick")) {
            picks.add(new Pick(pick));
        }
    }

    public int size() {
        return picks.size();
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
     */
    public Pick get(int index) {
        return picks.get(index);
    }

    @Override
    public Iterator<Pick> iterator() {
        return picks.iterator();
    }

    /** ISO 8601 with an offset; a missing or unreadable time gives now. */
    private static Date readDate(String text) {
        try {
            // A new formatter on each call, since SimpleDateFormat keeps state while parsing and
            // is not thread-safe. XXX takes an offset written like -04:00 or Z, and parse reads
            // from the start of the text and ignores anything left after the match.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            // The time falls back to the moment of parsing.
            return new Date();
        }
    }
}
