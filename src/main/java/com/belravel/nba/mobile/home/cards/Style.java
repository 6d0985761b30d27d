/*
 * Parses the flags, URLs and margin of a Style element once and keeps the element. Each colour
 * getter reads its attribute only when asked and resolves it against the Context it is given,
 * pairing one attribute with one colour resource through color(). ShadowCard and CardsListResponse
 * build these; a card takes its list's instance only when it has no Style at all.
 */
package com.belravel.nba.mobile.home.cards;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.xml.Node;
import com.brooklynnets.android.R;

import java.io.Serializable;

/**
 * The look of a cards list or of one card, from a Style element:
 * <pre>
 * &lt;Style ShowTitlebar="true" TitlebarBackgroundColor="#000000" TitlebarTextColor="#FFFFFF"
 *   BackgroundColor="#EEEEEE" CardBGColor="#FFFFFF" CardBorderColor="#DDDDDD"
 *   CardPrimaryTextColor=".." CardSecondaryTextColor=".." CardTertiaryTextColor=".."
 *   CardPrimaryTintColor=".." CardSecondaryTintColor=".." CardTertiaryTintColor=".."
 *   CardPrimaryTintTextColor=".." CardSecondaryTintTextColor=".." CardTertiaryTintTextColor=".."
 *   HeaderImageUrl="" BackgroundImageUrl="" SponsorLogoUrl="" CardImage="" ImageMaskEnabled="false"
 *   CardHorizontalMargin="10"&gt;
 *   &lt;Titlebar&gt;...&lt;/Titlebar&gt;
 * &lt;/Style&gt;
 * </pre>
 * Colours are as Color.parseColor reads them; a missing or unreadable one is the app's cards
 * colour of that name (values/cards_colors.xml). Missing URLs read as "".
 */
public class Style implements Serializable {

    /** The space left and right of each card. */
    public static class Margin implements Serializable {
        /**
         * A value in dp; it is not converted to pixels here.
         */
        public final int marginInDp;

        Margin(int marginInDp) {
            this.marginInDp = marginInDp;
        }
    }

    private final Node node;
    public final boolean showTitlebar;
    public final String headerImageUrl;
    public final String backgroundImageUrl;
    public final String sponsorLogoUrl;
    public final String cardImage;
    public final boolean imageMaskEnabled;
    public final Margin cardHorizontalMargin;

    /** @param node the Style element, or null for the app's own look */
    public Style(Node node) {
        // An empty Style element stands in for null, so every read below takes its fallback: the
        // title bar is shown, the margin is 10 and colours come from resources.
        this.node = node == null ? new Node("Style") : node;
        // Only the word false, in any case and with spaces trimmed, hides the title bar; a missing
        // attribute, "no" or "0" leaves it shown.
        showTitlebar = !"false".equalsIgnoreCase(this.node.getAttributeWithName("ShowTitlebar").trim());
        headerImageUrl = this.node.getAttributeWithName("HeaderImageUrl");
        backgroundImageUrl = this.node.getAttributeWithName("BackgroundImageUrl");
        sponsorLogoUrl = this.node.getAttributeWithName("SponsorLogoUrl");
        cardImage = this.node.getAttributeWithName("CardImage");
        imageMaskEnabled = this.node.getBooleanAttributeWithName("ImageMaskEnabled");
        // 10 dp when the attribute is missing.
        cardHorizontalMargin = new Margin(this.node.getIntAttributeWithName("CardHorizontalMargin", 10));
    }

    /** The Titlebar element of the style, or null. */
    Node getTitlebarNode() {
        return node.getChildWithName("Titlebar");
    }

    /**
     * Trims the attribute, tries Color.parseColor and falls back to the resource colour. For
     * example " #336699 " parses, while "#12345" or "navy-ish" throws IllegalArgumentException and
     * gives the resource colour.
     */
    private int color(Context context, String attribute, int defaultColor) {
        String value = node.getAttributeWithName(attribute).trim();
        // Needed before parseColor, which reads the first character: an empty string would throw
        // StringIndexOutOfBoundsException, which the catch below does not handle.
        if (!TextUtils.isEmpty(value)) {
            try {
                return Color.parseColor(value);
            } catch (IllegalArgumentException e) {
                // fall through to the app's colour
            }
        }
        // ContextCompat.getColor resolves the resource against the given Context, so the fallback
        // follows that Context's configuration, such as night mode resources.
        return ContextCompat.getColor(context, defaultColor);
    }

    /**
     * Like every getter here it resolves afresh on each call; nothing is cached, and the Style
     * holds no Context.
     */
    public int getTitlebarBackgroundColor(Context context) {
        return color(context, "TitlebarBackgroundColor", R.color.cards_titlebar_background);
    }

    public int getTitlebarTextColor(Context context) {
        return color(context, "TitlebarTextColor", R.color.cards_titlebar_text);
    }

    public int getBackgroundColor(Context context) {
        return color(context, "BackgroundColor", R.color.cards_background);
    }

    public int getCardBGColor(Context context) {
        return color(context, "CardBGColor", R.color.cards_card_bg);
    }

    public int getCardBorderColor(Context context) {
        return color(context, "CardBorderColor", R.color.cards_card_border);
    }

    public int getCardPrimaryTextColor(Context context) {
        return color(context, "CardPrimaryTextColor", R.color.cards_primary_text);
    }

    public int getCardSecondaryTextColor(Context context) {
        return color(context, "CardSecondaryTextColor", R.color.cards_secondary_text);
    }

    public int getCardTertiaryTextColor(Context context) {
        return color(context, "CardTertiaryTextColor", R.color.cards_tertiary_text);
    }

    public int getCardPrimaryTintColor(Context context) {
        return color(context, "CardPrimaryTintColor", R.color.cards_primary_tint);
    }

    public int getCardSecondaryTintColor(Context context) {
        return color(context, "CardSecondaryTintColor", R.color.cards_secondary_tint);
    }

    public int getCardTertiaryTintColor(Context context) {
        return color(context, "CardTertiaryTintColor", R.color.cards_tertiary_tint);
    }

    public int getCardPrimaryTintTextColor(Context context) {
        return color(context, "CardPrimaryTintTextColor", R.color.cards_primary_tint_text);
    }

    public int getCardSecondaryTintTextColor(Context context) {
        return color(context, "CardSecondaryTintTextColor", R.color.cards_secondary_tint_text);
    }

    public int getCardTertiaryTintTextColor(Context context) {
        return color(context, "CardTertiaryTintTextColor", R.color.cards_tertiary_tint_text);
    }
}
