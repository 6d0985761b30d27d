/*
 * Resolves the gameday link with a config URL and checks that the resolver started that same
 * intent, then builds the chooser from it. The test dismisses the one-time instruction overlay and
 * tries confirming with and without a selection. It then follows the chosen type into the cards
 * list, whose title bar button leads back to the chooser. The choice persists in default shared
 * preferences under GAMEDAY_TYPE_ID, and the config URL travels as GAMEDAY_CONFIG_URL.
 */
package com.belravel.nba.mobile.gameday.activity;

import static com.belravel.nba.mobile.activity.MemberSteps.shownTexts;
import static com.belravel.nba.mobile.activity.MemberSteps.viewWithText;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.mode.ModeManager;
import com.belravel.nba.mobile.home.CardOptionsCardListActivity;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.brooklynnets.android.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.FeedServer;

/** The gameday fan type chooser, opened by its link, and the cards list of the chosen type. */
@RunWith(RobolectricTestRunner.class)
public class CardOptionsChooserActivityTest {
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
    public void choosingAFanTypeOpensItsCardsListAfterTheOneTimeOverlay() {
        // Polls until ModeManager lists more than one mode before any link is resolved or screen
        // built.
        waitFor(() -> ModeManager.getModes().size() > 1);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Built once from the app's base URL string, so the link and the chooser reopened at the
        // end can be compared against this one value.
        String config = RuntimeEnvironment.getApplication().getString(R.string.config_base_url) + "gameday/CardOptions.xml";
        Intent link = YCUrlResolver.get().resolveUrl("yc://feature/GAMEDAY_EXPERIENCE?title=Gameday&url=" + config,
                RuntimeEnvironment.getApplication());
        // Intent does not override equals, so this asserts that resolveUrl returned the very
        // object it started on the application.
        assertEquals(link, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        CardOptionsChooserActivity chooser = Robolectric.buildActivity(CardOptionsChooserActivity.class, link).setup().get();

        // The instruction overlay covers the screen until it is tapped, and then never shows again.
        View overlay = chooser.superFindViewById(R.id.instruction_overlay_image_view);
        assertNotNull(overlay);
        ((View) overlay.getParent()).performClick();
        // The tap removes the overlay from this chooser. The next assert builds a fresh chooser on
        // the same link to show the dismissal outlives this instance.
        assertNull(chooser.superFindViewById(R.id.instruction_overlay_image_view));
        assertNull(Robolectric.buildActivity(CardOptionsChooserActivity.class, link).setup().get()
                .superFindViewById(R.id.instruction_overlay_image_view));

        RecyclerView grid = chooser.findViewById(R.id.gameday_exp_recycler_View);
        // The grid fills asynchronously; waiting for an adapter and two children makes sure both
        // view holders exist before label reads them.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == 2);
        assertEquals(List.of("Family", "Superfan"), List.of(label(grid, 0), label(grid, 1)));

        // Confirming with no type picked only says so.
        chooser.findViewById(R.id.gameday_confirm_button).performClick();
        assertEquals("Must select your fan type for gameday experience",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // No started intent shows that confirming without a choice only raised the dialog.
        assertNull(shadowOf(chooser).getNextStartedActivity());

        // Picking position 0 and confirming stores that type's id, finishes the chooser and starts
        // the cards list.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        chooser.findViewById(R.id.gameday_confirm_button).performClick();
        assertEquals("/Card/Gameday/Family", PreferenceManager.getDefaultSharedPreferences(chooser)
                .getString(CardOptionsChooserActivity.GAMEDAY_TYPE_ID, null));
        assertTrue(chooser.isFinishing());
        Intent opened = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CardOptionsCardListActivity.class.getName(), opened.getComponent().getClassName());

        CardOptionsCardListActivity cards = Robolectric.buildActivity(CardOptionsCardListActivity.class, opened).setup().get();
        assertEquals("Gameday", cards.getTitle().toString());
        // The cards load after setup, so the test polls the visible texts of the recycler view for
        // the expected card.
        waitFor(() -> shownTexts(cards.findViewById(R.id.card_activity_recycler_view)).contains("Kids Zone Picks"));

        // Its title bar button opens the chooser again on the same config.
        viewWithText(cards.titlebar, cards.getString(R.string.gameday_fan_type_button)).performClick();
        // The title bar button is found by its visible label text rather than an id.
        Intent again = shadowOf(cards).getNextStartedActivity();
        assertEquals(CardOptionsChooserActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(config, again.getStringExtra(CardOptionsChooserActivity.GAMEDAY_CONFIG_URL));
    }

    /**
     * findViewHolderForAdapterPosition returns null for an item not laid out, so callers wait for
     * the grid's children first.
     */
    private static String label(RecyclerView grid, int position) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.gameday_exp_label)).getText().toString();
    }
}
