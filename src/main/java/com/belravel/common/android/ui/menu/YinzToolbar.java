/*
 * Builds a Toolbar with three slots added in code when the bar is constructed: a horizontal left
 * row at the start, a centre frame, and a right row at the end, each placed by the gravity in its
 * Toolbar.LayoutParams. Callers fill the slots through the set and add methods, which either clear
 * a slot first or append to it, and which first take a view off any old parent so it can be added
 * again. Icon and centre title colours come from getTintColor. hideChildrenFromIndex and
 * showAllLeftViews share hiddenChildren and must be called in that order to restore what was
 * hidden.
 */
package com.belravel.common.android.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.belravel.common.android.ui.IconButton;

import java.util.ArrayList;

/**
 * The app's title bar: a Toolbar (so it can be the support action bar, with its title and
 * navigation button) holding three slots of its own, a left row, a centre frame and a right row.
 * The slots are built in code, so the bar works from any layout that declares it.
 * <p>
 * The resource ids come from the app's config; a slot whose id is 0 is still built, without an id.
 */
public class YinzToolbar extends Toolbar {

    /** Id given to the left row. */
    public static int RESOURCE_ID_VIEW_LEFT;
    /** Id given to the centre frame. */
    public static int RESOURCE_ID_VIEW_CENTER;
    /** Layout inflated for the right row (a horizontal LinearLayout). */
    public static int RESOURCE_ID_VIEW_RIGHT;
    /** Layout of a text button, and the layout of an icon button with the icon's id inside it. */
    public static int RESOURCE_LAYOUT_BUTTON_TEXT;
    /**
     * Tinted icon button layout and the id of the ImageView inside it that takes the tint; the
     * layout's root must be an IconButton, or the cast in addIconButton throws.
     */
    public static int RESOURCE_LAYOUT_BUTTON_ICON;
    public static int RESOURCE_ID_BUTTON_ICON;
    /** The same for an icon button whose icon keeps its own colours. */
    public static int RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON;
    public static int RESOURCE_ID_BUTTON_UNTINTED_ICON;
    /** Colour that tinted icons are drawn in. */
    public static int RESOURCE_ID_TITLEBAR_ICON_TINT;

    /**
     * Slots created in buildSlots and never null after construction; rightFrame is public so
     * callers can reach that row directly.
     */
    LinearLayout leftFrame;
    FrameLayout centerFrame;
    public LinearLayout rightFrame;

    /**
     * Children that hideChildrenFromIndex set to GONE, kept so showAllLeftViews restores exactly
     * those and not views that were hidden already.
     */
    private final ArrayList<View> hiddenChildren = new ArrayList<View>();

