/*
 * Holds one row of the highlights list as a single class with a Type tag. Each constructor sets
 * the type and the fields that kind uses, leaving the others null or false.
 * HighlightRecyclerAdapter reads the fields by type.
 */
package com.belravel.nba.mobile.live.highlights.list;

import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;

/**
 * One row of a highlights list: a section's heading, a highlight, or the message shown when
 * there are none. {@link #type} tells which; only that kind's fields are set.
 */
public class HighlightRow {

    public enum Type {
        HEADER, HIGHLIGHT, NO_HIGHLIGHTS
    }

    public final Type type;
    /** The heading of a HEADER row, or the message of a NO_HIGHLIGHTS row. */
    public String text;
    /** The picture of a NO_HIGHLIGHTS row, or null. */
    public String imageUrl;
    /** Whether a message row shows its picture. */
    public boolean showImage;
    /** The highlight of a HIGHLIGHT row. */
    public Highlight highlight;

    /** A message row, with its picture when showImage is set. */
    public HighlightRow(Type type, boolean showImage, String text, String imageUrl) {
        // The type is taken as given. The adapter treats any row that is neither HEADER nor
        // HIGHLIGHT as a message row.
        this.type = type;
        this.showImage = showImage;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    /** The heading of a section, with the section's title. */
    public HighlightRow(HighlightSection section) {
        this.type = Type.HEADER;
        this.text = section.title;
    }

    /**
     * A HIGHLIGHT row. text and imageUrl stay null because the adapter reads the highlight
     * instead.
     */
    public HighlightRow(Highlight highlight) {
        this.type = Type.HIGHLIGHT;
        this.highlight = highlight;
    }
}
