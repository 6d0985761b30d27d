/*
 * Checks the first-launch onboarding from end to end: the home screen starts it, each page shows
 * its title and buttons, and tapping through the pages ends it. The test forces the static
 * ONBOARDING_ENABLED flag on around its steps and always resets it in a finally block. The app's
 * onboardingNeedsShown() is read before and after, to show that finishing clears it.
 */
package com.belravel.nba.mobile.onboarding.modern;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.nba.mobile.application.NetsApplication;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The served onboarding (config/modern_onboarding.xml), as the home screen opens it at start. */
@RunWith(RobolectricTestRunner.class)
public class ModernOnboardingActivityTest {
    /**
     * One server is shared by every test in the class; it starts before the first test and stops
     * after the last.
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
    public void homeOpensTheServedPagesAndTheButtonsLeadToTheEnd() {
        NetsApplication app = (NetsApplication) RuntimeEnvironment.getApplication();
        // Precondition: a fresh application still owes the onboarding; the last assertion shows
        // that finishing clears this.
        assertTrue(app.onboardingNeedsShown());
        // As a team config with <Onboarding Enabled="true"/> sets it; the served one has it off.
        YinzMenuActivity.ONBOARDING_ENABLED = true;
        // The finally block puts the static flag back to false, so later tests in the same run
        // keep the default.
        try {
            // Registers Picasso's provider so that image loads on the home and onboarding screens
            // have a context.
            Robolectric.setupContentProvider(PicassoProvider.class);
            NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
            // The home screen starts onboarding only after its own asynchronous work, so this
            // polls until a start is recorded.
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            // Home starts onboarding for a result, which is why the result code is checked at the
            // end.
            Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
            assertEquals(ModernOnboardingActivity.class.getName(), started.getComponent().getClassName());

            // Built from the captured intent, so the onboarding gets exactly the extras home sent.
            ModernOnboardingActivity onboarding = Robolectric.buildActivity(ModernOnboardingActivity.class, started).setup().get();
            assertEquals("Welcome to the Nets app", titleOf(onboarding));
            assertTrue(onboarding.findViewById(R.id.view).getBackground() instanceof GradientDrawable);
            assertEquals("Turn on alerts", text(onboarding, R.id.button_one));
            assertEquals("Not now", text(onboarding, R.id.button_two));
            // The first page uses two buttons; the third is hidden rather than left empty.
            assertEquals(View.GONE, onboarding.findViewById(R.id.button_three).getVisibility());

            // "Not now" moves to the next page; idling the main looper runs the posted page change
            // before the title is read.
            onboarding.findViewById(R.id.button_two).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("You're all set", titleOf(onboarding));
            assertEquals(View.GONE, onboarding.findViewById(R.id.button_two).getVisibility());

            // The last page's button leads nowhere: the onboarding ends and is not shown again.
            onboarding.findViewById(R.id.button_one).performClick();
            // Ending sets RESULT_OK for the home screen that started it, and records that
            // onboarding is done.
            assertTrue(onboarding.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
            assertFalse(app.onboardingNeedsShown());
        } finally {
            YinzMenuActivity.ONBOARDING_ENABLED = false;
        }
    }

    /**
     * The page title is the TextView tagged "binding_1" inside the page view, not a view with a
     * fixed id.
     */
    private static String titleOf(Activity activity) {
        return ((TextView) activity.findViewById(R.id.view).findViewWithTag("binding_1")).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
