/*
 * Parses the whole home element in one constructor into final fields. Simple values come from
 * child text, and the state and game date go through readState and readDate with fallbacks. Each
 * optional section is null-checked on its own. Lists are built by the small parsers of this
 * package (HomeAlert, FilterBarTab.fromNode, HeadlineItem.fromNode), and entries that cannot be
 * mapped are skipped. Only the contents of the public ArrayLists can change after construction.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.draft.results.data.HomeDraftData;
import com.belravel.nba.mobile.widget.HomeWidgetData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The home feed (LOADING_PATH_HOME), read by both home screens and the widget:
 * <pre>
 * &lt;Home&gt;
 *     &lt;State&gt;PREVIEW&lt;/State&gt;            (PREVIEW, CURRENT, RECAP, OFFSEASON or DRAFT)
 *     &lt;CurrentGameId&gt;0022600123&lt;/CurrentGameId&gt;
 *     &lt;LeftGameId&gt;0022600110&lt;/LeftGameId&gt;
 *     &lt;RightGameId&gt;0022600123&lt;/RightGameId&gt;
 *     &lt;DefaultTabId&gt;MEDIA&lt;/DefaultTabId&gt;
 *     &lt;Gameday&gt;true&lt;/Gameday&gt;
 *     &lt;GameDate&gt;2026-12-14T19:30:00-05:00&lt;/GameDate&gt;
 *     &lt;GamedayUnavailableText&gt;The app opens on game days.&lt;/GamedayUnavailableText&gt;
 *     &lt;Offseason&gt;&lt;KeyDate Title="Draft Lottery" Date="MAY 12"/&gt;&lt;/Offseason&gt;
 *     &lt;Draft ...&gt;&lt;Pick .../&gt;&lt;/Draft&gt;     (see HomeDraftData)
 *     &lt;Widget&gt;&lt;Item Type="MEDIA" Id="w1"/&gt;&lt;/Widget&gt;   (see HomeWidgetData)
 *     &lt;Alerts&gt;&lt;Alert Id="a17" Title="..." Url="..." OneTime="true"&gt;text&lt;/Alert&gt;&lt;/Alerts&gt;
 *     &lt;Tabs Type="TEXT"&gt;                (ICON or TEXT)
 *         &lt;Tab Id="MEDIA" ListType="MEDIA" Title="NEWS" IconUrl="..." Url="..."/&gt;
 *     &lt;/Tabs&gt;
 *     &lt;Headlines&gt;&lt;Item Id="0022600123" Type="BOXSCORE"/&gt;&lt;/Headlines&gt;
 *     &lt;DMA Url="https://..." AccessToken="..." CurrentGameId="0022600123"&gt;
 *         &lt;FormFactor&gt;PHONE&lt;/FormFactor&gt;
 *     &lt;/DMA&gt;
 * &lt;/Home&gt;
 * </pre>
 * A missing or unknown State reads as OFFSEASON, a missing id as "", a missing or unreadable
 * GameDate as null, and a feed without DMA element leaves {@link #dmaNode} null, one without
 * Widget element {@link #widgetData}. Without a Draft
 * element {@link #draftData} is null; missing Alerts, Offseason or Tabs give empty lists, and a
 * missing or unknown Tabs Type reads as ICON. Tabs of an unknown ListType are left out.
 */
public class HomeData {

    /** What the headline shows: games around today, a live game, the off season or the draft. */
    public enum HomeState {
        /**
         * Matched by name, so renaming a constant changes which State text selects it.
         */
        PREVIEW, CURRENT, RECAP, OFFSEASON, DRAFT
    }

    /** The kinds of list a home tab shows. */
    public enum ListType {
        /**
         * The names serve as tab ids through getId and as the ListType values FilterBarTab
         * accepts, so renaming one changes both.
         */
        MEDIA, SCHEDULE, SCORES, HIGHLIGHTS, TEAM, SUBMENU;

        /** The tab id under which the list of this kind is kept: the kind's name. */
        public static String getId(ListType type) {
            return type.name();
        }
    }

    /** Where and for which game the viewer's market (DMA) is looked up. */
    public static class DMANode {
        public final String url;
        public final String accessToken;
        public final String currentGameId;
        public final ArrayList<String> formFactors = new ArrayList<>();

