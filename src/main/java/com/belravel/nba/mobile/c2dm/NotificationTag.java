/*
 * Copies one tag element's attributes into public fields when constructed. Only enabled is left
 * false, until BetterC2DMManager sets it from the user's saved tags. Being Serializable, a list of
 * these can be put into an intent or bundle.
 */
package com.belravel.nba.mobile.c2dm;

import com.belravel.common.android.xml.Node;

import java.io.Serializable;

/**
 * One push notification category the user can turn on or off, read from a {@code <Tag>} element:
 * <pre>
 * &lt;Tag Id="GAME_START" Description="Game start" EnabledByDefault="true" Exclusive="" Hidden="false" Header="false" Test="false"/&gt;
 * </pre>
 * {@link #enabled} is the user's current setting, filled in by {@link BetterC2DMManager}.
 */
public class NotificationTag implements Serializable {

    private static final long serialVersionUID = 1L;

    public String tag_id;
    public String description;
    /** Whether the tag is turned on when the user opts in. */
    public boolean enabled_by_default;
    /** The id of a tag that is turned off when this one is turned on; "" for none. */
    public String exclusive_id;
    /** Hidden tags get no settings row but are still sent in bulk updates. */
    public boolean hidden;
    /** A header row: only its description is shown. */
    public boolean isHeader;
    /** A tag for test pushes, never shown. */
    public boolean isTest;
    /** Whether the user has this tag turned on. */
    public boolean enabled;

    /**
     * Reads only the config attributes; the user's setting is filled in later by the manager.
     */
    public NotificationTag(Node node) {
        tag_id = node.getAttributeWithName("Id");
        description = node.getAttributeWithName("Description");
        enabled_by_default = node.getBooleanAttributeWithName("EnabledByDefault");
        exclusive_id = node.getAttributeWithName("Exclusive");
        hidden = node.getBooleanAttributeWithName("Hidden");
        isHeader = node.getBooleanAttributeWithName("Header");
        isTest = node.getBooleanAttributeWithName("Test");
    }

    @Override
    public String toString() {
        // Prints as id=setting, for example GAME_START=true.
        return tag_id + "=" + enabled;
    }
}
