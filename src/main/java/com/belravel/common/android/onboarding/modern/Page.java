/*
 * Turns a Page element and its Button children into objects that never change and can cross to a
 * fragment in a Parcel. The node constructors read attributes, collapse empty links and empty
 * lists to null, and parse each Actions attribute into PageActionType values. The Parcel
 * constructors read fields back in exactly the order writeToParcel wrote them. Actions travel
 * through the Parcel as one comma-joined string of enum names and are parsed again with the same
 * listFromString used for the XML, so both routes give the same list.
 */
package com.belravel.common.android.onboarding.modern;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravel.common.android.onboarding.OnboardingPage;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * A page of the modern onboarding, from a Page element:
 * <pre>
 * &lt;Page Id="" StyleId="" NextPageId="" Title="" Actions="PUSH,LOCATION"&gt;
 *     &lt;Description&gt;HTML&lt;/Description&gt;
 *     &lt;Button Id="" Text="" TargetPageId="" StyleId="" Actions=""/&gt; (up to three)
 * &lt;/Page&gt;
 * </pre>
 * Actions (see {@link OnboardingPage.PageActionType}) run when the page opens, or when its button
 * is tapped; a page or button without a next page ends the onboarding. It travels to its fragment
 * as a Parcelable.
 */
public class Page implements Parcelable {

    /** A button of a page: its text, its style, where it leads and what it asks for. */
    public static class Button implements Parcelable {
        private final String id;
        private final String text;
        private final String targetPageId;
        private final String styleId;
        /**
         * Null rather than empty when the Actions attribute names nothing, so callers only test
         * for null.
         */
        private final ArrayList<OnboardingPage.PageActionType> actions;

        Button(Node node) {
            id = node.getAttributeWithName("Id");
            text = node.getAttributeWithName("Text");
            // Only the target is collapsed to null; id, text and style keep an empty string when
            // the attribute is empty.
            targetPageId = orNull(node.getAttributeWithName("TargetPageId"));
            styleId = node.getAttributeWithName("StyleId");
            actions = actionsOf(node);
        }

        /**
         * Reads id, text, target, style and then the actions string, the order writeToParcel below
         * writes them; changing one order without the other shifts every later field.
         */
        Button(Parcel in) {
            id = in.readString();
            text = in.readString();
            targetPageId = in.readString();
            styleId = in.readString();
            actions = readActions(in);
        }

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        /** The page the button leads to; null ends the onboarding. */
        public String getTargetPageId() {
            return targetPageId;
        }

        public String getStyleId() {
            return styleId;
        }

        /** The settings the button asks for; null for none. */
        public ArrayList<OnboardingPage.PageActionType> getActions() {
            return actions;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(text);
            dest.writeString(targetPageId);
            dest.writeString(styleId);
            writeActions(dest, actions);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Button> CREATOR = new Creator<Button>() {
            @Override
            public Button createFromParcel(Parcel in) {
                return new Button(in);
            }

            @Override
            public Button[] newArray(int size) {
                return new Button[size];
            }
        };
    }

    private final String id;
    private final String styleId;
    private final String nextPageId;
    private final String title;
    private final String descriptionHtml;
    private final ArrayList<OnboardingPage.PageActionType> actions;
    private final ArrayList<Button> buttons;

    public Page(Node node) {
        id = node.getAttributeWithName("Id");
        styleId = node.getAttributeWithName("StyleId");
        nextPageId = orNull(node.getAttributeWithName("NextPageId"));
        title = node.getAttributeWithName("Title");
        // Checking for the child first gives a page without a Description element null, the
        // documented no-text value.
        descriptionHtml = node.hasChildWithName("Description") ? node.getTextForChild("Description") : null;
        actions = actionsOf(node);
        ArrayList<Button> list = new ArrayList<>();
        // Buttons keep the order of their elements, which is the order getButtons returns.
        for (Node button : node.getChildrenWithName("Button")) {
            list.add(new Button(button));
        }
        // No Button children leaves null; writeTypedList and createTypedArrayList carry a null
        // list through the Parcel as null, so a buttonless page reads back the same.
        buttons = list.isEmpty() ? null : list;
    }

