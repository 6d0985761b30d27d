/*
 * Robolectric tests drive the app settings screen against a FeedServer that is started once on the
 * app's port before the class runs and stopped after it. The first test starts on the home screen:
 * it taps the positive button of the push note and builds the settings activity from the intent
 * the home screen started. It then checks the opt-in tags, the row labels, that a checkbox adds a
 * tag, and that ten taps on the version open the hidden settings. The second test builds the
 * settings screen with no intent and checks the served config's extra row, its button and the
 * version text. BetterC2DMManager's static opt-in flag and tag set are what both the screens and
 * the assertions read.
 */
package com.belravel.nba.mobile.settings.application;

import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.texts;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import standin.FeedServer;

/** The app settings as the home screen's push note opens them, with the served config's push tags. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationSettingsActivityTest {
    /**
     * Shared by every test in the class; it must be running before any activity is built, because
     * the screens load their config from it.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void enablingPushFromTheHomeNoteOptsInWithTheDefaultTagsAndTenVersionTapsOpenHiddenSettings() {
        NBAHomeActivity home = openHome();
        // The note is not necessarily shown as soon as setup returns, so the test polls until
        // pushNote stops returning null.
        waitFor(() -> pushNote() != null);
        pushNote().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work posted by the click, so the activity start it triggers is
        // recorded before the next started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplicationSettingsActivity.class.getName(), opened.getComponent().getClassName());

        ApplicationSettingsActivity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class, opened).setup().get();
        // Opt-in completes off the click, so the test waits for exactly two tags before asserting
        // on the flag and the set.
        waitFor(() -> BetterC2DMManager.getAllTags().size() == 2);
        assertTrue(BetterC2DMManager.HAS_OPTED_IN);
        assertEquals(Set.of("GAME_START", "FINAL_SCORE"), BetterC2DMManager.getAllTags());
        ViewGroup list = settings.findViewById(R.id.table_list_frame);
        // Headings and rows come out in one flat list, because labels reads either a row label or
        // a heading text from each child.
        assertEquals(List.of("APPLICATION", "Auto-Refreshing", "Article Text Size", "Game day reminders", "NOTIFICATIONS",
                "Enable Notifications", "Game start", "Final score", "Breaking news"), labels(list));

        // Child 8 is the Breaking news row only while every child of the list yields a label, as
        // the nine-entry list above shows.
        View breakingNews = list.getChildAt(8);
        assertFalse(((CheckBox) breakingNews.findViewById(R.id.setting_enabled_checkbox)).isChecked());
        breakingNews.findViewById(R.id.setting_enabled_checkbox).performClick();
        waitFor(() -> BetterC2DMManager.getAllTags().contains("BREAKING_NEWS"));

        View version = settings.findViewById(R.id.app_version);
        // Nine taps must not open anything that the assertion below would pick up.
        for (int i = 0; i < 9; i++) version.performClick();
        // Clearing here means the intent asserted next can only come from the tenth tap.
        shadowOf(settings).clearNextStartedActivities();
        version.performClick();
        assertEquals(HiddenSettingsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTheServedSettingsConfigsRowAndButtonAndTheAppsVersion() {
        // No intent is passed, unlike the first test, so the screen runs on defaults and the
        // config fetched at startup.
        ApplicationSettingsActivity settings = Robolectric.buildActivity(ApplicationSettingsActivity.class).setup().get();
        // app_settings_config as the app fetched it at its start: a custom on/off row and a button
        assertTrue(labels(settings.findViewById(R.id.table_list_frame)).contains("Game day reminders"));
        ViewGroup buttons = settings.findViewById(R.id.custom_button_group);
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(List.of("TEAM SITE"), texts(buttons));
        buttons.getChildAt(0).performClick();
        assertEquals(WebActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.app_version)).getText().toString());
    }

    /** The home screen's note that push notifications are on, once shown (onboarding has the push prompt). */
    private static AlertDialog pushNote() {
        // Scans every dialog shown so far, including closed ones, and keeps only a showing
        // AlertDialog with this exact title; it returns null when there is none, which is what the
        // waitFor above polls on.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "Notification Settings".equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Each row's label or heading. */
    private static List<String> labels(ViewGroup list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The setting_label id is tried first and the heading id second; a child with neither
            // is skipped, so result indexes can fall behind child indexes.
            TextView label = list.getChildAt(i).findViewById(R.id.setting_label);
            if (label == null) label = list.getChildAt(i).findViewById(R.id.table_header_row_text);
            if (label != null) labels.add(label.getText().toString());
        }
        return labels;
    }

}
