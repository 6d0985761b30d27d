/*
 * Holds the raw attribute strings of one Style element, the looks that Page and Button refer to
 * through their StyleId values. Nothing is parsed or checked here: colours stay text, and the
 * caller converts them when it paints a page or a button.
 */
package com.belravel.common.android.onboarding.modern;

import com.belravel.common.android.xml.Node;

/**
 * A look of the modern onboarding, for a page or a button, from a Style element:
 * {@code <Style Id="" GradientColor="#.." BackgroundColor="#.." BorderColor="#.." TextColor="#.."
 * ButtonType="BAR"/>}. Colours are as Color.parseColor reads them; "" for none.
 */
public class Style {

    private final String id;
    private final String gradientColor;
    private final String backgroundColor;
    private final String borderColor;
    private final String textColor;
    private final String buttonType;

    /**
     * Every attribute is read once here and the object never changes afterwards, so one Style can
     * serve several pages and buttons.
     */
    public Style(Node node) {
        id = node.getAttributeWithName("Id");
        gradientColor = node.getAttributeWithName("GradientColor");
        backgroundColor = node.getAttributeWithName("BackgroundColor");
        borderColor = node.getAttributeWithName("BorderColor");
        textColor = node.getAttributeWithName("TextColor");
        buttonType = node.getAttributeWithName("ButtonType");
    }

    public String getId() {
        return id;
    }

    /** The colour a page fades from, at its bottom. */
    public String getGradientColor() {
        return gradientColor;
    }

    /** A button's fill. */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    /** A button's border. */
    public String getBorderColor() {
        return borderColor;
    }

    /** The colour of a page's text or a button's text. */
    public String getTextColor() {
        return textColor;
    }

    /** "BAR" for a full-width square button; anything else for a rounded one. */
    public String getButtonType() {
        return buttonType;
    }
}
