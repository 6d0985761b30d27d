/*
 * Drives the photo submission screen under Robolectric against a feed server that is shared by the
 * class. Each test opens the screen through the app's URL resolver, then clicks its buttons and
 * answers the dialogs and activity results that the screen asks for. open waits until the title
 * text has loaded. pickPhoto hands back a generated 2000x1500 PNG as a library pick. idle and
 * waitFor advance the main looper in 100 ms steps so that background loads can land. The email
 * test swaps the served PhotoUploads feed and restores it in finally, so later tests see the stub
 * file again.
 */
package com.belravel.nba.mobile.media.photos.submit;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.util.config.BaseConfig;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.FeedServer;

/** The fan photo upload of a PHOTO_SUBMIT link, to the first destination of its feed (Media/PhotoUploads). */
@RunWith(RobolectricTestRunner.class)
public class PhotoSubmitActivityTest {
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
    public void picksScalesAndPostsThePhotoOnceTheFormIsFilled() throws Exception {
        PhotoSubmitActivity submit = open();
        assertEquals("Share your game-day photo", ((TextView) submit.findViewById(R.id.photo_submit_title)).getText().toString());
        assertEquals("Send us your best photo from the arena.", ((TextView) submit.findViewById(R.id.photo_submit_text)).getText().toString());
        pickPhoto(submit);
        // The picked 2000x1500 photo is shown at 1000x750, which is half of each side, so its 4:3
        // shape is kept.
        Bitmap shown = ((BitmapDrawable) ((ImageView) submit.findViewById(R.id.photo_submit_user_thumb)).getDrawable()).getBitmap();
        assertEquals(1000, shown.getWidth());
        assertEquals(750, shown.getHeight());

        // Submitting with the form still empty is refused with a dialog that names the first name
        // as missing.
        submit.findViewById(R.id.photo_submit_button_submit).performClick();
        idle();
        assertEquals("First Name Required", shadowOf(latestDialog()).getTitle().toString());

        ((EditText) submit.findViewById(R.id.input_first_name)).setText("Jamie");
        ((EditText) submit.findViewById(R.id.input_last_name)).setText("Fan");
        ((EditText) submit.findViewById(R.id.input_email)).setText("jamie@example.com");
        ((EditText) submit.findViewById(R.id.input_comments)).setText("Section 12 at tip-off");
        submit.findViewById(R.id.photo_submit_button_submit).performClick();
        // The upload goes over the network, so the confirmation dialog is awaited instead of being
        // checked after a single idle.
        waitFor(() -> "Photo sent".equals(shadowOf(latestDialog()).getTitle().toString()));
    }

    @Test
    public void anEmailDestinationHandsThePhotoToAMailApp() throws Exception {
        // The feed's original text, read from the stub folder, so that finally can put it back
        // even when an assertion fails.
        String uploads = new String(Files.readAllBytes(new File("stubs/data/app/Media/PhotoUploads").toPath()), StandardCharsets.UTF_8);
        // A single EMAIL destination replaces the feed; because the screen uses the first
        // destination, submitting now hands the photo to a mail app.
        put("/app/Media/PhotoUploads", "<Destinations><Destination Id=\"mail\" Type=\"EMAIL\">"
                + "<Title>Email us your photo</Title><EmailAddress>photos@example.com</EmailAddress>"
                + "<EmailSubject>My photo</EmailSubject></Destination></Destinations>");
        try {
            PhotoSubmitActivity submit = open();
            Uri picked = pickPhoto(submit);
            submit.findViewById(R.id.photo_submit_button_submit).performClick();
            // The chooser starts after the submit's background work, so the test waits until an
            // activity start is queued.
            waitFor(() -> shadowOf(submit).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(submit).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The mail intent sits inside the chooser as EXTRA_INTENT; its EXTRA_EMAIL array and
            // EXTRA_STREAM carry the destination address and the picked URI.
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("photos@example.com", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
            assertEquals(picked, email.getParcelableExtra(Intent.EXTRA_STREAM));
        } finally {
            put("/app/Media/PhotoUploads", uploads);
        }
    }

    @Test
    public void aCameraGetsThePhotosFileThroughTheAppsFileProvider() {
        // A device with a camera, as the app reads it at its start.
        Application app = RuntimeEnvironment.getApplication();
        // The feature is set first and the config is then reloaded, because the config reads the
        // device's features when it loads.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        BaseConfig.loadContextConfig(app);
        PhotoSubmitActivity submit = open();
        submit.findViewById(R.id.photo_submit_button_select_photo).performClick();
        idle();
        // With a camera present, the select dialog's neutral button is the camera choice.
        latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        Intent camera = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI under the package name plus ".keepsake", and write
        // permission is granted so that the camera app can write to it.
        assertEquals("content", output.getScheme());
        assertEquals(submit.getPackageName() + ".keepsake", output.getAuthority());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    /** The screen as its link opens it, once its destination has loaded. */
    private static PhotoSubmitActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the link may queue starts on the application; the empty loop drains them so
        // that later checks see only starts made by the screen itself.
        Intent intent = YCUrlResolver.get().resolveUrl("yc://feature/PHOTO_SUBMIT", app);
        while (shadowOf(app).getNextStartedActivity() != null) ;
        // setup runs the activity through create, start and resume with the resolved intent.
        PhotoSubmitActivity submit = Robolectric.buildActivity(PhotoSubmitActivity.class, intent).setup().get();
        TextView title = submit.findViewById(R.id.photo_submit_title);
        // The title is filled from the destination feed, so an empty title means the load has not
        // landed yet.
        waitFor(() -> title.getText().length() > 0);
        return submit;
    }

    /** Picks a 2000x1500 photo from the library (there is no camera here); returns its URI. */
    private static Uri pickPhoto(PhotoSubmitActivity submit) throws Exception {
        submit.findViewById(R.id.photo_submit_button_select_photo).performClick();
        idle();
        // Without a camera, the select dialog's positive button is the library pick.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        // Takes the same start off the plain started-activity queue as well, so the email test's
        // chooser wait does not see it.
        shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(submit.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(photo);
        // The file URI is returned as the picker's result data, as a gallery app would return it.
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        return uri;
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) {
        // Ten seconds of wall-clock time, because the awaited work may finish off the main looper,
        // where idling cannot hurry it.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        // Checked once more after the loop, so a condition that became true at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
