package com.belravel.nba.mobile.gamestats.preview;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import standin.FeedServer;

/** The game preview as its link opens it, on the served previews. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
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
    public void showsTheWrittenPreview() {
        PreviewActivity activity = open("0022400102");
        TextView title = activity.findViewById(R.id.preview_title);
        // The preview arrives asynchronously, so the test polls until the title text matches.
        waitFor(() -> "Nets visit the Knicks".equals(title.getText().toString()));
        assertEquals("Sunday, November 10", ((TextView) activity.findViewById(R.id.preview_date)).getText().toString());
        // The overlay stays GONE when a preview exists.
        assertEquals(View.GONE, activity.overlayView.getVisibility());
    }

    @Test
    public void saysSoWhenThePreviewIsNotWrittenYet() {
        PreviewActivity activity = open("0022400101");
        // This game has no preview, so the overlay becoming visible marks the end of the load.
        waitFor(() -> activity.overlayView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.text_preview_not_available), activity.overlayLabel.getText().toString());

        // Sharing waits for the article.
        ArrayList<View> share = new ArrayList<>();
        // Finds the share control by its content description; the click is then performed on that
        // view's parent.
        activity.getWindow().getDecorView().findViewsWithText(share, activity.getString(R.string.acc_titlebar_button_share), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        ((View) share.get(0).getParent()).performClick();
        // Sharing without an article opens an alert dialog with this title instead of a chooser.
        assertEquals("Preview Unavailable", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    /**
     * Building the activity from the resolved link gives it the same intent extras a real link
     * would supply.
     */
    private static PreviewActivity open(String gameId) {
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/PREVIEW?id=" + gameId, RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
    }
}
