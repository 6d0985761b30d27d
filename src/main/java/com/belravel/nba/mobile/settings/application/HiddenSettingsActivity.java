/*
 * Keeps the preview mode flag in a static field backed by its own preferences file, and offers one
 * switch to change it. initPreviewMode must run before isInPreviewMode is read, or the field stays
 * false whatever was saved. The switch goes through setPreviewMode. It updates the field, then
 * both preferences files, then posts an InPreviewEvent, so anything reacting to the event already
 * sees the new mode.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.settings.events.InPreviewEvent;

/**
 * Hidden settings, reached by tapping the app version in the application settings. It holds the
 * preview mode switch: in preview mode the feeds are read from their "/preview" variants.
 * <p>
 * The mode is kept in preferences and read back at start by {@link #initPreviewMode(Context)}.
 * While it is on, a single tap on the app version opens this screen again.
 */
public class HiddenSettingsActivity extends YinzMenuActivity {

    /**
     * The file and key the mode is saved under; changing either loses the choice already saved on
     * devices.
     */
    private static final String PREFS = "Hidden settings preferences";
    private static final String PREF_PREVIEW_MODE = "Hidden settings preview mode";
    // The application settings screen reads these to open this screen with one tap.
    private static final String PREFS_PREVIEW_REDUCE_CLICK = "Application preview Preferences Filename";
    private static final String PREF_PREVIEW_REDUCE_CLICK_STATUS = "Application preview mode workflow status";

    /** Whether the feeds are read in preview mode. */
    public static boolean isInPreviewMode;

    /** Reads the saved preview mode. */
    public static void initPreviewMode(Context context) {
        isInPreviewMode = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getBoolean(PREF_PREVIEW_MODE, false);
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 density-independent pixels to pixels, e.g. 16 × 2.0 = 32 at a density of 2.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);

        Switch preview = new Switch(this);
        preview.setText("Preview mode");
        // Checked before the listener is attached, so showing the saved state neither saves it
        // again nor posts an event.
        preview.setChecked(isInPreviewMode);
        preview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPreviewMode(isChecked);
            }
        });
        content.addView(preview);
        setContentView(content);
    }

    @Override
    protected void populateTitlebar() {
        // The title is set before super so the base title bar code sees it.
        setTitle("HIDDEN SETTINGS");
        super.populateTitlebar();
    }

    /** Saves the mode and tells the content that depends on it to reload. */
    private void setPreviewMode(boolean preview) {
        isInPreviewMode = preview;
        // The static field is set first, so the new mode applies at once even though apply saves
        // in the background.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(PREF_PREVIEW_MODE, preview).apply();
        // The same value goes into the one-tap file, so the two stored flags agree after every
        // change made here.
        SharedPreferences.Editor reduceClick = getSharedPreferences(PREFS_PREVIEW_REDUCE_CLICK, 0).edit();
        reduceClick.putBoolean(PREF_PREVIEW_REDUCE_CLICK_STATUS, preview).apply();
        // Posted last, once the field and both preferences hold the new mode.
        RxBus.getInstance().post(new InPreviewEvent());
    }
}
