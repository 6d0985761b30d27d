/*
 * Builds a player page model from one parsed Player element in a single constructor pass. It reads
 * the id and the media flag, then hands each known child element to the reader for it: the nested
 * PlayerCard, GridStat, LeaderStat and BarGraph types, or RecentGameStats, PlayerStatSection,
 * SocialShareData and MediaItem. Repeated children are collected into lists in feed order. All
 * state lives in public fields that are set once there, and the list fields are final, so a
 * missing container element leaves its list empty rather than null. Nothing is read again after
 * construction.
 */
package com.belravel.nba.mobile.statistics.player.data;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A player's page: the player card (bio), summary and leader stats, the season and career bar
 * graphs, recent games, season stat tables, related media and share texts. Read from the root
 * element of the LOADING_PATH_PLAYER feed:
 * <pre>
 * &lt;Player Id="201" HasPlayerMedia="true"&gt;
 *   &lt;PlayerCard&gt;...&lt;/PlayerCard&gt;                 (see {@link PlayerCard})
 *   &lt;Social&gt;...&lt;/Social&gt;                         (see SocialShareData)
 *   &lt;GridStats&gt;&lt;Stat ShortName="PPG" Value="20.1"/&gt;...&lt;/GridStats&gt;
 *   &lt;LeaderStats&gt;&lt;Stat Name="Points" Abbreviation="PPG" ValueShort="20.1"/&gt;...&lt;/LeaderStats&gt;
 *   &lt;BarGraphs&gt;
 *     &lt;Season Heading="2023-24" Max="40"&gt;&lt;Bar Name="PPG" Value="20.1"/&gt;...&lt;/Season&gt;
 *     &lt;Career Heading="CAREER"&gt;...&lt;/Career&gt;
 *   &lt;/BarGraphs&gt;
 *   &lt;RecentGames ...&gt;...&lt;/RecentGames&gt;...          (see {@link RecentGameStats})
 *   &lt;StatSection ...&gt;...&lt;/StatSection&gt;...          (see {@link PlayerStatSection})
 *   &lt;Media&gt;&lt;Item .../&gt;...&lt;/Media&gt;                (see MediaItem)
 * &lt;/Player&gt;
 * </pre>
 * Absent texts read as "" and absent lists as empty. The page has graphs only when both the
 * Season and the Career graph are given.
 */
public class PlayerData {

    /** The player's bio, read from the PlayerCard element. */
    public static class PlayerCard {

        public String name;
        public String number;
        public String position;
        public String height;
        public String weight;
        public String college;
        public String hometown;
        public String draft;
        /** The birth date as sent, such as "03/01/1990". */
        public String birth;
        /** The birth date written out, such as "March 1, 1990"; birth itself when not a MM/dd/yyyy date. */
        public String birthDate;
        public String age;
        public String exp;
        /** Which hand the player shoots or catches with, and the label for it. */
        public NamedValue shootsOrCatches;
        public String htmlBio;
        /** The base URL of the HTML bio's links and images. */
        public String htmlBaseUrl;
        public String long_bio;
        public String bio;
        public String image_url;
        public String hires_img_url;
        public String fullFeatureImageUrl;
        /** An app URL for the player's full page; "" when the page is the player screen. */
        public String deepLinkUrl;

