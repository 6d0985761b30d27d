/*
 * A plain value holder whose public value and type fields may be changed after construction, while
 * the description is fixed once built.
 */
package com.belravel.common.android.util.tablet;

import java.io.Serializable;

/**
 * One value of a stats table, with how it is shown: as text, as a team logo (the value is the
 * team's id) or as a win/loss string such as "WLW".
 */
public class SortStat implements Serializable {

    public enum Type {
        TEXT,
        LOGO,
        WL
    }

    public String value;
    public Type type;
    /**
     * Set only by the constructor and may be null; there is no setter.
     */
    private String contentDesc;

    public SortStat(String value, Type type, String contentDesc) {
        this.value = value;
        this.type = type;
        this.contentDesc = contentDesc;
    }

    /** What the value is, read out after it, e.g. "rebounds"; null when there is none. */
    public String getContentDesc() {
        return contentDesc;
    }
}
