/*
 * Holds one legacy onboarding page as immutable fields read from its Page element. It also defines
 * the setting types that pages ask for and the action interface run for a page's button.
 * PageActionType turns feed strings into types leniently, so an unknown or empty Type gives null
 * and the page is treated as informational rather than failing.
 */
package com.belravel.common.android.onboarding;

import android.app.Activity;
import android.text.TextUtils;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One page of the legacy onboarding, read from a Page element of the "onboarding" config:
 * {@code <Page Id="" Type="PUSH|LOCATION|GIMBAL" Title="" ImageUrl="" ButtonText="">text</Page>}.
 * A page without a Type only informs; one with a Type asks the user for that setting.
 */
public class OnboardingPage {

    /** The setting a page (or, in the modern onboarding, a page's action) asks the user for. */
    public enum PageActionType {
        PUSH,
        LOCATION,
        GIMBAL;

        /** The type named by the string, in any letter case; null for none or an unknown one. */
        public static PageActionType fromString(String name) {
            if (TextUtils.isEmpty(name)) {
                return null;
            }
            try {
                return valueOf(name.trim().toUpperCase(Locale.US));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        /** The types named in a comma-separated list; unknown names are left out. */
        public static ArrayList<PageActionType> listFromString(String names) {
            ArrayList<PageActionType> types = new ArrayList<>();
            if (!TextUtils.isEmpty(names)) {
                // Each piece goes through fromString, which trims it and turns empty or unknown
                // pieces into null. Example: " push, gimbal,,foo" gives PUSH and GIMBAL.
                for (String name : names.split(",")) {
                    PageActionType type = fromString(name);
                    if (type != null) {
                        types.add(type);
                    }
                }
            }
            return types;
        }
    }

    /** What a page's button does for its type, on the screen showing the page. */
    public interface PageAction {
        void perform(Activity activity);
    }

    private final String id;
    private final PageActionType type;
    private final String title;
    private final String text;
    private final String imageUrl;
    private final String buttonText;

    /** Reads a Page element; a relative ImageUrl is taken from the config server's base URL. */
    public OnboardingPage(Node node, String configBaseUrl) {
        id = node.getAttributeWithName("Id");
        type = PageActionType.fromString(node.getAttributeWithName("Type"));
        title = node.getAttributeWithName("Title");
        // Missing text becomes "", and whitespace around the text from the XML layout is dropped.
        text = node.text == null ? "" : node.text.trim();
        String image = node.getAttributeWithName("ImageUrl");
        // The base is joined only to a non-empty value without :// and only when a base is given.
        // Joining is plain concatenation, so the base needs its own trailing slash. Example: a
        // base ending in config/ and ImageUrl p1.png give that base followed by p1.png.
        imageUrl = image.isEmpty() || image.contains("://") || configBaseUrl == null ? image : configBaseUrl + image;
        buttonText = node.getAttributeWithName("ButtonText");
    }

    public String getId() {
        return id;
    }

    /** The setting this page asks for, or null for a page that only informs. */
    public PageActionType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /** The page's image, "" for none. */
    public String getImageUrl() {
        return imageUrl;
    }

    /** The text of the page's button, "" to use the screen's own. */
    public String getButtonText() {
        return buttonText;
    }
}
