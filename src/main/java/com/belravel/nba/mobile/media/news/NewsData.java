/*
 * Parses the root node of a story feed into public fields, once, in the constructor, so the object
 * can be passed by serialization between screens. Texts are copied from child elements, the
 * neighbouring stories become MediaItems, and the Date attribute is parsed as ISO 8601 into three
 * display strings. As ShareData it gives the header image and the social block to sharing code.
 */
package com.belravel.nba.mobile.media.news;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.ShareData;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.util.DateFormatter;
import com.belravel.common.android.xml.Node;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One news story or game blog entry, read from the root element of its feed:
 * <pre>
 * &lt;News Id="..." Date="2024-01-05T19:30:00Z"&gt;
 *   &lt;Headline&gt;...&lt;/Headline&gt;
 *   &lt;Subtitle&gt;...&lt;/Subtitle&gt;
 *   &lt;Author&gt;...&lt;/Author&gt;
 *   &lt;AuthorImage&gt;URL of the author's picture&lt;/AuthorImage&gt;
 *   &lt;ReadTime&gt;4 min read&lt;/ReadTime&gt;
 *   &lt;Story&gt;the text, for screens showing it as text&lt;/Story&gt;
 *   &lt;StoryHtml&gt;the page, for screens showing it in a web view&lt;/StoryHtml&gt;
 *   &lt;BaseUrl&gt;base URL of the page's relative links&lt;/BaseUrl&gt;
 *   &lt;StoryUrl&gt;the story on the web&lt;/StoryUrl&gt;
 *   &lt;Image&gt;header image URL&lt;/Image&gt;
 *   &lt;Disclaimer&gt;...&lt;/Disclaimer&gt;
 *   &lt;Social Shareable="true"&gt;...&lt;/Social&gt;
 *   &lt;PrevMedia Id="..." Date="..."&gt;&lt;Title&gt;...&lt;/Title&gt;&lt;/PrevMedia&gt;
 *   &lt;NextMedia Id="..." Date="..."&gt;&lt;Title&gt;...&lt;/Title&gt;&lt;/NextMedia&gt;
 * &lt;/News&gt;
 * </pre>
 * Absent texts read as "" (so is the date when there is none); prevMedia and nextMedia, the
 * stories before and after this one, are null when absent.
 */
public class NewsData implements Serializable, ShareData {

    /**
     * With a fixed UID, instances written before a field was added still deserialize, and the new
     * field reads as its default; removing or retyping a field can still break them.
     */
    private static final long serialVersionUID = 1L;

    public String id;
    public String headline;
    public String subtitles;
    public String author;
    public String authorImageUrl;
    public String readTime;
    public String story;
    /** The page as sent; screens prepend their own head before showing it. */
    public String storyHtml;
    public String baseUrl;
    public String storyUrl;
    public String imageUrl;
    public String disclaimer;

    /** The day, e.g. "Fri, Jan 5", in the device's time zone. */
    public String date = "";
    /** The time of day, e.g. "7:30 PM", in the device's time zone. */
    public String time = "";
    /** The full date, e.g. "January 5, 2024", for titles. */
    public String date_formatted = "";

    public SocialShareData social;
    public MediaItem prevMedia;
    public MediaItem nextMedia;

    public NewsData(Node node) {
        id = node.getAttributeWithName("Id");
        headline = node.getTextForChild("Headline");
        subtitles = node.getTextForChild("Subtitle");
        author = node.getTextForChild("Author");
        authorImageUrl = node.getTextForChild("AuthorImage");
        readTime = node.getTextForChild("ReadTime");
        story = node.getTextForChild("Story");
        storyHtml = node.getTextForChild("StoryHtml");
        baseUrl = node.getTextForChild("BaseUrl");
        storyUrl = node.getTextForChild("StoryUrl");
        imageUrl = node.getTextForChild("Image");
        disclaimer = node.getTextForChild("Disclaimer");
        // Built whatever getChildWithName returns, so social is never null after construction and
        // getSocial never returns null.
        social = new SocialShareData(node.getChildWithName("Social"));

        // prevMedia and nextMedia are null when their elements are absent, so callers have to
        // check them before use.
        Node prev = node.getChildWithName("PrevMedia");
        prevMedia = prev == null ? null : new MediaItem(prev);
        Node next = node.getChildWithName("NextMedia");
        nextMedia = next == null ? null : new MediaItem(next);

        // The three date strings are set in one block, so if parsing throws, none of them is
        // assigned and all keep "". They are either all filled or all empty.
        try {
            Date when = DateFormatter.parseIso8601(node.getAttributeWithName("Date"));
            date = DateFormatter.formatDate(when, true);
            time = DateFormatter.formatTime(when, true);
            // Locale.US keeps the month names in English on any device. The formatter uses the
            // device's default time zone, so 2024-01-05T02:00:00Z reads "January 4, 2024" on a
            // device five hours west of UTC.
            date_formatted = new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(when);
        } catch (ParseException e) {
            // undated: the date texts stay ""
        }
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public SocialShareData getSocial() {
        return social;
    }
}