        /**
         * <pre>
         * &lt;PlayerCard&gt;
         *   &lt;Name&gt;First Last&lt;/Name&gt;  &lt;Number&gt;11&lt;/Number&gt;  &lt;Position&gt;G&lt;/Position&gt;
         *   &lt;Height&gt;6-3&lt;/Height&gt;  &lt;Weight&gt;190&lt;/Weight&gt;  &lt;College&gt;..&lt;/College&gt;
         *   &lt;Hometown&gt;..&lt;/Hometown&gt;  &lt;Draft&gt;2019 Round 1 Pick 5&lt;/Draft&gt;
         *   &lt;Birth&gt;03/01/1990&lt;/Birth&gt;  &lt;Age&gt;34&lt;/Age&gt;  &lt;Experience&gt;5 Years&lt;/Experience&gt;
         *   &lt;ShootsOrCatches Name="Shoots"&gt;Left&lt;/ShootsOrCatches&gt;
         *   &lt;HtmlBio BaseUrl="https://..."&gt;&amp;lt;p&amp;gt;...&lt;/HtmlBio&gt;
         *   &lt;LongBio&gt;..&lt;/LongBio&gt;  &lt;Bio&gt;..&lt;/Bio&gt;
         *   &lt;ImageUrl&gt;..&lt;/ImageUrl&gt;  &lt;HiResImageUrl&gt;..&lt;/HiResImageUrl&gt;
         *   &lt;FullFeatureImageUrl&gt;..&lt;/FullFeatureImageUrl&gt;  &lt;DeepLinkUrl&gt;yc://..&lt;/DeepLinkUrl&gt;
         * &lt;/PlayerCard&gt;
         * </pre>
         */
        PlayerCard(Node node) {
            name = node.getTextForChild("Name");
            number = node.getTextForChild("Number");
            position = node.getTextForChild("Position");
            height = node.getTextForChild("Height");
            weight = node.getTextForChild("Weight");
            college = node.getTextForChild("College");
            hometown = node.getTextForChild("Hometown");
            draft = node.getTextForChild("Draft");
            birth = node.getTextForChild("Birth");
            // Must follow the read of birth, which it formats.
            birthDate = writtenOut(birth);
            age = node.getTextForChild("Age");
            exp = node.getTextForChild("Experience");
            Node shoots = node.getChildWithName("ShootsOrCatches");
            // An absent ShootsOrCatches gives a NamedValue of two empty strings instead of null,
            // so views can show name and value without a null check. When the element is present,
            // the label comes from its Name attribute and the hand from its text.
            shootsOrCatches = shoots == null ? new NamedValue("", "") : new NamedValue(shoots.getAttributeWithName("Name"), shoots.text);
            htmlBio = node.getTextForChild("HtmlBio");
            // The HTML itself is read above as the element's text, but its BaseUrl attribute needs
            // the element, hence this second lookup of the same child; that lookup is null when
            // the element is absent.
            Node html = node.getChildWithName("HtmlBio");
            htmlBaseUrl = html == null ? "" : html.getAttributeWithName("BaseUrl");
            long_bio = node.getTextForChild("LongBio");
            bio = node.getTextForChild("Bio");
            image_url = node.getTextForChild("ImageUrl");
            hires_img_url = node.getTextForChild("HiResImageUrl");
            fullFeatureImageUrl = node.getTextForChild("FullFeatureImageUrl");
            deepLinkUrl = node.getTextForChild("DeepLinkUrl");
        }

        public boolean hasHiResImgUrl() {
            // True when the high-resolution URL text is non-empty; it relies on the constructor
            // having set hires_img_url to a non-null string.
            return hires_img_url.length() > 0;
        }

        /**
         * Reparses the sent date and writes it with the full month name, the day without padding
         * and the year, so "03/01/1990" gives "March 1, 1990". Both formatters are made anew on
         * every call because SimpleDateFormat keeps mutable state and is not thread-safe.
         * DateFormat.parse(String) reads from the start and ignores trailing characters, so
         * "03/01/1990 extra" still parses.
         */
        private static String writtenOut(String date) {
            try {
                // Locale.US fixes the English month names and the expected digits, whatever the
                // device locale is.
                SimpleDateFormat in = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                // Strict parsing rejects out-of-range parts: a lenient parse would roll
                // "02/30/1990" over to March 2, 1990, but here it throws and the raw text is kept.
                in.setLenient(false);
                return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(in.parse(date));
            } catch (ParseException e) {
                return date;
            }
        }
    }

    /** A label and its value, such as "Shoots" and "Left". */
    public static class NamedValue {
        public final String name;
        public final String value;

        NamedValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    /** One stat of the summary grid, from a GridStats Stat element. */
    public static class GridStat {
        public final String shortName;
        public final String value;

        GridStat(Node node) {
            shortName = node.getAttributeWithName("ShortName");
            value = node.getAttributeWithName("Value");
        }
    }

    /** One of the player's headline stats, from a LeaderStats Stat element. */
    public static class LeaderStat {
        public final String statName;
        public final String statAbbreviation;
        public final String statValueShort;

        LeaderStat(Node node) {
            statName = node.getAttributeWithName("Name");
            statAbbreviation = node.getAttributeWithName("Abbreviation");
            statValueShort = node.getAttributeWithName("ValueShort");
        }
    }

    /**
     * A bar graph of stats, from a Season or Career element. Each bar's height is its value over
     * the graph's Max, or over the largest value when Max is absent.
     */
    public static class BarGraph {

        /** One bar: a label, the value as shown and its height from 0 to 1. */
        public static class Bar {
            public final String name;
            public final String value;
            /**
             * Not final because it can be set only after every bar has been read and the graph's
             * top is known.
             */
            public float fraction;

            Bar(String name, String value) {
                this.name = name;
                this.value = value;
            }
        }

        public final String heading;
        public final ArrayList<Bar> bars = new ArrayList<>();

