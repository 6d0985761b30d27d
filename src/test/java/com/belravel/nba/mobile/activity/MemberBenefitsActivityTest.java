/*
 * Opens the member benefits screen after signing in and checks its heading, its remaining-choices
 * count, its cards and the buttons to the FAQ and to the member's list, with answers from the
 * local feed server. The second test serves a member answer whose group has no limit setting and
 * checks that the screen still builds. It serves the original answer back in finally, so later
 * tests see it unchanged.
 */
package com.belravel.nba.mobile.activity;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.signIn;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class MemberBenefitsActivityTest {
    /**
     * Shared by every test in the class; started before the first and stopped after the last.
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
    public void benefitsHomeShowsTierRemainingChoicesCardsFaqAndList() {
        // The member is signed in before the benefits link is resolved against the home screen.
        NBAHomeActivity home = openHome();
        signIn();
        MemberBenefitsActivity benefits = MemberSteps.open(MemberBenefitsActivity.class, "yc://feature/BENEFITS", home).get();
        RecyclerView cards = benefits.findViewById(R.id.member_benefits_recycler_view);
        // The adapter is set once the member data has loaded.
        waitFor(() -> cards.getAdapter() != null);

        // Group "Gold Half", limit 3 with two chosen unredeemed events; three requestable cards.
        assertEquals("Gold Level Benefits", text(benefits, R.id.benefit_member_text));
        assertEquals("Pick your season experiences.", text(benefits, R.id.benefit_member_desc));
        assertEquals("Benefits are subject to availability.", text(benefits, R.id.benefit_member_footer_text));
        // A limit of 3 less the 2 chosen, unredeemed events leaves 1.
        assertEquals("1", text(benefits, R.id.benefit_member_choice_integer));
        assertEquals("You have 1 choices remaining", text(benefits, R.id.benefit_member_choice_text));
        assertEquals(3, cards.getAdapter().getItemCount());

        benefits.findViewById(R.id.button_faq).performClick();
        Intent faq = shadowOf(benefits).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), faq.getComponent().getClassName());
        // The FAQ opens in the in-app web screen at the faq_redirect address.
        assertEquals(benefits.getString(R.string.faq_redirect), faq.getStringExtra("Web activity extra url"));

        benefits.findViewById(R.id.benefits_home_button).performClick();
        // The list button opens the member's own list of chosen benefits.
        Intent list = shadowOf(benefits).getNextStartedActivity();
        assertEquals(MemberBenefitsMyListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void benefitsHomeStillShowsTheCardsWhenTheMembersGroupHasNoLimitSetting() throws Exception {
        // The original member answer is read from the stubs file so it can be served back
        // afterwards.
        String member = new String(Files.readAllBytes(Paths.get("stubs/data/sso/member/index.json")));
        // Drops the Limit setting together with its trailing comma, so the rest of the array keeps
        // its separators.
        put("/sso/member", member.replace("{\"Name\": \"Limit\", \"Value\": \"3\"},", ""));
        try {
            NBAHomeActivity home = openHome();
            signIn();
            MemberBenefitsActivity benefits = MemberSteps.open(MemberBenefitsActivity.class, "yc://feature/BENEFITS", home).get();
            RecyclerView cards = benefits.findViewById(R.id.member_benefits_recycler_view);
            waitFor(() -> cards.getAdapter() != null);

            // No limit to count choices from, yet the group's heading and its three requestable cards show.
            assertEquals("Gold Level Benefits", text(benefits, R.id.benefit_member_text));
            // The same three requestable cards show as when the limit is set.
            assertEquals(3, cards.getAdapter().getItemCount());
        } finally {
            // The original answer is served again even when a check fails.
            put("/sso/member", member);
        }
    }

    private static String text(MemberBenefitsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
