/*
 * Reads CustomSetting elements from the app_settings_config config into settings rows and builds
 * each row's view. getCustomSettings reloads the config on every call, and hasCustomSettings goes
 * through it. Each row's view reads the stored boolean from the application settings preferences,
 * falling back to the configured default. Its two check boxes write the choice back under the
 * setting's key.
 */
package com.belravel.nba.mobile.settings.application;

import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.brooklynnets.android.R;
import com.belravel.common.android.ui.ViewFormatter;
import com.belravel.common.android.util.config.ConfigLoader;
import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/**
 * On/off settings that the app's settings config adds to the settings screen: each
 * {@code <CustomSetting Key="..." Label="..." Default="true"/>} of "app_settings_config" is a row
 * whose choice is saved under its key in the application settings preferences.
 */
public class CustomSettingsManager {

    private static final String CONFIG_KEY = "app_settings_config", TAG_SETTING = "CustomSetting";

    /** One configured on/off setting, shown as an enable/disable row. */
    public static class CustomSetting extends ApplicationSettingsActivity.ApplicationSettingsRow {

        /** The preference key the choice is saved under. */
        public final String key;
        /**
         * Used only while nothing is stored under the key; once a box is clicked, the stored
         * choice wins.
         */
        public final boolean enabledByDefault;

        public CustomSetting(String label, String key, boolean enabledByDefault) {
            super(label, Type.CUSTOM);
            this.key = key;
            this.value = key;
            this.enabledByDefault = enabledByDefault;
        }

        /** The setting's row: its label and an enabled and a disabled box, one of them checked. */
        public View getSettingsRow(LayoutInflater inflate, ViewFormatter format) {
            View v = inflate.inflate(R.layout.settings_item_enable, null);
            format.formatTextView(v, R.id.setting_label, header);
            final CheckBox on = (CheckBox) v.findViewById(R.id.setting_enabled_checkbox);
            final CheckBox off = (CheckBox) v.findViewById(R.id.setting_disabled_checkbox);
            // Mode 0 is Context.MODE_PRIVATE; the file name is the one ApplicationSettingsActivity
            // defines.
            final SharedPreferences prefs = v.getContext().getSharedPreferences(
                    ApplicationSettingsActivity.APP_SETTINGS_PREF_FILENAME, 0);
            boolean enabled = prefs.getBoolean(key, enabledByDefault);
            on.setChecked(enabled);
            off.setChecked(!enabled);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View box) {
                    // Both boxes share this listener, so the clicked box decides the choice.
                    // Clicking the box that is already checked keeps it checked instead of
                    // toggling it off, and the two boxes always end up opposite.
                    boolean enable = box == on;
                    on.setChecked(enable);
                    off.setChecked(!enable);
                    // apply writes in the background, but the in-memory preferences hold the new
                    // value at once, so a row rebuilt right after reads it.
                    prefs.edit().putBoolean(key, enable).apply();
                }
            };
            on.setOnClickListener(click);
            off.setOnClickListener(click);
            return v;
        }
    }

    public static boolean hasCustomSettings() {
        // Builds the whole list only to test it, reading the config each time.
        return !getCustomSettings().isEmpty();
    }

    /** The configured settings, in config order; a setting without a key is left out. */
    public static ArrayList<CustomSetting> getCustomSettings() {
        ArrayList<CustomSetting> settings = new ArrayList<CustomSetting>();
        Node config = ConfigLoader.retrieveConfig(CONFIG_KEY);
        for (Node n : config.getChildrenWithName(TAG_SETTING)) {
            String key = n.getAttributeWithName("Key");
            // Keyless entries are skipped; otherwise they would all save under the same empty
            // preference name.
            if (key.length() == 0) continue;
            // Default goes through getBooleanAttributeWithName, so that method's parsing decides
            // what counts as true.
            settings.add(new CustomSetting(n.getAttributeWithName("Label"), key,
                    n.getBooleanAttributeWithName("Default")));
        }
        return settings;
    }
}