    public YinzToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Slots are built in the constructor, so the static resource ids must be set before the
        // bar is inflated; ids set later do not apply to a bar that already exists.
        buildSlots();
    }

    private void buildSlots() {
        leftFrame = new LinearLayout(getContext());
        leftFrame.setOrientation(LinearLayout.HORIZONTAL);
        leftFrame.setGravity(Gravity.CENTER_VERTICAL);
        // A zero id is skipped, so the row keeps the default View.NO_ID instead of getting id 0.
        if (RESOURCE_ID_VIEW_LEFT != 0) leftFrame.setId(RESOURCE_ID_VIEW_LEFT);
        // Full height lets the row's vertical centre gravity line its children up with the bar;
        // Toolbar places this child at the start from the gravity given here.
        addView(leftFrame, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START));

        centerFrame = new FrameLayout(getContext());
        if (RESOURCE_ID_VIEW_CENTER != 0) centerFrame.setId(RESOURCE_ID_VIEW_CENTER);
        addView(centerFrame, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // With attachToRoot false, inflate returns the layout's root without adding it, so the
        // single addView below is what attaches it.
        View right = RESOURCE_ID_VIEW_RIGHT != 0
                ? LayoutInflater.from(getContext()).inflate(RESOURCE_ID_VIEW_RIGHT, this, false) : null;
        // If no layout is configured, or its root is not a LinearLayout, a plain LinearLayout
        // without an id is used instead.
        rightFrame = right instanceof LinearLayout ? (LinearLayout) right : new LinearLayout(getContext());
        // Orientation and gravity are forced whatever the layout declares, so buttons always line
        // up against the end edge.
        rightFrame.setOrientation(LinearLayout.HORIZONTAL);
        rightFrame.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        addView(rightFrame, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /** Shows a plain text title in the centre, replacing whatever was there. */
    public TextView setCenterTitle(String title) {
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER);
        // The title takes the tint colour so it matches the icons; 18 is in sp, the unit
        // setTextSize(float) uses.
        text.setTextColor(getTintColor());
        text.setTextSize(18);
        setCenterView(text);
        return text;
    }

    /** Puts this view alone in the centre frame. */
    public void setCenterView(View view) {
        // Clearing comes before detach: if the view was already the centre child, removeAllViews
        // has taken it off and detach does nothing.
        centerFrame.removeAllViews();
        detach(view);
        centerFrame.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Puts this view alone in the left row. */
    public void setLeftView(View view) {
        leftFrame.removeAllViews();
        addToRow(leftFrame, view, false);
    }

    /** Puts this view alone in the right row. */
    public void setRightView(View view) {
        rightFrame.removeAllViews();
        addToRow(rightFrame, view, false);
    }

    /** Adds a view after those already in the left row; tinted tints it if it is an image. */
    public void setAdditionalLeftView(View view, boolean tinted) {
        addToRow(leftFrame, view, tinted);
    }

    /** Takes the view off the bar, also when it was added to one of the bar's rows. */
    @Override
    public void removeView(View view) {
        // Only a ViewGroup parent counts; a null view, or one whose parent is not one of the three
        // slots, falls through to Toolbar's own removeView.
        ViewGroup parent = view != null && view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
        if (parent != null && (parent == leftFrame || parent == centerFrame || parent == rightFrame)) {
            parent.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    public void setAdditionalRightView(Context context, View view) {
        setAdditionalRightView(context, view, false);
    }

    /** Adds a view after those already in the right row; tinted tints it if it is an image. */
    public void setAdditionalRightView(Context context, View view, boolean tinted) {
        addToRow(rightFrame, view, tinted);
    }

    /**
     * Replaces the right row with one tinted icon button. The version is the caller's icon set
     * version; this bar has a single set.
     */
    public IconButton setRightIconButton(int iconResourceId, OnClickListener listener, int version) {
        rightFrame.removeAllViews();
        return addIconButton(rightFrame, iconResourceId, listener, true);
    }

    /** Replaces the left row with one tinted icon button. */
    public IconButton setLeftIconButton(int iconResourceId, OnClickListener listener, int version) {
        leftFrame.removeAllViews();
        return addIconButton(leftFrame, iconResourceId, listener, true);
    }

    public IconButton setAdditionalRightIconButton(Context context, int iconResourceId, OnClickListener listener, int version) {
        return setAdditionalRightIconButton(context, iconResourceId, listener, version, true);
    }

    /** Adds an icon button after those already in the right row, tinted or in its own colours. */
    public IconButton setAdditionalRightIconButton(Context context, int iconResourceId, OnClickListener listener, int version, boolean tinted) {
        return addIconButton(rightFrame, iconResourceId, listener, tinted);
    }

    /**
     * Replaces the right row with a text button inflated from layoutId, its text set on the view
     * textId; returns the button.
     */
    public View setRightTextButton(String text, int layoutId, int textId, OnClickListener listener, int version) {
        // Inflated against rightFrame only to get its layout params; the row is cleared after
        // inflating, and when textId is not found the label keeps the layout's own text.
        View button = LayoutInflater.from(getContext()).inflate(layoutId, rightFrame, false);
        TextView label = button.findViewById(textId);
        if (label != null) label.setText(text);
        button.setOnClickListener(listener);
        rightFrame.removeAllViews();
        rightFrame.addView(button);
        return button;
    }

    /** Hides every child of the bar from this index on, until showAllLeftViews. */
    public void hideChildrenFromIndex(int index) {
        // The index counts all of the bar's children, the three slots and any views Toolbar added
        // itself. Example: with children 0 to 3 and index 2, children 2 and 3 are hidden if
        // visible.
        for (int i = index; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only visible children are recorded; an INVISIBLE or already GONE child is left as it
            // is and is not shown again by showAllLeftViews.
            if (child.getVisibility() == VISIBLE) {
                child.setVisibility(GONE);
                hiddenChildren.add(child);
            }
        }
    }

    /** Shows again what hideChildrenFromIndex hid. */
    public void showAllLeftViews() {
        for (View child : hiddenChildren) {
            child.setVisibility(VISIBLE);
        }
        // Clearing lets a later hide-then-show round start empty and drops the references to the
        // views.
        hiddenChildren.clear();
    }

    /** The colour tinted icons and the centre title use; white when no tint is configured. */
    int getTintColor() {
        // A configured colour resource is resolved through the current context; with none
        // configured, opaque white is returned.
        return RESOURCE_ID_TITLEBAR_ICON_TINT != 0
                ? ContextCompat.getColor(getContext(), RESOURCE_ID_TITLEBAR_ICON_TINT) : 0xFFFFFFFF;
    }

    private IconButton addIconButton(LinearLayout row, int iconResourceId, OnClickListener listener, boolean tinted) {
        // tinted picks both the layout and the id of the icon to tint, so each configured layout
        // must go with its own icon id.
        int layout = tinted ? RESOURCE_LAYOUT_BUTTON_ICON : RESOURCE_LAYOUT_UNTINTED_BUTTON_ICON;
        int iconId = tinted ? RESOURCE_ID_BUTTON_ICON : RESOURCE_ID_BUTTON_UNTINTED_ICON;
        IconButton button = (IconButton) LayoutInflater.from(getContext()).inflate(layout, row, false);
        button.setImageResource(iconResourceId);
        ImageView icon = button.findViewById(iconId);
        // The colour filter is applied only on the tinted path; untinted icons keep the colours of
        // their drawable.
        if (tinted && icon != null) icon.setColorFilter(getTintColor());
        button.setOnClickListener(listener);
        // Appended after the existing children; callers that replace the row clear it before
        // calling.
        row.addView(button);
        return button;
    }

    private void addToRow(LinearLayout row, View view, boolean tinted) {
        // addView throws if the view still has a parent, so the view is taken off its old parent
        // first.
        detach(view);
        if (tinted && view instanceof ImageView) ((ImageView) view).setColorFilter(getTintColor());
        row.addView(view);
    }

    private static void detach(View view) {
        // A view with no parent, or with a parent that is not a ViewGroup, is left alone.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    }
}
