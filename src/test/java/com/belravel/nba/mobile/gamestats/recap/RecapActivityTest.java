package com.belravel.nba.mobile.gamestats.recap;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FeedServer;

/** The game recap as its link opens it, on the served recap. */
@RunWith(RobolectricTestRunner.class)
public class RecapActivityTest {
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
    public void showsTheRecapWithItsStarsAndPlaysTheVideoRecap() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/RECAP?id=0022400101", RuntimeEnvironment.getApplication());
        RecapActivity activity = Robolectric.buildActivity(RecapActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.recap_title);
        waitFor(() -> "Nets hold off the Celtics".equals(title.getText().toString()));
        // Stars fill numbered slots; slot 1 shows a name and slot 3 shows a stat line.
        assertEquals("C. Thomas", ((TextView) activity.findViewById(R.id.recap_start_1_name)).getText().toString());
        assertEquals("9 assists", ((TextView) activity.findViewById(R.id.recap_start_3_description)).getText().toString());
        assertEquals("12 photos", ((TextView) activity.findViewById(R.id.recap_photo_count)).getText().toString());

        // The video button is visible for this recap, and its click is only recorded by
        // Robolectric, not launched.
        View video = activity.findViewById(R.id.button_video_recap);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        Intent played = shadowOf(activity).getNextStartedActivity();
        // The media item travels as a Serializable extra, and its id is the one the served recap
        // names.
        assertEquals("7001", ((MediaItem) played.getSerializableExtra("Video player activity extra media item")).id);
    }

    @Test
    public void theShareButtonSharesTheRecapsTextAndLink() {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/RECAP?id=0022400101", RuntimeEnvironment.getApplication());
        RecapActivity activity = Robolectric.buildActivity(RecapActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.recap_title);
        waitFor(() -> "Nets hold off the Celtics".equals(title.getText().toString()));
        java.util.ArrayList<View> share = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(share, activity.getString(R.string.acc_titlebar_button_share), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Exactly one view must carry the share description; otherwise the parent click below
        // could hit the wrong control.
        assertEquals(1, share.size());
        ((View) share.get(0).getParent()).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser whose EXTRA_INTENT holds the actual ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text is the recap's title, a newline, and then the recap's web link.
        assertEquals("Nets hold off the Celtics\nhttp://127.0.0.1:18080/site/index.html", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
