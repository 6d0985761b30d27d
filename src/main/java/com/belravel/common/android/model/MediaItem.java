/*
 * Models one media list entry, built from a feed element, from an ad, as a copy of another item,
 * or from an id and type alone. The feed constructor reads attributes and child texts, maps the
 * enum attributes case-insensitively through parse, and turns the Date attribute into a Date plus
 * two display strings through setDate. Identity rests on id alone: equals and hashCode compare
 * only it. compareTo orders items by dateObject, newest first, with undated items last. The
 * remaining public flags hold media player and analytics state that other code sets after
 * construction.
 */
package com.belravel.common.android.model;

import android.text.TextUtils;

import com.belravel.common.android.ads.AdData;
import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One entry of a media list: a news story, video, audio clip or photo gallery. Read from an item
 * element of a media feed:
 * <pre>
 * &lt;Item Id="..." Type="VIDEO" Subtype="YCURL" VideoType="TURNER" ThumbnailType="LARGE"
 *       Date="2024-01-05T19:30:00Z" Exclusive="true" LiveEvent="true" LiveNow="false" Sponsor="true"&gt;
 *   &lt;Title&gt;...&lt;/Title&gt;
 *   &lt;Description&gt;...&lt;/Description&gt;
 *   &lt;Url&gt;the stream of a video or audio item, the page of a story&lt;/Url&gt;
 *   &lt;Thumbnail&gt;small image URL&lt;/Thumbnail&gt;
 *   &lt;FeatureImage&gt;large image URL&lt;/FeatureImage&gt;
 *   &lt;Filters&gt;&lt;Filter Key="team"&gt;BKN&lt;/Filter&gt;...&lt;/Filters&gt;
 *   &lt;Social Shareable="true"&gt;...&lt;/Social&gt; (see {@link SocialShareData})
 * &lt;/Item&gt;
 * </pre>
 * Only Id, Type and Title are needed; absent flags are false and an absent Subtype, VideoType,
 * ThumbnailType or Date is null. Items are equal when their ids are, and sort newest first
 * (undated ones last).
 */
public class MediaItem implements Serializable, Comparable<MediaItem>, ShareData {