        /**
         * Works in two passes: the first builds each Bar and gathers its parsed value and the
         * largest value, and the second divides each value by the top. For example, Max="40" with
         * values "20.1" and "45" gives fractions 0.5025 and 1 (45/40, capped). Without Max the top
         * is 45, giving about 0.447 and 1.
         */
        BarGraph(Node node) {
            heading = node.getAttributeWithName("Heading");
            // Parsed values, parallel to bars by index, since a Bar keeps only the value as shown.
            ArrayList<Float> values = new ArrayList<>();
            float max = 0;
            for (Node bar : node.getChildrenWithName("Bar")) {
                bars.add(new Bar(bar.getAttributeWithName("Name"), bar.getAttributeWithName("Value")));
                float value = number(bar.getAttributeWithName("Value"));
                values.add(value);
                max = Math.max(max, value);
            }
            // A missing, unparsable, zero or negative Max reads as 0 through number, and the top
            // then falls back to the largest bar value.
            float top = number(node.getAttributeWithName("Max"));
            if (top <= 0) top = max;
            for (int i = 0; i < bars.size(); i++) {
                // A top of 0, as when every value is 0, gives all fractions 0 instead of dividing
                // by zero; Math.min draws bars above Max at full height.
                bars.get(i).fraction = top > 0 ? Math.min(1f, values.get(i) / top) : 0f;
            }
        }

        /**
         * Parses a value with surrounding whitespace trimmed. A negative result becomes 0, and
         * text that is not a float, including "", also becomes 0, so such a bar draws empty.
         */
        private static float number(String text) {
            try {
                return Math.max(0f, Float.parseFloat(text.trim()));
            } catch (NumberFormatException e) {
                return 0f;
            }
        }
    }

    public String id;
    public boolean hasPlayerMedia;
    public PlayerCard player_card;
    public SocialShareData social;
    public final ArrayList<GridStat> grid_stats = new ArrayList<>();
    public final ArrayList<LeaderStat> leaderStats = new ArrayList<>();
    /**
     * Set only when both the Season and the Career graphs exist; otherwise it stays false and both
     * graph fields stay null.
     */
    public boolean hasGraphs;
    public BarGraph seasonBarGraphData;
    public BarGraph careerBarGraphData;
    /**
     * One entry per RecentGames child, each a separate table, in feed order.
     */
    public final ArrayList<RecentGameStats> recent_game_stats = new ArrayList<>();
    public final ArrayList<PlayerStatSection> stat_sections = new ArrayList<>();
    public final ArrayList<MediaItem> mediaItems = new ArrayList<>();

    public PlayerData(Node node) {
        id = node.getAttributeWithName("Id");
        hasPlayerMedia = node.getBooleanAttributeWithName("HasPlayerMedia");
        Node card = node.getChildWithName("PlayerCard");
        // An absent PlayerCard is read from an empty Node, so player_card is never null and each
        // of its texts takes the value that an absent child gives.
        player_card = new PlayerCard(card == null ? new Node() : card);
        social = new SocialShareData(node.getChildWithName("Social"));

        Node grid = node.getChildWithName("GridStats");
        if (grid != null) {
            for (Node stat : grid.getChildrenWithName("Stat")) {
                grid_stats.add(new GridStat(stat));
            }
        }
        Node leaders = node.getChildWithName("LeaderStats");
        if (leaders != null) {
            for (Node stat : leaders.getChildrenWithName("Stat")) {
                leaderStats.add(new LeaderStat(stat));
            }
        }

        Node graphs = node.getChildWithName("BarGraphs");
        // Both graphs are required: when only one is present, neither is built.
        if (graphs != null && graphs.hasChildWithName("Season") && graphs.hasChildWithName("Career")) {
            hasGraphs = true;
            seasonBarGraphData = new BarGraph(graphs.getChildWithName("Season"));
            careerBarGraphData = new BarGraph(graphs.getChildWithName("Career"));
        }

        // RecentGames and StatSection are repeated direct children of Player rather than wrapped
        // in a container, so every occurrence becomes its own table.
        for (Node games : node.getChildrenWithName("RecentGames")) {
            recent_game_stats.add(new RecentGameStats(games));
        }
        for (Node section : node.getChildrenWithName("StatSection")) {
            stat_sections.add(new PlayerStatSection(section));
        }
        Node media = node.getChildWithName("Media");
        if (media != null) {
            // Only the Item children of the first Media element are read. HasPlayerMedia is read
            // separately and is not checked against this list.
            for (Node item : media.getChildrenWithName("Item")) {
                mediaItems.add(new MediaItem(item));
            }
        }
    }
}
