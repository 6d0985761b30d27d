/*
 * Drives the home screen's title bar radio button through static switches on the menu activity and
 * Config. It checks both what the button shows and which service intents the app records. One feed
 * server runs for the whole class, and turnTheRadioOff restores every static switch after each
 * test, since those switches outlive a test. The first test clicks play and then stop. The second
 * opens the home screen twice, once with the home node reporting in market and once out of market,
 * and waits for the button's visibility to follow.
 */
package com.belravel.common.android.radio;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.activity.MemberSteps;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.util.config.Config;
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
        // Stops the service only when it is active, so a test that never played has nothing to
        // stop.
        if (RadioService.isActive()) RadioService.stop(RuntimeEnvironment.getApplication());
        YinzMenuActivity.has_titlebar_radio = false;
        YinzMenuActivity.radioScreens.clear();
        Config.HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = false;
        // Restores a one-day cache: 24 × 60 × 60 × 1000 = 86,400,000 ms.
        YinzMenuActivity.MARKET_CACHE_EXPIRATION_MILLIS = 24L * 60 * 60 * 1000;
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
        assertEquals("Team Radio", ((TextView) button.findViewById(R.id.radio_button_text)).getText().toString());
        Application app = RuntimeEnvironment.getApplication();
        // Drains the start intents already recorded, so the next one read after the click belongs
        // to the radio.
        while (shadowOf(app).getNextStartedService() != null) {
            // The services the app started on its own come before the radio's.
        }

        button.performClick();
        // The click starts RadioService with the stream URL from the served radio feed, and the
        // button swaps its play view for its stop view.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/app/Radio/live.mp3", started.getStringExtra("radio service extra url"));
        assertEquals(View.GONE, button.findViewById(R.id.radio_button_play).getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.radio_button_stop).getVisibility());

        button.performClick();
        idle();
        // The second click stops the service and starts no other, and the play view comes back.
        assertEquals(RadioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(View.VISIBLE, button.findViewById(R.id.radio_button_play).getVisibility());
        assertEquals(View.GONE, button.findViewById(R.id.radio_button_stop).getVisibility());
    }

    @Test
    public void withHideOutOfMarketTheButtonShowsOnlyInTheTeamsMarket() throws Exception {
        // As a team config's <HideRadioButtonForOutOfMarket>true</HideRadioButtonForOutOfMarket> and
        // <RadioTitlebar Enabled="true"><Screen>HOME</Screen></RadioTitlebar> set them; each start asks again.
        Config.HIDE_RADIO_BUTTON_FOR_OUT_OF_MARKET = true;
        YinzMenuActivity.MARKET_CACHE_EXPIRATION_MILLIS = 0;
        YinzMenuActivity.has_titlebar_radio = true;
        YinzMenuActivity.radioScreens.add("HOME");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MemberSteps.deviceAt(40.68, -73.97);

        put("/app/Home/YinzNode", "<YinzNode><InVenue>false</InVenue><InMarket>true</InMarket></YinzNode>");
        NBAHomeActivity inMarket = MemberSteps.openHome();
        // The visibility is checked inside waitFor, because the button first has to appear in the
        // title bar and then settle.
        waitFor(() -> inMarket.titlebar.findViewById(R.id.radio_button_play) != null && radioButton(inMarket).getVisibility() == View.VISIBLE);

        put("/app/Home/YinzNode", "<YinzNode><InVenue>false</InVenue><InMarket>false</InMarket></YinzNode>");
        NBAHomeActivity away = MemberSteps.openHome();
        waitFor(() -> away.titlebar.findViewById(R.id.radio_button_play) != null && radioButton(away).getVisibility() == View.GONE);
    }

    /** The title bar button holding the radio's play view. */
    private static View radioButton(NBAHomeActivity home) {
        // Climbs parents from the play view until it reaches the direct child of the title bar's
        // right frame. That child is the whole button, whose visibility the tests check.
        View view = home.titlebar.findViewById(R.id.radio_button_play);
        while (view.getParent() != home.titlebar.rightFrame) view = (View) view.getParent();
        return view;
    }
}