    /**
     * A fixed serialVersionUID keeps serialized items readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public enum Type {
        NEWS, VIDEO, AUDIO, PHOTOS;

        /** The type as a label, for example "Video". */
        public static String toReadableType(Type type) {
            // A null type gives "", and NEWS falls to the default branch and gives "News".
            if (type == null) return "";
            switch (type) {
                case VIDEO: return "Video";
                case AUDIO: return "Audio";
                case PHOTOS: return "Photos";
                default: return "News";
            }
        }
    }

    /** How the item opens when it is not plain media: YCURL opens its link through the app. */
    public enum Subtype { YCURL }

    /** Where a video comes from, for apps that leave out some sources. */
    public enum VideoType { TURNER }

    /** The thumbnail size the feed asks for, over the list's own setting. */
    public enum ThumbnailType { SMALL, LARGE }

    public String id;
    public String title;
    public String description;
    public Type type;
    public Subtype subtype;
    public VideoType video_type;
    public ThumbnailType thumbnailType;
    /** The media itself: the stream of a video or audio item, the page of a story. */
    public String url;
    public String thumbUrl;
    public String featureImageUrl;

    /** The Date attribute as sent; null when there is none or it is not a date. */
    public String date;
    /** The moment of {@link #date}; null exactly when date is. */
    public Date dateObject;
    /** The date for display, for example "January 5, 2024"; "" when undated. */
    public String date_string = "";
    /** The time of day for display, for example "7:30 PM"; "" when undated. */
    public String time_formatted = "";

    /** Filter key to the values this item has for it, for media filtering. */
    public HashMap<String, ArrayList<String>> filterItems = new HashMap<String, ArrayList<String>>();

    /** Content only the app's exclusive carrier may play. */
    public boolean exclusive;
    /** A live event, and whether it is on now. */
    public boolean live_event;
    public boolean live_now;
    /** Shown with a sponsor, whose impressions are counted. */
    public boolean showingSponsor;

    /** The item's share texts and link; never null for an item read from a feed. */
    public SocialShareData social;

    /** The feed path of the list this item was opened from, to load that list again. */
    public String sourceListPath;

    // Up-next list state of the media player.
    public boolean isPlayingNext;
    public boolean isMediaQueued;
    public boolean isMediaListHeader;
    public boolean hasHeaderAction;
    public boolean isMediaAutoplayItem;

    /** The ad this item stands for in a media list, when it is an inline ad; not serialized. */
    public transient AdsData.Ad ad;

    private String resourceMajor;
    private String resourceMinor;

    public MediaItem(Node node) {
        // Only Type gets a fallback: when it is missing or matches no constant, the item reads as
        // NEWS. Subtype, VideoType and ThumbnailType stay null instead.
        id = node.getAttributeWithName("Id");
        title = node.getTextForChild("Title");
        description = node.getTextForChild("Description");
        url = node.getTextForChild("Url");
        type = parse(Type.class, node.getAttributeWithName("Type"));
        if (type == null) type = Type.NEWS;
        subtype = parse(Subtype.class, node.getAttributeWithName("Subtype"));
        video_type = parse(VideoType.class, node.getAttributeWithName("VideoType"));
        thumbnailType = parse(ThumbnailType.class, node.getAttributeWithName("ThumbnailType"));
        thumbUrl = node.getTextForChild("Thumbnail");
        featureImageUrl = node.getTextForChild("FeatureImage");
        exclusive = node.getBooleanAttributeWithName("Exclusive");
        live_event = node.getBooleanAttributeWithName("LiveEvent");
        live_now = node.getBooleanAttributeWithName("LiveNow");
        showingSponsor = node.getBooleanAttributeWithName("Sponsor");
        setDate(node.getAttributeWithName("Date"));
        // Built even when the Social child is missing, which is how social stays non-null for feed
        // items.
        social = new SocialShareData(node.getChildWithName("Social"));

        Node filters = node.getChildWithName("Filters");
        if (filters != null) {
            // Values are grouped by their Key: two filters with Key "team" and texts BKN and NYK
            // give filterItems {"team": [BKN, NYK]}.
            for (Node filter : filters.getChildrenWithName("Filter")) {
                String key = filter.getAttributeWithName("Key");
                if (!filterItems.containsKey(key)) filterItems.put(key, new ArrayList<String>());
                filterItems.get(key).add(filter.text);
            }
        }
    }

    /**
     * A media ad to play: its clickthrough URL is the media, its image the thumbnail. A type
     * other than video or audio reads as news.
     */
    public MediaItem(AdsData.Ad ad) {
        // An ad item has no date, description, social data or filters: dateObject is null, so it
        // sorts after dated items, and social is null.
        id = ad.id;
        title = ad.title;
        url = ad.clickthrough_url;
        thumbUrl = ad.image_url;
        featureImageUrl = ad.image_url;
        AdData.Type adType = AdData.Type.fromString(ad.type);
        type = adType == AdData.Type.VIDEO ? Type.VIDEO : adType == AdData.Type.AUDIO ? Type.AUDIO : Type.NEWS;
    }

    /** As {@link #MediaItem(AdsData.Ad)}; an inline one keeps the ad, for a list to show it as such. */
    public MediaItem(AdsData.Ad ad, boolean inline) {
        this(ad);
        // ad is transient, so an inline item loses its ad when serialized and read back.
        if (inline) this.ad = ad;
    }

    /**
     * A plain copy of another item (such as one a feed class extends with its own fields); the
     * filter map is copied, the rest is shared.
     */
    public MediaItem(MediaItem item) {
        id = item.id;
        title = item.title;
        description = item.description;
        type = item.type;
        subtype = item.subtype;
        video_type = item.video_type;
        thumbnailType = item.thumbnailType;
        url = item.url;
        thumbUrl = item.thumbUrl;
        featureImageUrl = item.featureImageUrl;
        date = item.date;
        dateObject = item.dateObject;
        date_string = item.date_string;
        time_formatted = item.time_formatted;
        // Only the map is new; the ArrayLists inside it are shared, so adding a value to one list
        // also changes the original item.
        filterItems = new HashMap<String, ArrayList<String>>(item.filterItems);
        exclusive = item.exclusive;
        live_event = item.live_event;
        live_now = item.live_now;
        showingSponsor = item.showingSponsor;
        social = item.social;
        sourceListPath = item.sourceListPath;
        isPlayingNext = item.isPlayingNext;
        isMediaQueued = item.isMediaQueued;
        isMediaListHeader = item.isMediaListHeader;
        hasHeaderAction = item.hasHeaderAction;
        isMediaAutoplayItem = item.isMediaAutoplayItem;
        ad = item.ad;
        resourceMajor = item.resourceMajor;
        resourceMinor = item.resourceMinor;
    }

    /** An item known only by its id, such as a photo gallery to open. */
    public MediaItem(String id, Type type) {
        // All other fields keep their defaults: null references, false flags and empty display
        // dates.
        this.id = id;
        this.type = type;
    }

    /** The item's title, as the headline of a story. */
    public String getHeadline() {
        return title;
    }

    /** The feature image, else the thumbnail. */
    @Override
    public String getImageUrl() {
        // A null or empty feature image falls back to the thumbnail, which may itself be null.
        return TextUtils.isEmpty(featureImageUrl) ? thumbUrl : featureImageUrl;
    }

    @Override
    public SocialShareData getSocial() {
        return social;
    }

    /** The analytics major resource this item is reported under. */
    public String getResourceMajor() {
        return resourceMajor;
    }

    public void setResourceMajor(String resourceMajor) {
        this.resourceMajor = resourceMajor;
    }

    /** The analytics minor resource, for example the item's place in its list. */
    public String getResourceMinor() {
        return resourceMinor;
    }

    public void setResourceMinor(String resourceMinor) {
        this.resourceMinor = resourceMinor;
    }

    @Override
    public int compareTo(MediaItem other) {
        // Dated items come before undated ones, and two undated items compare equal.
        if (dateObject == null) return other.dateObject == null ? 0 : 1;
        if (other.dateObject == null) return -1;
        // The order is reversed so that newer comes first: for an item dated the 5th and one dated
        // the 6th, this returns a positive number, so the one dated the 6th sorts first.
        return other.dateObject.compareTo(dateObject);
    }

    @Override
    public boolean equals(Object other) {
        // Only ids count, and TextUtils.equals treats two null ids as equal, which matches
        // hashCode returning 0 for a null id.
        return other instanceof MediaItem && TextUtils.equals(id, ((MediaItem) other).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    /** Reads an ISO 8601 date, with or without a zone (UTC then). */
    private void setDate(String value) {
        // An empty or missing value leaves date and dateObject null and both display strings "".
        if (TextUtils.isEmpty(value)) return;
        Date parsed;
        try {
            // The pattern XXX accepts "Z" or an offset such as "+01:00", so "2024-01-05T19:30:00Z"
            // parses here. New formatter instances are made on each call because SimpleDateFormat
            // is not thread-safe.
            parsed = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(value);
        } catch (ParseException e) {
            SimpleDateFormat noZone = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            noZone.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                parsed = noZone.parse(value);
            } catch (ParseException notADate) {
                // When neither pattern parses, all four date fields keep their defaults, which
                // keeps date and dateObject null together.
                return;
            }
        }
        date = value;
        dateObject = parsed;
        // These formatters use the device's default time zone. "2024-01-05T19:30:00Z" shows as
        // "January 5, 2024" and "7:30 PM" on a device set to UTC, and as "2:30 PM" on one set to
        // UTC minus 5.
        date_string = new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(parsed);
        time_formatted = new SimpleDateFormat("h:mm a", Locale.US).format(parsed);
    }

    /**
     * Scans the enum's constants with a case-insensitive, trimmed match, so "video " gives VIDEO;
     * no match gives null. name must not be null.
     */
    private static <E extends Enum<E>> E parse(Class<E> kind, String name) {
        for (E constant : kind.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(name.trim())) return constant;
        }
        return null;
    }
}
