/*
 * Drives the home screen's cards list through Robolectric, with one feed server started for the
 * whole class, and checks what the cards fragment shows and which screens it starts. Each test
 * opens the home activity and then waits for the cards fragment, its view and the rows it needs,
 * because these appear later. The helpers are used in a fixed order: cards finds the fragment,
 * cardsList finds its recycler view, and row finds a bound row. Dialogs and started activities are
 * read back through Robolectric shadows rather than shown or launched. Every test begins signed
 * out.
 */
package com.belravel.nba.mobile.home.fragment;

import static com.belravel.nba.mobile.accounts.AccountGatesTest.idle;
import static com.belravel.nba.mobile.activity.MemberSteps.openHome;
import static com.belravel.nba.mobile.activity.MemberSteps.shownTexts;
import static com.belravel.nba.mobile.activity.MemberSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.common.android.model.MediaItem;
import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.xml.Node;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.home.CardListActivity;
import com.belravel.nba.mobile.home.NBAHomeActivity;
import com.belravel.nba.mobile.home.cards.Style;
import com.belravel.nba.mobile.home.data.TopCategoriesCardItem;
import com.belravel.nba.mobile.home.recycler.fragment.TopCategoriesDialogFragment;
import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.MediaQueueCache;
import com.belravel.nba.mobile.media.cache.SavedMediaCache;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.web.WebActivity;
import com.brooklynnets.android.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.FeedServer;