    /**
     * Mirrors writeToParcel field by field: the five strings, then the actions string, then the
     * typed button list.
     */
    private Page(Parcel in) {
        id = in.readString();
        styleId = in.readString();
        nextPageId = in.readString();
        title = in.readString();
        descriptionHtml = in.readString();
        actions = readActions(in);
        buttons = in.createTypedArrayList(Button.CREATOR);
    }

    public String getId() {
        return id;
    }

    public String getStyleId() {
        return styleId;
    }

    /** The page after this one when it is skipped or its actions are done; null for the last. */
    public String getNextPageId() {
        return nextPageId;
    }

    public String getTitle() {
        return title;
    }

    /** The page's text as HTML; null for none. */
    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    /** The settings the page asks for as it opens; null for none. */
    public ArrayList<OnboardingPage.PageActionType> getActions() {
        return actions;
    }

    /** The page's buttons, in order; null for none. */
    public ArrayList<Button> getButtons() {
        return buttons;
    }

    /** Whether the page or one of its buttons asks for this setting. */
    boolean asksFor(OnboardingPage.PageActionType type) {
        // Page actions are checked before the buttons' actions, and the first match returns; a
        // null list at either level counts as asking for nothing.
        if (actions != null && actions.contains(type)) {
            return true;
        }
        if (buttons != null) {
            for (Button button : buttons) {
                // Reads the button's private field directly, which the enclosing class may do; it
                // is the same list getActions returns.
                if (button.actions != null && button.actions.contains(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(styleId);
        dest.writeString(nextPageId);
        dest.writeString(title);
        dest.writeString(descriptionHtml);
        writeActions(dest, actions);
        dest.writeTypedList(buttons);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Page> CREATOR = new Creator<Page>() {
        @Override
        public Page createFromParcel(Parcel in) {
            return new Page(in);
        }

        @Override
        public Page[] newArray(int size) {
            return new Page[size];
        }
    };

    /**
     * Maps an empty attribute to null; it is used only for the two page links, so an empty
     * NextPageId or TargetPageId means the onboarding ends there.
     */
    private static String orNull(String value) {
        return value.isEmpty() ? null : value;
    }

    /**
     * Parses the node's Actions attribute with listFromString and turns an empty result into null,
     * so a page or button has either a non-empty list or none.
     */
    private static ArrayList<OnboardingPage.PageActionType> actionsOf(Node node) {
        ArrayList<OnboardingPage.PageActionType> list =
                OnboardingPage.PageActionType.listFromString(node.getAttributeWithName("Actions"));
        return list.isEmpty() ? null : list;
    }

    /**
     * A null list is written as a null string, which readActions turns back into null; any other
     * list becomes its enum names joined by commas, e.g. [PUSH, LOCATION] as "PUSH,LOCATION", the
     * same form the XML attribute uses.
     */
    private static void writeActions(Parcel dest, ArrayList<OnboardingPage.PageActionType> actions) {
        if (actions == null) {
            dest.writeString(null);
            return;
        }
        StringBuilder names = new StringBuilder();
        for (OnboardingPage.PageActionType type : actions) {
            // The comma goes before every name but the first, so no separator is left at either
            // end.
            names.append(names.length() == 0 ? "" : ",").append(type.name());
        }
        dest.writeString(names.toString());
    }

    /**
     * Must be called at the same point in the read order as writeActions in the write order; a
     * null string gives a null list without calling the parser.
     */
    private static ArrayList<OnboardingPage.PageActionType> readActions(Parcel in) {
        String names = in.readString();
        return names == null ? null : OnboardingPage.PageActionType.listFromString(names);
    }
}
