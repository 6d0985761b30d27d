/*
 * Builds the notification settings screen in code from the state BetterC2DMManager holds, and
 * rebuilds it whole after every answer the manager sends back. populateViews creates a scrolling
 * column once, and populateRows fills it, recording each tag's switch by tag id so a tag's
 * exclusive partner can be found. Every switch change goes to the manager with this activity as
 * listener. The other rows do not change until a success or error callback redraws them from the
 * manager's state.
 */
package com.belravel.nba.mobile.settings.notifications;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.config.ConfigLoader;
import com.brooklynnets.android.R;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.c2dm.NotificationTag;
import com.belravel.nba.mobile.c2dm.NotificationTags;

import java.util.HashMap;
import java.util.Map;

/**
 * Push notification settings: one switch for push as a whole and one per notification tag of the
 * app's config (header tags show as section titles; hidden and test tags are not shown). Turning a
 * tag on turns off its exclusive tag, if it names one. When the config lists teams ("teams_d"),
 * a row opens the team picker for each team's own tags.
 * <p>
 * Started with the boolean extra "Notifications enabled from popup" set, the screen opts the user
 * in first, as the popup that opens it has told them push is on.
 */
public class NotificationSettingsActivity extends YinzMenuActivity implements BetterC2DMManager.RegistrationListener {

    private static final String EXTRA_ENABLED_FROM_POPUP = "Notifications enabled from popup";

    /**
     * The column populateRows fills; it is created in populateViews, which must run first.
     */
    private LinearLayout rows;
    /**
     * Rebuilt with the rows, so it holds only switches now on screen; header, hidden and test tags
     * never get an entry.
     */
    private final Map<String, Switch> tagSwitches = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the user is already opted in, so opening the screen this way does not start
        // a second opt-in.
        if (getIntent().getBooleanExtra(EXTRA_ENABLED_FROM_POPUP, false) && !BetterC2DMManager.HAS_OPTED_IN) {
            BetterC2DMManager.optIn(true, this);
        }
    }

    @Override
    protected void populateViews() {
        super.populateViews();
        ScrollView scroll = new ScrollView(this);
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        rows.setPadding(padding, padding, padding, padding);
        scroll.addView(rows);
        setContentView(scroll);
        populateRows();
    }

    @Override
    protected void populateTitlebar() {
        setTitle("NOTIFICATIONS");
        super.populateTitlebar();
    }

    /** Builds the rows from the manager's current state. */
    private void populateRows() {
        // Cleared first because every callback calls this again; otherwise rows would pile up and
        // the map would keep switches no longer shown.
        rows.removeAllViews();
        tagSwitches.clear();

        Switch push = new Switch(this);
        push.setText("Push notifications");
        // Checked before the listener is set, so showing the current state does not call optIn.
        push.setChecked(BetterC2DMManager.HAS_OPTED_IN);
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The answer comes back through the RegistrationListener methods below, which
                // rebuild the rows.
                BetterC2DMManager.optIn(isChecked, NotificationSettingsActivity.this);
            }
        });
        rows.addView(push);

        // A league app's teams (config "teams_d") each have their own tags: a row opens the
        // team picker, and a picked team's tag screen.
        if (ConfigLoader.retrieveConfig("teams_d").hasChildWithName("Team")) {
            TextView teams = new TextView(this);
            teams.setText(R.string.settings_team_notifications);
            teams.setPadding(0, dp(16), 0, dp(16));
            teams.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(NotificationSettingsActivity.this, TeamPickerActivity.class));
                }
            });
            rows.addView(teams);
        }

        NotificationTags tags = BetterC2DMManager.getTagData();
        // Without tag data, only the push switch and the teams row are shown.
        if (tags == null) return;
        for (final NotificationTag tag : tags) {
            // Skipped tags get no map entry, so they can never be found as an exclusive partner.
            if (tag.hidden || tag.isTest) continue;
            if (tag.isHeader) {
                TextView header = new TextView(this);
                header.setText(tag.description);
                header.setPadding(0, dp(16), 0, dp(4));
                rows.addView(header);
                continue;
            }
            Switch row = new Switch(this);
            row.setText(tag.description);
            row.setChecked(tag.enabled);
            // Tag switches can be changed only while push is on; they still show their saved state
            // when it is off.
            row.setEnabled(BetterC2DMManager.HAS_OPTED_IN);
            row.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    onTagChanged(tag, isChecked);
                }
            });
            // A later tag with the same id replaces the earlier entry, so exclusive lookups find
            // the last one.
            tagSwitches.put(tag.tag_id, row);
            rows.addView(row);
        }
    }

    private void onTagChanged(NotificationTag tag, boolean enabled) {
        // An empty exclusive id, or one with no switch on screen, leaves nothing to turn off.
        Switch exclusive = TextUtils.isEmpty(tag.exclusive_id) ? null : tagSwitches.get(tag.exclusive_id);
        // When the partner is on, both changes go in one call: turning on A, whose exclusive is B,
        // while B is on sends ids [A, B] with [true, false]. Turning a tag off, or on while its
        // partner is off, sends the tag alone.
        if (enabled && exclusive != null && exclusive.isChecked()) {
            BetterC2DMManager.updateSetting(new String[]{tag.tag_id, tag.exclusive_id},
                    new boolean[]{true, false}, this);
        } else {
            BetterC2DMManager.updateSetting(tag.tag_id, enabled, this);
        }
    }

    private int dp(int value) {
        // Scales density-independent pixels to pixels, rounding to nearest, e.g. 4 at density 1.5
        // gives 6.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    // ---- the manager's answers: the rows are rebuilt to show the state it now holds ----

    @Override
    public void onRegistrationSuccess(BetterC2DMManager.C2DMCode code) {
        populateRows();
    }

    @Override
    public void onRegistrationError(BetterC2DMManager.C2DMCode code) {
        Toast.makeText(this, "Unable to update push notifications. Please try again.", Toast.LENGTH_SHORT).show();
        // Rebuilt even on failure, so a switch the user flipped returns to the state the manager
        // still holds.
        populateRows();
    }

    @Override
    public void onSettingsUpdateSuccess() {
        populateRows();
    }

    @Override
    public void onSettingsUpdateError() {
        Toast.makeText(this, "Unable to update notification settings. Please try again.", Toast.LENGTH_SHORT).show();
        populateRows();
    }

    @Override
    protected void onDestroy() {
        BetterC2DMManager.clearState();
        super.onDestroy();
    }
}
