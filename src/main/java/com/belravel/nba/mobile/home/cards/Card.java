/*
 * Gives both kinds of list entry a common Serializable base and reads a shadow card's content into
 * the app's data types. Each static getter takes the node from ShadowCard.getData and builds a
 * fresh object from it on every call. That node comes from the feed in place, from a list source,
 * or from setData. All but the promotion getter accept content that wraps the named child or that
 * is that child's element itself: without the child, the data node is used directly.
 */
package com.belravel.nba.mobile.home.cards;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.data.Event;
import com.belravel.nba.mobile.accounts.data.ProfileData;
import com.belravel.nba.mobile.calendar.events.VenueCalendarData;
import com.belravel.nba.mobile.infogate.data.InfoGateData;

import java.io.Serializable;

/**
 * One entry of the cards list: a {@link ShadowCard} read from the cards feed, or an inline ad
 * ({@link AdCard}) merged in by the {@link com.belravel.nba.mobile.home.cards.transformations.CardTransformer}.
 * The static getters read a shadow card's content, as its view holder shows it.
 */
public abstract class Card implements Serializable {

    /**
     * What a card shows, the Type of a {@code <Source>} and the ContentType of a {@code <Card>} in
     * the feed (by these names). A CARDS link may give a source of each type as the query
     * parameter {@link com.belravel.nba.mobile.home.sources.Source#keyForContentType}.
     */
    public enum ContentType {
        /** An inline ad: where a list with an Ad source shows its ads. */
        Ad,
        /** The signed-in user's next ticketed event (an {@code <Event>}). */
        TicketEvents,
        /** A promotion the user has entered (an {@code <Entry>}). */
        PromotionEntries,
        /** The signed-in user's profile (a {@code <Profile>} of Entry Key/Value pairs). */
        UserProfile;

        /** The type of this name, or null for a name the app does not know. */
        public static ContentType fromString(String name) {
            for (ContentType type : values()) {
                // Matches case-insensitively after trimming, so " ticketevents " gives
                // TicketEvents; an unknown name runs past every constant and gives null, which
                // makes CardsListResponse skip the source and leaves a card untyped.
                if (type.name().equalsIgnoreCase(name.trim())) return type;
            }
            return null;
        }
    }

    /** A promotion the user has entered: {@code <Entry Name="..." ImageUrl="..." EntryDate="ISO 8601"/>}. */
    public static class PromotionEntryItem implements Serializable {
        public final String name;
        public final String imageUrl;
        public final String entryDate;

        /**
         * EntryDate stays a string here and is not parsed.
         */
        PromotionEntryItem(Node node) {
            name = node.getAttributeWithName("Name");
            imageUrl = node.getAttributeWithName("ImageUrl");
            entryDate = node.getAttributeWithName("EntryDate");
        }
    }

    /** The card's ticketed event, or null while its content has not loaded. */
    public static Event getTicketEvents(ShadowCard card) {
        Node data = card.getData();
        if (data == null) return null;
        Node event = data.getChildWithName("Event");
        // Without an Event child the data node itself is read as the event, so content that
        // already is an Event element reads the same as content wrapped around one.
        return new Event(event != null ? event : data);
    }

    /** The card's promotion entry, or null when it has none. */
    public static PromotionEntryItem getPromotionEntryItem(ShadowCard card) {
        Node data = card.getData();
        if (data == null) return null;
        Node entry = data.getChildWithName("Entry");
        // Unlike the other getters there is no fallback to the data node: content without an Entry
        // child gives null.
        return entry == null ? null : new PromotionEntryItem(entry);
    }

    /**
     * The card's profile: the Entry Key/Value pairs of its {@code <Profile>}, as one profile of all
     * segments together (COMBINED); null while its content has not loaded.
     */
    public static ProfileData getProfileDataItem(ShadowCard card) {
        Node data = card.getData();
        if (data == null) return null;
        Node profile = data.getChildWithName("Profile");
        // Falls back to the data node when there is no Profile child, as the event getter does.
        return new ProfileData(profile != null ? profile : data, "COMBINED");
    }

    /** The card's venue events by day (its {@code <VenueCalendar>}); null while its content has not loaded. */
    public static VenueCalendarData getEventCalendar(ShadowCard card) {
        Node data = card.getData();
        if (data == null) return null;
        Node calendar = data.getChildWithName("VenueCalendar");
        // Falls back likewise to the data node without a VenueCalendar child.
        return new VenueCalendarData(calendar != null ? calendar : data);
    }

    /** The card's profile form (its {@code <InfoGate>} of Pages and Fields); null while its content has not loaded. */
    public static InfoGateData getInfoGateDataItem(ShadowCard card) {
        Node data = card.getData();
        if (data == null) return null;
        Node infoGate = data.getChildWithName("InfoGate");
        // Same fallback for a missing InfoGate child.
        return new InfoGateData(infoGate != null ? infoGate : data);
    }
}
