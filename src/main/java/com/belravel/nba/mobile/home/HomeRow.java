/*
 * Every constructor funnels into HomeRow(Type), which fixes the row's kind; the others then fill
 * the one or two fields of that kind, leaving the rest null or false. Header rows are built three
 * ways, from a plain heading, a media group or a highlights section, all through HomeRow(String),
 * which stores the heading in text. Media rows take their kind from the item through mediaType.
 * Schedule and scores rows share the game field, which works only because a ScoresGame can be
 * stored where a ScheduleGame is expected.
 */
package com.belravel.nba.mobile.home;

import com.belravel.common.android.ads.AdsData;
import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleData;
import com.belravel.nba.mobile.gamestats.schedule.data.ScheduleGame;
import com.belravel.nba.mobile.gamestats.scores.ScoresGame;
import com.belravel.nba.mobile.live.highlights.data.Highlight;
import com.belravel.nba.mobile.live.highlights.data.HighlightSection;
import com.belravel.nba.mobile.media.data.MediaGroup;
import com.belravel.nba.mobile.statistics.team.data.TeamData;
import com.belravel.nba.mobile.util.SubMenuEntry;

/**
 * One row of the home screen's tabbed list: a section header, an inline ad, a media item, a
 * schedule or scores game, or a message row. {@link #type} tells which, and only the fields of
 * that kind are set; the others are null. Rows are built from parsed feed data, not from XML.
 */
public class HomeRow {

    /** The kinds of row; the _LG media kinds are shown with a large image. */
    public enum Type {
        INLINE_AD, HEADER,
        NEWS, NEWS_LG, AUDIO, AUDIO_LG, PHOTOS, PHOTOS_LG, VIDEO, VIDEO_LG,
        HIGHLIGHT, CAMERAS, SCHEDULE, SCORES_GAME, SUBMENU_ITEM,
        DRIVES, NO_HIGLIGHTS, REPLAYS_UNAVAILABLE,
        /** The team's stats card of the home TEAM tab. */
        TEAM
    }

    /**
     * Final, so a row never changes kind; the other fields are public and may be changed after
     * construction.
     */
    public final Type type;
    /** The ad of an INLINE_AD row. */
    public AdsData.Ad ad;
    /** The item of a media row. */
    public MediaItem mediaItem;
    /** Whether a media row crops its image from the top. */
    public boolean topCropImage;
    /** The game of a SCHEDULE row, or the {@link ScoresGame} of a SCORES_GAME row. */
    public ScheduleGame game;
    /** The app's own team, for a SCHEDULE row. */
    public ScheduleData.Team team;
    /** The heading of a HEADER row, or the message of a message row. */
    public String text;
    /** The picture of a message row, or null. */
    public String imageUrl;
    /** The highlight of a HIGHLIGHT row. */
    public Highlight highlight;
    /** The entry of a SUBMENU_ITEM row. */
    public SubMenuEntry menuEntry;
    /** The team of a TEAM row. */
    public TeamData teamData;

    public HomeRow(Type type) {
        this.type = type;
    }

    /** A message row, such as REPLAYS_UNAVAILABLE. */
    public HomeRow(Type type, String text) {
        this(type);
        this.text = text;
    }

    /** A message row with a picture, such as NO_HIGLIGHTS. */
    public HomeRow(Type type, String text, String imageUrl) {
        this(type, text);
        this.imageUrl = imageUrl;
    }

    /** A section header. */
    public HomeRow(String heading) {
        // Headers reuse the message constructor, so the heading lands in text, where the adapter's
        // header view reads it.
        this(Type.HEADER, heading);
    }

    /** The header of a media group, with the group's heading. */
    public HomeRow(MediaGroup group) {
        // A media group's header is an ordinary HEADER row; the group itself is not kept.
        this(group.heading);
    }

    /** The header of a highlights section, with the section's title. */
    public HomeRow(HighlightSection section) {
        this(section.title);
    }

    public HomeRow(Highlight highlight) {
        this(Type.HIGHLIGHT);
        this.highlight = highlight;
    }

    public HomeRow(TeamData team) {
        this(Type.TEAM);
        this.teamData = team;
    }

    public HomeRow(SubMenuEntry entry) {
        this(Type.SUBMENU_ITEM);
        this.menuEntry = entry;
    }

    public HomeRow(AdsData.Ad ad) {
        this(Type.INLINE_AD);
        this.ad = ad;
    }

    /** A media row of the item's kind (NEWS when it has none), large when asked. */
    public HomeRow(MediaItem item, boolean largeImage, boolean topCropImage) {
        // The kind must be known before this() runs, so it is computed by the static mediaType
        // inside the argument.
        this(mediaType(item.type, largeImage));
        this.mediaItem = item;
        this.topCropImage = topCropImage;
    }

    public HomeRow(ScoresGame game) {
        this(Type.SCORES_GAME);
        // The game field is typed ScheduleGame, so storing a ScoresGame here compiles only because
        // a ScoresGame is one.
        this.game = game;
    }

    /** A game of the team's schedule, shown beside the team itself (the schedule's client). */
    public HomeRow(ScheduleGame game, ScheduleData.Team team) {
        this(Type.SCHEDULE);
        this.game = game;
        this.team = team;
    }

    private static Type mediaType(MediaItem.Type type, boolean large) {
        // An item without a type is treated as news: a null-typed item asked to be large becomes
        // NEWS_LG.
        if (type == null) type = MediaItem.Type.NEWS;
        switch (type) {
            case AUDIO: return large ? Type.AUDIO_LG : Type.AUDIO;
            case PHOTOS: return large ? Type.PHOTOS_LG : Type.PHOTOS;
            case VIDEO: return large ? Type.VIDEO_LG : Type.VIDEO;
            // Every other kind, NEWS included, maps to the news rows; as a worked case, VIDEO with
            // large true gives VIDEO_LG, and with false gives VIDEO.
            default: return large ? Type.NEWS_LG : Type.NEWS;
        }
    }
}