/** The home screen's cards list, as the app starts it, fed by the stand-in cards server. */
@RunWith(RobolectricTestRunner.class)
public class CardListFragmentTest {
    /**
     * Shared by every test in the class. It is started before the first test and stopped after the
     * last, so all tests read the same served feed.
     */
    private static FeedServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // If this throws, the class fails before any of its tests run.
        server = FeedServer.startOnAppPort();
    }

    @AfterClass
    public static void stopServer() {
        // Frees the port for the next test class that starts its own server on it.
        server.stop();
    }

    @Before
    public void signedOut() {
        // Other tests of the run may have left a member signed in.
        BelravelAccountManager.logoutSync(RuntimeEnvironment.getApplication());
    }

    @Test
    public void homeShowsTheCardsFeedWithItsInlineAd() throws Exception {
        // The cards fragment is attached after the activity opens, so it is not read directly
        // here; cards() polls until it exists.
        NBAHomeActivity home = openHome();
        RecyclerView list = cardsList(cards(home));
        // The HOME inline ad first (starting index 0), then the feed's G46 and G57 cards.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Checking the ad's headline at position 0 shows that the ad comes before the feed cards,
        // not just that there are three rows.
        assertTrue(shownTexts(row(list, 0)).contains("Season seats on sale"));
    }

    @Test
    public void editTopCategoriesDialogShowsThePicksAndKeepsTheNewOnes() {
        NBAHomeActivity home = openHome();
        CardListFragment cards = cards(home);
        // Three categories in a known order. Passing only index 1 (Video) as the current pick
        // means the dialog should tick that row alone.
        ArrayList<TopCategoriesCardItem> all = new ArrayList<>(List.of(
                new TopCategoriesCardItem("news", "News"), new TopCategoriesCardItem("video", "Video"),
                new TopCategoriesCardItem("stats", "Stats")));
        cards.showEditCategoriesPopup(all, new ArrayList<>(List.of(all.get(1))), new Style(null), 0, false, "top_categories");
        // Lets queued work run before the dialog fragment is looked up by its tag.
        idle();

        TopCategoriesDialogFragment dialog = (TopCategoriesDialogFragment) home.getSupportFragmentManager().findFragmentByTag("Edit Dialog");
        AlertDialog shown = (AlertDialog) dialog.getDialog();
        ListView list = (ListView) withClass(shown.getWindow().getDecorView(), ListView.class);
        // Checked state by list position: false, true, false means only Video is ticked, matching
        // the picks passed in.
        assertEquals(List.of(false, true, false), List.of(list.isItemChecked(0), list.isItemChecked(1), list.isItemChecked(2)));
        // Clicks row 2 to tick Stats as well. The arguments are the row's view, its position and
        // its id.
        list.performItemClick(list.getChildAt(2), 2, 2);
        // The positive button keeps the ticks. getSelected must then hold Video and Stats, in that
        // order.
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        List<String> picked = new ArrayList<>();
        for (TopCategoriesCardItem item : dialog.getSelected()) picked.add(item.getId());
        assertEquals(List.of("video", "stats"), picked);
    }

    @Test
    public void seatCardLoadsTheNextEventWithItsQrCodeSeatsAndButton() {
        NBAHomeActivity home = openHome();
        RecyclerView list = cardsList(cards(home));
        // The item count alone is not enough here. The second row must also show the event's text
        // before its details are read.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && shownTexts(row(list, 1)).contains("Nets vs Knicks"));
        View card = row(list, 1);
        assertTrue(shownTexts(card).containsAll(List.of("Fri, Dec 18", "7:30 PM")));
        // The feature image holds the QR code. Its decoded bitmap is expected to be 200 pixels
        // wide.
        ImageView qr = card.findViewById(R.id.g46_feature_image);
        assertEquals(View.VISIBLE, qr.getVisibility());
        assertEquals(200, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
        ViewGroup seats = card.findViewById(R.id.seating_details);
        assertEquals(2, seats.getChildCount());
        // The seating box has two children, and child 1 shows 104, 12 and 8 in that order.
        assertEquals(List.of("104", "12", "8"), shownTexts(seats.getChildAt(1)));

        ViewGroup buttons = card.findViewById(R.id.g46_button_container);
        assertEquals(List.of("Team Site"), shownTexts(buttons));
        // The card's only button. shadowOf(home) records the intent it starts, so the target
        // screen can be asserted without launching it.
        buttons.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // images decode as on a device (as the start command's)
    public void cardListLinkShowsTheTitleBarOfItsFeed() {
        NBAHomeActivity home = openHome();
        // Resolving the link from the home activity records an intent for CardListActivity. The
        // test then builds that activity from the intent itself, because Robolectric does not
        // launch it.
        YCUrlResolver.get().resolveUrl("yc://feature/CARDS?path=/Card/TitlebarIndex&title=Arena", home);
        CardListActivity screen = Robolectric.buildActivity(CardListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The title bar's left image exists only after the feed at that path has loaded and styled
        // the bar.
        waitFor(() -> screen.titlebar.findViewById(R.id.title_bar_left_image) != null);

        // The feed's left image and the wordmark, in place of the plain title.
        View left = screen.titlebar.findViewById(R.id.title_bar_left_image);
        assertEquals(View.VISIBLE, left.getVisibility());
        ImageView wordmark = screen.titlebar.findViewById(R.id.title_bar_middle_image);
        assertEquals(View.VISIBLE, wordmark.getVisibility());
        // The wordmark image loads after the view becomes visible, so its drawable is awaited
        // separately.
        waitFor(() -> wordmark.getDrawable() != null);
        // The plain title "Arena" from the link must not appear once the images take its place.
        assertFalse(shownTexts(screen.titlebar).contains("Arena"));
        left.performClick();
        // The left image's click is recorded on the new screen's shadow, not on the home
        // activity's.
        assertEquals(MediaActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardListLinkWhosePathHasAQueryPartWithoutAValueStillLoadsItsFeed() {
        NBAHomeActivity home = openHome();
        // Uri.encode escapes the ? so that all of /Card/TitlebarIndex?source stays one path value.
        // The query part has no value, and the feed must still load.
        YCUrlResolver.get().resolveUrl("yc://feature/CARDS?path=" + Uri.encode("/Card/TitlebarIndex?source") + "&title=Arena", home);
        CardListActivity screen = Robolectric.buildActivity(CardListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // No assertion follows: the test passes once the left image appears, which needs the feed
        // to have loaded.
        waitFor(() -> screen.titlebar.findViewById(R.id.title_bar_left_image) != null);
    }

    @Test
    public void promotionCardShowsTheEntryFromItsSource() {
        RecyclerView list = cardsList(cards(openHome()));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Row 2 may sit below the visible area. Scrolling makes the list bind it so that row() can
        // return its view.
        list.scrollToPosition(2);
        waitFor(() -> row(list, 2) != null && shownTexts(row(list, 2)).contains("Playoff Picks"));
        // The date is read from its own field, separate from the title text checked above.
        assertEquals("12/01/26", ((TextView) row(list, 2).findViewById(R.id.card_activity_date)).getText().toString());
    }

    @Test
    public void mediaSheetSavesQueuesAndSharesTheItem() {
        NBAHomeActivity home = openHome();
        CardListFragment cards = cards(home);
        // An item with an id, title, URL and share data (text plus URL). The share text built from
        // these is checked at the end.
        MediaItem item = new MediaItem("card-media-1", MediaItem.Type.VIDEO);
        item.title = "Highlights";
        Node social = new Node("Social");
        social.addChild(new Node("Text", "Highlights"));
        social.addChild(new Node("Url", "http://127.0.0.1:18080/site/index.html"));
        item.social = new SocialShareData(social);
        item.url = "http://127.0.0.1:18080/site/index.html";
        Style style = new Style(null);

        // Each call opens a new bottom sheet, so the latest dialog is read again after every call.
        cards.showCardMediaActionSheet(item, style);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        TextView save = sheet.findViewById(R.id.saveButtontext);
        // The label follows SavedMediaCache: an item that is not saved offers "Save for later".
        assertEquals("Save for later", save.getText().toString());
        save.performClick();
        assertTrue(SavedMediaCache.getInstance(home).isMediaItemSaved("card-media-1"));

        // Reopened after the save, the same button now offers removal.
        cards.showCardMediaActionSheet(item, style);
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        assertEquals("Remove from saved", ((TextView) sheet.findViewById(R.id.saveButtontext)).getText().toString());
        sheet.findViewById(R.id.addToQueueText).performClick();
        assertTrue(MediaQueueCache.getInstance(home).isMediaItemQueued("card-media-1"));

        cards.showCardMediaActionSheet(item, style);
        sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // The third sheet's save button removes the item, so the cache no longer holds it.
        sheet.findViewById(R.id.saveButtontext).performClick();
        assertFalse(SavedMediaCache.getInstance(home).isMediaItemSaved("card-media-1"));
        // Removes the queue entry added above, so it does not stay in the shared queue cache for
        // later tests.
        MediaQueueCache.getInstance(home).removeMediaItem("card-media-1", home);

        // A device with an app that takes shared text.
        ResolveInfo shareApp = new ResolveInfo();
        shareApp.activityInfo = new ActivityInfo();
        shareApp.activityInfo.packageName = "com.example.share";
        shareApp.activityInfo.name = "ShareActivity";
        // Registers an app that answers text/plain ACTION_SEND, so the share has an app to resolve
        // to.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), shareApp);
        cards.showCardMediaActionSheet(item, style);
        ShadowDialog.getLatestDialog().findViewById(R.id.shareButtonText).performClick();
        Intent shared = shadowOf(home).getNextStartedActivity();
        // The share starts a chooser that wraps the send intent.
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        Intent send = shared.getParcelableExtra(Intent.EXTRA_INTENT);
        // The text sent is the share text and the URL on two lines.
        assertEquals("Highlights\nhttp://127.0.0.1:18080/site/index.html", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** The cards list that the home screen's fragment holds. */
    static CardListFragment cards(NBAHomeActivity home) {
        // The cards fragment is nested in the child manager of the fragment tagged HOME_FRAGMENT.
        // Both must exist before the lookup and cast below.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT") != null
                && home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT").getChildFragmentManager()
                .findFragmentByTag(NBAHomeFragment.CARDS_TAG) != null);
        return (CardListFragment) home.getSupportFragmentManager().findFragmentByTag("HOME_FRAGMENT")
                .getChildFragmentManager().findFragmentByTag(NBAHomeFragment.CARDS_TAG);
    }

    private static RecyclerView cardsList(CardListFragment cards) {
        // The fragment's view exists only once it has been created, which can come after the
        // fragment is attached.
        waitFor(() -> cards.getView() != null);
        return cards.getView().findViewById(R.id.card_activity_recycler_view);
    }

    private static View row(RecyclerView list, int position) {
        // Null while the row has no attached holder, for example before layout or when scrolled
        // off. Callers wait on a non-null row.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Depth-first search of the view tree, the root included, returning the first view of the
     * given type or null.
     */
    private static View withClass(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withClass(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
