/*
 * Runs a Robolectric test against a local feed server that is shared by the class, started before
 * any test and stopped after all of them. The test resolves a STORIES link into an intent and
 * launches the stories screen with it. It checks the first page's title and link text, then clicks
 * the link and expects a WebActivity to start. It then recreates the screen, checks that the title
 * shows again and that no DroppedPageFragment is left, and finally starts the NFL screen from the
 * same intent.
 */
package verticalVideo;

import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.FeedServer;
import verticalVideo.nfl.NflLuraVideoPageFragment;

/** The stories of a STORIES link (Media/Story: a video page with a web link, a picture page). */
@RunWith(RobolectricTestRunner.class)
public class VerticalVideoActivityTest {
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the whole class, so each screen built below loads its story from this
        // server.
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void showsThePagesAndOpensALinkInTheWebScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // Attaches PicassoProvider to the test application before any screen is built.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/STORIES?uuid=s1&title=Game%20day", app);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // The loop above empties the app's queue of activities started while resolving the link,
        // and the stories screen is then built straight from the resolved intent.
        ActivityController<VerticalVideoActivity_Impl> screen = Robolectric.buildActivity(VerticalVideoActivity_Impl.class, intent).setup();
        VerticalVideoActivity_Impl stories = screen.get();
        // Pages appear only once the story has loaded, so this polls until the title view exists.
        waitFor(() -> stories.findViewById(R.id.vertical_video_page_title) != null);
        assertEquals("Warm-ups at the arena", ((TextView) stories.findViewById(R.id.vertical_video_page_title)).getText().toString());
        TextView link = stories.findViewById(R.id.vertical_video_page_link);
        assertEquals("Read the preview", link.getText().toString());
        link.performClick();
        // The click should have started an activity from the stories screen, and this takes that
        // intent.
        Intent web = shadowOf(stories).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());

        // A rotation makes the screen again: its pages are made again from the story, and those
        // brought back from saved state go.
        VerticalVideoActivity_Impl again = screen.recreate().get();
        waitFor(() -> again.findViewById(R.id.vertical_video_page_title) != null);
        assertEquals("Warm-ups at the arena", ((TextView) again.findViewById(R.id.vertical_video_page_title)).getText().toString());
        assertTrue(again.getSupportFragmentManager().getFragments().stream().noneMatch(page -> page instanceof VerticalVideoActivity.DroppedPageFragment));

        // The NFL apps' screen, from the same link, shows its own page fragment.
        intent.setClass(app, VerticalVideoActivity_Impl_nfl.class);
        VerticalVideoActivity_Impl_nfl nfl = Robolectric.buildActivity(VerticalVideoActivity_Impl_nfl.class, intent).setup().get();
        // The NFL screen adds its pages later too, so this waits for a first fragment before
        // checking its type.
        waitFor(() -> !nfl.getSupportFragmentManager().getFragments().isEmpty());
        assertTrue(nfl.getSupportFragmentManager().getFragments().get(0) instanceof NflLuraVideoPageFragment);
    }
}
