/*
 * Builds the bar in code rather than from XML: a left LinearLayout pinned to the left edge and a
 * centre FrameLayout centred in the whole bar, both full height. setLeftView and setCenterTitle
 * each replace whatever their frame held. The title's maximum width is chosen from what sits on
 * the left when setCenterTitle runs, so the left view should be set first. The static widths must
 * also be assigned before then, since a zero width sets no limit.
 */
package com.belravel.common.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.belravel.common.android.ui.menu.YinzToolbar;

/**
 * A plain bar laid out in a screen's own layout (such as a paging bar under the title bar): a
 * view on the left and a title in the centre. The title is kept as narrow as the buttons on the
 * left require, since it stays centred: one of the LABEL_WIDTH_* widths the app's config works
 * out from the display width.
 */
public class Titlebar extends RelativeLayout {

    /** Title width beside one icon button on each side. */
    public static int LABEL_WIDTH_ONE_BUTTON;
    /** Title width beside two icon buttons on each side. */
    public static int LABEL_WIDTH_TWO_BUTTONS;
    /** Title width beside one wide (text) button on each side. */
    public static int LABEL_WIDTH_WIDE_BUTTON;

    /** A place in a bar, such as the selected button of a segmented control. */
    public enum Position {
        LEFT, CENTER, RIGHT
    }

    private final LinearLayout leftFrame;
    private final FrameLayout centerFrame;

    public Titlebar(Context context) {
        this(context, null);
    }

    public Titlebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftFrame = new LinearLayout(context);
        leftFrame.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        left.addRule(ALIGN_PARENT_LEFT);
        addView(leftFrame, left);

        centerFrame = new FrameLayout(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centring in the parent rather than beside the left frame keeps the title at the bar's
        // middle whatever sits on the left. Only the maximum width keeps it from overlapping the
        // left view.
        center.addRule(CENTER_IN_PARENT);
        addView(centerFrame, center);
    }

    /** Puts this view alone on the left. */
    public void setLeftView(View view) {
        leftFrame.removeAllViews();
        // Adding a view that still has a parent makes addView throw IllegalStateException, so the
        // view is detached from its old parent first.
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        leftFrame.addView(view);
    }

    /** Shows this text as the title in the centre, replacing whatever was there. */
    public TextView setCenterTitle(String title) {
        TextView label = new TextView(getContext());
        label.setText(title);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.END);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(16);
        // Uses the toolbar's icon tint colour when one is configured (a non-zero id), otherwise
        // opaque white.
        label.setTextColor(YinzToolbar.RESOURCE_ID_TITLEBAR_ICON_TINT != 0
                ? ContextCompat.getColor(getContext(), YinzToolbar.RESOURCE_ID_TITLEBAR_ICON_TINT) : 0xFFFFFFFF);
        int width = labelWidth();
        // A width of zero or less, as when the static widths were never set, leaves the label
        // unbounded.
        if (width > 0) label.setMaxWidth(width);
        centerFrame.removeAllViews();
        centerFrame.addView(label, new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return label;
    }

    /**
     * The title width that clears the left view: a text button is wide, a group of two or more
     * shown views counts as two buttons, anything else as one.
     */
    private int labelWidth() {
        if (leftFrame.getChildCount() == 0) return LABEL_WIDTH_ONE_BUTTON;
        // Only the first child is examined, since setLeftView always leaves exactly one.
        View side = leftFrame.getChildAt(0);
        if (side instanceof TextView) return LABEL_WIDTH_WIDE_BUTTON;
        if (side instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) side;
            int shown = 0;
            View only = null;
            for (int i = 0; i < group.getChildCount(); i++) {
                // GONE children take no space, but INVISIBLE ones still occupy their slot and so
                // count. For example, a group holding a back button and a GONE share button has
                // one shown view.
                if (group.getChildAt(i).getVisibility() != GONE) {
                    shown++;
                    only = group.getChildAt(i);
                }
            }
            if (shown >= 2) return LABEL_WIDTH_TWO_BUTTONS;
            // With exactly one shown view that is text, the title gets the wide width. When none
            // are shown, only stays null and the case falls through to one button.
            if (only instanceof TextView) return LABEL_WIDTH_WIDE_BUTTON;
        }
        return LABEL_WIDTH_ONE_BUTTON;
    }
}
