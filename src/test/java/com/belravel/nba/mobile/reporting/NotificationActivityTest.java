package com.belravel.nba.mobile.reporting;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.FeedServer;

/** Report a problem as its link opens it: the app's reporting config, the issue picker, sending. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {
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
    public void picksAnIssueInTwoLevelsRefusesAShortSectionAndPostsTheReport() {
        // The URL resolver builds the same intent a tapped link would.
        ActivityController<NotificationActivity> controller = open("yc://feature/NOTIFY");
        NotificationActivity form = controller.get();
        // Both the form's custom view and the static issue list load asynchronously, so the test
        // waits for both before reading the form.
        waitFor(() -> form.findViewById(R.id.notification_activity_custom) != null && NotificationIssues.issues != null);
        assertEquals("REPORT AN ISSUE", form.getTitle().toString());
        assertEquals("Tell us what is wrong at your seat.", text(form.findViewById(R.id.notification_activity_custom)));
        assertEquals("Contact me about this report", text(form.findViewById(R.id.checkbox_description)));

        // An empty submit is refused first for the missing issue type, before the section is
        // checked.
        submit(form);
        assertEquals("Please select an issue type.", latestMessage());

        // The issue button starts the picker; its intent is taken from the shadow and built by
        // hand.
        form.findViewById(R.id.notification_activity_button_issue).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        IssuePickActivity picker = Robolectric.buildActivity(IssuePickActivity.class, pick).setup().get();
        ViewGroup rows = picker.findViewById(R.id.table_list_frame);
        // Four rows on the top level of the picker.
        assertEquals(4, rows.getChildCount());
        // Tapping a top-level row swaps in its sub-issues in the same list: row 0 now reads "Too
        // hot", and tapping row 1 picks "Too cold".
        rows.getChildAt(1).performClick();
        assertEquals("Too hot", text(rows.getChildAt(0).findViewById(R.id.table_item_title)));
        rows.getChildAt(1).performClick();
        // The picked issue reaches the form only through the static fields, which it shows when it
        // resumes, giving "Temperature / Too cold".
        controller.pause().resume();
        assertEquals("Temperature / Too cold", text(form.findViewById(R.id.notification_activity_label_issue)));

        ((EditText) form.findViewById(R.id.notification_activity_input_section)).setText("12");
        // The section has to be three digits, so "12" is refused even with an issue picked.
        submit(form);
        assertEquals("Please enter your three digit section or suite number.", latestMessage());

        ((EditText) form.findViewById(R.id.notification_activity_input_section)).setText("101");
        ((EditText) form.findViewById(R.id.notification_activity_input_comments)).setText("Vent blowing");
        submit(form);
        // Sending is asynchronous. After the thank-you, the form is reset: the label goes back to
        // "NONE SELECTED" and the comments are cleared.
        waitFor(() -> "Thank you for reporting this issue.".equals(latestMessage()));
        assertEquals("NONE SELECTED", text(form.findViewById(R.id.notification_activity_label_issue)));
        assertEquals("", text(form.findViewById(R.id.notification_activity_input_comments)));
    }

    @Test
    public void aTextReportingConfigSendsTheReportAsAnSms() {
        // The url parameter points the form at a different reporting config, which switches it to
        // SMS.
        NotificationActivity form = open("yc://feature/NOTIFY?url=http://127.0.0.1:18080/app/Reporting/sms.xml").get();
        waitFor(() -> form.findViewById(R.id.notification_activity_custom) != null);
        assertEquals("REPORT A PROBLEM", form.getTitle().toString());
        // This config hides the section button, so any free text such as "Suite 12" is accepted.
        assertEquals(View.GONE, form.findViewById(R.id.notification_activity_button_section).getVisibility());
        // Sets the issue directly, as the picker would, so no picker is needed.
        NotificationActivity.ISSUE = "Guest behavior";
        ((EditText) form.findViewById(R.id.notification_activity_input_section)).setText("Suite 12");
        submit(form);
        Intent sms = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:55555", sms.getDataString());
        // The body is built as "NETS Issue: " + issue + "; " + section + ", " + comments. With
        // empty comments this gives "...; Suite 12, ".
        assertEquals("NETS Issue: Guest behavior; Suite 12, ", sms.getStringExtra("sms_body"));
    }

    /**
     * Clears the static picks first so that one test's choice cannot show up in the next.
     */
    private static ActivityController<NotificationActivity> open(String url) {
        NotificationActivity.ISSUE = "";
        NotificationActivity.SUBISSUE = "";
        Intent intent = YCUrlResolver.get().resolveUrl(url, RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup();
    }

    /** Taps the title bar's Submit button. */
    private static void submit(NotificationActivity form) {
        // The click listener sits on the text view's parent, not the text view, so the click goes
        // to the parent; idle() then runs the work it posts.
        View send = form.findViewById(R.id.button_titlebar_text);
        ((View) send.getParent()).performClick();
        idle();
    }

    /**
     * Returns null while no dialog has been shown, so it can be polled safely in waitFor.
     */
    private static String latestMessage() {
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
