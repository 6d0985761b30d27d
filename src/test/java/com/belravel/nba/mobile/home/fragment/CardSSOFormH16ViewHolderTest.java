package com.belravel.nba.mobile.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.AdvertisingIdAvailableEvent;
import com.belravel.common.android.mode.ModeManager;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import standin.FeedServer;

/** The H16 profile form card of the home cards list: filled from the profile, edited and saved. */
@RunWith(RobolectricTestRunner.class)
public class CardSSOFormH16ViewHolderTest {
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
    public void formIsFilledFromTheProfileRefusesAnEmptyNameAndSavesAnEdit() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/FormIndex")));
        try {
            RecyclerView list = cardsList(startHome());
            // The name comes from the USER segment; the favourite player is not set yet.
            waitFor(() -> card(list) != null && fields(card(list)).getChildCount() == 2);
            View card = card(list);
            EditText name = input(card, 0);
            EditText player = input(card, 1);
            assertEquals("Jamie", name.getText().toString());
            assertEquals("", player.getText().toString());
            assertEquals("Complete your profile", text(card, R.id.sso_form_field_helper_text));
            assertEquals("50% complete", text(card, R.id.sso_form_progress_text));
            assertFalse(card.findViewById(R.id.card_sso_form_button).isEnabled());

            // The required name may not be emptied.
            name.setText("");
            name.getOnFocusChangeListener().onFocusChange(name, false);
            TextView nameError = fields(card).getChildAt(0).findViewById(R.id.raw_text_error);
            assertEquals(View.VISIBLE, nameError.getVisibility());
            assertEquals("Please enter your first name.", nameError.getText().toString());
            assertFalse(card.findViewById(R.id.card_sso_form_button).isEnabled());

            player.setText("Mikal");
            player.getOnFocusChangeListener().onFocusChange(player, false);
            assertEquals("100% complete", text(card, R.id.sso_form_progress_text));
            assertTrue(card.findViewById(R.id.card_sso_form_button).isEnabled());
            card.findViewById(R.id.card_sso_form_button).performClick();
            waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                    && dialog.findViewById(android.R.id.message) instanceof TextView
                    && "Your profile has been updated.".equals(((TextView) dialog.findViewById(android.R.id.message)).getText().toString())));
            assertEquals("Mikal", BelravelAccountManager.getStoredUserProfile().get("favorite_player").value);
            assertTrue(BelravelAccountManager.getStoredUserProfile().get("first_name") == null
                    || "Jamie".equals(BelravelAccountManager.getStoredUserProfile().get("first_name").value));
        } finally {
            put("/cards/Card/Index", index);
            BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void locationActionExplainsThenAsksForLocationPermission() throws Exception {
        byte[] index = Files.readAllBytes(Paths.get("stubs/data/cards/Card/Index"));
        put("/cards/Card/Index", Files.readAllBytes(Paths.get("stubs/data/cards/Card/LocationFormIndex")));
        try {
            NBAHomeActivity home = startHome();
            RecyclerView list = cardsList(home);
            waitFor(() -> card(list) != null && fields(card(list)).getChildCount() == 1);
            View action = ((android.view.ViewGroup) fields(card(list)).getChildAt(0)).getChildAt(0);
            assertEquals("Share your location", text(action, R.id.sso_form_action_title));

            int shown = ShadowDialog.getShownDialogs().size();
            action.performClick();
            idle();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            androidx.appcompat.app.AlertDialog explanation = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Allow location access for arena offers and content.",
                    ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
            explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
            assertEquals(2, request.requestCode);
            assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        } finally {
            put("/cards/Card/Index", index);
        }
    }

    private static NBAHomeActivity startHome() {
        waitFor(() -> ModeManager.getModes().size() > 1);
        Robolectric.setupContentProvider(PicassoProvider.class);
        NBAHomeActivity home = Robolectric.buildActivity(NBAHomeActivity.class).setup().get();
        AnalyticsManager.advertisingId = "test-device";
        RxBus.getInstance().post(new AdvertisingIdAvailableEvent());
        return home;
    }

    private static RecyclerView cardsList(NBAHomeActivity home) {
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT") != null
                && home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT").getChildFragmentManager()
                .findFragmentByTag(NBAHomeFragment.CARDS_TAG) != null);
        CardListFragment cards = (CardListFragment) home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT")
                .getChildFragmentManager().findFragmentByTag(NBAHomeFragment.CARDS_TAG);
        waitFor(() -> cards.getView() != null);
        return cards.getView().findViewById(R.id.card_activity_recycler_view);
    }

    /** The form card, once it is on screen. */
    private static View card(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.card_sso_form_fields) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The form's rows (one field a row here). */
    private static android.view.ViewGroup fields(View card) {
        return card.findViewById(R.id.card_sso_form_fields);
    }

    private static EditText input(View card, int row) {
        return fields(card).getChildAt(row).findViewById(R.id.raw_text_edit_input);
    }

    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        return view.getText().toString();
    }

    private static void put(String path, byte[] body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:18080" + path).openConnection();
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, connection.getResponseCode());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
