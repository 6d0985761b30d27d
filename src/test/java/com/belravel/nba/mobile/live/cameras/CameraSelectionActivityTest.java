/*
 * Opens the camera-angle screens through the app's URL resolver, the way a link would, against a
 * local feed server. It checks the angle rows, the overlay shown away from the venue, and the
 * intent each angle starts. The plain screen takes its angles from the CAMERAS feature, and an id
 * parameter selects another feed. The fenced screen and LiveCamerasFragment read an XML path whose
 * feed also carries header and overlay text. One test feeds permission results back to the fenced
 * screen to show that it reruns the venue check and follows the latest served answer.
 */
package com.belravel.nba.mobile.live.cameras;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.deviceAt;
import static com.belravel.nba.mobile.activity.MemberSteps.texts;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.belravel.nba.mobile.home.fragment.LiveCamerasFragment;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.video.VideoPlayerActivity;
import com.belravel.nba.mobile.web.RtmpWebActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.FeedServer;

/** The camera angle screens as their links open them, away from the venue. */
@RunWith(RobolectricTestRunner.class)
public class CameraSelectionActivityTest {
    /**
     * Shared by every test in the class: started before the first test and stopped after the last.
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
    public void liveAnglesOpenTheirStreamsUnderTheNotInVenueOverlay() {
        CameraSelectionActivity activity = Robolectric.buildActivity(CameraSelectionActivity.class,
                resolve("yc://feature/CAMERAS")).setup().get();
        ViewGroup frame = activity.findViewById(R.id.camera_selection_activity_frame);
        // The row appears only once the feed has loaded; a single row holds two angles, one on the
        // left and one on the right.
        waitFor(() -> frame.getChildCount() == 1);
        View row = frame.getChildAt(0);
        assertEquals("BASELINE", ((TextView) row.findViewById(R.id.camera_selection_row_label_left)).getText().toString());
        assertEquals("COURTSIDE", ((TextView) row.findViewById(R.id.camera_selection_row_label_right)).getText().toString());
        // overlayView and overlayLabel are read as fields of the activity; the overlay stays
        // visible while the device is not at the venue.
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        assertEquals("Live cameras are only available at the arena.", activity.overlayLabel.getText().toString());

        row.findViewById(R.id.camera_selection_row_button_left).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        // The left angle's stream is an HTTP playlist, so it opens in the video player tagged for
        // live play.
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/cam1.m3u8", video.getStringExtra("Video player activity extra url"));
        assertEquals("VIDEO_LIVE_PLAY", video.getStringExtra("Video player activity extra analytics major res"));

        row.findViewById(R.id.camera_selection_row_button_right).performClick();
        Intent rtmp = shadowOf(activity).getNextStartedActivity();
        // The right angle's rtmp address goes to the web activity instead, passed through
        // unchanged as its URL extra.
        assertEquals(RtmpWebActivity.class.getName(), rtmp.getComponent().getClassName());
        assertEquals("rtmp://127.0.0.1/live/cam2", rtmp.getStringExtra("Web activity extra url"));
    }

    @Test
    public void aReplayLinkShowsTheAnglesOfItsIdsFeed() {
        CameraSelectionActivity activity = Robolectric.buildActivity(CameraSelectionActivity.class,
                resolve("yc://feature/CAMERAS?id=R5&title=REPLAY")).setup().get();
        ViewGroup frame = activity.findViewById(R.id.camera_selection_activity_frame);
        waitFor(() -> frame.getChildCount() == 1);
        assertEquals("DUNK ANGLE", ((TextView) frame.getChildAt(0).findViewById(R.id.camera_selection_row_label_left)).getText().toString());
    }

    @Test
    public void customFencedAnglesShowTheirFeedsHeaderAndOverlayTextAndOpenTheirStreams() {
        // Registers Picasso's provider so that image loading in the fenced screen finds it under
        // Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        CustomFencedCameraSelectionActivity activity = Robolectric.buildActivity(CustomFencedCameraSelectionActivity.class,
                resolve("yc://feature/CUSTOM_CAMERAS?path=/CustomCameras.xml")).setup().get();
        ViewGroup frame = activity.findViewById(R.id.fenced_camera_selection_frame);
        waitFor(() -> frame.getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_view).getVisibility());
        assertEquals("Suite level cameras", ((TextView) activity.findViewById(R.id.header_text_view)).getText().toString());
        // texts collects the text of each row in the frame; the single row here is also the one
        // tapped below.
        assertEquals(List.of("Suite"), texts(frame));
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());
        assertEquals("Suite cameras are shown in the suites only.", activity.overlayLabel.getText().toString());

        // Unlike the two-button rows of the plain screen, a fenced row opens its stream when the
        // row itself is tapped.
        frame.getChildAt(0).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/site/suite1.m3u8", video.getStringExtra("Video player activity extra url"));
    }

    @Test
    public void afterAllowTheFencedAnglesCheckTheVenueAsOnOpening() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class);
        CustomFencedCameraSelectionActivity activity = Robolectric.buildActivity(CustomFencedCameraSelectionActivity.class,
                resolve("yc://feature/CUSTOM_CAMERAS?path=/CustomCameras.xml")).setup().get();
        ViewGroup frame = activity.findViewById(R.id.fenced_camera_selection_frame);
        waitFor(() -> frame.getChildCount() == 1);
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());

        // Allow, at the venue: the check finds the user in it
        Application app = RuntimeEnvironment.getApplication();
        // The grant is made before the result is delivered, so the activity's own permission check
        // passes when it reacts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // deviceAt sets the device position that the venue check reads.
        deviceAt(40.6826, -73.9754);
        // Replays the activity's own last request, with its request code, so the result reaches
        // the handler that asked.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // put changes what the server answers for this path, so the next venue check reads
        // in-venue as true.
        put("/app/Home/YinzNode", "<YinzNode><InVenue>true</InVenue><InMarket>true</InMarket></YinzNode>");
        activity.onRequestPermissionsResult(requestCode, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // The overlay hides only after the new check has finished, hence the wait.
        waitFor(() -> activity.overlayView.getVisibility() == View.GONE);

        // away again, as the last answer holds for the whole app
        put("/app/Home/YinzNode", "<YinzNode><InVenue>false</InVenue><InMarket>false</InMarket></YinzNode>");
        // The same grant again starts a fresh check; it reads the changed answer, and the overlay
        // comes back.
        activity.onRequestPermissionsResult(requestCode, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        waitFor(() -> activity.overlayView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void liveCamerasFragmentShowsItsFeedsOverlayText() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A bare FragmentActivity hosts the fragment, so no app screen adds views of its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LiveCamerasFragment cameras = LiveCamerasFragment.newInstance("/CustomCameras.xml");
        // commitNow attaches the fragment synchronously, so getView is already non-null when the
        // wait below starts.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cameras).commitNow();
        // The header turning visible marks the feed as loaded; after that, the overlay label holds
        // the feed's text.
        waitFor(() -> cameras.getView().findViewById(R.id.header_view).getVisibility() == View.VISIBLE);
        assertEquals("Suite cameras are shown in the suites only.",
                ((TextView) cameras.getView().findViewById(R.id.yinz_menu_activity_overlay_label)).getText().toString());
    }

    /**
     * Turns a yc link into the intent the app itself would start, resolved with the application
     * context.
     */
    private static Intent resolve(String url) {
        return YCUrlResolver.get().resolveUrl(url, RuntimeEnvironment.getApplication());
    }
}