        DMANode(Node node) {
            url = node.getAttributeWithName("Url");
            accessToken = node.getAttributeWithName("AccessToken");
            currentGameId = node.getAttributeWithName("CurrentGameId");
            for (Node formFactor : node.getChildrenWithName("FormFactor")) {
                // Each FormFactor's text is added as is, untrimmed and in feed order.
                formFactors.add(formFactor.text);
            }
        }
    }

    public final HomeState state;
    public final String currentGameId;
    public final String leftGameId;
    public final String rightGameId;
    public final String defaultTabId;
    public final boolean isGameday;
    public final Date gameDate;
    public final String gamedayUnavailableText;
    public final boolean hasOffseasonDates;
    public final ArrayList<HeadlineItem> headlineItems = new ArrayList<>();
    public final DMANode dmaNode;
    public final ArrayList<KeyDate> offseasonData = new ArrayList<>();
    public final HomeDraftData draftData;
    public final HomeWidgetData widgetData;
    public final ArrayList<HomeAlert> alerts = new ArrayList<>();
    public final ArrayList<FilterBarTab> tabs = new ArrayList<>();
    public final FilterBarTabType tabType;

    public HomeData(Node node) {
        state = readState(node.getTextForChild("State"));
        currentGameId = node.getTextForChild("CurrentGameId");
        leftGameId = node.getTextForChild("LeftGameId");
        rightGameId = node.getTextForChild("RightGameId");
        defaultTabId = node.getTextForChild("DefaultTabId");
        isGameday = node.getBooleanChildWithName("Gameday");
        // Read independently of isGameday; nothing here makes the two agree.
        gameDate = readDate(node.getTextForChild("GameDate"));
        gamedayUnavailableText = node.getTextForChild("GamedayUnavailableText");

        Node offseason = node.getChildWithName("Offseason");
        // False both without an Offseason element and with one that has no KeyDate child.
        hasOffseasonDates = offseason != null && offseason.hasChildWithName("KeyDate");
        if (offseason != null) {
            for (Node keyDate : offseason.getChildrenWithName("KeyDate")) {
                offseasonData.add(new KeyDate(keyDate));
            }
        }

        Node draft = node.getChildWithName("Draft");
        draftData = draft != null ? new HomeDraftData(draft) : null;

        Node widget = node.getChildWithName("Widget");
        widgetData = widget != null ? new HomeWidgetData(widget) : null;

        Node alertList = node.getChildWithName("Alerts");
        if (alertList != null) {
            for (Node alert : alertList.getChildrenWithName("Alert")) {
                alerts.add(new HomeAlert(alert));
            }
        }

        Node tabList = node.getChildWithName("Tabs");
        // A Type of " text " also gives TEXT, as it is trimmed and compared ignoring case.
        tabType = tabList != null && "TEXT".equalsIgnoreCase(tabList.getAttributeWithName("Type").trim())
                ? FilterBarTabType.TEXT : FilterBarTabType.ICON;
        if (tabList != null) {
            for (Node child : tabList.getChildrenWithName("Tab")) {
                // Uses the same FilterBarTab.fromNode as FilterBarConfigData, so feed tabs and
                // config tabs are read by one rule.
                FilterBarTab tab = FilterBarTab.fromNode(child);
                if (tab != null) tabs.add(tab);
            }
        }

        Node headlines = node.getChildWithName("Headlines");
        if (headlines != null) {
            for (Node child : headlines.getChildrenWithName("Item")) {
                // Items whose Type is not a HeadlineItemType come back null and are skipped, so
                // headlineItems can be empty even when Headlines has Items.
                HeadlineItem item = HeadlineItem.fromNode(child);
                if (item != null) headlineItems.add(item);
            }
        }

        Node dma = node.getChildWithName("DMA");
        dmaNode = dma != null ? new DMANode(dma) : null;
    }

    private static HomeState readState(String text) {
        try {
            // Trimmed and upper-cased with Locale.US, so " recap " gives RECAP whatever the device
            // locale; empty text also makes valueOf throw and falls to the default.
            return HomeState.valueOf(text.trim().toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return HomeState.OFFSEASON;
        }
    }

    /** ISO 8601 with an offset, such as 2026-12-14T19:30:00-05:00 or 2026-12-15T00:30:00Z. */
    private static Date readDate(String text) {
        if (text.trim().isEmpty()) return null;
        try {
            // A new formatter on each call means no SimpleDateFormat, which is not thread-safe, is
            // shared between parses. XXX reads both -05:00 and Z, and the result is an instant, so
            // both examples above give the same Date. A date with no time, such as 2026-12-14,
            // throws ParseException and gives null.
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
