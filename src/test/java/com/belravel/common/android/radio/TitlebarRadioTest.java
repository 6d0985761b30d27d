package com.belravel.common.android.radio;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.activity.MemberSteps;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.brooklynnets.android.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import standin.FeedServer;

/** The title bar radio button of the home screen, on the served radio feed (app/Radio.xml). */
@RunWith(RobolectricTestRunner.class)
public class TitlebarRadioTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void turnTheRadioOff() {
        if (RadioService.isActive()) RadioService.stop(RuntimeEnvironment.getApplication());
        YinzMenuActivity.has_titlebar_radio = false;
        YinzMenuActivity.radioScreens.clear();
    }

    @Test
    public void titlebarRadioButtonPlaysTheStreamAndStopsIt() {
        // As a team config's <RadioTitlebar Enabled="true"><Screen>HOME</Screen></RadioTitlebar> sets them.
        YinzMenuActivity.has_titlebar_radio = true;
        YinzMenuActivity.radioScreens.add("HOME");
        NBAHomeActivity home = MemberSteps.openHome();
        waitFor(() -> home.titlebar.findViewById(R.id.radio_button_play) != null);
        View button = radioButton(home);
        assertEquals(View.VISIBLE, button.findViewById(R.id.radio_button_play).getVisibility());
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // The services the app started on its own come before the radio's.
        }

        button.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/app/Radio/live.mp3", started.getStringExtra("radio service extra url"));
        assertEquals(View.GONE, button.findViewById(R.id.radio_button_play).getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.radio_button_stop).getVisibility());

        button.performClick();
        idle();
        assertEquals(RadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, button.findViewById(R.id.radio_button_play).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.radio_button_stop).getVisibility());
    }

    /** The title bar button holding the radio's play view. */
    private static View radioButton(NBAHomeActivity home) {
        View view = home.titlebar.findViewById(R.id.radio_button_play);
        while (view.getParent() != home.titlebar.rightFrame) view = (View) view.getParent();
        return view;
    }
}
