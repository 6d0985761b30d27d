/*
 * Drives the home screen's H15 profile card against the local feed server and checks what the card
 * shows and does. Each test serves a changed cards index at /cards/Card/Index before opening the
 * home activity, waits until the card is bound, inspects its views, and restores the original
 * index in a finally block so later tests read the usual feed. The first test goes from signed
 * out, through a sign-in and forced card refresh, to picking a library photo and saving it. The
 * second removes the AdditionalData block and checks the plainer layout.
 */
package com.belravel.nba.mobile.home.fragment;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.accounts.AccountGatesTest.put;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.thirdparty.AuthenticationType;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.AccountCredentials;
import com.belravel.nba.mobile.accounts.events.ForceRefreshCardsListEvent;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.brooklynnets.android.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.FeedServer;

/** The H15 profile header card of the home cards list, for a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class CardSSOProfileH15ViewHolderTest {
    /**
     * One server serves every test in the class, so a test's changes to what it serves last until
     * that test puts the original back.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before any test, so the home screen's first feed requests already get an
        // answer.
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        // Stopped after the class because the other test classes start their own server the same
        // way and need it to be free.
        server.stop();
    }

    /**
     * Runs before each test so every test starts signed out with the location prompt already
     * answered.
     */
    @Before
    public void signedOut() {
        // Other tests of the run may have left a member signed in.
        BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
        // The start-up location prompt counts as answered, so it comes between none of the screen's popups.
        RuntimeEnvironment.getApplication().getSharedPreferences("Ask Location Permission", Context.MODE_PRIVATE)
                .edit().putBoolean(Config.ASK_LOCATION_PERMISSION, false).commit();
    }

    @Test
    public void profileCardWelcomesTheUserAndSavesAPhotoFromTheLibrary() throws Exception {
        // The original index is kept here so the finally block can serve it again whatever happens
        // in between.
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        // The profile index must be served before the home screen opens, because the first card
        // load reads it.
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/ProfileIndex")));
        try {
            NBAHomeActivity home = openHome();
            CardListFragment cards = CardListFragmentTest.cards(home);
            waitFor(() -> cards.getView() != null);
            RecyclerView list = cards.getView().findViewById(R.id.card_activity_recycler_view);
            // The card may not be bound yet, so the null check comes first; the welcome message
            // with the name shows that the profile index was the one read.
            waitFor(() -> card(list) != null && "Welcome back, Jamie!".equals(text(card(list), R.id.card_sso_profile_welcome_message)));
            // Signed out: the sign-in button, no photo editing.
            assertEquals("Sign In", text(card(list), R.id.card_sso_profile_button1));
            // While signed out the edit badge on the photo stays hidden.
            assertEquals(View.GONE, card(list).findViewById(R.id.card_sso_profile_user_profile_image_edit).getVisibility());

            // Sign-in may finish later, so the next line waits for the authenticated state instead
            // of assuming the call has completed.
            BelravelAccountManager.authenticateUser(AuthenticationType.BELRAVEL, null,
                    new AccountCredentials(AuthenticationType.BELRAVEL, "jamie@example.com", "secret"));
            waitFor(BelravelAccountManager::isUserAuthenticated);
            // The cards reload for the new sign-in, as once its segmentation has come.
            RxBus.getInstance().post(new ForceRefreshCardsListEvent());
            // The first button's label changing from Sign In to My Account is what shows the
            // refreshed card has been bound.
            waitFor(() -> card(list) != null && "My Account".equals(text(card(list), R.id.card_sso_profile_button1)));

            View card = card(list);
            // With AdditionalData present the name view stays hidden; the second test shows it
            // appears once that block is removed.
            assertEquals(View.GONE, card.findViewById(R.id.card_sso_profile_user_name).getVisibility());
            assertEquals("My Account", text(card, R.id.card_sso_profile_button1));
            assertEquals("Tickets", text(card, R.id.card_sso_profile_button2));
            assertEquals(View.VISIBLE, card.findViewById(R.id.card_sso_profile_user_profile_image_edit).getVisibility());

            // The photo offers library, camera and (with no avatars in the SSO config) no avatars.
            card.findViewById(R.id.card_sso_profile_user_profile_image).performClick();
            // Lets pending work run so the options dialog is the latest one shown before it is
            // read.
            idle();
            AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView items = options.getListView();
            // Three rows, with the library option first, which is the one clicked next by position
            // 0.
            assertEquals(3, items.getAdapter().getCount());
            assertEquals("Choose from Library", items.getAdapter().getItem(0).toString());
            items.performItemClick(items.getChildAt(0), 0, 0);
            idle();
            // Picking from the library starts a chooser that wraps a GET_CONTENT intent, read here
            // from the host's list of started activities.
            Intent chooser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

            // The library answers with a picture file.
            File picture = new File(home.getCacheDir(), "picked.png");
            // A real 100 by 100 PNG is written so the fragment can decode the picked file;
            // try-with-resources closes the stream before the file is read.
            try (OutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The result is handed to the fragment directly, with request code 2 and the file's
            // URI, as if the picker had returned it.
            cards.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            // SAVE on the first button marks a picked photo that has not yet been saved.
            waitFor(() -> "SAVE".equals(text(card(list), R.id.card_sso_profile_button1)));

            card(list).findViewById(R.id.card_sso_profile_button1).performClick();
            idle();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            // Confirming the save dialog's positive button starts the upload.
            confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Completion is read from the stored profile, whose image address only changes once
            // the save has gone through.
            waitFor(() -> "http://127.0.0.1:18080/images/profile/jamie-new.jpg".equals(
                    BelravelAccountManager.getStoredUserProfile().getProfileImage()));
            // Other popups of the home screen (the location prompt) may show after it.
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(shown -> {
                // Dialogs without the standard message view return null here and are skipped.
                TextView message = shown.findViewById(android.R.id.message);
                return message != null && "Your profile photo has been updated.".contentEquals(message.getText());
            }));
        } finally {
            // Runs even if an assertion fails, so the next test gets the usual index and no
            // signed-in member.
            put("/cards/Card/Index", index);
            BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void profileCardWithNoAdditionalDataShowsTheUserNameAndNoButtons() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        String profile = new String(Files.readAllBytes(Paths.get("stubs/data/cards/Card/ProfileIndex")), "UTF-8");
        // (?s) lets . match newlines, so the whole AdditionalData element, with the whitespace
        // before it, is removed; the greedy .* runs to the last closing tag.
        put("/cards/Card/Index", profile.replaceAll("(?s)\\s*<AdditionalData>.*</AdditionalData>", ""));
        try {
            NBAHomeActivity home = openHome();
            CardListFragment cards = CardListFragmentTest.cards(home);
            waitFor(() -> cards.getView() != null);
            RecyclerView list = cards.getView().findViewById(R.id.card_activity_recycler_view);
            // Without AdditionalData the card is recognised by the full name rather than the
            // welcome message.
            waitFor(() -> card(list) != null && "Jamie Rivera".equals(text(card(list), R.id.card_sso_profile_user_name)));

            View card = card(list);
            assertEquals(View.VISIBLE, card.findViewById(R.id.card_sso_profile_user_name).getVisibility());
            assertEquals(View.GONE, card.findViewById(R.id.card_sso_profile_welcome_message).getVisibility());
            // With no AdditionalData neither button is shown.
            assertEquals(View.GONE, card.findViewById(R.id.card_sso_profile_button1).getVisibility());
            assertEquals(View.GONE, card.findViewById(R.id.card_sso_profile_button2).getVisibility());
        } finally {
            // This test never signs in, so only the index needs restoring.
            put("/cards/Card/Index", index);
        }
    }

    /** The profile card (after the list's inline ad), once it is on screen. */
    private static View card(RecyclerView list) {
        // Only rows currently attached are children, so a card that is not bound or is scrolled
        // off gives null; the profile card is the row holding a welcome message view.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.card_sso_profile_welcome_message) != null) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Assumes the id is a TextView in the card; a missing view ends in a NullPointerException
     * rather than null.
     */
    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        return view.getText().toString();
    }

}
